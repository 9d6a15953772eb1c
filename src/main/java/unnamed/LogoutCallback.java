package unnamed;

import android.util.Log;

import com.taldavo.lwRvCam.services.callbacks.ICallback;
import com.taldavo.lwRvCam.services.callbacks.IResponse;
import com.taldavo.lwRvCam.utils.AuthenticationManager;

/**
 * Answer of Account/Logout. The local data is already gone when it arrives, so it is only logged.
 */
public class LogoutCallback implements ICallback<Void> {
    public final AuthenticationManager manager;

    public LogoutCallback(AuthenticationManager authenticationManager) {
        this.manager = authenticationManager;
    }

    @Override
    public void onError(int responseCode) {
        Log.d("AuthenticationManager", "[onLogout] - Server not reached: " + responseCode);
    }

    @Override
    public void onResult(IResponse<Void> response) {
        Log.d("AuthenticationManager", "[onLogout] - Server answered " + response.getResponseCode());
    }
}
