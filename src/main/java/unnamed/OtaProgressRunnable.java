/*
 * Turns one progress report from the firmware transfer into the bar position and percentage text
 * of the preparation page; each report is its own runnable with its own counts.
 */
package unnamed;

import android.widget.ProgressBar;

import com.taldavo.lwRvCam.LookitApplication;
import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.ui.tutorial.camera.preparation.CameraPreparationOtaProgressFragment;

/**
 * Shows the firmware transfer progress on the UI thread: the bar counts the units written out of
 * the total, and the label gives the percentage.
 */
public class OtaProgressRunnable implements Runnable {

    public final CameraPreparationOtaProgressFragment fragment;
    public final int errCode;
    public final int currentByte;
    public final int bytesToWrite;

    public OtaProgressRunnable(CameraPreparationOtaProgressFragment cameraPreparationOtaProgressFragment, int errCode, int currentByte, int bytesToWrite) {
        this.fragment = cameraPreparationOtaProgressFragment;
        this.errCode = errCode;
        this.currentByte = currentByte;
        this.bytesToWrite = bytesToWrite;
    }

    @Override
    public void run() {
        // A total of zero or less would divide by zero below and give the bar no range, so such
        // reports change nothing.
        if (this.bytesToWrite <= 0) {
            return;
        }
        ProgressBar progressBar = CameraPreparationOtaProgressFragment.getProgressBar(this.fragment);
        progressBar.setIndeterminate(false);
        progressBar.setMax(this.bytesToWrite);
        progressBar.setProgress(this.currentByte);

        // Integer division truncates: 512 of 2048 gives 25 and 2047 of 2048 gives 99, so 100 shows
        // only at the end; currentByte times 100 overflows int above about 21 million.
        int percent = this.currentByte * 100 / this.bytesToWrite;
        CameraPreparationOtaProgressFragment.getStepIndicationTextView(this.fragment).setText(
                LookitApplication.getContext().getString(R.string.tutorial_camera_preparation_step_seven_indication_progress, percent));
    }
}
