/*
 * Click listener that asks the host CameraManagementHubActivity for its confirmation alert with
 * the reboot message, the confirm and cancel labels, the REBOOT_CAMERA feature and true; the cast
 * throws ClassCastException under any other host.
 */
package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.ui.activity.CameraManagementHubActivity;
import com.taldavo.lwRvCam.ui.fragment.CameraManagementHubFragment;

/**
 * "Reboot camera" row: asks for confirmation; on OK the camera gets the system reset command.
 */
public class RebootCameraClickListener implements View.OnClickListener {

    public final CameraManagementHubFragment fragment;

    public RebootCameraClickListener(CameraManagementHubFragment cameraManagementHubFragment) {
        this.fragment = cameraManagementHubFragment;
    }

    /**
     * The final flag is true here and in RemoveCameraClickListener but false in the
     * pair-new-smartphone row; displayConfirmationAlert decides what it does.
     */
    @Override
    public void onClick(View view) {
        ((CameraManagementHubActivity) this.fragment.getLookitActivity()).displayConfirmationAlert(
                this.fragment.getString(R.string.alert_camera_reboot_confirmation),
                this.fragment.getString(R.string.common_button_confirm),
                this.fragment.getString(R.string.common_button_cancel),
                CameraManagementHubActivity.BleFeature.REBOOT_CAMERA, true);
    }
}
