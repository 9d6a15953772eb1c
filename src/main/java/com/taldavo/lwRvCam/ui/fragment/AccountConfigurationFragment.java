/*
 * Shows the account settings screen: five table rows and a bitrate switch, each given a listener
 * object built with this fragment, plus icons tinted black. onCreateView binds every view into
 * public fields, attaches the listeners, loads the stored bitrate flag into the switch and only
 * then tints the icons. The listener classes reach the switch through getBitrateStatusSwitch, and
 * refreshBitrateStatus can be called again later to bring the switch back in line with shared
 * preferences.
 */
package com.taldavo.lwRvCam.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TableRow;

import com.taldavo.lwRvCam.R;

import unnamed.AccountModificationClickListener;
import unnamed.EmailModificationClickListener;
import unnamed.PasswordModificationClickListener;
import unnamed.BitrateRowClickListener;
import unnamed.BitrateSwitchChangeListener;
import unnamed.AdjustVideoTimerListener;

public class AccountConfigurationFragment extends LookitFragment {

    /**
     * All icon fields are bound in onCreateView and stay null until then; harmonizeTheme passes
     * every one of them, so it must only run after binding.
     */
    public ImageView accountIcon, emailIcon, passwordIcon;
    public ImageView gotoAccountIcon, gotoEmailIcon, gotoPasswordIcon;
    public ImageView bitrateIcon;
    public ImageView adjustTimerIcon,gotoAdjustTimerIcon;

    /**
     * Mirrors the stored bitrate-control flag; the listeners read it through
     * getBitrateStatusSwitch.
     */
    public Switch bitrateStatusSwitch;

    // Static helper for the click and change listeners.
    public static Switch getBitrateStatusSwitch(AccountConfigurationFragment fragment) {
        return fragment.bitrateStatusSwitch;
    }

    @Override
    public void harmonizeTheme() {
        // Every icon, including the go-to arrows, gets a solid black tint: SRC_IN keeps each
        // icon's shape (its alpha) and replaces its colours with the filter colour.
        int filterColor = Color.BLACK;
        PorterDuff.Mode filterMode = PorterDuff.Mode.SRC_IN;

        harmonizeImages(
                new ImageView[]{accountIcon, emailIcon, passwordIcon, bitrateIcon, gotoAccountIcon, gotoEmailIcon, gotoPasswordIcon,adjustTimerIcon,gotoAdjustTimerIcon}, filterColor, filterMode);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_configuration, container, false);

        TableRow modifyInformationRow = (TableRow) view.findViewById(R.id.modify_information_table_row);
        TableRow modifyEmailRow = (TableRow) view.findViewById(R.id.modify_email_table_row);
        TableRow modifyPasswordRow = (TableRow) view.findViewById(R.id.modify_password_table_row);
        TableRow turnOnOffRow = (TableRow) view.findViewById(R.id.turn_on_off_bitrate_table_row);
        TableRow adjustTimeRow = (TableRow) view.findViewById(R.id.adjust_timer_table_row);

        accountIcon = (ImageView) view.findViewById(R.id.account_icon);
        emailIcon = (ImageView) view.findViewById(R.id.email_icon);
        passwordIcon = (ImageView) view.findViewById(R.id.password_icon);

        gotoAccountIcon = (ImageView) view.findViewById(R.id.goto_account_icon);
        gotoEmailIcon = (ImageView) view.findViewById(R.id.goto_email_icon);
        gotoPasswordIcon = (ImageView) view.findViewById(R.id.goto_password_icon);

        bitrateIcon = (ImageView) view.findViewById(R.id.bitrate_icon);

        adjustTimerIcon = (ImageView) view.findViewById(R.id.adjust_timer_icon);
        gotoAdjustTimerIcon = (ImageView) view.findViewById(R.id.goto_adjust_timer_icon);

        bitrateStatusSwitch = (Switch) view.findViewById(R.id.bitrate_status_switch);

        // Each listener is given this fragment, so it can call back into the fragment's public
        // fields and methods.
        modifyInformationRow.setOnClickListener(new AccountModificationClickListener(this));
        modifyEmailRow.setOnClickListener(new EmailModificationClickListener(this));
        modifyPasswordRow.setOnClickListener(new PasswordModificationClickListener(this));
        turnOnOffRow.setOnClickListener(new BitrateRowClickListener(this));
        bitrateStatusSwitch.setOnCheckedChangeListener(new BitrateSwitchChangeListener(this));

        adjustTimeRow.setOnClickListener(new AdjustVideoTimerListener(this));

        // The change listener is attached before this call, so a stored true value flips the
        // switch and fires that listener once; a stored false leaves the switch off and fires
        // nothing.
        refreshBitrateStatus();
        harmonizeTheme();

        return view;

    }

    public final void refreshBitrateStatus() {

        // getLookitActivity and getString need the fragment to be attached; when it is detached
        // the method does nothing and the switch keeps its current state.
        if (isAdded()) {
            // The preferences file name includes the quote characters, so every reader and writer
            // of this flag must use exactly the same string.
            SharedPreferences sharedPreferences = getLookitActivity().getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE);
            // The key is the resource string's text in the current configuration, and a missing
            // entry reads as false, so the switch shows off.
            boolean currentStatus = sharedPreferences.getBoolean(getString(R.string.screen_account_configuration_section_account_management_bitrate_control), false);
            bitrateStatusSwitch.setChecked(currentStatus);
        }

    }
}
