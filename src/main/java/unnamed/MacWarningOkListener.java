package unnamed;

import android.content.DialogInterface;

import com.taldavo.lwRvCam.ui.activity.StreamCameraActivity;

/**
 * OK in the corrupted-MAC warning: reboots the camera over BLE and shows the rebooting message.
 */
public class MacWarningOkListener implements DialogInterface.OnClickListener {
    public final StreamCameraActivity activity;

    public MacWarningOkListener(StreamCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        StreamCameraActivity.accessResetSystem(activity);
        StreamCameraActivity.accessShowRebootingDialog(activity);
    }
}
