/*
 * Lets the user pick a Bluetooth device from two lists: devices already paired, shown at once, and
 * devices found by a scan. Device taps, the scan button and the discovery broadcasts are handled
 * by separate listener and receiver objects built with this activity. Those objects reach its
 * lists, address sets and scan method through the static accessors at the end. One receiver is
 * registered for both the found-device and discovery-finished broadcasts, and it is unregistered
 * in onDestroy.
 */
package com.aldafen.lightwaverearview.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.aldafen.lightwaverearview.R;

import java.util.HashSet;
import java.util.Set;

import unnamed.DeviceDiscoveryReceiver;
import unnamed.DeviceItemClickListener;
import unnamed.ScanButtonClickListener;

public class DeviceListActivity extends Activity {
    public static final String EXTRA_DEVICE_ADDRESS = "device_address";

    public Button scanButton;
    public BluetoothAdapter bluetoothAdapter;
    public ListView newDevicesList;
    public ArrayAdapter<String> newDevicesAdapter;

    /**
     * Addresses of devices found by the current scan, cleared each time startScan runs.
     */
    public final Set<String> newDeviceAddresses = new HashSet<>();
    /**
     * Addresses of bonded devices, filled once in onCreate.
     */
    public final Set<String> pairedDeviceAddresses = new HashSet<>();

    /**
     * One listener instance serves both the paired and the found lists.
     */
    public final AdapterView.OnItemClickListener itemClickListener = new DeviceItemClickListener(this);

    public final BroadcastReceiver discoveryReceiver = new DeviceDiscoveryReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.device_list);
        // The result starts as canceled, so closing the screen without a choice returns
        // RESULT_CANCELED.
        this.setResult(Activity.RESULT_CANCELED);
        scanButton = (Button) findViewById(R.id.button_scan);
        scanButton.setOnClickListener(new ScanButtonClickListener(this));

        final ArrayAdapter<String> pairedDevicesAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
        newDevicesAdapter = new ArrayAdapter<String>(this, R.layout.device_name);

        final ListView pairedDevicesList = (ListView) findViewById(R.id.paired_devices);
        pairedDevicesList.setAdapter(pairedDevicesAdapter);
        pairedDevicesList.setOnItemClickListener(itemClickListener);
        newDevicesList = (ListView) findViewById(R.id.new_devices);
        newDevicesList.setAdapter(newDevicesAdapter);
        newDevicesList.setOnItemClickListener(itemClickListener);

        IntentFilter intentFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // The same receiver is registered twice, once per action; the single unregisterReceiver
        // call in onDestroy removes both.
        this.registerReceiver(discoveryReceiver, intentFilter);

        intentFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        this.registerReceiver(discoveryReceiver, intentFilter);

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        final Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        // A null or empty bonded set both lead to the placeholder branch.
        if ((pairedDevices != null) && (!pairedDevices.isEmpty())) {
            pairedDevicesList.setEnabled(true);
            findViewById(R.id.title_paired_devices).setVisibility(View.VISIBLE);
            for (BluetoothDevice device : pairedDevices) {
                String address = device.getAddress();
                pairedDeviceAddresses.add(address);
                pairedDevicesAdapter.add(device.getName() + "\n" + address);
            }
        } else {
            // The list is disabled so the placeholder entry cannot be tapped like a device.
            pairedDevicesList.setEnabled(false);
            String noDevices = getResources().getText(R.string.none_paired).toString();
            pairedDevicesAdapter.add(noDevices);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bluetoothAdapter != null) {
            // Discovery runs adapter-wide, so it is cancelled here or it would continue after the
            // screen closes.
            bluetoothAdapter.cancelDiscovery();
        }
        this.unregisterReceiver(discoveryReceiver);
    }

    /**
     * Both the list and the address set are cleared, so a new scan starts empty. A scan already in
     * progress is cancelled and started again.
     */
    public final void startScan() {
        newDevicesAdapter.clear();
        newDeviceAddresses.clear();
        setTitle(R.string.search_message);
        findViewById(R.id.title_new_devices).setVisibility(View.VISIBLE);
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        bluetoothAdapter.startDiscovery();
    }

    /**
     * These static accessors give the external listener and receiver classes access to the
     * activity's fields and to startScan.
     */
    public static Set<String> getFoundDeviceAddresses(DeviceListActivity activity) {
        return activity.newDeviceAddresses;
    }

    public static Set<String> getKnownDeviceAddresses(DeviceListActivity activity) {
        return activity.pairedDeviceAddresses;
    }

    public static ArrayAdapter<String> getNewDevicesAdapter(DeviceListActivity activity) {
        return activity.newDevicesAdapter;
    }

    public static ListView getNewDevicesListView(DeviceListActivity activity) {
        return activity.newDevicesList;
    }

    public static Button getScanButton(DeviceListActivity activity) {
        return activity.scanButton;
    }

    public static void startScan(DeviceListActivity activity) {
        activity.startScan();
    }

}
