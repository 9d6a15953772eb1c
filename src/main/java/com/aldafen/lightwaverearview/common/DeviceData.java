/*
 * Copies a BluetoothDevice's name, address, bond state, device class and service UUIDs once, at
 * construction. After that, only the name and bond state change, through their setters.
 */
package com.aldafen.lightwaverearview.common;

import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;

import com.aldafen.lightwaverearview.bluetooth.BluetoothUtils;

import java.util.ArrayList;

public class DeviceData {

	public String name = "";
	public String address = "";
	public int bondState = BluetoothDevice.BOND_NONE;
	
	public final int deviceClass;
	public final int majorDeviceClass;
	
	public ArrayList<ParcelUuid> uuids  = null;
	
	public DeviceData(BluetoothDevice bluetoothDevice, String defaultDeviceName) {
	   	this.name			= bluetoothDevice.getName();
	   	this.address		= bluetoothDevice.getAddress();
	   	this.bondState		= bluetoothDevice.getBondState();
	   	// A device with no known name reports null or an empty string, so the caller's
	   	// defaultDeviceName is stored instead.
	   	if(this.name == null || this.name.isEmpty())
	   		this.name = defaultDeviceName;
	   	
	   	// Both class values are final and read only here, so a later change on the device is not
	   	// reflected.
	   	this.deviceClass = bluetoothDevice.getBluetoothClass().getDeviceClass();
	   	this.majorDeviceClass = bluetoothDevice.getBluetoothClass().getMajorDeviceClass();
		this.uuids = BluetoothUtils.getDeviceUuids(bluetoothDevice);
	}
	
	public String getAddress() {
		return address;
	}
	public int getBondState() {
		return bondState;
	}

	public int getDeviceClass() {
		return deviceClass;
	}

	public int getMajorDeviceClass() {
		return majorDeviceClass;
	}

	public String getName() {
		return name;
	}
	public ArrayList<ParcelUuid> getUuids() {
		return uuids;
	}
	public void setBondState(int bondState) {
		this.bondState = bondState;
	}
	public void setName(String name) {
		this.name = name;
	}

}
