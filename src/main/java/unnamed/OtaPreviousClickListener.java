/*
 * Sends the preparation tutorial back to a fixed page; navigation goes through the listener the
 * fragment exposes, not through the fragment itself.
 */
package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.tutorial.camera.preparation.CameraPreparationOtaProgressFragment;
import com.taldavo.lwRvCam.ui.tutorial.camera.preparation.PrepareNewCameraTutorialFragment;

/**
 * Previous button of the last preparation page: back to the connection page.
 */
public class OtaPreviousClickListener implements View.OnClickListener {

    public final CameraPreparationOtaProgressFragment fragment;

    public OtaPreviousClickListener(CameraPreparationOtaProgressFragment cameraPreparationOtaProgressFragment) {
        this.fragment = cameraPreparationOtaProgressFragment;
    }

    @Override
    public void onClick(View view) {
        // The target is the connection page's position constant, so the move doesn't depend on
        // which page index is current.
        CameraPreparationOtaProgressFragment.getLookitTutorialListener(this.fragment).changePageWithPosition(PrepareNewCameraTutorialFragment.CAMERA_CONNECTION_PAGE_POSITION);
    }
}
