package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.ui.activity.CameraManagementHubActivity;
import com.taldavo.lwRvCam.ui.fragment.CameraManagementHubFragment;

/**
 * "Update camera" label: while the actions are enabled (camera connected), asks whether to update the camera; on OK
 * the update screen for the camera's generation opens.
 */
public class UpdateCameraLabelClickListener implements View.OnClickListener {

    public final CameraManagementHubFragment fragment;

    public UpdateCameraLabelClickListener(CameraManagementHubFragment cameraManagementHubFragment) {
        this.fragment = cameraManagementHubFragment;
    }

    @Override
    public void onClick(View view) {
        if (!CameraManagementHubFragment.isEnabled(this.fragment)) {
            return;
        }
        CameraManagementHubActivity activity = (CameraManagementHubActivity) this.fragment.getLookitActivity();
        activity.displayConfirmationAlert(
                this.fragment.getString(activity.hasOTAFlag() ? R.string.alert_camera_update_available_cancelled : R.string.alert_camera_update_available),
                this.fragment.getString(R.string.alert_camera_update_available_button_update),
                this.fragment.getString(R.string.common_button_cancel),
                CameraManagementHubActivity.BleFeature.UPDATE_CAMERA, false);
    }
}
