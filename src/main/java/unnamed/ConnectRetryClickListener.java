package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.tutorial.camera.preparation.CameraPreparationConnectToCameraFragment;

/**
 * Continue button after a failed attempt: shows the connecting state again and asks for a new
 * scan, ignoring any stored camera.
 */
public class ConnectRetryClickListener implements View.OnClickListener {

    public final CameraPreparationConnectToCameraFragment fragment;

    public ConnectRetryClickListener(CameraPreparationConnectToCameraFragment cameraPreparationConnectToCameraFragment) {
        this.fragment = cameraPreparationConnectToCameraFragment;
    }

    @Override
    public void onClick(View view) {
        CameraPreparationConnectToCameraFragment.showConnectingStateOf(this.fragment);
        CameraPreparationConnectToCameraFragment.getPrepareCameraListener(this.fragment).requestConnectionToCamera(true);
    }
}
