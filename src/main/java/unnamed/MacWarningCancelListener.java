/*
 * Cancel button of the corrupted-MAC warning: closes it without resetting the camera.
 */
package unnamed;

import android.content.DialogInterface;

import com.taldavo.lwRvCam.ui.activity.StreamCameraActivity;

/**
 * Cancel in the corrupted-MAC warning: the camera is not rebooted.
 */
public class MacWarningCancelListener implements DialogInterface.OnClickListener {
    public final StreamCameraActivity activity;

    public MacWarningCancelListener(StreamCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closes the warning the activity holds, reached through a static accessor, rather than
        // the dialog argument.
        StreamCameraActivity.getMacWarningDialog(activity).dismiss();
    }
}
