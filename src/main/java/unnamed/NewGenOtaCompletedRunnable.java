package unnamed;

import com.taldavo.lwRvCam.ui.tutorial.camera.preparation.CameraPreparationOtaProgressFragment;

/**
 * Runs on the UI thread once the new-generation Wi-Fi update has uploaded the firmware: shows the
 * done state with the navigation buttons enabled again, and lets touches through.
 */
public class NewGenOtaCompletedRunnable implements Runnable {

    public final CameraPreparationOtaProgressFragment fragment;

    public NewGenOtaCompletedRunnable(CameraPreparationOtaProgressFragment cameraPreparationOtaProgressFragment) {
        this.fragment = cameraPreparationOtaProgressFragment;
    }

    @Override
    public void run() {
        CameraPreparationOtaProgressFragment.showOtaDoneState(this.fragment);
        CameraPreparationOtaProgressFragment.clearNotTouchableFlagFromTask(this.fragment);
    }
}
