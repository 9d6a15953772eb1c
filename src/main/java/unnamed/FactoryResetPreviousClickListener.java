/*
 * Previous button of the factory reset page in the camera preparation tutorial, sending the pager
 * back to the connection step.
 */
package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.tutorial.camera.preparation.CameraPreparationFactoryResetFragment;
import com.taldavo.lwRvCam.ui.tutorial.camera.preparation.PrepareNewCameraTutorialFragment;

/**
 * Previous button of the factory reset page: back to the connection page.
 */
public class FactoryResetPreviousClickListener implements View.OnClickListener {

    public final CameraPreparationFactoryResetFragment fragment;

    public FactoryResetPreviousClickListener(CameraPreparationFactoryResetFragment cameraPreparationFactoryResetFragment) {
        this.fragment = cameraPreparationFactoryResetFragment;
    }

    @Override
    public void onClick(View view) {
        // The tutorial listener comes from a static accessor on the fragment. The page is chosen
        // by position constant, so CAMERA_CONNECTION_PAGE_POSITION must match the connection
        // page's place.
        CameraPreparationFactoryResetFragment.getLookitTutorialListener(this.fragment).changePageWithPosition(PrepareNewCameraTutorialFragment.CAMERA_CONNECTION_PAGE_POSITION);
    }
}
