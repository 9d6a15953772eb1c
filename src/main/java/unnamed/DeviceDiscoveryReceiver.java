/*
 * Reacts to Bluetooth discovery broadcasts for a device list activity. It reads and updates the
 * activity's found-address set, known-address set, new-device adapter, list view and scan button
 * through its static accessors. Each found device with an unseen address is added to the
 * new-device list. When discovery ends, the title is reset, an empty result is shown as a single
 * disabled entry, and scanning can be started again.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.aldafen.lightwaverearview.R;
import com.aldafen.lightwaverearview.bluetooth.DeviceListActivity;

/**
 * The BroadcastReceiver that listens for discovered devices and
 * changes the title when discovery is finished.
 */
public class DeviceDiscoveryReceiver extends BroadcastReceiver {
    /**
     * The context activity
     */
    public final DeviceListActivity deviceListActivity;

    /**
     * Constructor.
     */
    public DeviceDiscoveryReceiver(final DeviceListActivity aDeviceListActivity) {
        super();
        deviceListActivity = aDeviceListActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // When discovery finds a device
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            // Get the BluetoothDevice object from the Intent
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device == null) {
                // Nothing is added for this broadcast, and later broadcasts are still handled.
                Log.e("DeviceListActivity", "Could not get parcelable extra from device: " + BluetoothDevice.EXTRA_DEVICE);
            } else {
                // Skip devices that are already known
                String address = device.getAddress();
                // The found set turns repeat broadcasts for the same address into a no-op, and the
                // known set keeps devices already listed elsewhere out of this list.
                if (!DeviceListActivity.getFoundDeviceAddresses(deviceListActivity).contains(address)) {
                    if (!DeviceListActivity.getKnownDeviceAddresses(deviceListActivity).contains(address)) {
                        // Re-enables the list in case an earlier scan that found nothing disabled
                        // it below.
                        DeviceListActivity.getNewDevicesListView(deviceListActivity).setEnabled(true);
                        DeviceListActivity.getFoundDeviceAddresses(deviceListActivity).add(address);
                        String deviceName = device.getName();
                        if (deviceName == null || deviceName.isEmpty()) {
                            deviceName = deviceListActivity.getString(R.string.empty_device_name);
                        }
                        // Each row is the name and address on two lines, so a device with a null
                        // or empty name shows the fallback string followed by its address.
                        DeviceListActivity.getNewDevicesAdapter(deviceListActivity).add(deviceName + "\n" + device.getAddress());
                    }
                }
            }
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            // When discovery is finished, change the Activity title
            deviceListActivity.setTitle(R.string.select_device);
            if (DeviceListActivity.getFoundDeviceAddresses(deviceListActivity).isEmpty()) {
                String noDevices = deviceListActivity.getResources().getText(R.string.none_found).toString();
                // The placeholder text is added as a row and the list is disabled, since no real
                // device is in it.
                DeviceListActivity.getNewDevicesAdapter(deviceListActivity).add(noDevices);
                DeviceListActivity.getNewDevicesListView(deviceListActivity).setEnabled(false);
            }
            DeviceListActivity.getScanButton(deviceListActivity).setEnabled(true);
        }
    }
}
