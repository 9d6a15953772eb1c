package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.taldavo.lwRvCam.ui.activity.CameraSettingsActivity;
import com.taldavo.lwRvCam.utils.Constants;

/**
 * Cancel on the "press the transmitter" alert: the calibration the alert armed is called off and
 * the alert closes.
 */
public class TransmitterAlertDismissListener implements View.OnClickListener {
    public final CameraSettingsActivity activity;
    public final AlertDialog dialog;

    public TransmitterAlertDismissListener(CameraSettingsActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.getSharedPreferences(Constants.PREFERENCES_FILE, Context.MODE_PRIVATE).edit()
                .remove("mustCalibrate").apply();
        dialog.dismiss();
    }
}
