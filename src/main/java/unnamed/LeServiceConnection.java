/*
 * Receives the bound BLE service, publishes it in the static LookitActivity.leService, then starts
 * a connection. On unbind the static reference is cleared.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.taldavo.lwBle.LWRvcLeService;
import com.taldavo.lwRvCam.ui.activity.LookitActivity;

/**
 * Fills LookitActivity.leService once the BLE service is bound, then connects the way
 * LookitActivity.connectToCamera asked: the camera it named, else the known one, else a scan.
 */
public class LeServiceConnection implements ServiceConnection {
    public final LookitActivity activity;

    public LeServiceConnection(LookitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder service) {
        LWRvcLeService leService = ((LWRvcLeService.LocalBinder) service).getService();
        LookitActivity.leService = leService;
        Log.d("LookitActivity", "[onServiceConnected] - BLE service bound");

        // A MAC passed to the activity wins over the one the service already knows; with neither,
        // findMacAddress looks one up. Both connect calls pass isConnectPending as their second
        // argument.
        if (activity.passedMac != null) {
            leService.connect(activity.passedMac, LookitActivity.isConnectPending(activity));
        } else if (leService.getMacAddress() != null) {
            leService.connect(leService.getMacAddress(), LookitActivity.isConnectPending(activity));
        } else {
            leService.findMacAddress();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // Once cleared, code that checks leService for null, such as DelayedCheckTask, treats the
        // BLE link as absent.
        LookitActivity.leService = null;
    }
}
