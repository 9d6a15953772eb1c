/*
 * Turns one action string from the BLE service into calls on the receiver's activity. Connection
 * actions also update LookitActivity's static mConnected and currentlyConnectedCamera, which other
 * screens read; the MAC-found action updates the "all_in_one_mac" preference through the editor
 * and preferences the receiver passed in.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.taldavo.lwBle.LWRvcLeService;
import com.taldavo.lwRvCam.ui.activity.LookitActivity;

/**
 * Hands one BLE service broadcast to the activity's hooks, on the UI thread.
 */
public class BroadcastActionRunnable implements Runnable {
    public final LookitBroadcastReceiver receiver;
    public final String action;
    public final Intent intent;
    public final SharedPreferences.Editor editor;
    public final SharedPreferences sharedPreferences;

    public BroadcastActionRunnable(LookitBroadcastReceiver receiver, String action, Intent intent,
                                   SharedPreferences.Editor editor, SharedPreferences sharedPreferences) {
        this.receiver = receiver;
        this.action = action;
        this.intent = intent;
        this.editor = editor;
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    public void run() {
        LookitActivity activity = receiver.activity;
        // Read once for every action; an action sent without an address gets null here.
        String macAddress = intent.getStringExtra(LWRvcLeService.EXTRA_MAC_ADDRESS);

        switch (action) {
            case LWRvcLeService.ACTION_GATT_CONNECTED:
                // The static flags are set before the UI hook runs, so the hook already sees the
                // new connection.
                LookitActivity.mConnected = true;
                LookitActivity.currentlyConnectedCamera = macAddress;
                activity.updateUiForCameraConnected(macAddress);
                break;
            case LWRvcLeService.ACTION_GATT_DISCONNECTED:
                LookitActivity.mConnected = false;
                // Cleared in both branches below, whether the link dropped or never came up.
                LookitActivity.currentlyConnectedCamera = null;
                // A link that never came up is a failed attempt.
                if (intent.getBooleanExtra(LWRvcLeService.EXTRA_WAS_CONNECTED, false)) {
                    activity.updateUiForCameraDisconnected();
                } else {
                    activity.updateUiForRetryConnection();
                }
                break;
            case LWRvcLeService.ALL_IN_ONE_MAC_FOUND:
                // Read back by PrepareNewCameraTutorialFragment.requestConnectionToCamera.
                if (!macAddress.equals(sharedPreferences.getString("all_in_one_mac", null))) {
                    editor.putString("all_in_one_mac", macAddress);
                    editor.apply();
                }
                break;
            case LWRvcLeService.ALL_IN_ONE_NO_MAC_FOUND:
                // No camera address found is shown the same way as a failed connection attempt.
                activity.updateUiForRetryConnection();
                break;
            case LWRvcLeService.ALL_IN_ONE_START_FACTORY_RESET:
                activity.onFactoryResetBegan();
                break;
            case LWRvcLeService.FACTORY_RESET_END:
                activity.onFactoryResetCompleted();
                break;
            case LWRvcLeService.FACTORY_SYSTEM_RESET_START:
                activity.onCameraRebootBegan();
                break;
            case LWRvcLeService.FACTORY_SYSTEM_RESET_END:
                activity.onCameraRebootCompleted();
                break;
            case LWRvcLeService.FACTORY_SYSTEM_RESET_FAILURE:
                activity.onCameraRebootFailed();
                break;
            case LWRvcLeService.OTA_PROGRESS:
                // A missing extra reads as 0, so a broadcast without sizes shows as 0 bytes of 0.
                activity.onOtaProgress(intent.getIntExtra(LWRvcLeService.EXTRA_PERCENT, 0),
                        intent.getIntExtra(LWRvcLeService.EXTRA_BYTE_COUNT, 0),
                        intent.getIntExtra(LWRvcLeService.EXTRA_FILE_SIZE, 0));
                break;
            default:
                // Services discovered, OTA start, data and RSSI only matter to the service itself.
                Log.d("LookitBroadcastReceiver", "[onReceive] - " + action + " " + intent.getStringExtra(LWRvcLeService.EXTRA_DATA));
                break;
        }
    }
}
