/*
 * Dialog button listener for the camera settings screen that cancels the dialog whichever button
 * is pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.taldavo.lwRvCam.ui.activity.CameraSettingsActivity;

public class CancelDialogListener implements DialogInterface.OnClickListener {

    public final CameraSettingsActivity activity;

    public CancelDialogListener(CameraSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // cancel() rather than dismiss() also fires the dialog's cancel listener, if one is set.
        dialogInterface.cancel();

    }
}
