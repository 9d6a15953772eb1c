package com.aldafen.lightwaverearview.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.ParcelUuid;

import com.aldafen.lightwaverearview.common.Utils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

public class BluetoothUtils {

    /**
     * Serial port profile, the same UUID the wake-up service listens on.
     */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Socket to the device's serial port; falls back to channel 1 through the hidden
     * createRfcommSocket(int). Returns null if neither can be made.
     */
    public static BluetoothSocket createRfcommSocket(BluetoothDevice device) {
        try {
            return device.createRfcommSocketToServiceRecord(SPP_UUID);
        } catch (Exception e) {
            Utils.log("createRfcommSocketToServiceRecord failed: " + e.getMessage());
        }
        try {
            Method method = device.getClass().getMethod("createRfcommSocket", int.class);
            return (BluetoothSocket) method.invoke(device, 1);
        } catch (Exception e) {
            Utils.log("createRfcommSocket failed: " + e.getMessage());
        }
        return null;
    }

    public static ArrayList<ParcelUuid> getDeviceUuids(BluetoothDevice device) {
        ArrayList<ParcelUuid> result = new ArrayList<>();
        ParcelUuid[] uuids = device.getUuids();
        if (uuids != null) {
            result.addAll(Arrays.asList(uuids));
        }
        return result;
    }
}
