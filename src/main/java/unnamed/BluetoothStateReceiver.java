/*
 * Receiver that, on each Bluetooth adapter state broadcast, switches the activity's UI between
 * enabled and disabled and keeps the last state shown in shared preferences under
 * bluetoothWasEnabled. The stored flag lets the disabled UI update run only on a change from
 * enabled, so repeated off broadcasts do nothing more.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.taldavo.lwRvCam.ui.activity.LookitActivity;
import com.taldavo.lwRvCam.utils.Constants;

/**
 * Catches broadcast messages from the bluetooth adapter and alters the UI as necessary.
 */
public class BluetoothStateReceiver extends BroadcastReceiver
{
    public final LookitActivity activity;

    public BluetoothStateReceiver(LookitActivity lookitActivity)
    {
        activity = lookitActivity;
    }

    @Override public void onReceive(Context context, Intent intent)
    {
        final String action = intent.getAction();

        // Other actions are ignored; the null check stops a broadcast with no action from
        // throwing.
        if (action != null && action.equals(BluetoothAdapter.ACTION_STATE_CHANGED))
        {
            final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager != null)
            {
                final BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();

                SharedPreferences prefs = activity.getSharedPreferences(Constants.PREFERENCES_FILE, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();

                // Defaults to true, so a disabled adapter with no stored value still gets the
                // disabled UI once.
                boolean flag = prefs.getBoolean("bluetoothWasEnabled", true);

                if (bluetoothAdapter.isEnabled())
                {
                    activity.updateUiForBluetoothEnabled();
                    editor.putBoolean("bluetoothWasEnabled", true);
                }
                else if (!bluetoothAdapter.isEnabled() && flag) // if it was enabled and now it isn't...
                {
                    activity.updateUiForBluetoothDisabled();
                    editor.putBoolean("bluetoothWasEnabled", false);
                }

                // Applied on every pass; when neither branch ran, nothing was changed in the
                // editor.
                editor.apply();
            }
        }
    }
}
