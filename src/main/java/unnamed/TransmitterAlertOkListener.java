package unnamed;

import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.taldavo.lwRvCam.ui.activity.StreamCameraActivity;
import com.taldavo.lwRvCam.utils.AuthenticationManager;

/**
 * OK in the "press your transmitter" alert. The box's choice is stored under
 * "preferences.alert.transmitter" (true hides the alert from now on). The account's cameras are
 * then loaded, which offers to add one when there is none.
 */
public class TransmitterAlertOkListener implements View.OnClickListener {
    public final StreamCameraActivity activity;
    public final SharedPreferences prefs;
    public final AlertDialog transmitterAlert;

    public TransmitterAlertOkListener(StreamCameraActivity activity, SharedPreferences prefs, AlertDialog transmitterAlert) {
        this.activity = activity;
        this.prefs = prefs;
        this.transmitterAlert = transmitterAlert;
    }

    @Override
    public void onClick(View view) {
        prefs.edit().putBoolean("preferences.alert.transmitter",
                StreamCameraActivity.isTransmitterAlertHidden(activity)).apply();
        transmitterAlert.dismiss();
        activity.retrieveLocalCameras(AuthenticationManager.getInstance().getUserId());
    }
}
