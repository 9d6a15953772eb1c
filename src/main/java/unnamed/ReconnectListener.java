package unnamed;

import android.content.DialogInterface;

import com.taldavo.lwRvCam.ui.activity.CameraFirmwareUpdateActivity;
import com.taldavo.lwRvCam.ui.activity.LookitActivity;
import com.taldavo.lwRvCam.ui.tutorial.camera.update.CameraFirmwareUpdateFragment;

/**
 * "Confirm" answer of the alert shown when the camera disconnects before the update is done:
 * reconnects to the camera and goes back to the tips page, from which the update starts again.
 */
public class ReconnectListener implements DialogInterface.OnClickListener {

    public final CameraFirmwareUpdateActivity activity;
    public final LookitActivity lookitActivity;

    public ReconnectListener(CameraFirmwareUpdateActivity cameraFirmwareUpdateActivity, LookitActivity lookitActivity) {
        this.activity = cameraFirmwareUpdateActivity;
        this.lookitActivity = lookitActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        this.lookitActivity.connectToCamera(this.activity.camera.getSerialNumber(), false);
        this.activity.updateFragment.changePageWithPosition(CameraFirmwareUpdateFragment.CAMERA_FIRMWARE_UPDATE_TIPS_INDEX);
    }
}
