/*
 * On a click on the login form, asks the fragment to log in, but only when the fragment's static
 * validity check passes; an invalid form does nothing here.
 */
package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.fragment.LoginFragment;

public class LoginClickListener implements View.OnClickListener {
    /**
     * Fragment reference
     */
    public final LoginFragment fragment;

    /**
     * Constructor
     */
    public LoginClickListener(final LoginFragment innerFragment) {
        fragment = innerFragment;
    }

    @Override
    public void onClick(View v) {
        // Check inputs
        if (LoginFragment.isFormValid(fragment)) {
            // Try to log in
            fragment.login();

        }
    }
}
