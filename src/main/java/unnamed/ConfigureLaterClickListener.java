/*
 * Click handler on the add-camera setup page. It passes control to the fragment's configure-later
 * step and holds no state beyond the fragment it was built for.
 */
package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.tutorial.camera.addition.AddCameraTutorialSetupCameraFragment;

public class ConfigureLaterClickListener implements View.OnClickListener {
    public final AddCameraTutorialSetupCameraFragment fragment;

    public ConfigureLaterClickListener(AddCameraTutorialSetupCameraFragment addCameraTutorialSetupCameraFragment) {
        this.fragment = addCameraTutorialSetupCameraFragment;
    }

    @Override
    public void onClick(View view) {
        AddCameraTutorialSetupCameraFragment.accessConfigureCameraLater(this.fragment);
    }
}
