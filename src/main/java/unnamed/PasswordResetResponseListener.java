/*
 * ICallback for the password reset request: onError shows the short generic error toast whatever
 * the code, and onResult picks a long toast from the response code.
 */
package unnamed;

import android.widget.Toast;

import com.taldavo.lwRvCam.LookitApplication;
import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.services.callbacks.ICallback;
import com.taldavo.lwRvCam.services.callbacks.IResponse;
import com.taldavo.lwRvCam.ui.activity.ForgotPasswordActivity;

/**
 * Answer of Account/forgotpassword. The activity has finished by then, so the toast uses the
 * application context.
 */
public class PasswordResetResponseListener implements ICallback<Void> {
    public final ForgotPasswordActivity activity;

    public PasswordResetResponseListener(ForgotPasswordActivity forgotPasswordActivity) {
        this.activity = forgotPasswordActivity;
    }

    @Override
    public void onError(int responseCode) {
        Toast.makeText(LookitApplication.getContext(), R.string.error_generic, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResult(IResponse<Void> response) {
        // Only exactly 200 counts as success; any other code, even another 2xx such as 204, shows
        // the generic error instead.
        int message = response.getResponseCode() == 200 ? R.string.success_password_reset_requested : R.string.error_generic;
        Toast.makeText(LookitApplication.getContext(), message, Toast.LENGTH_LONG).show();
    }
}
