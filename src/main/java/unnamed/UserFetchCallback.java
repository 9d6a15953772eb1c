/*
 * Fills the account form in ModifyUserAccountFragment from a user fetch. A call error shows the
 * generic error toast, while any delivered response is used to populate the form.
 */
package unnamed;

import android.util.Log;
import android.widget.Toast;

import com.aldafen.lwRvCam.R;
import com.taldavo.lwRvCam.services.callbacks.ICallback;
import com.taldavo.lwRvCam.services.callbacks.IResponse;
import com.taldavo.lwRvCam.services.models.User;
import com.taldavo.lwRvCam.ui.fragment.ModifyUserAccountFragment;
import com.taldavo.lwRvCam.utils.AuthenticationManager;

public class UserFetchCallback implements ICallback<User> {
    public final ModifyUserAccountFragment fragment;

    public UserFetchCallback(ModifyUserAccountFragment modifyUserAccountFragment) {
        this.fragment = modifyUserAccountFragment;
    }

    /**
     * The error code is ignored, so every failure shows the same short toast.
     */
    @Override
    public void onError(int i) {
        Toast.makeText(this.fragment.getLookitActivity(), this.fragment.getString(R.string.error_generic), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResult(IResponse<User> iResponse) {
        // Only code 200 uses the returned user. Any other code, such as 404, falls back to the
        // current user held by AuthenticationManager, so the form is still filled.
        if (iResponse.getResponseCode() == 200) {
            ModifyUserAccountFragment.populateUserFor(this.fragment, iResponse.getData());
        } else {
            Log.d("ModifyUserAccountFragme", "[fetchUserInformation] - Using local data");
            ModifyUserAccountFragment.populateUserFor(this.fragment, AuthenticationManager.getInstance().getCurrentUser());
        }
    }
}
