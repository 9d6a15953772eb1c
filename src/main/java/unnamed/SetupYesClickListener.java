/*
 * Handles a dialog button in the add-camera setup step. It passes the fragment's current camera to
 * the fragment's tutorial listener through updateCameraInformation, and ignores which button index
 * arrived.
 */
package unnamed;

import android.content.DialogInterface;

import com.taldavo.lwRvCam.ui.tutorial.camera.addition.AddCameraTutorialSetupCameraFragment;

public class SetupYesClickListener implements DialogInterface.OnClickListener {
    public final AddCameraTutorialSetupCameraFragment fragment;

    public SetupYesClickListener(AddCameraTutorialSetupCameraFragment addCameraTutorialSetupCameraFragment) {
        this.fragment = addCameraTutorialSetupCameraFragment;
    }

    /**
     * The user keeps the camera without a vehicle: it is saved with its name only.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The listener and the camera are both fetched from the fragment when the click happens,
        // not when this listener is built.
        AddCameraTutorialSetupCameraFragment.getTutorialFragmentListener(this.fragment)
                .updateCameraInformation(AddCameraTutorialSetupCameraFragment.getCamera(this.fragment));
    }
}
