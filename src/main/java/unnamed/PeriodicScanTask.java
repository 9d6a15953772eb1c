/*
 * Runnable that passes three guards in order before connecting: Bluetooth must come up through
 * initializeBluetooth, no connection attempt may be running, and retrieveMacAddresses must return
 * true. The first two guards log why they stop, and the third stops without a log.
 */
package unnamed;

import android.util.Log;

import com.aldafen.lightwaverearview.VideoWakeUpService;

/**
 * Every 30 s: reloads the own cameras' addresses and scans for the ones not connected, unless a
 * connection attempt is still running.
 */
public class PeriodicScanTask implements Runnable {

    public final VideoWakeUpService.BleConnectionThread connection;

    public PeriodicScanTask(VideoWakeUpService.BleConnectionThread connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        if (!VideoWakeUpService.BleConnectionThread.initializeBluetooth(connection)) {
            Log.d("BleConnectionThread", "[PeriodicScanTask] - Bluetooth is off");
            return;
        }
        if (connection.connecting) {
            Log.d("BleConnectionThread", "[PeriodicScanTask] - connection attempt running");
            return;
        }
        if (VideoWakeUpService.BleConnectionThread.retrieveMacAddresses(connection)) {
            connection.connectDevices();
            // This is checked after connectDevices, so scanning stops only when isScanNeeded
            // reports that no scan is needed.
            if (!VideoWakeUpService.BleConnectionThread.isScanNeeded(connection)) {
                connection.stopScanning();
            }
        }
    }
}
