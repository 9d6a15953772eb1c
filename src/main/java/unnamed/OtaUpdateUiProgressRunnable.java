package unnamed;

import android.view.View;
import android.widget.ProgressBar;

import com.taldavo.lwRvCam.ui.tutorial.camera.preparation.CameraPreparationOtaProgressFragment;

/**
 * Shows a step of the Wi-Fi update process: a non-empty message replaces the step text, and the
 * flag shows the spinning bar (true) or hides it (false).
 */
public class OtaUpdateUiProgressRunnable implements Runnable {

    public final CameraPreparationOtaProgressFragment fragment;
    public final String progressString;
    public final boolean loaderVisible;

    public OtaUpdateUiProgressRunnable(CameraPreparationOtaProgressFragment cameraPreparationOtaProgressFragment, String progressString, boolean loaderVisible) {
        this.fragment = cameraPreparationOtaProgressFragment;
        this.progressString = progressString;
        this.loaderVisible = loaderVisible;
    }

    @Override
    public void run() {
        if (this.progressString != null && !this.progressString.isEmpty()) {
            CameraPreparationOtaProgressFragment.getStepIndicationTextView(this.fragment).setText(this.progressString);
        }
        ProgressBar progressBar = CameraPreparationOtaProgressFragment.getProgressBar(this.fragment);
        progressBar.setIndeterminate(this.loaderVisible);
        progressBar.setVisibility(this.loaderVisible ? View.VISIBLE : View.INVISIBLE);
    }
}
