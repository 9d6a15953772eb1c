/*
 * Fills a camera's user list. A failure, a non-200 code or a missing body shows the empty list; a
 * good answer stores the cameras, turns them into users, appends the guests and shows the result.
 */
package unnamed;

import com.taldavo.lwRvCam.services.callbacks.ICallback;
import com.taldavo.lwRvCam.services.callbacks.IResponse;
import com.taldavo.lwRvCam.services.models.Camera;
import com.taldavo.lwRvCam.services.models.User;
import com.taldavo.lwRvCam.ui.fragment.SlaveUsersListFragment;

import java.util.ArrayList;

/**
 * Users of one camera from the API: they are listed with the locally stored guests after them.
 */
public class CameraUsersCallback implements ICallback<ArrayList<Camera>> {
    public final SlaveUsersListFragment fragment;

    public CameraUsersCallback(SlaveUsersListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(int responseCode) {
        SlaveUsersListFragment.accessDisplayEmptyList(fragment);
    }

    @Override
    public void onResult(IResponse<ArrayList<Camera>> response) {
        // A 200 without a body counts as a failure, so the steps below always get a non-null list.
        if (response.getResponseCode() != 200 || response.getData() == null) {
            SlaveUsersListFragment.accessDisplayEmptyList(fragment);
            return;
        }
        // The cameras are stored before conversion, so the fragment keeps both the raw answer and
        // the users built from it.
        SlaveUsersListFragment.setCameras(fragment, response.getData());
        ArrayList<User> users = SlaveUsersListFragment.setUsers(fragment, SlaveUsersListFragment.accessConvertCamerasToUsers(fragment, response.getData()));
        // Guests are added to the list that setUsers returned, which is the list shown next, so
        // they appear after the API users.
        SlaveUsersListFragment.accessAppendGuests(fragment, users);
        SlaveUsersListFragment.accessShowUsers(fragment, users);
    }
}
