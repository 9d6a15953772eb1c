/*
 * Dismisses the dialog the listener is attached to, whichever button index is passed.
 */
package unnamed;

import android.content.DialogInterface;

import com.taldavo.lwRvCam.ui.fragment.CameraManagementHubFragment;

/**
 * OK button of a hub help dialog: closes it.
 */
public class DismissDialogClickListener implements DialogInterface.OnClickListener {

    /**
     * Tied to the hub fragment that built the dialog; onClick itself needs only the dialog
     * argument.
     */
    public final CameraManagementHubFragment fragment;

    public DismissDialogClickListener(CameraManagementHubFragment cameraManagementHubFragment) {
        this.fragment = cameraManagementHubFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
