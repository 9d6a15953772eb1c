/*
 * Continue button of the connection page once a camera is connected. It logs which camera was
 * chosen, then asks the tutorial listener to show the update page.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import com.taldavo.lwRvCam.ui.tutorial.camera.preparation.CameraPreparationConnectToCameraFragment;
import com.taldavo.lwRvCam.ui.tutorial.camera.preparation.PrepareNewCameraTutorialFragment;

/**
 * Continue button once a camera is connected: moves on to the page that resets and updates the
 * connected camera.
 */
public class ConnectedContinueClickListener implements View.OnClickListener {

    public final CameraPreparationConnectToCameraFragment fragment;
    /**
     * Name and MAC address only feed the debug log line; the page change does not depend on them.
     */
    public final String cameraName;
    public final String macAddress;

    public ConnectedContinueClickListener(CameraPreparationConnectToCameraFragment cameraPreparationConnectToCameraFragment, String cameraName, String macAddress) {
        this.fragment = cameraPreparationConnectToCameraFragment;
        this.cameraName = cameraName;
        this.macAddress = macAddress;
    }

    @Override
    public void onClick(View view) {
        Log.d("CameraPreparationConnec", "[onClick] - Continue with camera " + this.cameraName + " (" + this.macAddress + ")");
        // The tutorial listener is read through a static accessor on the fragment. The page is
        // chosen by position constant, so CAMERA_OTA_PAGE_POSITION must keep matching the update
        // page's place in the tutorial.
        CameraPreparationConnectToCameraFragment.getLookitTutorialListener(this.fragment).changePageWithPosition(PrepareNewCameraTutorialFragment.CAMERA_OTA_PAGE_POSITION);
    }
}
