/*
 * Handles the server's answer to an email change. A 200 hands control to the hosting
 * ModifyEmailActivity, another code shows a short generic error toast, and a failed request shows
 * the fragment's no-connection message.
 */
package unnamed;

import android.widget.Toast;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.services.callbacks.ICallback;
import com.taldavo.lwRvCam.services.callbacks.IResponse;
import com.taldavo.lwRvCam.ui.activity.ModifyEmailActivity;
import com.taldavo.lwRvCam.ui.fragment.ModifyEmailFragment;

/**
 * Answer of Account/modifyemailaddress: on 200 the user must log in again with the new email.
 */
public class UpdateEmailResponseHandler implements ICallback<Void> {
    public final ModifyEmailFragment fragment;

    public UpdateEmailResponseHandler(ModifyEmailFragment modifyEmailFragment) {
        this.fragment = modifyEmailFragment;
    }

    @Override
    public void onError(int responseCode) {
        // The code is ignored, so every failed request gets the same message.
        fragment.displayNoInternetConnection();
    }

    @Override
    public void onResult(IResponse<Void> response) {
        // Only an exact 200 counts as success; any other 2xx code also leads to the error toast.
        if (response.getResponseCode() == 200) {
            ((ModifyEmailActivity) fragment.getLookitActivity()).returnToLogin();
        } else {
            Toast.makeText(fragment.getLookitActivity(), fragment.getString(R.string.error_generic), Toast.LENGTH_SHORT).show();
        }
    }
}
