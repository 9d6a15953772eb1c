/*
 * Handles the "Update" button of the update-available dialog. It closes the dialog first, then
 * starts the firmware update through the activity's static accessor.
 */
package unnamed;

import android.content.DialogInterface;

import com.taldavo.lwRvCam.ui.activity.StreamCameraActivity;

/**
 * "Update" in the update-available dialog opens the camera firmware update.
 */
public class UpdateNowListener implements DialogInterface.OnClickListener {
    public final StreamCameraActivity activity;

    public UpdateNowListener(StreamCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        StreamCameraActivity.accessOpenFirmwareUpdate(activity);
    }
}
