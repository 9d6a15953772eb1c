package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.fragment.AccountConfigurationFragment;

/**
 * A tap anywhere on the bitrate-control row flips its switch, whose listener stores the new state.
 */
public class BitrateRowClickListener implements View.OnClickListener {
    public final AccountConfigurationFragment fragment;

    public BitrateRowClickListener(AccountConfigurationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AccountConfigurationFragment.getBitrateStatusSwitch(fragment).toggle();
    }
}
