/*
 * Dialog button listener whose click only dismisses the dialog it was pressed in, whatever button
 * index arrives.
 */
package unnamed;

import android.content.DialogInterface;

import com.taldavo.lwRvCam.ui.activity.CameraManagementHubActivity;

/**
 * OK button of the "camera rebooted" alert: closes it.
 */
public class RebootOkListener implements DialogInterface.OnClickListener {

    public final CameraManagementHubActivity activity;

    public RebootOkListener(CameraManagementHubActivity cameraManagementHubActivity) {
        this.activity = cameraManagementHubActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
