package unnamed;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.taldavo.lwRvCam.ui.activity.StreamCameraActivity;
import com.taldavo.lwRvCam.utils.LookitApplicationKiller;

/**
 * OK in the restart alert shown after calibration: the video link is closed and the app restarts
 * (the killer re-arms the wake-up service in 5 s and ends the process), so the next stream starts
 * with the new grid.
 */
public class RestartAppListener implements View.OnClickListener {
    public final StreamCameraActivity activity;
    public final AlertDialog restartDialog;

    public RestartAppListener(StreamCameraActivity activity, AlertDialog restartDialog) {
        this.activity = activity;
        this.restartDialog = restartDialog;
    }

    @Override
    public void onClick(View view) {
        restartDialog.dismiss();
        activity.closeSocket();
        LookitApplicationKiller.killApplication(activity);
    }
}
