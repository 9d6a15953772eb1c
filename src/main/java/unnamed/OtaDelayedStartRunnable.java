package unnamed;

import com.taldavo.lwRvCam.ui.tutorial.camera.preparation.CameraPreparationOtaProgressFragment;

/**
 * Posted 2 s after the preparation text is shown: starts the new-generation factory reset and
 * Wi-Fi update for the camera the fragment was given.
 */
public class OtaDelayedStartRunnable implements Runnable {

    public final CameraPreparationOtaProgressFragment fragment;
    public final String filePath;

    public OtaDelayedStartRunnable(CameraPreparationOtaProgressFragment fragment, String filePath) {
        this.fragment = fragment;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        CameraPreparationOtaProgressFragment.getPrepareCameraListenerForLaunch(fragment).startNewGenFactoryResetAndOtaProcess(filePath);
    }
}
