/*
 * Any failure shows the same short generic toast; success reloads the user list for the camera the
 * fragment currently holds.
 */
package unnamed;

import android.widget.Toast;

import com.aldafen.lwRvCam.R;
import com.taldavo.lwRvCam.services.callbacks.ICallback;
import com.taldavo.lwRvCam.services.callbacks.IResponse;
import com.taldavo.lwRvCam.ui.fragment.SlaveUsersListFragment;

/**
 * The camera was removed from a guest's account: the users of the camera are fetched again.
 */
public class CameraDeleteCallback implements ICallback<Void> {
    public final SlaveUsersListFragment fragment;

    public CameraDeleteCallback(SlaveUsersListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(int responseCode) {
        Toast.makeText(fragment.getActivity(), fragment.getString(R.string.error_generic), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResult(IResponse<Void> response) {
        // Any 2xx code counts, for example 204 with no body, which suits a Void response.
        if (response.getResponseCode() >= 200 && response.getResponseCode() < 300) {
            fragment.fetchUsersForCamera(SlaveUsersListFragment.accessCamera(fragment));
        } else {
            // A non-2xx answer reuses onError, so users see one message for both kinds of failure.
            onError(response.getResponseCode());
        }
    }
}
