package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.fragment.SettingsHubFragment;

/**
 * A tap anywhere on the reverse mode row flips its switch, whose listener stores the new state.
 */
public class ReverseModeRowClickListener implements View.OnClickListener {
    public final SettingsHubFragment fragment;

    public ReverseModeRowClickListener(SettingsHubFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        SettingsHubFragment.getReverseModeSwitch(fragment).toggle();
    }
}
