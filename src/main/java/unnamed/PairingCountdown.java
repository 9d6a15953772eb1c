/*
 * CountDownTimer subclass: the platform calls onTick every countDownInterval with the time left
 * and calls onFinish at the end. Each tick rewrites the text view, and the finish writes zero,
 * closes the dialog and clears the activity's pairingTimer.
 */
package unnamed;

import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;

import com.taldavo.lwRvCam.ui.activity.CameraManagementHubActivity;

import java.util.Locale;

/**
 * Shows the time left (mm:ss) in the camera's pairing period, and closes the alert when it ends.
 */
public class PairingCountdown extends CountDownTimer {

    public final CameraManagementHubActivity activity;
    public final AppCompatTextView counterTextView;
    public final AlertDialog alertDialog;

    public PairingCountdown(CameraManagementHubActivity cameraManagementHubActivity, long millisInFuture, long countDownInterval, AppCompatTextView counterTextView, AlertDialog alertDialog) {
        super(millisInFuture, countDownInterval);
        this.activity = cameraManagementHubActivity;
        this.counterTextView = counterTextView;
        this.alertDialog = alertDialog;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division gives whole seconds: 125 900 ms gives 125 s, which splits into 2 min
        // and 5 s and shows as 02:05.
        long seconds = millisUntilFinished / 1000;
        this.counterTextView.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    public void onFinish() {
        // No tick reports zero, so 00:00 is written here.
        this.counterTextView.setText(String.format(Locale.US, "%02d:%02d", 0, 0));
        this.alertDialog.dismiss();
        this.activity.pairingTimer = null;
    }
}
