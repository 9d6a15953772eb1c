/*
 * Scan callback for a BleConnectionThread. Each scan result is matched by address against the
 * thread's pending devices, and a match opens a GATT connection using the thread's service and
 * GATT callback. All shared state lives on the thread and is reached through its static accessors.
 * Batch results go only to the superclass, and failures are only logged.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.util.Log;

import com.aldafen.lightwaverearview.VideoWakeUpService;

import java.util.List;

public class BleScanCallback extends ScanCallback {

    public final VideoWakeUpService.BleConnectionThread connection;

    public BleScanCallback(VideoWakeUpService.BleConnectionThread connection) {
        super();
        this.connection = connection;
    }

    @Override
    public void onBatchScanResults(List<ScanResult> results) {
        super.onBatchScanResults(results);
    }

    @Override
    public void onScanFailed(int errorCode) {
        super.onScanFailed(errorCode);
        Log.d("BleConnectionThread", "[onScanFailed] - error code: " + errorCode);
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        super.onScanResult(callbackType, result);
        BluetoothDevice device = result.getDevice();

        // An empty pending collection stops the scan, using the scan callback that the thread
        // holds.
        if (VideoWakeUpService.BleConnectionThread.getPendingDevices(connection).size() == 0) {
            VideoWakeUpService.BleConnectionThread.getBluetoothAdapter(connection).getBluetoothLeScanner()
                    .stopScan(VideoWakeUpService.BleConnectionThread.getScanCallback(connection));
        } else {
            // The loop keeps going after a match, so an address listed twice calls connectGatt
            // twice and the gatt field keeps the last result.
            for (String bleAddress : VideoWakeUpService.BleConnectionThread.getPendingDevices(connection)) {
                if (device.getAddress().equals(bleAddress)) {
                    Log.d("BleConnectionThread", "[onScanResult] - found correct BLE " + device.getAddress() + " - will try to create connection");
                    // autoConnect is false, so connectGatt attempts a direct connection; the
                    // returned gatt is stored on the thread before the thread is marked as
                    // connecting.
                    VideoWakeUpService.BleConnectionThread.setGatt(connection, device
                            .connectGatt(VideoWakeUpService.BleConnectionThread.getService(connection), false, VideoWakeUpService.BleConnectionThread.getGattCallback(connection)));
                    VideoWakeUpService.BleConnectionThread.setConnecting(connection, true);
                }
            }
        }
    }
}
