/*
 * Closes the given alert dialog on click and leaves the activity as it is.
 */
package unnamed;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.taldavo.lwRvCam.ui.activity.LookitActivity;

/**
 * OK button of the no-internet alert (alert_no_internet_connection) of any screen.
 */
public class NoInternetDismissListener implements View.OnClickListener {
    public final LookitActivity activity;
    /**
     * Given at construction, so one listener serves exactly one alert.
     */
    public final AlertDialog alertDialog;

    public NoInternetDismissListener(LookitActivity activity, AlertDialog alertDialog) {
        this.activity = activity;
        this.alertDialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        alertDialog.dismiss();
    }
}
