package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.tutorial.camera.preparation.CameraPreparationConnectToCameraFragment;
import com.taldavo.lwRvCam.ui.tutorial.camera.preparation.PrepareNewCameraTutorialFragment;

/**
 * Goes back from the connection page to the stay-close page; the parent then lets touches through
 * again.
 */
public class ConnectPreviousClickListener implements View.OnClickListener {

    public final CameraPreparationConnectToCameraFragment fragment;

    public ConnectPreviousClickListener(CameraPreparationConnectToCameraFragment cameraPreparationConnectToCameraFragment) {
        this.fragment = cameraPreparationConnectToCameraFragment;
    }

    @Override
    public void onClick(View view) {
        CameraPreparationConnectToCameraFragment.getLookitTutorialListener(this.fragment).changePageWithPosition(PrepareNewCameraTutorialFragment.STAY_CLOSE_TO_CAMERA_PAGE_POSITION);
    }
}
