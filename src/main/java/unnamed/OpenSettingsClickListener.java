/*
 * Click listener that makes the settings hub fragment's host activity open the app settings.
 */
package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.activity.SettingsHubActivity;
import com.taldavo.lwRvCam.ui.fragment.SettingsHubFragment;

public class OpenSettingsClickListener implements View.OnClickListener {
    public final SettingsHubFragment fragment;

    public OpenSettingsClickListener(SettingsHubFragment settingsHubFragment) {
        this.fragment = settingsHubFragment;
    }

    /**
     * The host is cast to SettingsHubActivity, so the fragment must be attached to that activity
     * type when clicked.
     */
    @Override
    public void onClick(View view) {
        ((SettingsHubActivity) this.fragment.getLookitActivity()).openAppSettings();
    }
}
