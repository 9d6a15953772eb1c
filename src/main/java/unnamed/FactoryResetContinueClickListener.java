package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.tutorial.camera.preparation.CameraPreparationFactoryResetFragment;

/**
 * Continue button of the factory reset page: the camera is reset, so it goes on to adding it.
 */
public class FactoryResetContinueClickListener implements View.OnClickListener {

    public final CameraPreparationFactoryResetFragment fragment;

    public FactoryResetContinueClickListener(CameraPreparationFactoryResetFragment cameraPreparationFactoryResetFragment) {
        this.fragment = cameraPreparationFactoryResetFragment;
    }

    @Override
    public void onClick(View view) {
        CameraPreparationFactoryResetFragment.getPrepareCameraListener(this.fragment).redirectToAddCamera();
    }
}
