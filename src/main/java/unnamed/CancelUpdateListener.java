package unnamed;

import android.content.DialogInterface;

import com.taldavo.lwRvCam.ui.activity.CameraFirmwareUpdateActivity;

/**
 * "Cancel the update" answer of the alert shown when leaving the progress page: the screen closes;
 * the camera stays flagged as interrupted (startOTA set it), so the app offers the update again.
 */
public class CancelUpdateListener implements DialogInterface.OnClickListener {

    public final CameraFirmwareUpdateActivity activity;

    public CancelUpdateListener(CameraFirmwareUpdateActivity cameraFirmwareUpdateActivity) {
        this.activity = cameraFirmwareUpdateActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        this.activity.finish();
    }
}
