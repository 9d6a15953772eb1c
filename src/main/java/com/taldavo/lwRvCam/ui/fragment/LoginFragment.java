/*
 * Login form that themes itself, checks that email and password are filled in, and starts
 * authentication. The login button gets a LoginClickListener, while isFormValid and login are
 * public entry points for code holding the fragment. login builds a User from the two fields,
 * shows the login alert on the AuthenticationActivity and hands the user to AuthenticationManager.
 * Theming runs in onCreateView and again in each onResume, so the views follow whichever theme is
 * current.
 */
package com.taldavo.lwRvCam.ui.fragment;

import android.graphics.Color;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.services.models.User;
import com.taldavo.lwRvCam.ui.activity.AuthenticationActivity;
import com.taldavo.lwRvCam.ui.theme.ThemeManager;
import com.taldavo.lwRvCam.utils.AuthenticationManager;

import unnamed.LoginClickListener;

public class LoginFragment extends LookitFragment {

    public LinearLayout loginFrame;
    public ImageView logoImage;
    public ImageView emailIcon;
    public ImageView passwordIcon;
    public EditText emailEditText;
    public EditText passwordEditText;
    public Button loginButton;
    public Button createAccountButton;
    public Button forgotPasswordButton;

    // region Lifecycle
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_v2, container, false);

        TextView tv = (TextView) view.findViewById(R.id.app_version_text_view);
        // The version shown is a literal in this line.
        tv.setText(String.format("Version %s", "2.26.8.5587"));

        loginFrame = (LinearLayout) view.findViewById(R.id.login_frame);
        logoImage = (ImageView) view.findViewById(R.id.dealer_full_icon);

        // Icons
        emailIcon = (ImageView) view.findViewById(R.id.account_email_icon);
        passwordIcon = (ImageView) view.findViewById(R.id.account_password_icon);

        // Buttons
        loginButton = (Button) view.findViewById(R.id.login_button);
        createAccountButton = (Button) view.findViewById(R.id.create_account_button);
        forgotPasswordButton = (Button) view.findViewById(R.id.forgot_password_button);

        // Edit texts
        emailEditText = (EditText) view.findViewById(R.id.account_email_edit_text);
        passwordEditText = (EditText) view.findViewById(R.id.account_password_edit_text);

        // Needs every field above to be looked up first, since it colours them.
        harmonizeTheme();

        loginButton.setOnClickListener(new LoginClickListener(LoginFragment.this));

        return view;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Repeats the theming from onCreateView so that a theme changed while the fragment was
        // paused is applied on return.
        harmonizeTheme();
    }
    // endregion

    // region Utils
    public final boolean validateFields(){

        if(emailEditText.getText().toString().trim().isEmpty()){
            Toast.makeText(getLookitActivity(), "Email required", Toast.LENGTH_SHORT).show();
            return false;
        }

        if(passwordEditText.getText().toString().trim().isEmpty()){
            Toast.makeText(getLookitActivity(), "Password required", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Without a connection only the no-internet notice is shown and nothing reaches
     * AuthenticationManager.
     */
    public void login(){
        if(isConnectedToInternet()){
            // Generate user to pass to the authentication manager
            User newUser = new User();
            newUser.setEmail(emailEditText.getText().toString());
            newUser.setPassword(passwordEditText.getText().toString());

            // Skips the alert and the login when the fragment is detached, because the calls below
            // need a host activity; the User built above is then dropped.
            if(isAdded()) {
                ((AuthenticationActivity)getLookitActivity()).displayAlertLogin();

                AuthenticationManager.getInstance().setCurrentUser(newUser);
                AuthenticationManager.getInstance().login(getLookitActivity());
            }
        }
        else{
            displayNoInternetConnection();
        }
    }

    // endregion

    // region HarmonizingTheme
    @Override
    public void harmonizeTheme(){
        // The frame background and logo come from the current theme, and fields and icons are
        // white. Only the login button takes the theme icon colour as its background; the other
        // two buttons keep the background from the layout.
        loginFrame.setBackgroundColor(ThemeManager.getInstance().getAppCurrentTheme().getLoginFormBackgroundColor());
        logoImage.setImageDrawable(ThemeManager.getInstance().getAppCurrentTheme().getLogoLogin());
        harmonizeEditTexts(new EditText[]{emailEditText, passwordEditText}, Color.WHITE, Color.WHITE);
        harmonizeButtons(new Button[]{loginButton}, ThemeManager.getInstance().getAppCurrentTheme().getLoginIconsColor(), Color.WHITE);
        harmonizeButtons(new Button[]{createAccountButton, forgotPasswordButton}, null, Color.WHITE);
        harmonizeImages(new ImageView[]{emailIcon, passwordIcon}, Color.WHITE, PorterDuff.Mode.SRC_IN);
    }
    // endregion

    public static boolean isFormValid(LoginFragment loginFragment){
        return loginFragment.validateFields();
    }
}
