/*
 * Each change of the switch, whether tapped directly or toggled from its row, is written at once
 * to the app's private preferences file.
 */
package unnamed;

import android.content.Context;
import android.widget.CompoundButton;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.ui.fragment.AccountConfigurationFragment;
import com.taldavo.lwRvCam.utils.Constants;

/**
 * Stores the bitrate-control flag under the key refreshBitrateStatus and the stream read.
 */
public class BitrateSwitchChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final AccountConfigurationFragment fragment;

    public BitrateSwitchChangeListener(AccountConfigurationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The key is the text of a string resource in the current locale, so any reader must look
        // it up the same way to find the flag; apply() writes to disk in the background.
        fragment.getLookitActivity().getSharedPreferences(Constants.PREFERENCES_FILE, Context.MODE_PRIVATE).edit()
                .putBoolean(fragment.getString(R.string.screen_account_configuration_section_account_management_bitrate_control), isChecked)
                .apply();
    }
}
