/*
 * Keeps a foreground service alive that reacts to Bluetooth being switched on by starting two
 * worker threads. An RFCOMM server thread accepts a classic Bluetooth connection, wakes the
 * screen, launches a separate app and writes two short messages to the connected peer. A BLE
 * thread schedules a periodic task every 30 seconds, and its methods reload saved MAC addresses,
 * check each one's GATT state and scan for the disconnected ones. onStartCommand and the Bluetooth
 * state receiver both replace the two thread fields in place, closing the old socket, GATT and
 * schedulers before starting new threads.
 */
package com.aldafen.lightwaverearview;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.aldafen.lightwaverearview.bluetooth.BluetoothUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import unnamed.BleScanCallback;
import unnamed.GattCallback;
import unnamed.PeriodicScanTask;

/**
 * The thread fields are shared between onStartCommand, onDestroy and the broadcast receiver, which
 * each replace or tear them down; a null field means Bluetooth was off at the last start.
 */
public class VideoWakeUpService extends Service {

    public Looper serviceLooper;
    public ServiceHandler serviceHandler;
    public BluetoothStateReceiver stateReceiver;

    public BackgroundThread serverThread;
    public BleConnectionThread bleThread;

    /**
     * Set to true by the server thread just before it starts the other app's activity.
     */
    public boolean appLaunched = false;


    public VideoWakeUpService() {
    }

    /**
     * Static route to buildNotification, called by the receiver when it reposts the idle
     * notification.
     */
    public static Notification buildNotificationFor(VideoWakeUpService service, String text) {
        return service.buildNotification(text);
    }

    /**
     * Returns null, so clients cannot bind; the service is used only in started mode.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.d("VideoWakeUpService", "VideoWakeup Bound");
        return null;
    }

    /**
     * Goes into the foreground at once with the idle text under notification id 1337; the receiver
     * later posts with the same id, so its notification replaces this one rather than adding a
     * second.
     */
    @Override
    public void onCreate() {
        Notification note = buildNotification(getString(R.string.background_service_idle_text));
        startForeground(1337, note);


        // Start up the thread running the service.
        HandlerThread thread = new HandlerThread("ServiceStartArguments",
                Process.THREAD_PRIORITY_BACKGROUND);
        // The looper exists only after start(), so getLooper must follow this call.
        thread.start();
        // Get the HandlerThread's Looper and use it for our Handler
        serviceLooper = thread.getLooper();
        serviceHandler = new ServiceHandler(serviceLooper);


        // Listens only for adapter on/off changes; the receiver starts the worker threads when the
        // state becomes STATE_ON.
        IntentFilter bluetoothState = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        stateReceiver = new BluetoothStateReceiver(this);
        registerReceiver(stateReceiver, bluetoothState);
    }

    @Override
    public void onDestroy() {
        // The receiver is removed first, so no Bluetooth state change arriving during teardown can
        // start new threads.
        unregisterReceiver(stateReceiver);
        Log.d("VideoWakeUpService", "VideoWakeup Destoried");
        if(serverThread != null) {
            // Closing the server socket unblocks accept() and sets the closed flag, so the server
            // loop ends.
            serverThread.closeServerSocket();
        }
        serviceLooper.quit();

        // If bleThread, or its scheduler, is still null, the NullPointerException is caught here
        // and the rest of onDestroy has already run.
        try {
            bleThread.connectionScheduler.shutdownNow();
            if(bleThread.scanScheduler != null)
                bleThread.scanScheduler.shutdownNow();
            BleConnectionThread.disconnectScanner(bleThread);
            bleThread.interrupt();
        } catch(NullPointerException | IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("VideoWakeUpService", "VideoWakeup started");
        if(serverThread != null) {
            serverThread.closeServerSocket();
        }
        if(bleThread != null) {
            BleConnectionThread.closeResources(bleThread);
            bleThread.interrupt();
        }
        // With Bluetooth off, both fields are left null; the receiver creates the threads when the
        // adapter later reports STATE_ON.
        if( BluetoothAdapter.getDefaultAdapter().getState() != BluetoothAdapter.STATE_ON ) {
            serverThread = null;
            bleThread = null;
        } else {
            serverThread = new BackgroundThread(this);
            serverThread.start();
            bleThread = new BleConnectionThread(this);
            bleThread.start();
        }
        // START_STICKY asks the system to recreate the service after it is killed; onStartCommand
        // then runs again and rebuilds the threads.
        return START_STICKY;
    }


    // Handler that receives messages from the thread
    private final class ServiceHandler extends Handler {
        /**
         * Bound to the looper of the background HandlerThread made in onCreate; handleMessage
         * ignores every message.
         */
        public ServiceHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
        }
    }


    public class LocalBinder extends Binder {
        /**
         * Gives a binder holder direct access to this service instance.
         */
        public VideoWakeUpService getService() {
            // Return this service instance
            return VideoWakeUpService.this;
        }
    }


    @TargetApi(Build.VERSION_CODES.O)
    public final String createNotificationChannel() {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String NOTIFICATION_CHANNEL_ID = "Lookit_Service";
        String channelName = "Lookit Background Service";
        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);
        chan.setDescription("This is the background service channel for Lookit");
        chan.enableLights(false);
        chan.setLightColor(Color.RED);
        chan.enableVibration(false);
        if(notificationManager != null) {
            notificationManager.createNotificationChannel(chan);
        }
        return NOTIFICATION_CHANNEL_ID;
    }


    /**
     * On Android O and later a notification must name a channel, so the channel is created first.
     * Older versions use the constructor without a channel id.
     */
    public final Notification buildNotification(String text) {
        NotificationCompat.Builder builder;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = createNotificationChannel();
            builder = new NotificationCompat.Builder(this, channelId);
        } else {
            builder = new NotificationCompat.Builder(this);
        }
        // An ongoing notification cannot be swiped away by the user, and the null sound keeps text
        // updates silent.
        builder.setOngoing(true)
               .setContentTitle(getString(R.string.app_name))
               .setContentText(text)
               .setSmallIcon(R.drawable.ic_launcher)
               .setTicker(getString(R.string.app_name))
               .setSound(null);
        return builder.build();
    }

    private final class BluetoothStateReceiver extends BroadcastReceiver {

        public VideoWakeUpService service;
        public BluetoothStateReceiver(VideoWakeUpService service) {
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if(action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                switch (state) {
                    // On STATE_OFF only the notification is reset to the idle text; the worker
                    // threads are left to fail on their own Bluetooth calls.
                    case BluetoothAdapter.STATE_OFF:
                        Log.d("VideoWakeUpService", "BT OFF");
                        if(nm != null)
                            nm.notify(1337, buildNotificationFor(VideoWakeUpService.this,
                                    getString(R.string.background_service_idle_text)));
                        break;
                    // Each branch ends with a fresh server thread. A live one has its socket
                    // closed first, so its blocked accept() ends and two listeners never register
                    // the same service UUID.
                    case BluetoothAdapter.STATE_ON:
                        Log.d("VideoWakeUpService", "BT ON");
                        if (serverThread == null) {
                            serverThread = new BackgroundThread(service);
                            serverThread.start();
                        } else if(!serverThread.isAlive()) {
                            serverThread = new BackgroundThread(service);
                            serverThread.start();
                        } else {
                            serverThread.closeServerSocket();
                            serverThread = new BackgroundThread(service);
                            serverThread.start();
                        }

                        // The same pattern applies to the BLE thread. A live one first has its
                        // GATT closed and its scan and schedulers stopped through closeResources.
                        if (bleThread == null) {
                            bleThread = new BleConnectionThread(service);
                            bleThread.start();
                        } else if(!bleThread.isAlive()) {
                            bleThread = new BleConnectionThread(service);
                            bleThread.start();
                        } else {
                            BleConnectionThread.closeResources(bleThread);
                            bleThread = new BleConnectionThread(service);
                            bleThread.start();
                        }


                        break;
                }
            }
        }
    }

    /**
     * A server thread: each turn of its loop accepts one RFCOMM client, hands the socket to
     * EventBus, launches the other app and sends it two messages. It then goes back to accept().
     * The loop runs until closeServerSocket sets the volatile closed flag.
     */
    private class BackgroundThread extends Thread {
        public VideoWakeUpService service;
        public BluetoothServerSocket serverSocket;
        public BluetoothSocket clientSocket = null;
        public final UUID serviceUuid = BluetoothUtils.SPP_UUID;
        public boolean launched = false;
        public volatile boolean closed = false;

        /**
         * The socket is opened in the constructor, so it is listening before start(); if that
         * fails, it stays null and run() tries again on its first pass.
         */
        public BackgroundThread(VideoWakeUpService service) {
            this.service = service;
            BluetoothServerSocket tmp = null;
            try {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                String svcName = "MYYAPP";
                tmp = adapter.listenUsingRfcommWithServiceRecord(svcName, serviceUuid);
                launched = false;
            } catch (IOException e) {
                Log.d("BackGroundThread", "+++++++++++++++++++++++++++++++++++");
                e.printStackTrace();
            }
            serverSocket = tmp;
        }

        /**
         * Sets closed before closing the socket, so that when accept() throws, the loop test sees
         * closed and exits instead of reopening.
         */
        public void closeServerSocket() {
            closed = true;
            if(serverSocket != null) {
                try {
                    serverSocket.close();
                    serverSocket = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void run() {
            // Any exception in a pass, including the one from a closed socket or a failed launch,
            // clears serverSocket; the next pass then opens a new listener.
            while (!closed) {
                try {
                    if (serverSocket == null) {
                        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                        String svcName = "MYYAPP";
                        serverSocket = adapter.listenUsingRfcommWithServiceRecord(svcName, serviceUuid);
                    }
                    Log.d("BackGroundThread", "listening");
                    // Blocks until a client connects or the socket is closed.
                    clientSocket = serverSocket.accept();
                    if (clientSocket != null) {
                        Log.d("BackGroundThread", "Connected, haha");
                        OutputStream stream = clientSocket.getOutputStream();
                        // The socket is posted as a sticky event, so a subscriber that registers
                        // later still receives the latest connected socket.
                        EventBus.getDefault().postSticky(clientSocket);

                        // wake the screen before launching the camera app
                        PowerManager powerManager = (PowerManager) service.getApplicationContext().getSystemService(POWER_SERVICE);
                        // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on, and
                        // ON_AFTER_RELEASE keeps it on briefly after release; the finally block
                        // always releases the lock.
                        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK
                                | PowerManager.ACQUIRE_CAUSES_WAKEUP
                                | PowerManager.ON_AFTER_RELEASE, "TAG");
                        if(!wakeLock.isHeld())
                            wakeLock.acquire();
                        // Timing in this pass: 100 ms for the screen to wake, then launch, write
                        // "systemInfo", wait 200 ms, write "Android", then hold the wake lock for
                        // 5 s before accepting again.
                        try {
                            Thread.sleep(100);
                            // getLaunchIntentForPackage returns null if the target package is not
                            // installed; the resulting exception is caught by the outer catch,
                            // which resets the server socket.
                            final Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.aldafen.lwRvCam");
                            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // The extra "launch_mode" = "REMOTE" is passed to the launched app.
                            launchIntent.putExtra("launch_mode", "REMOTE");
                            appLaunched = true;
                            startActivity(launchIntent);
                            stream.write("systemInfo".getBytes());
                            launched = true;
                            Thread.sleep(200);
                            stream.write("Android".getBytes());
                            Thread.sleep(5000);
                        } finally {
                            wakeLock.release();
                        }
                    }
                } catch (Exception tmpE) {
                    serverSocket = null;
                    tmpE.printStackTrace();
                }
            }
        }
    }

    /**
     * Holds the BLE state: saved MAC addresses, the ones still pending, the GATT handle and the
     * schedulers. The static accessors below expose these fields to the callback and task objects,
     * which are built with a reference to this thread.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static class BleConnectionThread extends Thread {
        public VideoWakeUpService service;
        public BluetoothManager bluetoothManager = null;
        public BluetoothAdapter bluetoothAdapter = null;
        public BluetoothGatt gatt = null;
        public ArrayList<String> macAddresses;
        public ArrayList<String> pendingDevices;
        public boolean connecting = false;
        /**
         * Both callbacks are created with this thread, so events they receive can reach its fields
         * through the static accessors.
         */
        public final BluetoothGattCallback gattCallback = new GattCallback(this);
        public ScanCallback scanCallback = new BleScanCallback(this);
        public boolean needsScan;
        /**
         * Runs the periodic task; scanScheduler is only shut down when non-null.
         */
        public ScheduledExecutorService connectionScheduler;
        public ScheduledExecutorService scanScheduler;

        public BleConnectionThread(VideoWakeUpService service) {
            this.service = service;
        }

        /**
         * Stores the handle that closeGattAndSchedulers later closes, and returns the same handle
         * for chaining.
         */
        public static BluetoothGatt setGatt(BleConnectionThread theThread, BluetoothGatt gatt) {
            theThread.gatt = gatt;
            return gatt;
        }

        public static void disconnectScanner(BleConnectionThread theThread) {
            theThread.stopScanning();
        }

        public static BluetoothGatt getGatt(BleConnectionThread theThread) {
            return theThread.gatt;
        }

        public static ArrayList<String> getPendingDevices(BleConnectionThread theThread) {
            return theThread.pendingDevices;
        }

        public static ScanCallback getScanCallback(BleConnectionThread theThread) {
            return theThread.scanCallback;
        }

        public static BluetoothAdapter getBluetoothAdapter(BleConnectionThread theThread) {
            return theThread.bluetoothAdapter;
        }

        public static VideoWakeUpService getService(BleConnectionThread theThread) {
            return theThread.service;
        }

        public static BluetoothGattCallback getGattCallback(BleConnectionThread theThread) {
            return theThread.gattCallback;
        }

        public static boolean initializeBluetooth(BleConnectionThread theThread) {
            return theThread.initBluetooth();
        }

        public static boolean retrieveMacAddresses(BleConnectionThread theThread) {
            return theThread.loadMacAddresses();
        }

        public static boolean isScanNeeded(BleConnectionThread theThread) {
            return theThread.needsScan;
        }

        /**
         * Sets the connecting flag and returns the value it was given.
         */
        public static boolean setConnecting(BleConnectionThread theThread, boolean active) {
            theThread.connecting = active;
            return active;
        }

        /**
         * Start a scheduler to periodically scan for devices
         */
        public synchronized void startPeriodicScan() {
            try{
                service.bleThread.stopScanning();
                service.bleThread.connectionScheduler.shutdownNow();
            } catch(NullPointerException e) {
                e.printStackTrace();
            }
                if(connectionScheduler == null){
                        connectionScheduler = Executors.newScheduledThreadPool(1);
                        connectionScheduler.scheduleAtFixedRate(
                                new PeriodicScanTask(this), 0, 30, TimeUnit.SECONDS);
                }
        }

        /**
         * run() returns right after scheduling, so this thread soon ends and isAlive() goes false;
         * the periodic work continues on the scheduler's own thread.
         */
        @Override
        public void run() {
            Log.d("BleConnectionThread", "*-*-*-*-*-*-*-*-*-*-*-*-*[run] - all starts from here *-*-*-*-*-*-*-*-*-*-*-*-*");
            startPeriodicScan();
        }

        /**
         * Static wrapper used by the service and receiver to release the GATT and stop the scan
         * and schedulers.
         */
        public static void closeResources(BleConnectionThread theThread) {
            theThread.closeGattAndSchedulers();
        }
        /**
         *
         * @return true if successful, otherwise false
         */
        public final boolean initBluetooth() {
            // For API level 18 and above, get a reference to BluetoothAdapter through
            // BluetoothManager.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if(bluetoothManager == null) {
                    Log.d("BleConnectionThread", "bluetoothManager is null will initialize it");
                    bluetoothManager =
                            (BluetoothManager) service.getSystemService(Context.BLUETOOTH_SERVICE);
                }
                if (bluetoothManager != null) {
                    bluetoothAdapter = bluetoothManager.getAdapter();
                }
            } else {
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            }
            if (bluetoothManager == null) {
                Log.d("BleConnectionThread", "[initialize] - bluetoothManager is null");
            }
            if (bluetoothAdapter != null && bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON)
                return true;
            return false;
        }

        /**
         * Load each MAC address
         * @return true if mac exists false otherwise
         */
        public final boolean loadMacAddresses() {
            SharedPreferences preferences =
                    service.getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE);
            macAddresses = new ArrayList<>();
            Set<String> macSet = preferences.getStringSet("mac", null);
            if(macSet != null) {
                macAddresses.addAll(macSet);
                Log.d("BleConnectionThread", "[retrieveMacAddresses] - " + macSet);
                Log.d("BleConnectionThread", "[retrieveMacAddresses] - mac array size: " + macAddresses.size());
            } else {
                Log.d("BleConnectionThread", "[retrieveMacAddresses] - didn't find mac addresses");
            }
            return macAddresses.size() > 0 ? true : false;
        }

        /**
         * Check the GATT connection state of each saved address and add
         * the disconnected ones to the list of devices that have to be scanned
         */
        public synchronized void connectDevices() {
            NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            if (bluetoothManager != null) {
                if(macAddresses.size() > 0){
                    needsScan = false;
                    // pendingDevices is replaced rather than cleared, so a list obtained earlier
                    // through getPendingDevices keeps its old contents.
                    pendingDevices = new ArrayList<>();
                    for (String mac : macAddresses) {
                        BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(mac);
                        if (bluetoothDevice == null) {
                            Log.d("BleConnectionThread", "[connectBle] - device [" + mac + "] not found");
                            continue;
                        }
                        if (bluetoothManager.getConnectionState(bluetoothDevice, BluetoothProfile.GATT)
                                == BluetoothProfile.STATE_DISCONNECTED) {
                            Log.d("BleConnectionThread", "bluetoothDevice [" + mac + "] not connected - will scan it");
                            pendingDevices.add(mac);
                            needsScan = true;
                        } else if (bluetoothManager.getConnectionState(bluetoothDevice, BluetoothProfile.GATT)
                                == BluetoothProfile.STATE_CONNECTED) {
                            Log.d("BleConnectionThread", "bluetoothDevice [" + mac + "] connected to GATT profile");
                        }
                    }
                    if(needsScan) {
                        startScanning();
                    }
                } else {
                    Log.d("BleConnectionThread", "[connectBle] - no mac addresses found");
                }
            } else {
                Log.d("BleConnectionThread", "[connectBle] - Bluetooth Manager is null");
            }
        }

        /**
         * Starts and stops both go through scanLeDevice with the same scanCallback instance, so
         * stopScan matches the scan that startScan began.
         */
        public final void startScanning() {
            scanLeDevice(true);
        }

        public final void stopScanning() {
            scanLeDevice(false);
        }

        /**
         * Scan for Bluetooth LE devices
         * @param enable true to start scanning, false to stop
         */
        public final void scanLeDevice(final boolean enable) {
            // getBluetoothLeScanner returns null while Bluetooth is off, so both starting and
            // stopping are skipped in that case.
            BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter == null ? null : bluetoothAdapter.getBluetoothLeScanner();
            if(bluetoothLeScanner == null) {
                Log.d("BleConnectionThread", "[scanLeDevice] - BT scanner is null - quitting scanning");
                return;
            }
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                if (enable) {
                    Log.d("BleConnectionThread", "[scanLeDevice] - Start Scanning");
                    ScanSettings.Builder settingsBuilder = new ScanSettings.Builder();
                    settingsBuilder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
                    Log.d("BleConnectionThread", "[scanLeDevice] - BT adapter enabled");
                    // Null filters mean every advertising device is reported to scanCallback;
                    // low-latency mode scans continuously at the highest power cost.
                    bluetoothLeScanner.startScan(null, settingsBuilder.build(), scanCallback);
                } else {
                    Log.d("BleConnectionThread", "[scanLeDevice] - will stop scanning");
                    bluetoothLeScanner.stopScan(scanCallback);
                }
            }
        }

        /**
         * Closes this thread's GATT, then stops the scan and schedulers of the service's current
         * BLE thread. scanScheduler is shut down last, so that if it is null, the
         * NullPointerException comes only after the scan and the connection scheduler have already
         * been stopped.
         */
        public final void closeGattAndSchedulers() {
            if (gatt != null) {
                gatt.close();
            }
            try {
                service.bleThread.stopScanning();
                service.bleThread.connectionScheduler.shutdownNow();
                service.bleThread.scanScheduler.shutdownNow();
            } catch(NullPointerException e) {
                e.printStackTrace();
            }
        }

    }
}
