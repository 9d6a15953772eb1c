package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.tutorial.camera.preparation.CameraPreparationConnectToCameraFragment;

/**
 * Offered after repeated failed connections: leaves the preparation and goes straight to adding
 * the camera.
 */
public class ConnectSkipTutorialClickListener implements View.OnClickListener {

    public final CameraPreparationConnectToCameraFragment fragment;

    public ConnectSkipTutorialClickListener(CameraPreparationConnectToCameraFragment cameraPreparationConnectToCameraFragment) {
        this.fragment = cameraPreparationConnectToCameraFragment;
    }

    @Override
    public void onClick(View view) {
        CameraPreparationConnectToCameraFragment.getPrepareCameraListener(this.fragment).redirectToAddCamera();
    }
}
