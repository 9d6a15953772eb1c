/*
 * Shows the login form and reacts to its outcome. A blocking dialog covers the screen while the
 * requests run. Success opens the side menu and closes this screen, so Back does not return to it;
 * failure keeps the form open and shows a toast.
 */
package com.taldavo.lwRvCam.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.ui.fragment.LoginFragment;

/**
 * Login screen: hosts LoginFragment; the form's create-account and forgot-password buttons call
 * the XML onClick handlers below.
 */
public class AuthenticationActivity extends LookitActivity {

    public AlertDialog loginAlert;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);

        // Runs only on first creation; after a recreation the manager restores the fragment under
        // this tag, and openForgotPassword looks it up by that tag.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new LoginFragment(), "login-fragment")
                    .commit();
        }
    }

    /**
     * Shown while the login and token requests run; dismissed by their outcome.
     */
    public void displayAlertLogin() {
        // The dialog cannot be cancelled, so only dismissAlertLogin closes it; each call builds a
        // new dialog and overwrites the field.
        loginAlert = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.alert_login_in_progress))
                .setCancelable(false)
                .create();
        loginAlert.show();
    }

    public final void dismissAlertLogin() {
        // The field stays null until the dialog has been shown once.
        if (loginAlert != null) {
            loginAlert.dismiss();
        }
    }

    public void openCreateAccount(View view) {
        startActivity(new Intent(this, CreateAccountActivity.class));
    }

    /**
     * The email typed so far prefills the reset form.
     */
    public void openForgotPassword(View view) {
        LoginFragment loginFragment = (LoginFragment) getSupportFragmentManager().findFragmentByTag("login-fragment");
        Intent intent = new Intent(this, ForgotPasswordActivity.class);
        // Relies on the fragment tagged login-fragment, and its emailEditText, being present.
        intent.putExtra("email", loginFragment.emailEditText.getText().toString());
        startActivity(intent);
    }

    @Override
    public void onLoginSuccessful() {
        dismissAlertLogin();
        startActivity(new Intent(this, SideMenuActivity.class));
        // finish takes the login screen off the back stack.
        finish();
    }

    @Override
    public void onLoginFailed() {
        dismissAlertLogin();
        Toast.makeText(this, getString(R.string.error_login_failed), Toast.LENGTH_LONG).show();
    }
}
