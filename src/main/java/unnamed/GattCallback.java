package unnamed;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import com.aldafen.lightwaverearview.VideoWakeUpService;

/**
 * Background link to an own camera: while it stays up the camera can open its video link to the
 * phone. A dropped link is closed so the next periodic scan connects again.
 */
public class GattCallback extends BluetoothGattCallback {

    public final VideoWakeUpService.BleConnectionThread connection;

    public GattCallback(VideoWakeUpService.BleConnectionThread connection) {
        this.connection = connection;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        String address = gatt.getDevice().getAddress();
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            Log.d("BleConnectionThread", "[onConnectionStateChange] - connected to " + address);
            VideoWakeUpService.BleConnectionThread.getPendingDevices(connection).remove(address);
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            Log.d("BleConnectionThread", "[onConnectionStateChange] - disconnected from " + address + ", status " + status);
            gatt.close();
            if (VideoWakeUpService.BleConnectionThread.getGatt(connection) == gatt) {
                VideoWakeUpService.BleConnectionThread.setGatt(connection, null);
            }
        }
        // The connection attempt started by BleScanCallback is over either way.
        VideoWakeUpService.BleConnectionThread.setConnecting(connection, false);
    }
}
