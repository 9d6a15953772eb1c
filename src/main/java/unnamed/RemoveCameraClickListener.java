/*
 * Click listener that asks the host CameraManagementHubActivity for its confirmation alert with
 * the remove message, the confirm and cancel labels, the REMOVE_CAMERA feature and true; the cast
 * throws ClassCastException under any other host.
 */
package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.ui.activity.CameraManagementHubActivity;
import com.taldavo.lwRvCam.ui.fragment.CameraManagementHubFragment;

/**
 * "Remove camera" row: asks for confirmation; on OK the camera is reset, then removed from the
 * account.
 */
public class RemoveCameraClickListener implements View.OnClickListener {

    public final CameraManagementHubFragment fragment;

    public RemoveCameraClickListener(CameraManagementHubFragment cameraManagementHubFragment) {
        this.fragment = cameraManagementHubFragment;
    }

    /**
     * The call has the same shape as in the reboot and pair-new-smartphone rows; only the message,
     * the BleFeature and the final flag differ.
     */
    @Override
    public void onClick(View view) {
        ((CameraManagementHubActivity) this.fragment.getLookitActivity()).displayConfirmationAlert(
                this.fragment.getString(R.string.alert_camera_remove_confirmation),
                this.fragment.getString(R.string.common_button_confirm),
                this.fragment.getString(R.string.common_button_cancel),
                CameraManagementHubActivity.BleFeature.REMOVE_CAMERA, true);
    }
}
