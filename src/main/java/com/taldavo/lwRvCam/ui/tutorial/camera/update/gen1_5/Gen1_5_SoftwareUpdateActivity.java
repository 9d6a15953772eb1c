/*
 * Runs a camera firmware update: it keeps the camera's Bluetooth LE link up, moves the phone onto
 * the camera's own Wi-Fi network, uploads a bundled firmware file to it over HTTP and then drops
 * that network again. The connect, upload and cleanup methods block the calling thread for many
 * seconds with sleeps and polling loops. They touch the UI only through the fragment, whose
 * methods post their work to the UI thread. connectToLookItWifi does nothing but alert unless
 * Wi-Fi is on, and startOtaProcess uploads only when the phone is already on the camera network,
 * so enableWifi and connectToLookItWifi must have run first. wifiNetworkId, connectivityManager
 * and networkCallback carry state from the connect and upload steps into updateUiAfterOtaFinish.
 */
package com.taldavo.lwRvCam.ui.tutorial.camera.update.gen1_5;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.common.util.IOUtils;
import com.taldavo.lwRvCam.LookitApplication;
import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.services.models.Camera;
import com.taldavo.lwRvCam.ui.activity.LookitActivity;
import com.taldavo.lwRvCam.utils.Constants;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import unnamed.CameraConnectRunnable;
import unnamed.CameraNetworkCallback;
import unnamed.NetworkBindingCallback;

public class Gen1_5_SoftwareUpdateActivity extends LookitActivity {
    /**
     * Created in onCreate on first launch, or found again by its tag after recreation; every
     * progress message and alert in this class goes through it.
     */
    public Gen1_5_SoftwareUpdateFragment fragment;

    public final String tag = Gen1_5_SoftwareUpdateActivity.class.getName();

    /**
     * Id of the camera network, recorded once connectToLookItWifi reaches the host and again just
     * before the upload; updateUiAfterOtaFinish removes this network unless the id is -1.
     */
    public int wifiNetworkId;
        /**
         * Kept so the same manager that registered networkCallback can unregister it later.
         */
        public ConnectivityManager connectivityManager;
        /**
         * Registered in connectToLookItWifi (or its test variant) and unregistered in
         * updateUiAfterOtaFinish. Null means no callback is registered.
         */
        public ConnectivityManager.NetworkCallback networkCallback;
        /**
         * Built fresh on each registration and limited to Wi-Fi transport, so the callback hears
         * only about Wi-Fi networks.
         */
        public NetworkRequest.Builder networkRequestBuilder;
        /**
         * Resolved from Constants.OTA_SERVER_HOST on each pass that finds the phone on the camera
         * network; stays null when that lookup fails.
         */
        public InetAddress cameraAddress;

        // Accessors used by the helper classes
        public static Camera getCamera(Gen1_5_SoftwareUpdateActivity activity) {
            return activity.camera;
        }

        public static String getTag(Gen1_5_SoftwareUpdateActivity activity) {
            return activity.tag;
        }

        public static ConnectivityManager getConnectivityManager(Gen1_5_SoftwareUpdateActivity activity) {
            return activity.connectivityManager;
        }

        /**
         * Hands the current leService to the fragment before the fragment refreshes its UI, so the
         * fragment holds the live service when that refresh runs.
         */
        @Override
        public void updateUiForCameraConnected(String serialNumber) {
            fragment.setLeService(leService);
            fragment.updateUiForCameraConnected(serialNumber);
        }

        @Override
        public void updateUiForCameraDisconnected() {
            fragment.updateUiForCameraDisconnected();
            // After a disconnect the UI is updated at once, and a reconnect attempt is queued only
            // if Bluetooth is present and switched on.
            BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(
                    Context.BLUETOOTH_SERVICE);
            if(bluetoothManager != null) {
                BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
                if (bluetoothAdapter.isEnabled()) {
                    // The no-argument Handler binds to the calling thread's Looper, so this method
                    // must run on a thread that has one; the reconnect runs 1.5 s later.
                    new Handler().postDelayed(new CameraConnectRunnable(this), 1500);}
            }
        }

        /**
         * Switches Wi-Fi on, then polls once a second for up to 60 s and refreshes the progress
         * text on each poll. The "enabled" message follows either way, whether the radio came up
         * or the deadline passed. Nothing happens when the Wi-Fi service is unavailable.
         */
        public void enableWifi() {
            WifiManager wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if(wifiManager != null) {
                wifiManager.setWifiEnabled(true);
                long endTime = System.currentTimeMillis() + 60000L;
                while(!wifiManager.isWifiEnabled() && System.currentTimeMillis() < endTime) {
                    Log.d(tag, "[run] - Waiting for wi-fi activation");
                    fragment.updateUiProgress(getResources().getString(R.string.gen_1_5_software_update_ui_message_enable_wifi), true);
                    SystemClock.sleep(1000L);
                }
                fragment.updateUiProgress(getResources().getString(R.string.gen_1_5_software_update_ui_message_wifi_enabled), true);
            }
        }

        /**
         * Waits 7 s, then loops for up to 60 s. A pass that finds the phone off the camera network
         * switches to it and waits; a pass that finds it on pings the camera host and returns once
         * the host answers. Each pass ends with a 5 s sleep. When the deadline passes, the method
         * returns with no message.
         */
        public void connectToLookItWifi() {
            WifiManager wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Camera SSID is "Lookit " plus the last two characters of the serial: "ABC1234" gives
            // "Lookit 34", and a one-character serial "7" gives max(-1, 0) = 0, so "Lookit 7".
            String networkSSID = String.format("Lookit %s", camera.getSerialNumber().substring(Math.max(camera.getSerialNumber().length() - 2, 0)));
            if(wifiManager != null && wifiManager.isWifiEnabled()) {
                Log.d(tag, "[connectToLookitWifi] - will connect to Lookit wifi");
                fragment.updateUiProgress(getResources().getString(R.string.gen_1_5_software_update_ui_message_connect_camera_wifi), true);
                try {
                    Thread.sleep(7000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The deadline is set after the 7 s wait, so the whole call can take about 67 s
                // plus the last pass.
                long tryConnectToLookIt = System.currentTimeMillis() + 60000L;

                while(System.currentTimeMillis() < tryConnectToLookIt) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if(wifiInfo != null) {
                        // Counts as off the camera network when the supplicant is neither
                        // COMPLETED nor CONNECTED, or when the SSID (trimmed, quotes stripped) and
                        // the network id both differ from the camera's. Matching either one is
                        // enough: a reported SSID of "\"Lookit 34\"" strips to Lookit 34 and
                        // matches.
                        if ((wifiInfo.getSupplicantState() != SupplicantState.COMPLETED && WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState()) != NetworkInfo.DetailedState.CONNECTED)
                                || (!wifiInfo.getSSID().trim().replace("\"", "").equals(networkSSID) && wifiInfo.getNetworkId() != getConfiguredNetworkId(String.format("\"%s\"", networkSSID)))) {
                                Log.d(tag, "\n\n** currently connected wifi ** : " + wifiInfo.getSSID() + " - id: " + wifiInfo.getNetworkId());
                                WifiConfiguration wc = new WifiConfiguration();
                                wc.SSID = String.format("\"%s\"", networkSSID);
                                wc.preSharedKey = String.format("\"%s\"", "12345678");
                                // addNetwork returns -1 when it cannot add the configuration, so
                                // the next step falls back to an existing configuration with the
                                // same quoted SSID.
                                int networkId = wifiManager.addNetwork(wc);
                                Log.d(tag, "[connectToLookitWifi] - networkId: " + networkId);
                                if(networkId == -1){
                                    networkId = getConfiguredNetworkId(String.format("\"%s\"", networkSSID));}
                                // With no usable id, this pass does nothing more and the loop
                                // retries after its 5 s sleep.
                                if(networkId != -1){
                                    Log.d(tag, "[connectToLookitWifi()] - connect to :" + networkId);
                                    // Disconnect first; enableNetwork with true makes the camera
                                    // network the one to join, and reconnect starts the
                                    // association.
                                    wifiManager.disconnect();
                                    wifiManager.enableNetwork(networkId, true);
                                    wifiManager.reconnect();
                                    this.connectivityManager = (ConnectivityManager)getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
                                    // The callback of an earlier pass is unregistered before its
                                    // field is overwritten.
                                    if (this.networkCallback != null) {
                                        this.connectivityManager.unregisterNetworkCallback(this.networkCallback);
                                    }
                                    this.networkCallback = new CameraNetworkCallback(this);
                                    this.networkRequestBuilder = new NetworkRequest.Builder();
                                    this.networkRequestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);

                                    try {
                                        this.connectivityManager.registerNetworkCallback(this.networkRequestBuilder.build(), this.networkCallback);
                                        Log.d(tag, "register network callback");
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        // Together with the 5 s sleep at the end of the loop, a
                                        // pass that switches networks waits 10 s before checking
                                        // again.
                                        Thread.sleep(5000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }else {
                                Log.d(tag, "** Lookit wifi connected - will check if reachable ** : " + wifiInfo.getSSID());
                                // Cleared first so a failed lookup leaves null, not the previous
                                // pass's address.
                                this.cameraAddress = null;

                                try {
                                    this.cameraAddress = InetAddress.getByName(Constants.OTA_SERVER_HOST);
                                } catch (UnknownHostException e) {
                                    e.printStackTrace();
                                }

                                try {
                                    // Pings with a 1 s timeout; an unreachable host or an
                                    // IOException falls through to the 5 s sleep and another pass.
                                    if (this.cameraAddress.isReachable(1000)) {
                                        Log.d(tag, "Lookit wifi is reachable");
                                        // Stored so updateUiAfterOtaFinish can remove this network
                                        // after the upload.
                                        this.wifiNetworkId = wifiInfo.getNetworkId();
                                        fragment.updateUiProgress(getResources().getString(R.string.gen_1_5_software_update_ui_message_camera_wifi_connected), true);
                                        return;}} catch (IOException e) {
                            e.printStackTrace();}}
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();}}}}else{
                // Wi-Fi is off or its service is unavailable: the progress is hidden and an error
                // alert is shown instead of connecting.
                fragment.updateUiProgress("", false);
                fragment.notificationAlert(getResources().getString(R.string.gen_1_5_software_update_ui_alert_error_title), getResources().getString(R.string.gen_1_5_software_update_ui_message_wifi_disabled));}
        }

    /**
     * Another way to join the camera network: after a 10 s wait it reuses a saved configuration
     * for the camera SSID or adds one, switches to it and registers a NetworkBindingCallback. It
     * then loops with no time limit. Once the phone is associated and its current id equals the
     * saved id, it waits for the host to answer pings and accept a TCP connection, then returns
     * after 10 s. It does not set wifiNetworkId.
     */
    public void connectToLookItWifi_Test() {
        WifiManager wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String networkSSID = String.format("Lookit %s", camera.getSerialNumber().substring(Math.max(camera.getSerialNumber().length() - 2, 0)));
        if(wifiManager != null && wifiManager.isWifiEnabled()) {
            WifiConfiguration wc;
            int networkId;
            try {
                Thread.sleep(10000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            wc = new WifiConfiguration();
            wc.preSharedKey = String.format("\"%s\"", "12345678");
            wc.SSID = String.format("\"%s\"", networkSSID);

            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            System.out.println("wifiInfo *: "+wifiInfo+ "\n");
            // Here the saved configuration is looked up first and a new one is added only when
            // none exists, the reverse of connectToLookItWifi.
            networkId = getConfiguredNetworkId(String.format("\"%s\"", networkSSID));
            System.out.println("remove network ");
            if(networkId == -1) {
                networkId = wifiManager.addNetwork(wc);
                System.out.println("Creating new network ID");
            }
            System.out.println("network SSID: "+ networkSSID);
            System.out.println("network ID: "+ networkId);

            System.out.println("try to disconnect\n");
            wifiManager.disconnect();
            wifiManager.enableNetwork(networkId, true);
            wifiManager.reconnect();
            ConnectivityManager connectivityManager;
            ConnectivityManager.NetworkCallback networkCallback;
            NetworkRequest.Builder networkRequestBuilder;
            connectivityManager = (ConnectivityManager)this.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            networkCallback = new NetworkBindingCallback(this, connectivityManager);
            networkRequestBuilder = new NetworkRequest.Builder();
            networkRequestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            connectivityManager.registerNetworkCallback(networkRequestBuilder.build(), networkCallback);
            // Kept in the fields, so updateUiAfterOtaFinish unregisters this callback.
            this.connectivityManager = connectivityManager;
            this.networkCallback = networkCallback;
            Log.d("connectToEspWifi()", "try wifi connect first time: \n");


            Log.d("[checkWifiConnected]","check wifi connected function start\n");
            try {
                Thread.sleep(100);
                System.out.println();
            } catch (InterruptedException e) {
                System.out.println("sleep failed\n");
                e.printStackTrace();
            }
            // Only the return after a successful socket probe ends this loop.
            while(true) {
                wifiInfo = wifiManager.getConnectionInfo();
                wifiInfo.getSSID().toString();
                networkId = wifiInfo.getNetworkId();
                // The saved id is compared with the current id below; the SSID itself is not
                // compared in this loop.
                int updateNetworkId = getConfiguredNetworkId(String.format("\"%s\"", networkSSID));
                System.out.println("networkId"+updateNetworkId);

                WifiInfo wInfo = wifiManager.getConnectionInfo();
                if(wInfo != null) {
                    System.out.println("wifiInfo : "+wInfo+ "\n");
                    System.out.println("wifiInfo getSSID "+wInfo.getSSID()+ "\n");
                    System.out.println("wifiInfo networkIDD "+networkId+ "\n");
                    if (wInfo.getSupplicantState() == SupplicantState.COMPLETED || WifiInfo.getDetailedStateOf(wInfo.getSupplicantState()) == NetworkInfo.DetailedState.CONNECTED) {
                        // Passes only when the id of the current connection equals the saved id
                        // for the camera SSID, e.g. 7 and 7; -1 from a failed lookup does not
                        // match a real id.
                        if(networkId == updateNetworkId) {
                            System.out.println("wifi connected" + wInfo.getSSID() + "\n");
                            Log.d("[checkWifiConnected]", "will sleep 5000\n");
                            InetAddress ipAddr = null;
                            try {
                                ipAddr = InetAddress.getByName(Constants.OTA_SERVER_HOST);
                            } catch (UnknownHostException e) {
                                e.printStackTrace();
                            }
                            // The inner loop pings with a 1 s timeout until the host answers; an
                            // IOException restarts the whole wait.
                            while (true) {
                                try {
                                    while (!ipAddr.isReachable(1000)) {
                                        System.out.println("Host is not reachable 1 second");
                                    }
                                    System.out.println("Host is reachable");

                                } catch (IOException e) {
                                    e.printStackTrace();
                                    continue;
                                }


                                try {
                                    Thread.sleep(500);
                                    System.out.println();
                                } catch (InterruptedException e) {
                                    System.out.println("sleep failed\n");
                                    e.printStackTrace();
                                }
                                while(true) {
                                    try {
                                        // The port (80 unless the setting names one) is the one the firmware upload in
                                        // startOtaProcess uses. Retries every 2 s until the
                                        // connection opens.
                                        Socket socket = new Socket(Constants.OTA_SERVER_HOST, Constants.OTA_SERVER_PORT);
                                        System.out.println("Connected");
                                        socket.setKeepAlive(true);
                                        System.out.println("192.168.4.1 is connected");
                                        // The socket only proves the port accepts connections, so
                                        // it is closed at once.
                                        socket.close();
                                        break;
                                    } catch (UnknownHostException e) {
                                        System.out.println(e);
                                        System.out.println("UnknownHostException");
                                    } catch (IOException e) {
                                        System.out.println(e);
                                        System.out.println("IOException");
                                    }
                                    try {
                                        Thread.sleep(2000);
                                        System.out.println();
                                    } catch (InterruptedException e) {
                                        System.out.println("sleep failed\n");
                                        e.printStackTrace();
                                    }
                                }
                                Log.d("[checkWifiConnected]", "socket created\n");
                                // Two 5 s sleeps add a 10 s pause after the probe before
                                // returning.
                                try {
                                    Thread.sleep(5000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    Thread.sleep(5000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                return;
                            }
                        }
                    }
                }
                try {
                    Thread.sleep(5000);
                    System.out.println();
                } catch (InterruptedException e) {
                    System.out.println("sleep failed\n");
                    e.printStackTrace();
                }
                // Recovery pass when the camera network is not current: switch Wi-Fi on, select
                // the camera network again and reconnect once the radio reports enabled.
                wifiManager.setWifiEnabled(true);
                wifiManager.enableNetwork(updateNetworkId, true);
                if (wifiManager.isWifiEnabled()) {
                    System.out.println("is wifi enableed");

                    wifiManager.reconnect();
                }else {
                    wifiManager.setWifiEnabled(true);
                }
            }
        }else{
            fragment.updateUiProgress("", false);
            fragment.notificationAlert(getResources().getString(R.string.gen_1_5_software_update_ui_alert_error_title), getResources().getString(R.string.gen_1_5_software_update_ui_message_wifi_disabled));}
    }

        /**
         * Always shows the progress message, but asks the camera to start its update Wi-Fi only
         * when the BLE link is connected; otherwise nothing is sent.
         */
        public void enableCameraWifi() {
            fragment.updateUiProgress(getResources().getString(R.string.gen_1_5_software_update_ui_message_camera_wifi), true);
            if(leService != null && leService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
                leService.enableOtaWifi();}
        }

        /**
         * Expects the SSID wrapped in double quotes, the form WifiConfiguration.SSID stores, and
         * compares it ignoring case, so "\"Lookit 34\"" matches a saved "\"LOOKIT 34\"". Returns
         * the first match, or -1 when the list is null, nothing matches, or a NullPointerException
         * occurs, such as when the Wi-Fi service is missing.
         */
        public final int getConfiguredNetworkId(String networkSSID) {
            WifiManager wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            try {
                List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
                if (configuredNetworks == null) {
                    return -1;
                } else {
                    Log.d(tag, "[getNetworkId] -Lookit  SSID: " + networkSSID);

                    for (WifiConfiguration wifiConfiguration : configuredNetworks) {
                        Log.d(tag, "[getNetworkId] - SSID: " + wifiConfiguration.SSID + " - " + wifiConfiguration.networkId);
                        if (networkSSID.equalsIgnoreCase(wifiConfiguration.SSID)) {
                            return wifiConfiguration.networkId;
                        }
                    }

                    return -1;}
            } catch (NullPointerException e) {
                e.printStackTrace();
                return -1;}
        }

        /**
         * After 2 s it removes and saves away the recorded camera network, unregisters the network
         * callback, clears any process network binding and disconnects Wi-Fi. It then hides the
         * progress and shows the success alert. A NullPointerException during cleanup is caught,
         * so the alert still appears.
         */
        public final void updateUiAfterOtaFinish() {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            WifiManager wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            try {
                if(wifiNetworkId != -1) {
                    Log.d(tag, "[updateUiAfterOtaFinish] - OTA finished will remove wifi from WifiManager " + this.wifiNetworkId);
                    wifiManager.removeNetwork(this.wifiNetworkId);
                    wifiManager.saveConfiguration();}
                if(this.networkCallback != null) {
                    Log.d(tag, "[updateUiAfterOtaFinish] - networkCallback is not null - will reset default network to null");
                    this.connectivityManager = (ConnectivityManager)LookitApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    this.connectivityManager.unregisterNetworkCallback(this.networkCallback);

                    // Cleared so a later call does not unregister the same callback twice.
                    this.networkCallback = null;
                    // Passing null to setProcessDefaultNetwork on API 21–22, or to
                    // bindProcessToNetwork from API 23, removes the binding, so the process again
                    // uses the system's default network.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1){
                        ConnectivityManager.setProcessDefaultNetwork(null);}
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        this.connectivityManager.bindProcessToNetwork(null);}
                }

                wifiManager.disconnect();
            } catch (NullPointerException e) {
                e.printStackTrace();}
            fragment.updateUiProgress("", false);
            fragment.notificationAlert(getResources().getString(R.string.gen_1_5_software_update_ui_alert_success_title), getResources().getString(R.string.gen_1_5_software_update_ui_alert_success_message));
        }

        /**
         * On first launch, the camera comes from the "camera" intent extra and is passed to a new
         * fragment, which is added under a fixed tag. After recreation, the camera is read from
         * the saved state and the fragment is found by that same tag, so both strings must stay in
         * step.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            this.setContentView(R.layout.activity_gen1_5_software_update);

            if(savedInstanceState == null) {
                camera = (Camera)getIntent().getSerializableExtra("camera");
                fragment = new Gen1_5_SoftwareUpdateFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("camera", camera);
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, "gen-1-5-software-update-fragment").commit();}else {
                camera = (Camera)savedInstanceState.getSerializable("camera");
                fragment = (Gen1_5_SoftwareUpdateFragment)getSupportFragmentManager().findFragmentByTag("gen-1-5-software-update-fragment");}

        }

    /**
     * An IllegalArgumentException from unbinding the BLE service is logged and ignored, so
     * teardown continues.
     */
    @Override
        public void onDestroy() {
            super.onDestroy();

            try {
                unbindBleService();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

        }

        /**
         * Registers the BLE service, then refreshes the fragment if the link is already connected;
         * otherwise, including when leService is still null, it starts a connection to this
         * camera. The two conditions are exact opposites, so exactly one branch runs.
         */
        @Override
        public void onStart() {
            super.onStart();
            registerBleService();
            if(leService != null && leService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
                Log.d(tag, "\n------------------------------" + "BLE connected" + "--------------------------------");
                fragment.updateUiForCameraConnected(camera.getSerialNumber());}
        else if(leService == null || leService.getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
                connectToCamera(camera.getSerialNumber(), false);
            }

        }

        /**
         * Pairs with the registration in onStart.
         */
        @Override
        public void onStop() {
            super.onStop();
            unregisterBleService();
        }

        /**
         * Checks that the phone is on the camera network and waits 7 s, then reads the raw
         * firmware resource into memory. If the resource is not empty, it POSTs the bytes to
         * Constants.OTA_SERVER_URL and reads the response code. A 2xx answer shows the finish
         * message and runs updateUiAfterOtaFinish; any IOException, including a non-2xx answer,
         * hides the progress and shows the Wi-Fi error alert.
         */
        public void startOtaProcess() {
            WifiManager wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String networkSSID = String.format("Lookit %s", camera.getSerialNumber().substring(Math.max(camera.getSerialNumber().length() - 2, 0)));
            if(wifiManager != null && wifiManager.isWifiEnabled()) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // Same SSID-or-id test as connectToLookItWifi, without the supplicant check: if
                // the SSID is "Other" and the current id 3 differs from the camera's saved id 5,
                // the upload is refused with an alert.
                if(!wifiInfo.getSSID().trim().replace("\"", "").equals(networkSSID) && wifiInfo.getNetworkId() != getConfiguredNetworkId(String.format("\"%s\"", networkSSID))) {
                    Log.d(this.tag, "[send File] - not connected to Lookit wifi");
                    fragment.updateUiProgress("", false);
                    fragment.notificationAlert(getResources().getString(R.string.gen_1_5_software_update_ui_alert_error_title), getResources().getString(R.string.gen_1_5_software_update_ui_alert_wifi_error_message));}else {
                    try {
                        Thread.sleep(7000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();}
                    try {
                        InputStream inputStream = this.getResources().openRawResource(R.raw.spp_esp32);
                        byte[] WiFiOTAFileBytesStream = IOUtils.toByteArray(inputStream);
                        inputStream.close();
                        // An empty resource shows the file-error text with the progress still
                        // active, plus an error alert, and nothing is sent.
                        if(WiFiOTAFileBytesStream.length > 0) {
                            // Recorded here as well, so cleanup removes this network even if
                            // connectToLookItWifi did not store it.
                            this.wifiNetworkId = wifiInfo.getNetworkId();
                            fragment.updateUiProgress(getResources().getString(R.string.gen_1_5_software_update_ui_message_start_firmware_update), true);
                            Log.d(this.tag, "file to send in bytes - length: " + WiFiOTAFileBytesStream.length + "\n"
                                    + "---File:---\n"
                                    + Arrays.toString(WiFiOTAFileBytesStream) + "");
                            String boundaryString = "---------------------" + System.currentTimeMillis();


                            URL url = new URL(Constants.OTA_SERVER_URL);

                            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                            urlConnection.setDoOutput(true);
                            urlConnection.setDoInput(true);
                            urlConnection.setUseCaches(false);
                            // Fixed-length streaming sends a Content-Length and requires exactly
                            // that many bytes to be written, which the single write of the whole
                            // array below provides.
                            urlConnection.setFixedLengthStreamingMode(WiFiOTAFileBytesStream.length);
                            urlConnection.setRequestMethod("POST");
                            urlConnection.setRequestProperty("Content-Type", "MultiPart/Form-Data; charset=UTF-8");
                            urlConnection.setRequestProperty("boundary=", boundaryString);

                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            Log.d(tag, "[send File] - connection established");
                            // Getting the output stream opens the connection if it is not already
                            // open.
                            DataOutputStream outputStream = new DataOutputStream(urlConnection.getOutputStream());
                            Log.d(tag, "[send File] - write data using outputStream");
                            outputStream.write(WiFiOTAFileBytesStream);
                            Log.d(tag, "[send File] - closing outputStream after a delay");

                            try {
                                // The camera is given this delay before its answer is read; only
                                // a 2xx answer counts as the upload finished.
                                Thread.sleep(10000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            outputStream.flush();
                            outputStream.close();
                            // Blocks until the camera answers; the code is read before
                            // disconnecting so it can be checked afterwards.
                            int responseCode = urlConnection.getResponseCode();
                            Log.d(tag, "[send File] - outputStream is closed - closing send connection");
                            urlConnection.disconnect();
                            if (responseCode < 200 || responseCode >= 300) {
                                throw new IOException("The camera answered the upload with " + responseCode);
                            }

                            fragment.updateUiProgress(getResources().getString(R.string.gen_1_5_software_update_ui_message_finish_firmware_update), true);
                            updateUiAfterOtaFinish();}else {
                            fragment.updateUiProgress(getResources().getString(R.string.gen_1_5_software_update_ui_message_file_error), true);
                            fragment.notificationAlert(getResources().getString(R.string.gen_1_5_software_update_ui_alert_error_title), this.getResources().getString(R.string.gen_1_5_software_update_ui_alert_file_error_message));}
                        }catch (IOException e) {
                            // A failed or refused upload hides the progress and shows an error alert.
                            e.printStackTrace();
                            fragment.updateUiProgress("", false);
                            fragment.notificationAlert(getResources().getString(R.string.gen_1_5_software_update_ui_alert_error_title), getResources().getString(R.string.gen_1_5_software_update_ui_alert_wifi_error_message));}}
                    }
                    }
                }
