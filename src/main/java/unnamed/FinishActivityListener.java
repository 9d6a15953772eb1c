package unnamed;

import android.content.DialogInterface;

import com.taldavo.lwRvCam.ui.activity.CameraFirmwareUpdateActivity;

/**
 * "Cancel" answer of the alert shown when the camera disconnects before the update is done: the
 * screen closes; the camera stays flagged as interrupted, so the app offers the update again.
 */
public class FinishActivityListener implements DialogInterface.OnClickListener {

    public final CameraFirmwareUpdateActivity activity;

    public FinishActivityListener(CameraFirmwareUpdateActivity cameraFirmwareUpdateActivity) {
        this.activity = cameraFirmwareUpdateActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        this.activity.finish();
    }
}
