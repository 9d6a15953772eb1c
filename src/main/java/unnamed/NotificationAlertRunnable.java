/*
 * Builds and shows a fresh alert on each run from the title and message fixed at construction.
 */
package unnamed;

import android.support.v7.app.AlertDialog;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.ui.activity.LookitActivity;
import com.taldavo.lwRvCam.ui.tutorial.camera.update.gen1_5.Gen1_5_SoftwareUpdateFragment;

/**
 * Shows an update result or error as an alert with an OK button. Runs on the UI thread.
 */
public class NotificationAlertRunnable implements Runnable {
    public final Gen1_5_SoftwareUpdateFragment fragment;
    public final String message;
    public final String title;
    public final LookitActivity activity;

    /**
     * All four values are kept as given; a null title or message goes straight to the builder.
     */
    public NotificationAlertRunnable(Gen1_5_SoftwareUpdateFragment fragment, String message, String title, LookitActivity activity) {
        this.fragment = fragment;
        this.message = message;
        this.title = title;
        this.activity = activity;
    }

    @Override
    public void run() {
        // The activity, not the fragment, supplies the context and the OK label, and the null
        // listener means OK only closes the alert.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(activity.getString(R.string.common_button_ok), null)
                .show();
    }
}
