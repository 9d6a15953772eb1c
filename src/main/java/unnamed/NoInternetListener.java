/*
 * Dialog-button listener that closes the alert it was built with, whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.taldavo.lwRvCam.ui.activity.StreamCameraActivity;

/**
 * OK in the stream screen's no-internet alert.
 */
public class NoInternetListener implements DialogInterface.OnClickListener {
    public final StreamCameraActivity activity;
    /**
     * Kept from construction because onClick closes this alert, not the dialog passed in.
     */
    public final AlertDialog usageAlert;

    public NoInternetListener(StreamCameraActivity activity, AlertDialog usageAlert) {
        this.activity = activity;
        this.usageAlert = usageAlert;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        usageAlert.dismiss();
    }
}
