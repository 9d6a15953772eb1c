package unnamed;

import com.taldavo.lwRvCam.ui.activity.CameraManagementHubActivity;

/**
 * Posted after the camera disconnects: binds the BLE service again and reconnects to the camera.
 */
public class ReconnectRunnable implements Runnable {

    public final CameraManagementHubActivity activity;

    public ReconnectRunnable(CameraManagementHubActivity cameraManagementHubActivity) {
        this.activity = cameraManagementHubActivity;
    }

    @Override
    public void run() {
        if (!this.activity.isFinishing()) {
            this.activity.reConnectToService();
        }
    }
}
