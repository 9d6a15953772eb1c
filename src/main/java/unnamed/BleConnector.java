/*
 * Bridges Android GATT callbacks to LWRvcLeService: connection changes, service discovery,
 * descriptor and characteristic writes and notifications are forwarded to the service, and a
 * failed discovery or descriptor write drops the link. The service's bluetoothGatt,
 * connectionState and connectPending fields are the shared state read here to decide what to do.
 */
package unnamed;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import com.taldavo.lwBle.LWRvcLeService;

import java.util.Timer;

/**
 * GATT events of the service's camera link. A connection attempt that fails while a connection is
 * pending is retried after RETRY_DELAY_MS (ConnectGattTask).
 */
public class BleConnector extends BluetoothGattCallback {
    public static final long RETRY_DELAY_MS = 2000;

    public final LWRvcLeService service;
    /**
     * A daemon timer runs retries on its own single background thread and does not keep the
     * process alive.
     */
    public final Timer retryTimer = new Timer("ble-connect-retry", true);

    public BleConnector(LWRvcLeService service) {
        this.service = service;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // Events of a link the service already closed.
        if (gatt != service.bluetoothGatt) {
            return;
        }
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            Log.d(LWRvcLeService.TAG, "[onConnectionStateChange] - connected, discovering services");
            gatt.discoverServices();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // Read before onDisconnected runs, so the choice reflects the state before this event;
            // connectPending is read only afterwards.
            boolean wasConnected = service.connectionState == BluetoothProfile.STATE_CONNECTED;
            Log.d(LWRvcLeService.TAG, "[onConnectionStateChange] - disconnected, status " + status);
            service.onDisconnected(wasConnected);
            if (!wasConnected && service.connectPending) {
                // Only a link that never reached connected is retried; a drop of a working link is
                // not. With RETRY_DELAY_MS at 2000, the new attempt starts two seconds later on
                // the timer thread.
                retryTimer.schedule(new ConnectGattTask(this, gatt), RETRY_DELAY_MS);
            }
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            service.onServicesDiscovered(gatt);
        } else {
            gatt.disconnect();
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            service.onNotificationEnabled(gatt, descriptor.getCharacteristic());
        } else {
            gatt.disconnect();
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        service.onCharacteristicWritten(status);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Older Android versions call this two-argument form; the array is copied so the service
        // keeps its own bytes.
        service.onCharacteristicChanged(characteristic, characteristic.getValue().clone());
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
        // Android 13 and later pass the value directly; it is copied the same way, so both paths
        // hand the service an array of its own.
        service.onCharacteristicChanged(characteristic, value.clone());
    }
}
