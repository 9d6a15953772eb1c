package unnamed;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.taldavo.lwRvCam.ui.fragment.AdjustVideoTimerFragment;

/**
 * OK on the result alert: after a stored timer the screen closes; after a failure it stays so the
 * user can choose again.
 */
public class TimerResultDialogListener implements DialogInterface.OnClickListener {
    public final AdjustVideoTimerFragment fragment;
    public final AlertDialog alert;
    public final boolean success;

    public TimerResultDialogListener(AdjustVideoTimerFragment fragment, AlertDialog alert, boolean success) {
        this.fragment = fragment;
        this.alert = alert;
        this.success = success;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        alert.dismiss();
        if (success) {
            fragment.getLookitActivity().finish();
        }
    }
}
