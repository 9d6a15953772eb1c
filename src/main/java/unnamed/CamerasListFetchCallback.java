package unnamed;

import com.taldavo.lwRvCam.services.callbacks.ICallback;
import com.taldavo.lwRvCam.services.callbacks.IResponse;
import com.taldavo.lwRvCam.services.models.Camera;
import com.taldavo.lwRvCam.ui.fragment.CamerasListFragment;
import com.taldavo.lwRvCam.utils.AuthenticationManager;
import com.taldavo.lwRvCam.utils.LookitCamerasManager;

import java.util.ArrayList;

/**
 * The account's cameras (own and guest) from the API. A list is shown and stored; an empty one
 * shows the empty list. When the call fails the cameras stored for the user are shown instead, as
 * when offline.
 */
public class CamerasListFetchCallback implements ICallback<ArrayList<Camera>> {
    public final CamerasListFragment fragment;

    public CamerasListFetchCallback(CamerasListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(int responseCode) {
        if (!fragment.isAdded()) {
            return;
        }
        ArrayList<Camera> cameras = LookitCamerasManager.retrieveCameras(fragment.getLookitActivity(), AuthenticationManager.getInstance().getCurrentUser().getId());
        fragment.addGuestCameras(cameras);
        fragment.cameras = cameras;
        if (cameras.isEmpty()) {
            fragment.displayEmptyList();
        } else {
            fragment.displayCameras(cameras);
        }
    }

    @Override
    public void onResult(IResponse<ArrayList<Camera>> response) {
        if (response.getResponseCode() != 200 || response.getData() == null) {
            onError(response.getResponseCode());
            return;
        }
        if (!fragment.isAdded()) {
            return;
        }
        fragment.cameras = response.getData();
        if (fragment.cameras.isEmpty()) {
            fragment.displayEmptyList();
        } else {
            fragment.displayCameras(fragment.cameras);
        }
        fragment.saveMacAddresses(fragment.cameras);
    }
}
