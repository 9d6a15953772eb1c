package unnamed;

import android.content.DialogInterface;

import com.taldavo.lwRvCam.ui.activity.CameraManagementHubActivity;

/**
 * Cancel button of a hub confirmation: closes it and nothing is sent to the camera.
 */
public class ConfirmationCancelListener implements DialogInterface.OnClickListener {

    public final CameraManagementHubActivity activity;

    public ConfirmationCancelListener(CameraManagementHubActivity cameraManagementHubActivity) {
        this.activity = cameraManagementHubActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
}
