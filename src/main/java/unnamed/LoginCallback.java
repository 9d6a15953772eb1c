package unnamed;

import com.taldavo.lwRvCam.services.callbacks.ICallback;
import com.taldavo.lwRvCam.services.callbacks.IResponse;
import com.taldavo.lwRvCam.services.models.User;
import com.taldavo.lwRvCam.ui.activity.LookitActivity;
import com.taldavo.lwRvCam.utils.AuthenticationManager;

/**
 * Answer of Account/Login: on 200 the user's id and names join the email and password already held
 * by the manager, then the token is requested. Anything else fails the login.
 */
public class LoginCallback implements ICallback<User> {
    public final AuthenticationManager manager;
    public final LookitActivity activity;

    public LoginCallback(AuthenticationManager authenticationManager, LookitActivity lookitActivity) {
        this.manager = authenticationManager;
        this.activity = lookitActivity;
    }

    @Override
    public void onError(int responseCode) {
        activity.onLoginFailed();
    }

    @Override
    public void onResult(IResponse<User> response) {
        if (response.getResponseCode() == 200) {
            User user = response.getData();
            manager.getCurrentUser().setId(user.getId());
            manager.getCurrentUser().setFirstName(user.getFirstName());
            manager.getCurrentUser().setLastName(user.getLastName());
            manager.retrieveAuthenticationToken(activity);
        } else {
            activity.onLoginFailed();
        }
    }
}
