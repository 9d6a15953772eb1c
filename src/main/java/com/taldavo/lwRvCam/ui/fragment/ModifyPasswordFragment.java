/*
 * Password change form. The icon tint and button background come from the theme, and the button
 * gets a ModifyPasswordListener; static helpers let code holding the fragment read the three
 * fields, validate them and submit. Validation checks the typed current password against one
 * decrypted from shared preferences, then requires the new password and its confirmation to match
 * and to have at least six characters. Sending posts a ChangePasswordQuery through LookitWebProxy,
 * with a ChangePasswordResponseHandler for the reply.
 */
package com.taldavo.lwRvCam.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.services.LookitRequestProcessor;
import com.taldavo.lwRvCam.services.LookitWebProxy;
import com.taldavo.lwRvCam.services.callbacks.VoidResponse;
import com.taldavo.lwRvCam.services.queries.ChangePasswordQuery;
import com.taldavo.lwRvCam.ui.theme.ThemeManager;
import com.taldavo.lwRvCam.utils.Constants;
import com.taldavo.lwRvCam.utils.LookitKeystore;

import unnamed.ModifyPasswordListener;
import unnamed.ChangePasswordResponseHandler;

public class ModifyPasswordFragment extends LookitFragment {

    public EditText oldPasswordEditText, newPasswordEditText, confirmPasswordEditText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){

        View view = inflater.inflate(R.layout.fragment_change_password_v2, container, false);

        ((ImageView)view.findViewById(R.id.passwords_icon)).setColorFilter(ThemeManager.getInstance().getAppCurrentTheme().getImageFilter(), PorterDuff.Mode.SRC_IN);
        // Only the icon and this background are themed; harmonizeTheme is not overridden here, so
        // other colours stay as the layout sets them.
        Button changePassword = (Button) view.findViewById(R.id.button_change_password);
        changePassword.setBackgroundColor(ThemeManager.getInstance().getAppCurrentTheme().getButtonBackgroundColor());

        oldPasswordEditText = (EditText)view.findViewById(R.id.old_password_edittext);
        newPasswordEditText = (EditText)view.findViewById(R.id.new_password_edittext);
        confirmPasswordEditText = (EditText)view.findViewById(R.id.new_password_confirm_edittext);

        // The listener gets the fragment itself, matching the static helpers below that take it as
        // an argument.
        changePassword.setOnClickListener(new ModifyPasswordListener(ModifyPasswordFragment.this));

        return view;
    }


    // region Utility
    public final void sendPasswordChange(final String currentPassword, final String newPassword, final String confirmPassword){
        if(isConnectedToInternet()) {
            ChangePasswordQuery query = new ChangePasswordQuery(currentPassword, newPassword, confirmPassword);
            new LookitWebProxy<>(getLookitActivity(), Constants.MODIFY_PASSWORD_URL)
                    .Post(new ChangePasswordResponseHandler(ModifyPasswordFragment.this,confirmPassword), new VoidResponse(), query, LookitRequestProcessor.RequestType.DEFAULT);
        }else{
            displayNoInternetConnection();
        }
    }


    /**
     * Checks stop at the first failure with a toast: the current password must equal the stored
     * one exactly, the new password must equal its confirmation, and it must be at least six
     * characters. Example: "abc12" typed twice fails as too short, and "abc123" twice passes. Two
     * empty fields match each other but fail the length check.
     */
    public final boolean validatePasswords(String currentPassword, String newPassword, String confirmPassword){

        // Same preferences name as ModifyEmailFragment; a missing key gives an empty string before
        // decryption.
        SharedPreferences preferences = getLookitActivity().getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE);
        String currentPasswordRaw = preferences.getString("user.logged.password", "");
        String decryptedPassword = LookitKeystore.decrypt(currentPasswordRaw);

        if(!currentPassword.equals(decryptedPassword)){
            Toast.makeText(getLookitActivity(), getString(R.string.error_password_current_invalid), Toast.LENGTH_SHORT).show();
            return false;
        }
        else if(!newPassword.equals(confirmPassword)){
            Toast.makeText(getLookitActivity(), getString(R.string.error_password_not_identical), Toast.LENGTH_SHORT).show();
            return false;
        }
        else if(newPassword.equals(confirmPassword)){
            // Length counts every character with no trimming, so five spaces followed by "1" count
            // as six and pass.
            if(newPassword.length() < 6){
                Toast.makeText(getActivity(), getString(R.string.error_password_too_short), Toast.LENGTH_LONG).show();
                return false;
            }
        }

        return true;
    }
    // endregion

    public static boolean canChangePassword(ModifyPasswordFragment modifyPasswordFragment, String currentPassword, String newPassword, String confirmPassword){
        return modifyPasswordFragment.validatePasswords(currentPassword, newPassword, confirmPassword);
    }

    /**
     * Static wrapper that posts the change; it does not validate first.
     */
    public static void submitPassword(ModifyPasswordFragment modifyPasswordFragment, String currentPassword, String newPassword, String confirmPassword){
        modifyPasswordFragment.sendPasswordChange(currentPassword, newPassword, confirmPassword);
    }

    /**
     * These accessors return null if onCreateView has not run yet.
     */
    public static EditText getOldPasswordField(ModifyPasswordFragment modifyPasswordFragment){
        return modifyPasswordFragment.oldPasswordEditText;
    }

    public static EditText getNewPasswordField(ModifyPasswordFragment modifyPasswordFragment){
        return modifyPasswordFragment.newPasswordEditText;
    }

    public static EditText getConfirmPasswordField(ModifyPasswordFragment modifyPasswordFragment){
        return modifyPasswordFragment.confirmPasswordEditText;
    }
}
