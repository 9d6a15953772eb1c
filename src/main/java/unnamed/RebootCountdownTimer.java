/*
 * CountDownTimer subclass: each tick writes the remaining whole seconds to the log, and onFinish
 * closes the stored dialog.
 */
package unnamed;

import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;

import com.aldafen.lightwaverearview.common.Utils;
import com.taldavo.lwRvCam.ui.activity.StreamCameraActivity;

/**
 * Keeps the "rebooting" message up while the camera restarts, then closes it.
 */
public class RebootCountdownTimer extends CountDownTimer {
    public final StreamCameraActivity activity;
    public final AlertDialog rebootingDialog;

    public RebootCountdownTimer(StreamCameraActivity activity, long millisInFuture, long countDownInterval,
                                AlertDialog rebootingDialog) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.rebootingDialog = rebootingDialog;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division: 9 400 ms left logs as 9 s.
        Utils.log("Camera rebooting, " + millisUntilFinished / 1000 + " s");
    }

    @Override
    public void onFinish() {
        // The isShowing check skips the dismiss when the dialog was already closed before the
        // timer ended.
        if (rebootingDialog.isShowing()) {
            rebootingDialog.dismiss();
        }
    }
}
