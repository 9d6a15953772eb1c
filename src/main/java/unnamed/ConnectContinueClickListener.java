package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.tutorial.camera.preparation.CameraPreparationConnectToCameraFragment;

/**
 * First action of the connection page ("scan"): shows the connecting state and asks for a
 * connection, using the stored camera if there is one.
 */
public class ConnectContinueClickListener implements View.OnClickListener {

    public final CameraPreparationConnectToCameraFragment fragment;

    public ConnectContinueClickListener(CameraPreparationConnectToCameraFragment cameraPreparationConnectToCameraFragment) {
        this.fragment = cameraPreparationConnectToCameraFragment;
    }

    @Override
    public void onClick(View view) {
        CameraPreparationConnectToCameraFragment.showConnectingStateOf(this.fragment);
        CameraPreparationConnectToCameraFragment.getPrepareCameraListener(this.fragment).requestConnectionToCamera(false);
    }
}
