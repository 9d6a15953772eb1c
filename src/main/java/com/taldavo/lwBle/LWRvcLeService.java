/*
 * Runs the phone side of the BLE link to one camera: connect, or a scan through findMacAddress,
 * opens the GATT link, BleConnector reports back through onServicesDiscovered,
 * onNotificationEnabled, onCharacteristicWritten, onCharacteristicChanged and onDisconnected, and
 * each state change reaches the screens as a broadcast. Notifications are turned on in a fixed
 * chain, control first and then OTA, and the link counts as connected only when the OTA descriptor
 * write completes. Every characteristic write goes through write, which holds writeLock and blocks
 * its caller on the writeDone semaphore until the write callback or WRITE_TIMEOUT_MS. Firmware
 * updates drive TiTxtReader through the Uart methods: uartSend writes each BSL packet, and
 * uartReceive takes the replies that onCharacteristicChanged queues, counting acknowledged data
 * blocks for progress.
 */
package com.taldavo.lwBle;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelUuid;
import android.util.Log;

import com.taldavo.lwBle.bsl.BslProcessCtl;
import com.taldavo.lwBle.bsl.CoreProtocol;
import com.taldavo.lwBle.bsl.TiTxtReader;
import com.taldavo.lwBle.bsl.Uart;
import com.taldavo.lwRvCam.ui.activity.LookitActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import unnamed.BleConnector;
import unnamed.FactoryResetTask;
import unnamed.SectionCountUpdater;

/**
 * Bound service holding the BLE GATT link to one camera (LookitActivity.leService).
 * <p>
 * The camera exposes the service whose UUID starts with LW_RVC_SERVICE_PREFIX, with two
 * characteristics that are written with response and notify (CCCD 0x2902):
 * <ul>
 * <li>control (LW_RVC_CONTROL): one ASCII command word per write: "video" (open the SPP video link
 * to the phone), "learnTx" (pair a transmitter), "reset" (reboot; the link drops), the secure PIN
 * (factory reset of a gen1 camera: forget every paired phone), "delete" (the same for the other
 * cameras), "revoke" + phone index (forget one guest phone), "advertise" (open the guest pairing
 * window), "otaWifi" (start the gen 1.5 firmware hotspot). Text the camera notifies on it is
 * broadcast as ACTION_DATA_AVAILABLE.</li>
 * <li>OTA (LW_RVC_OTA): the MSP430 BSL "UART" (lwBle/bsl): the raw words "BSL" and "REST" and the
 * framed BSL commands are written whole, each 8-byte BSL reply comes back as a notification.</li>
 * </ul>
 * Results reach the screens as broadcasts com.aldafen.lwBle.le.* (LookitActivity.createGattIntentFilter).
 */
public class LWRvcLeService extends Service implements Uart {

    public static final String TAG = "LWRvcLeService";

    /**
     * Most of these go out through broadcastUpdate with EXTRA_MAC_ADDRESS as their only extra;
     * OTA_PROGRESS, ACTION_DATA_AVAILABLE and ACTION_GATT_DISCONNECTED are built by hand with
     * extras of their own.
     */
    public static final String ACTION_GATT_CONNECTED = "com.aldafen.lwBle.le.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.aldafen.lwBle.le.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.aldafen.lwBle.le.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "com.aldafen.lwBle.le.ACTION_DATA_AVAILABLE";
    public static final String ACTION_GATT_RSSI = "com.aldafen.lwBle.le.ACTION_GATT_RSSI";
    public static final String OTA_PROGRESS = "com.aldafen.lwBle.le.OTA_PROGRESS";
    public static final String ALL_IN_ONE_NO_MAC_FOUND = "com.aldafen.lwBle.le.ALL_IN_ONE_NO_MAC_FOUND";
    public static final String ALL_IN_ONE_MAC_FOUND = "com.aldafen.lwBle.le.ALL_IN_ONE_MAC_FOUND";
    public static final String ALL_IN_ONE_START_FACTORY_RESET = "com.aldafen.lwBle.le.ALL_IN_ONE_START_FACTORY_RESET";
    public static final String ALL_IN_ONE_START_OTA = "com.aldafen.lwBle.le.ALL_IN_ONE_START_OTA";
    public static final String FACTORY_RESET_END = "com.aldafen.lwBle.le.FACTORY_RESET_END";
    public static final String FACTORY_SYSTEM_RESET_START = "com.aldafen.lwBle.le.FACTORY_SYSTEM_RESET_START";
    public static final String FACTORY_SYSTEM_RESET_END = "com.aldafen.lwBle.le.FACTORY_SYSTEM_RESET_END";
    public static final String FACTORY_SYSTEM_RESET_FAILURE = "com.aldafen.lwBle.le.FACTORY_SYSTEM_RESET_FAILURE";

    /**
     * EXTRA_PERCENT, EXTRA_BYTE_COUNT and EXTRA_FILE_SIZE are filled by reportProgress with the
     * percentage, the number of acknowledged blocks and the block total.
     */
    public static final String EXTRA_MAC_ADDRESS = "com.aldafen.lwBle.le.EXTRA_MAC_ADDRESS";
    public static final String EXTRA_DATA = "com.aldafen.lwBle.le.EXTRA_DATA";
    public static final String EXTRA_WAS_CONNECTED = "com.aldafen.lwBle.le.EXTRA_WAS_CONNECTED";
    public static final String EXTRA_PERCENT = "com.aldafen.lwBle.le.EXTRA_PERCENT";
    public static final String EXTRA_BYTE_COUNT = "com.aldafen.lwBle.le.EXTRA_BYTE_COUNT";
    public static final String EXTRA_FILE_SIZE = "com.aldafen.lwBle.le.EXTRA_FILE_SIZE";

    /**
     * Written as the bytes of the string; the revoke word is followed directly by the phone index
     * with no separator, so revokePhone("2") sends "revoke2".
     */
    public static final String CMD_START_VIDEO = "video";
    public static final String CMD_LEARN_TX = "learnTx";
    public static final String CMD_SYSTEM_RESET = "reset";
    public static final String CMD_DELETE_CAMERA = "delete";
    public static final String CMD_REVOKE_PHONE = "revoke";
    public static final String CMD_GUEST_ADVERTISING = "advertise";
    public static final String CMD_OTA_WIFI = "otaWifi";

    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final String LATEST_FIRMWARE = "1.8";

    /**
     * How long findMacAddress scans, how long systemReset waits for the link to drop, how long
     * write waits for its callback, and how long uartReceive waits for one BSL reply before
     * returning 0.
     */
    public static final long SCAN_PERIOD_MS = 10000;
    public static final long RESET_TIMEOUT_MS = 10000;
    public static final long WRITE_TIMEOUT_MS = 3000;
    public static final long REPLY_TIMEOUT_MS = 3000;

    public final IBinder binder = new LocalBinder();
    /**
     * Passed to every connectGatt call, so all GATT events for this service arrive through it.
     */
    public final BleConnector gattCallback = new BleConnector(this);
    /**
     * Runs on the main thread, which is where scanTimeout and resetTimeout execute.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Held across the whole write, wait included, so only one characteristic write is ever in
     * flight and concurrent writers queue up.
     */
    public final Object writeLock = new Object();
    /**
     * Starts with no permits; onCharacteristicWritten adds one per write callback and write waits
     * for it.
     */
    public final Semaphore writeDone = new Semaphore(0);
    /**
     * Unbounded queue of OTA notifications, filled on the GATT callback thread and drained one per
     * uartReceive call.
     */
    public final BlockingQueue<byte[]> otaReplies = new LinkedBlockingQueue<>();

    public BluetoothAdapter bluetoothAdapter;
    public BluetoothGatt bluetoothGatt;
    public BluetoothGattCharacteristic controlCharacteristic;
    public BluetoothGattCharacteristic otaCharacteristic;
    /**
     * CONNECTING while connect is under way, CONNECTED only once both notifications are on,
     * DISCONNECTED after close or onDisconnected.
     */
    public volatile int connectionState = BluetoothProfile.STATE_DISCONNECTED;
    /**
     * Set by onCharacteristicWritten before it releases writeDone, so write reads the status of
     * the callback it waited for.
     */
    public volatile int lastWriteStatus;
    public String macAddress;
    /**
     * The autoConnect choice of the last connect call, reused by the one-argument connect and by a
     * scan result.
     */
    public boolean connectPending;
    /**
     * Guards the scan callback and scanTimeout, so only an active scan acts and only its first
     * match connects.
     */
    public boolean scanning;
    /**
     * True from the start of launchAllInOne or startOTA until programFirmware finishes, whether or
     * not it succeeded.
     */
    public volatile boolean inBackground;
    /**
     * Set while a reboot asked by systemReset waits for either the link drop or resetTimeout,
     * whichever comes first.
     */
    public volatile boolean systemResetPending;

    /** Firmware sent by startOTA and launchAllInOne (res/raw/rvc_msp_X_Y_ota). */
    public String otaVersion = LATEST_FIRMWARE;
    public LookitBleInteractionsListener otaListener;
    public TiTxtReader otaReader;
    /**
     * Zero until the sections are counted; programFirmware sets -1 if a run ends with it still
     * zero.
     */
    public volatile int totalSections;
    /**
     * Data blocks the camera has answered with a full reply during the current run.
     */
    public int sentSections;
    /**
     * True between a data block command in uartSend and the full reply to it in uartReceive.
     */
    public boolean dataBlockSent;

    public final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // A result delivered after stopScan is ignored, as is any device not advertising the
            // camera service.
            if (scanning && isCamera(result.getScanRecord())) {
                stopScan();
                String address = result.getDevice().getAddress();
                Log.d(TAG, "[findMacAddress] - camera found: " + address);
                setMacAddress(address);
                broadcastUpdate(ALL_IN_ONE_MAC_FOUND);
                // Connects with the autoConnect choice held in connectPending at the time the
                // camera is found.
                connect(address, connectPending);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.d(TAG, "[findMacAddress] - scan failed: " + errorCode);
            // The scan is stopped here too so scanTimeout is cancelled and does not broadcast a
            // second NO_MAC_FOUND.
            stopScan();
            broadcastUpdate(ALL_IN_ONE_NO_MAC_FOUND);
        }
    };

    public final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            // stopScan removes this runnable, so it does anything only when the scan ran the full
            // SCAN_PERIOD_MS without a match.
            if (scanning) {
                Log.d(TAG, "[findMacAddress] - no camera found");
                stopScan();
                broadcastUpdate(ALL_IN_ONE_NO_MAC_FOUND);
            }
        }
    };

    public final Runnable resetTimeout = new Runnable() {
        @Override
        public void run() {
            // onDisconnected clears the flag and removes this runnable, so each reboot ends with
            // either FACTORY_SYSTEM_RESET_END or FACTORY_SYSTEM_RESET_FAILURE, not both.
            if (systemResetPending) {
                systemResetPending = false;
                broadcastUpdate(FACTORY_SYSTEM_RESET_FAILURE);
            }
        }
    };

    /**
     * Hands bound clients the service object itself, so they call its methods directly.
     */
    public class LocalBinder extends Binder {
        public LWRvcLeService getService() {
            return LWRvcLeService.this;
        }
    }

    /**
     * Static accessors for totalSections that take the service as an argument.
     */
    public static int getTotalSections(LWRvcLeService service) {
        return service.totalSections;
    }

    public static void setTotalSections(LWRvcLeService service, int sections) {
        service.totalSections = sections;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // Falls back to the default adapter when the system service is unavailable; if that is
        // null too, connect returns false and findMacAddress reports no camera.
        bluetoothAdapter = bluetoothManager != null ? bluetoothManager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The last screen let go of the service: release the link, as a destroyed service would.
        close();
        return super.onUnbind(intent);
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public boolean isInBackground() {
        return inBackground;
    }

    public String getBleDeviceName() {
        // Null while no GATT link is held.
        return bluetoothGatt != null ? bluetoothGatt.getDevice().getName() : null;
    }

    /**
     * The factory reset PIN: the last three bytes of the camera's BLE address, in hex.
     */
    public String getSecurePin() {
        // Colons are removed and letters uppercased, so the PIN is the last six hex characters of
        // the address; macAddress has to be set first.
        String address = macAddress.replace(":", "").toUpperCase();
        return address.substring(address.length() - 6);
    }

    /**
     * Connects to the camera; a pending connection (autoConnect) completes when the camera comes
     * in range, and a failed attempt is retried (BleConnector).
     */
    public boolean connect(final String address, boolean pending) {
        // Without an adapter or an address nothing is attempted and the caller gets false.
        if (bluetoothAdapter == null || address == null) {
            Log.w(TAG, "[connect] - adapter not initialized or unspecified address");
            return false;
        }
        connectPending = pending;

        // Same camera with a GATT object still held: when already connected, ACTION_GATT_CONNECTED
        // is repeated so a new screen learns the state; otherwise the existing object reconnects
        // instead of a second one being opened.
        if (address.equals(macAddress) && bluetoothGatt != null) {
            if (connectionState == BluetoothProfile.STATE_CONNECTED) {
                broadcastUpdate(ACTION_GATT_CONNECTED);
                return true;
            }
            Log.d(TAG, "[connect] - reusing the existing GATT for " + address);
            connectionState = BluetoothProfile.STATE_CONNECTING;
            return bluetoothGatt.connect();
        }

        // A different address, or no GATT object: the old link is released first so only one GATT
        // object is ever held. Returning true means only that the attempt started;
        // ACTION_GATT_CONNECTED follows from onNotificationEnabled.
        close();
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        macAddress = address;
        connectionState = BluetoothProfile.STATE_CONNECTING;
        bluetoothGatt = device.connectGatt(this, pending, gattCallback);
        Log.d(TAG, "[connect] - creating a new connection to " + address);
        return true;
    }

    public boolean connect(final String address) {
        return connect(address, connectPending);
    }

    public void disconnect() {
        // Keeps the GATT object, so a later connect to the same address reuses it instead of
        // creating a new one.
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
        }
    }

    public void close() {
        // Releases the GATT object and forgets both characteristics, setting the state itself
        // without a broadcast; the next connect has to build a new link.
        if (bluetoothGatt == null) {
            return;
        }
        bluetoothGatt.close();
        bluetoothGatt = null;
        controlCharacteristic = null;
        otaCharacteristic = null;
        connectionState = BluetoothProfile.STATE_DISCONNECTED;
    }

    /**
     * Scans for a camera advertising the LW RVC service, then connects to the first one found.
     */
    public void findMacAddress() {
        BluetoothLeScanner scanner = bluetoothAdapter != null ? bluetoothAdapter.getBluetoothLeScanner() : null;
        // No adapter, or no BLE scanner (the platform returns none while Bluetooth is off):
        // failure is reported at once.
        if (scanner == null) {
            broadcastUpdate(ALL_IN_ONE_NO_MAC_FOUND);
            return;
        }
        scanning = true;
        // The timeout is posted before the scan starts, so stopScan can always cancel it.
        handler.postDelayed(scanTimeout, SCAN_PERIOD_MS);
        scanner.startScan(scanCallback);
    }

    public final void stopScan() {
        // The flag and the timeout are cleared before the scanner is stopped, so a late result or
        // a pending timeout does nothing.
        scanning = false;
        handler.removeCallbacks(scanTimeout);
        BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
        if (scanner != null) {
            scanner.stopScan(scanCallback);
        }
    }

    public final boolean isCamera(ScanRecord scanRecord) {
        if (scanRecord == null || scanRecord.getServiceUuids() == null) {
            return false;
        }
        for (ParcelUuid uuid : scanRecord.getServiceUuids()) {
            // The platform writes UUID text in lowercase, so the comparison with the prefix is
            // case-sensitive against lowercase text.
            if (uuid.toString().startsWith(LW_RVC_GattAttributes.LW_RVC_SERVICE_PREFIX)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called by BleConnector once the services are known: keeps the two characteristics and turns
     * their notifications on, the control one first.
     */
    public void onServicesDiscovered(BluetoothGatt gatt) {
        for (BluetoothGattService service : gatt.getServices()) {
            // If more than one service matches, the characteristics of the last one are kept.
            if (service.getUuid().toString().startsWith(LW_RVC_GattAttributes.LW_RVC_SERVICE_PREFIX)) {
                controlCharacteristic = service.getCharacteristic(UUID.fromString(LW_RVC_GattAttributes.LW_RVC_CONTROL));
                otaCharacteristic = service.getCharacteristic(UUID.fromString(LW_RVC_GattAttributes.LW_RVC_OTA));
            }
        }
        // Sent before the check below, so it also reaches screens for a device that is then
        // dropped.
        broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
        // Only the control notification is started here; the OTA one waits for
        // onNotificationEnabled because the GATT client handles one descriptor write at a time.
        if (controlCharacteristic == null || otaCharacteristic == null || !enableNotification(gatt, controlCharacteristic)) {
            Log.w(TAG, "[onServicesDiscovered] - not a LW RVC camera, disconnecting");
            gatt.disconnect();
        }
    }

    /**
     * Called by BleConnector when a notification was turned on: after the OTA one the camera is
     * ready for commands.
     */
    public void onNotificationEnabled(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        if (characteristic == controlCharacteristic) {
            // Second step of the chain; if the OTA notification cannot be started, the link is
            // dropped.
            if (!enableNotification(gatt, otaCharacteristic)) {
                gatt.disconnect();
            }
        } else if (characteristic == otaCharacteristic) {
            // Both notifications are now on, so commands and BSL replies can flow.
            connectionState = BluetoothProfile.STATE_CONNECTED;
            broadcastUpdate(ACTION_GATT_CONNECTED);
        }
    }

    public final boolean enableNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Turns the notification on locally, then writes the CCCD on the camera. False means no
        // CCCD or a write that could not be queued; success arrives later through BleConnector.
        gatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (descriptor == null) {
            return false;
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        return gatt.writeDescriptor(descriptor);
    }

    /**
     * Called by BleConnector when the link is gone.
     */
    public void onDisconnected(boolean wasConnected) {
        // The GATT object is kept, so connect can reuse it for the same address.
        connectionState = BluetoothProfile.STATE_DISCONNECTED;
        controlCharacteristic = null;
        otaCharacteristic = null;
        // A reboot asked by systemReset ends with the camera dropping the link.
        if (systemResetPending) {
            systemResetPending = false;
            handler.removeCallbacks(resetTimeout);
            broadcastUpdate(FACTORY_SYSTEM_RESET_END);
        }
        // The flag comes from BleConnector and lets screens tell a dropped link from an attempt
        // that never connected.
        Intent intent = new Intent(ACTION_GATT_DISCONNECTED);
        intent.putExtra(EXTRA_MAC_ADDRESS, macAddress);
        intent.putExtra(EXTRA_WAS_CONNECTED, wasConnected);
        sendBroadcast(intent);
    }

    public void onCharacteristicWritten(int status) {
        lastWriteStatus = status;
        writeDone.release();
    }

    public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, byte[] value) {
        // BSL replies are queued for uartReceive; everything else is turned into text with the
        // platform charset and broadcast.
        if (characteristic == otaCharacteristic) {
            otaReplies.offer(value);
        } else {
            Intent intent = new Intent(ACTION_DATA_AVAILABLE);
            intent.putExtra(EXTRA_MAC_ADDRESS, macAddress);
            intent.putExtra(EXTRA_DATA, new String(value));
            sendBroadcast(intent);
        }
    }

    public void broadcastUpdate(final String action) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_MAC_ADDRESS, macAddress);
        sendBroadcast(intent);
    }

    /**
     * Writes one value and waits for the camera's write response (one GATT operation at a time).
     */
    public final boolean write(BluetoothGattCharacteristic characteristic, byte[] value) throws InterruptedException {
        synchronized (writeLock) {
            BluetoothGatt gatt = bluetoothGatt;
            if (gatt == null || characteristic == null) {
                return false;
            }
            // Drops a permit left by an earlier write whose wait timed out, so that stale callback
            // cannot satisfy this wait.
            writeDone.drainPermits();
            // Write with response, so the camera's answer arrives as the callback this method
            // waits for.
            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            characteristic.setValue(value);
            if (!gatt.writeCharacteristic(characteristic)) {
                return false;
            }
            // False on timeout or on any status other than success.
            return writeDone.tryAcquire(WRITE_TIMEOUT_MS, TimeUnit.MILLISECONDS) && lastWriteStatus == BluetoothGatt.GATT_SUCCESS;
        }
    }

    public void sendCommand(byte[] command) throws IOException, InterruptedException {
        // Turns a refused or timed-out write into an IOException naming the command.
        if (!write(controlCharacteristic, command)) {
            throw new IOException("command not accepted by the camera: " + new String(command));
        }
    }

    public final boolean sendControl(String command) {
        // Catches every failure of sendCommand and reports it only as false.
        try {
            sendCommand(command.getBytes());
            return true;
        } catch (Exception e) {
            Log.w(TAG, "[sendControl] - " + command + " failed: " + e.getMessage());
            return false;
        }
    }

    public void startVideo() {
        sendControl(CMD_START_VIDEO);
    }

    public void learnTx() {
        sendControl(CMD_LEARN_TX);
    }

    public void enableOtaWifi() {
        sendControl(CMD_OTA_WIFI);
    }

    public boolean revokePhone(String phoneIndex) {
        return sendControl(CMD_REVOKE_PHONE + phoneIndex);
    }

    public boolean startGuestAdvertising() {
        return sendControl(CMD_GUEST_ADVERTISING);
    }

    /**
     * Reboots the camera: START now, END when the camera drops the link, FAILURE if the command is
     * refused or the camera stays up.
     */
    public void systemReset() {
        broadcastUpdate(FACTORY_SYSTEM_RESET_START);
        // Set before sending, so a link drop that arrives while the write is still waiting already
        // counts as the reboot.
        systemResetPending = true;
        if (sendControl(CMD_SYSTEM_RESET)) {
            handler.postDelayed(resetTimeout, RESET_TIMEOUT_MS);
        } else {
            systemResetPending = false;
            broadcastUpdate(FACTORY_SYSTEM_RESET_FAILURE);
        }
    }

    /**
     * Gen1 factory reset (FactoryResetTask, on its own thread).
     */
    public boolean factoryReset() {
        // True only means the worker thread started; the outcome of the reset is not in the return
        // value.
        if (connectionState != BluetoothProfile.STATE_CONNECTED) {
            return false;
        }
        new Thread(new FactoryResetTask(this)).start();
        return true;
    }

    /**
     * Factory reset of the cameras other than gen1.
     */
    public boolean deleteCamera() {
        if (!sendControl(CMD_DELETE_CAMERA)) {
            return false;
        }
        // Both broadcasts go out right after the write is accepted, without waiting for the
        // camera.
        broadcastUpdate(ALL_IN_ONE_START_FACTORY_RESET);
        broadcastUpdate(FACTORY_RESET_END);
        return true;
    }

    /**
     * New camera preparation: factory reset, then the firmware.
     */
    public void launchAllInOne(final LookitActivity activity, final LookitBleInteractionsListener listener) {
        // Set before the worker starts; programFirmware clears it when the run ends.
        inBackground = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs the factory reset on this same worker thread, so the firmware is sent only
                // after it returns.
                new FactoryResetTask(LWRvcLeService.this).run();
                broadcastUpdate(ALL_IN_ONE_START_OTA);
                programFirmware(activity, listener);
            }
        }).start();
    }

    /**
     * Firmware update; the camera is flagged as interrupted until the update completes.
     */
    public void startOTA(final LookitActivity activity, String camSerial, final LookitBleInteractionsListener listener) {
        // The flag is set before any byte is sent, so an update cut short stays flagged.
        new LookitBleInteractionsManager().setFlagForInterruptedOta(activity, camSerial);
        inBackground = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                programFirmware(activity, listener);
            }
        }).start();
    }

    /**
     * Sends the TI-TXT firmware through the BSL, block by block, reporting the progress.
     */
    public final void programFirmware(Context context, LookitBleInteractionsListener listener) {
        otaListener = listener;
        // Counters and queued replies are reset so nothing from an earlier run counts toward this
        // one.
        totalSections = 0;
        sentSections = 0;
        otaReplies.clear();
        try {
            // The whole firmware file is held in memory for the two reads.
            InputStream firmware = readFully(new LookitBleInteractionsManager().getOtaFile(context, otaVersion));
            otaReader = new TiTxtReader(this, firmware);
            // Counts sections on its own thread while programStream is already sending.
            new Thread(new SectionCountUpdater(this, otaReader)).start();
            int result = otaReader.programStream(firmware);
            Log.d(TAG, "[programFirmware] - BSL result " + result + ", " + sentSections + "/" + otaReader.getTotalNumberOfSections() + " blocks");
            // Completion is reported only when the BSL result is OK and every counted block was
            // acknowledged, for example 120 of 120; otherwise the listener hears nothing beyond
            // the progress already sent.
            if (result == CoreProtocol.CMD_RUN_OK && sentSections == otaReader.getTotalNumberOfSections()) {
                listener.onOtaCompleted(100);
            }
        } catch (Exception e) {
            Log.w(TAG, "[programFirmware] - firmware update failed", e);
        } finally {
            if (totalSections == 0) {
                // Lets SectionCountUpdater stop when the file was never counted.
                totalSections = -1;
            }
            // Cleared on success, failure and exception alike.
            inBackground = false;
        }
    }

    /**
     * TiTxtReader reads the firmware twice, so it gets a stream that can go back to its start.
     */
    public static InputStream readFully(InputStream in) throws IOException {
        // Copies in 4096-byte chunks and closes the source; the byte-array stream supports mark
        // and reset.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        in.close();
        return new ByteArrayInputStream(out.toByteArray());
    }

    @Override
    public int uartSend(byte[] packet, int length) throws InterruptedException {
        // A framed command is 0x80, length, payload: payload[0] is the BSL command code.
        dataBlockSent = length > 3 && packet[0] == (byte) 0x80 && packet[3] == BslProcessCtl.RX_DATA_BLOCK;
        // Raw words such as "BSL" and "REST" are logged through callback; framed packets are not.
        if (packet[0] != (byte) 0x80) {
            callback(new String(packet, 0, length));
        }
        // Only the first length bytes are sent; the return value is length on an acknowledged
        // write, otherwise 0.
        return write(otaCharacteristic, Arrays.copyOf(packet, length)) ? length : 0;
    }

    @Override
    public int uartReceive(byte[] packet, int length) throws InterruptedException {
        // One notification per call; more bytes than length are dropped, and a shorter reply
        // returns its own size.
        byte[] reply = otaReplies.poll(REPLY_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        if (reply == null) {
            return 0;
        }
        int count = Math.min(length, reply.length);
        System.arraycopy(reply, 0, packet, 0, count);
        // A block counts only when a full reply follows a data block command: with length 8 and an
        // 8-byte reply, sentSections goes from 4 to 5 and progress is reported.
        if (dataBlockSent && count == length) {
            dataBlockSent = false;
            reportProgress(++sentSections);
        }
        return count;
    }

    @Override
    public void callback(String str) {
        // BSL status text ends up in the debug log.
        Log.d(TAG, "[BSL] " + str);
    }

    public final void reportProgress(int sections) {
        // SectionCountUpdater polls the reader every 500 ms; the reader knows the count first.
        int total = totalSections > 0 ? totalSections : otaReader.getTotalNumberOfSections();
        // Integer percentage: 30 of 120 blocks gives 25, 1 of 120 gives 0, and a total of 0 gives
        // 0 instead of a division by zero.
        int percent = total > 0 ? sections * 100 / total : 0;
        Intent intent = new Intent(OTA_PROGRESS);
        intent.putExtra(EXTRA_PERCENT, percent);
        intent.putExtra(EXTRA_BYTE_COUNT, sections);
        intent.putExtra(EXTRA_FILE_SIZE, total);
        sendBroadcast(intent);
        if (otaListener != null) {
            otaListener.onOtaProgress(percent, sections, total);
        }
    }
}
