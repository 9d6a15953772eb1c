package unnamed;

import android.widget.Toast;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.ui.activity.CameraManagementHubActivity;
import com.taldavo.lwRvCam.utils.RemoveCameraFromAccountCallback;

/**
 * Result of removing the camera from the account after its reset: on a 2xx answer the user is told
 * and taken back to the cameras list; otherwise the generic error shows.
 */
public class RemoveCameraCallback extends RemoveCameraFromAccountCallback {

    public final CameraManagementHubActivity activity;

    public RemoveCameraCallback(CameraManagementHubActivity cameraManagementHubActivity) {
        this.activity = cameraManagementHubActivity;
    }

    @Override
    public void onRemoveSuccess() {
        Toast.makeText(this.activity, String.format(this.activity.getString(R.string.menu_camera_removed_toast_message), this.activity.camera.getName()), Toast.LENGTH_SHORT).show();
        this.activity.returnToCamerasList();
    }
}
