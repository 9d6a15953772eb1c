package unnamed;

import android.bluetooth.BluetoothProfile;

import com.taldavo.lwBle.LWRvcLeService;
import com.taldavo.lwRvCam.ui.activity.LookitActivity;
import com.taldavo.lwRvCam.ui.activity.StreamCameraActivity;

/**
 * Runs 5 s after a camera reported a corrupted (all FF) MAC while BLE was not connected. Once the
 * BLE link is up the user is offered the system reset; until then it checks again every 5 s while
 * the screen is open.
 */
public class DelayedCheckTask implements Runnable {
    public final StreamCameraActivity activity;

    public DelayedCheckTask(StreamCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LWRvcLeService leService = LookitActivity.leService;
        if (leService != null && leService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
            StreamCameraActivity.accessShowMacWarningDialog(activity);
        } else if (!activity.isFinishing()) {
            StreamCameraActivity.accessScheduleDelayedCheck(activity);
        }
    }
}
