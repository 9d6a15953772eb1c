/*
 * Ends a token request in one of two ways: the session data is handed to AuthenticationManager
 * together with the activity, or the activity is told the login failed.
 */
package unnamed;

import com.taldavo.lwRvCam.services.callbacks.ICallback;
import com.taldavo.lwRvCam.services.callbacks.IResponse;
import com.taldavo.lwRvCam.services.models.AuthenticationToken;
import com.taldavo.lwRvCam.ui.activity.LookitActivity;
import com.taldavo.lwRvCam.utils.AuthenticationManager;

/**
 * Answer of connect/token: on 200 the manager stores the session; anything else fails the login.
 */
public class AuthenticationTokenCallback implements ICallback<AuthenticationToken> {
    public final AuthenticationManager manager;
    public final LookitActivity activity;

    public AuthenticationTokenCallback(AuthenticationManager authenticationManager, LookitActivity lookitActivity) {
        this.manager = authenticationManager;
        this.activity = lookitActivity;
    }

    /**
     * No response at all takes the same failure path as a rejected one.
     */
    @Override
    public void onError(int responseCode) {
        activity.onLoginFailed();
    }

    @Override
    public void onResult(IResponse<AuthenticationToken> response) {
        // Only exactly 200 counts; any other code, for example 201 or 401, is treated as a failed
        // login.
        if (response.getResponseCode() == 200) {
            manager.onAuthenticationSuccessful(activity, response.getData());
        } else {
            activity.onLoginFailed();
        }
    }
}
