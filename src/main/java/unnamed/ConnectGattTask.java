/*
 * Timer task that asks the connector's service to connect to the address of the device behind the
 * given GATT.
 */
package unnamed;

import android.bluetooth.BluetoothGatt;

import java.util.TimerTask;

public class ConnectGattTask extends TimerTask {
    public final BleConnector connector;
    public final BluetoothGatt gatt;

    public ConnectGattTask(BleConnector connector, BluetoothGatt gatt) {
        this.connector = connector;
        this.gatt = gatt;
    }

    @Override
    public void run() {
        // Runs on the Timer's own background thread, not the thread that scheduled it.
        this.connector.service.connect(this.gatt.getDevice().getAddress());
    }
}
