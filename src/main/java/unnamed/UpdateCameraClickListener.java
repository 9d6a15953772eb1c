/*
 * Click handler in the add-camera setup step that asks the fragment to send its camera update
 * through the static accessUpdateCamera.
 */
package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.tutorial.camera.addition.AddCameraTutorialSetupCameraFragment;

public class UpdateCameraClickListener implements View.OnClickListener {
    public final AddCameraTutorialSetupCameraFragment fragment;

    public UpdateCameraClickListener(AddCameraTutorialSetupCameraFragment addCameraTutorialSetupCameraFragment) {
        this.fragment = addCameraTutorialSetupCameraFragment;
    }

    @Override
    public void onClick(View view) {
        // The click is passed on without any check here.
        AddCameraTutorialSetupCameraFragment.accessUpdateCamera(this.fragment);
    }
}
