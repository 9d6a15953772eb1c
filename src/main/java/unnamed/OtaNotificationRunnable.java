package unnamed;

import android.support.v7.app.AlertDialog;

import com.taldavo.lwRvCam.ui.tutorial.camera.preparation.CameraPreparationOtaProgressFragment;

/**
 * Shows an alert from the Wi-Fi update process (its title and message) on the UI thread, and lets
 * touches through again so the user can answer it and leave the page.
 */
public class OtaNotificationRunnable implements Runnable {

    public final CameraPreparationOtaProgressFragment fragment;
    public final String message;
    public final String title;

    public OtaNotificationRunnable(CameraPreparationOtaProgressFragment cameraPreparationOtaProgressFragment, String message, String title) {
        this.fragment = cameraPreparationOtaProgressFragment;
        this.message = message;
        this.title = title;
    }

    @Override
    public void run() {
        if (!this.fragment.isAdded()) {
            return;
        }
        CameraPreparationOtaProgressFragment.clearNotTouchableFlagFromTask(this.fragment);
        new AlertDialog.Builder(this.fragment.getActivity())
                .setTitle(this.title)
                .setMessage(this.message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
