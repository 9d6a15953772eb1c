package unnamed;

import com.taldavo.lwRvCam.ui.tutorial.camera.preparation.CameraPreparationOtaProgressFragment;

/**
 * Posted 2 s after the preparation text is shown: starts the new-generation factory reset and
 * Wi-Fi update for the camera the fragment was given.
 */
public class OtaDelayedStartRunnable implements Runnable {

    public final CameraPreparationOtaProgressFragment fragment;
    public final String macAddress;

    public OtaDelayedStartRunnable(CameraPreparationOtaProgressFragment fragment, String macAddress) {
        this.fragment = fragment;
        this.macAddress = macAddress;
    }

    @Override
    public void run() {
        CameraPreparationOtaProgressFragment.getPrepareCameraListenerForLaunch(fragment).startNewGenFactoryResetAndOtaProcess(macAddress);
    }
}
