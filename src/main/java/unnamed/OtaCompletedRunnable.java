package unnamed;

import com.taldavo.lwRvCam.ui.tutorial.camera.preparation.CameraPreparationOtaProgressFragment;

/**
 * Runs on the UI thread once the firmware is written: fills the bar, shows the done state with the
 * navigation buttons enabled again, and lets touches through.
 */
public class OtaCompletedRunnable implements Runnable {

    public final CameraPreparationOtaProgressFragment fragment;

    public OtaCompletedRunnable(CameraPreparationOtaProgressFragment cameraPreparationOtaProgressFragment) {
        this.fragment = cameraPreparationOtaProgressFragment;
    }

    @Override
    public void run() {
        CameraPreparationOtaProgressFragment.getProgressBar(this.fragment).setProgress(CameraPreparationOtaProgressFragment.getProgressBar(this.fragment).getMax());
        CameraPreparationOtaProgressFragment.showOtaDoneState(this.fragment);
        CameraPreparationOtaProgressFragment.clearNotTouchableFlagFromTask(this.fragment);
    }
}
