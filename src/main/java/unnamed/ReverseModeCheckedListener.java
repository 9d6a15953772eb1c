/*
 * Switch listener that formats the string resource with the camera's serial number into a
 * preference key, then stores the checked state as a boolean under that key in
 * Constants.PREFERENCES_FILE.
 */
package unnamed;

import android.content.Context;
import android.widget.CompoundButton;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.ui.fragment.SettingsHubFragment;
import com.taldavo.lwRvCam.utils.Constants;

/**
 * Stores the mirror (reverse) mode of the fragment's camera under the per-serial key the stream
 * reads.
 */
public class ReverseModeCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsHubFragment fragment;

    public ReverseModeCheckedListener(SettingsHubFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String key = String.format(fragment.getString(R.string.screen_global_settings_reverse_mode_control),
                SettingsHubFragment.getCamera(fragment).getSerialNumber());
        // apply updates the in-memory value at once and saves to disk in the background; a toggle
        // from ReverseModeRowClickListener also lands here.
        fragment.getLookitActivity().getSharedPreferences(Constants.PREFERENCES_FILE, Context.MODE_PRIVATE)
                .edit().putBoolean(key, isChecked).apply();
    }
}
