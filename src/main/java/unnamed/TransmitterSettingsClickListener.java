/*
 * Settings hub click handler that opens the transmitter settings by calling the fragment's hosting
 * activity.
 */
package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.activity.SettingsHubActivity;
import com.taldavo.lwRvCam.ui.fragment.SettingsHubFragment;

public class TransmitterSettingsClickListener implements View.OnClickListener {
    public final SettingsHubFragment fragment;

    public TransmitterSettingsClickListener(SettingsHubFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The cast assumes a SettingsHubActivity host; any other host would throw ClassCastException.
     */
    @Override
    public void onClick(View view) {
        ((SettingsHubActivity) this.fragment.getLookitActivity()).openTransmittersSettings();
    }
}
