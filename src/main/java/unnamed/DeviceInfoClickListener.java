/*
 * Device information row of the settings hub: each click casts the fragment's host to
 * SettingsHubActivity and opens device information.
 */
package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.activity.SettingsHubActivity;
import com.taldavo.lwRvCam.ui.fragment.SettingsHubFragment;

public class DeviceInfoClickListener implements View.OnClickListener {
    public final SettingsHubFragment fragment;

    public DeviceInfoClickListener(SettingsHubFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Under any other host activity the cast fails at click time.
     */
    @Override
    public void onClick(View view) {
        ((SettingsHubActivity) this.fragment.getLookitActivity()).openDeviceInformation();
    }
}
