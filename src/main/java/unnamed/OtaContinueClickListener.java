package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.tutorial.camera.preparation.CameraPreparationOtaProgressFragment;

/**
 * Continue button of the last preparation page: the camera is ready, so it goes on to adding it.
 */
public class OtaContinueClickListener implements View.OnClickListener {

    public final CameraPreparationOtaProgressFragment fragment;

    public OtaContinueClickListener(CameraPreparationOtaProgressFragment cameraPreparationOtaProgressFragment) {
        this.fragment = cameraPreparationOtaProgressFragment;
    }

    @Override
    public void onClick(View view) {
        CameraPreparationOtaProgressFragment.getPrepareCameraListenerForLaunch(this.fragment).redirectToAddCamera();
    }
}
