package unnamed;

import android.widget.Toast;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.services.callbacks.ICallback;
import com.taldavo.lwRvCam.services.callbacks.IResponse;
import com.taldavo.lwRvCam.services.models.Camera;
import com.taldavo.lwRvCam.ui.activity.StreamCameraActivity;
import com.taldavo.lwRvCam.utils.AuthenticationManager;
import com.taldavo.lwRvCam.utils.LookitCamerasManager;

import java.util.ArrayList;

/**
 * Answer to the stream screen's camera registration (POST Camera/). The camera the server
 * created (or, without a body, the one sent) joins the account's stored cameras, and the add
 * prompt is no longer pending. No connection shows the no-internet alert.
 */
public class CameraRegisterCallback implements ICallback<Camera> {
    public final StreamCameraActivity activity;

    public CameraRegisterCallback(StreamCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int responseCode) {
        StreamCameraActivity.accessShowNoInternetAlert(activity);
    }

    @Override
    public void onResult(IResponse<Camera> response) {
        int code = response.getResponseCode();
        if (code < 200 || code >= 300) {
            Toast.makeText(activity, R.string.error_generic, Toast.LENGTH_LONG).show();
            return;
        }
        Camera camera = response.getData() != null ? response.getData()
                : StreamCameraActivity.getPendingCamera(activity);
        String userId = AuthenticationManager.getInstance().getUserId();
        ArrayList<Camera> cameras = LookitCamerasManager.retrieveCameras(activity, userId);
        cameras.add(camera);
        LookitCamerasManager.storeCameras(activity, userId, cameras);
        StreamCameraActivity.setPendingCamera(activity, null);
        StreamCameraActivity.setShowAddCameraAlert(activity, false);
        activity.retrieveLocalCameras(userId);
    }
}
