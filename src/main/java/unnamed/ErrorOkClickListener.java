/*
 * OK button of an error dialog on the camera setup page: dismisses the dialog and leaves the page
 * state untouched.
 */
package unnamed;

import android.content.DialogInterface;

import com.taldavo.lwRvCam.ui.tutorial.camera.addition.AddCameraTutorialSetupCameraFragment;

public class ErrorOkClickListener implements DialogInterface.OnClickListener {
    public final AddCameraTutorialSetupCameraFragment fragment;

    public ErrorOkClickListener(AddCameraTutorialSetupCameraFragment addCameraTutorialSetupCameraFragment) {
        this.fragment = addCameraTutorialSetupCameraFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The button index is ignored, so any button wired to this listener just closes the
        // dialog.
        dialogInterface.dismiss();
    }
}
