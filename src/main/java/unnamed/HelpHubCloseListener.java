/*
 * Close button inside a help hub alert: dismisses the AlertDialog it was built with.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.taldavo.lwRvCam.ui.activity.HelpHubActivity;

/**
 * Close button of the wireless-charging alert: dismisses it.
 */
public class HelpHubCloseListener implements View.OnClickListener {

    public final HelpHubActivity activity;
    /**
     * The dialog given at construction is the one dismissed, not one found from the clicked view.
     * Each alert therefore needs its own listener.
     */
    public final AlertDialog alertDialog;

    public HelpHubCloseListener(HelpHubActivity activity, AlertDialog alertDialog) {
        this.activity = activity;
        this.alertDialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        alertDialog.dismiss();
    }
}
