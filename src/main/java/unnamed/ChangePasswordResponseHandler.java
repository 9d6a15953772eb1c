/*
 * Handles the change-password request. A failed call shows the no-connection message. A 200
 * updates the current user's password and starts a new login. Any other code shows a short generic
 * error toast.
 */
package unnamed;

import android.widget.Toast;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.services.callbacks.ICallback;
import com.taldavo.lwRvCam.services.callbacks.IResponse;
import com.taldavo.lwRvCam.ui.fragment.ModifyPasswordFragment;
import com.taldavo.lwRvCam.utils.AuthenticationManager;

/**
 * Answer of Account/ChangePassword: on 200 the user logs in again with the new password, which
 * stores it and ends in the host's onLoginSuccessful.
 */
public class ChangePasswordResponseHandler implements ICallback<Void> {
    public final ModifyPasswordFragment fragment;
    /**
     * Password the user typed; it is applied only after the server confirms the change.
     */
    public final String newPassword;

    public ChangePasswordResponseHandler(ModifyPasswordFragment modifyPasswordFragment, String newPassword) {
        this.fragment = modifyPasswordFragment;
        this.newPassword = newPassword;
    }

    @Override
    public void onError(int responseCode) {
        fragment.displayNoInternetConnection();
    }

    @Override
    public void onResult(IResponse<Void> response) {
        if (response.getResponseCode() == 200) {
            // Set before login so that the new login uses the new password, not the old one.
            AuthenticationManager.getInstance().getCurrentUser().setPassword(newPassword);
            AuthenticationManager.getInstance().login(fragment.getLookitActivity());
        } else {
            Toast.makeText(fragment.getLookitActivity(), fragment.getString(R.string.error_generic), Toast.LENGTH_SHORT).show();
        }
    }
}
