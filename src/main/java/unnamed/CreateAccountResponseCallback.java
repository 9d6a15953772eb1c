/*
 * Handles the server answer to a registration. A 200 stores the new user as current and starts
 * login, any other code shows a form error, and onError shows the no-connection message.
 */
package unnamed;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.services.callbacks.ICallback;
import com.taldavo.lwRvCam.services.callbacks.IResponse;
import com.taldavo.lwRvCam.services.models.User;
import com.taldavo.lwRvCam.ui.fragment.CreateAccountFragment;
import com.taldavo.lwRvCam.utils.AuthenticationManager;

/**
 * Answer of Account/Register: on 200 the new user, with the password the form held, is logged in
 * (the host's onLoginSuccessful follows); otherwise the form shows an error.
 */
public class CreateAccountResponseCallback implements ICallback<User> {
    public final CreateAccountFragment fragment;
    /**
     * The password typed in the form, put back on the returned user before that user is made
     * current.
     */
    public final String password;

    public CreateAccountResponseCallback(CreateAccountFragment createAccountFragment, String password) {
        this.fragment = createAccountFragment;
        this.password = password;
    }

    @Override
    public void onError(int responseCode) {
        // Every code reaching onError is shown as a lost connection, whatever its value.
        fragment.displayNoInternetConnection();
    }

    @Override
    public void onResult(IResponse<User> response) {
        if (response.getResponseCode() == 200) {
            User user = response.getData();
            // The password is set before the user becomes current and before login starts, so both
            // see the complete user.
            user.setPassword(password);
            AuthenticationManager.getInstance().setCurrentUser(user);
            AuthenticationManager.getInstance().login(fragment.getLookitActivity());
        } else {
            fragment.showFormError(fragment.getString(R.string.error_register_failed));
        }
    }
}
