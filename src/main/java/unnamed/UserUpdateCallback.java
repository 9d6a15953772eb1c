/*
 * Handles the answer to an account profile update. On 200 it refreshes the form from the returned
 * user, updates the session user, persists it and confirms with a toast. Any other code, or a
 * failed request, shows a short generic error toast.
 */
package unnamed;

import android.widget.Toast;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.services.callbacks.ICallback;
import com.taldavo.lwRvCam.services.callbacks.IResponse;
import com.taldavo.lwRvCam.services.models.User;
import com.taldavo.lwRvCam.ui.fragment.ModifyUserAccountFragment;
import com.taldavo.lwRvCam.utils.AuthenticationManager;

/**
 * Answer of Account/Manage/: on 200 the form shows the saved profile and the logged-in user takes
 * its names and phone, stored again with the tokens left as they are.
 */
public class UserUpdateCallback implements ICallback<User> {
    public final ModifyUserAccountFragment fragment;

    public UserUpdateCallback(ModifyUserAccountFragment modifyUserAccountFragment) {
        this.fragment = modifyUserAccountFragment;
    }

    @Override
    public void onError(int responseCode) {
        Toast.makeText(fragment.getLookitActivity(), fragment.getString(R.string.error_generic), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResult(IResponse<User> response) {
        // Only an exact 200 counts as success, and the response data is read only on this path.
        if (response.getResponseCode() == 200) {
            User saved = response.getData();
            ModifyUserAccountFragment.populateUserFor(fragment, saved);

            // The session user object is changed in place, so anything else holding it sees the
            // new values at once. Only these three fields are copied; the rest keep their current
            // values. This step requires a logged-in user, so that getCurrentUser returns one.
            User currentUser = AuthenticationManager.getInstance().getCurrentUser();
            currentUser.setFirstName(saved.getFirstName());
            currentUser.setLastName(saved.getLastName());
            currentUser.setPhoneNumber(saved.getPhoneNumber());
            // Persisting comes after all three setters, so the stored copy has every new value.
            AuthenticationManager.getInstance().storeUserData(fragment.getLookitActivity(), null);

            Toast.makeText(fragment.getLookitActivity(), fragment.getString(R.string.success_account_updated), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(fragment.getLookitActivity(), fragment.getString(R.string.error_generic), Toast.LENGTH_SHORT).show();
        }
    }
}
