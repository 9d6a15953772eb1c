/*
 * Updates a camera's firmware over Wi-Fi on a background thread. It turns Wi-Fi on, asks the
 * camera over the Bluetooth LE service to open its update hotspot, and joins that hotspot. It then
 * POSTs a firmware image bundled as a raw resource to the camera's update server, and on success
 * forgets the hotspot and clears network bindings. The steps pass no results to each other;
 * instead they share the fields connectivityManager, networkCallback and networkId, and each later
 * step re-checks the Wi-Fi state itself. Progress, alerts and completion all go through the
 * listener.
 */
package com.taldavo.lwRvCam.ui.tutorial.camera.preparation;

import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.common.util.IOUtils;
import com.taldavo.lwBle.LWRvcLeService;
import com.taldavo.lwRvCam.LookitApplication;
import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.utils.Constants;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

public class NewGenOTAProcess {

    public static final String logTag = NewGenOTAProcess.class.getName();

    public ConnectivityManager connectivityManager;
    /**
     * At most one callback from this object is registered at a time: connectToLookitWifi
     * unregisters the old one before it registers a new one.
     */
    public ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Id of the hotspot's saved Wi-Fi configuration. It is 0 until a step sets it, and
     * updateUiAfterOtaFinish removes that configuration when it is not -1.
     */
    public int networkId;
    /**
     * Resolved again from Constants.OTA_SERVER_HOST on each pass that finds the hotspot connected,
     * and used only for the reachability probe.
     */
    public InetAddress cameraAddress;
    public NetworkRequest.Builder requestBuilder;

    /**
     * Starts the four steps in order on a new thread and returns at once, which keeps their sleeps
     * and waits off the caller's thread. Every listener call is therefore made from that worker
     * thread.
     */
    public void newGenOtaProcessSteps(final Context context, final NewGenOTAProcessListner newGenOTAProcessListner, final LWRvcLeService mService, final String macAddress){
        Thread thread = new Thread(() -> {
            //Enable Wi-Fi int the system
            enableWifi(context, newGenOTAProcessListner);

            // An empty message with the loader visible shows only the spinner before the hotspot
            // request.
            newGenOTAProcessListner.updateUiProgress("", true);

            //Request the camera to start the OTA wifi services
            requestCameraOtaWifi(context, newGenOTAProcessListner, mService);

            //Connect to the Lookit wifi
            connectToLookitWifi(context, newGenOTAProcessListner, macAddress);

            //Send firmware file thru Wi-Fi
            sendFirmwareFile(context, newGenOTAProcessListner, macAddress);

        });

        thread.start();
    }

    /**
     * Requests Wi-Fi on, then polls once a second for up to 60 s, posting the waiting message on
     * each pass. After the loop it posts the "enabled" message whether or not the deadline passed;
     * in that case connectToLookitWifi finds Wi-Fi off and raises the alert. If there is no
     * WifiManager, nothing is posted.
     */
    public final void enableWifi(final Context context, NewGenOTAProcessListner listener) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            wifiManager.setWifiEnabled(true);
            long end = System.currentTimeMillis() + 60000;
            while (!wifiManager.isWifiEnabled() && System.currentTimeMillis() < end) {
                Log.d(logTag, "[run] - Waiting for wi-fi activation");
                listener.updateUiProgress(context.getApplicationContext().getResources().getString(R.string.gen_1_5_software_update_ui_message_enable_wifi), true);
                SystemClock.sleep(1000);
            }
            listener.updateUiProgress(context.getApplicationContext().getResources().getString(R.string.gen_1_5_software_update_ui_message_wifi_enabled), true);
        }
    }

    /**
     * Only asks for the hotspot when the service exists and is connected;
     * otherwise only the progress message is posted.
     */
    public final void requestCameraOtaWifi(final Context context, NewGenOTAProcessListner listener, LWRvcLeService mService){
        // This message is posted before the service check, so it appears even when no request is
        // sent.
        listener.updateUiProgress(context.getApplicationContext().getResources().getString(R.string.gen_1_5_software_update_ui_message_camera_wifi), true);
        if(mService != null){
            if(mService.getConnectionState() == BluetoothProfile.STATE_CONNECTED){
                mService.enableOtaWifi();
            }
        }
    }

    /**
     * Joins the camera's hotspot and waits until the update host answers. If Wi-Fi is off, it
     * hides the loader and shows an alert. Otherwise it pauses 7 s and then loops for up to 60 s.
     * On a pass where the device is on the hotspot, it probes the host and leaves once the host
     * answers. On any other pass it adds or looks up the hotspot's configuration and forces a
     * switch to it. When the deadline runs out, the loop ends without an alert.
     */
    public final void connectToLookitWifi(final Context context, NewGenOTAProcessListner listener, final String macAddress){
        final WifiManager wifiManager = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        // The name uses the last two characters of the MAC address, so "AA:BB:CC:DD:EE:1F" gives
        // suffix "1F". Math.max keeps a one-character address from giving a negative index: "F"
        // yields "F". macAddress must not be null.
        String lookitWifi = String.format("Lookit %s", macAddress.substring(Math.max(macAddress.length() - 2, 0)));
        if(wifiManager != null && wifiManager.isWifiEnabled()) {
            //Check if we are already connected to this Wi-Fi
            //IF CONNECTED CHECK int target address is available IF NOT RECONNECT ENABLE NETWORK
            Log.d(logTag, "[connectToLookitWifi] - will connect to Lookit wifi");
            listener.updateUiProgress(context.getApplicationContext().getResources().getString(R.string.gen_1_5_software_update_ui_message_connect_camera_wifi), true);
            try {
                // A fixed pause before the first check; the 60 s deadline is taken after it.
                Thread.sleep(7000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            //connect to the camera hotspot
            long end = System.currentTimeMillis() + 60000;
            while (System.currentTimeMillis() < end) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    // A pass counts as connected when the supplicant has completed, or the
                    // detailed state is CONNECTED, and the connection is the hotspot. That is,
                    // either the SSID matches once the platform's quotes are stripped, or the
                    // network id equals the saved configuration's id. The quoted form is passed
                    // because saved configurations store SSIDs in quotes.
                    if ((wifiInfo.getSupplicantState() == SupplicantState.COMPLETED || WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState()) == NetworkInfo.DetailedState.CONNECTED) && (wifiInfo.getSSID().trim().replace("\"", "").equals(lookitWifi) || wifiInfo.getNetworkId() == getNetworkId(String.format("\"%s\"", lookitWifi), context))) {

                        Log.d(logTag, "** Lookit wifi connected - will check if reachable ** : " + wifiInfo.getSSID());

                        // Reset before resolving, so an address from an earlier pass is not
                        // reused.
                        cameraAddress = null;
                        try {
                            cameraAddress = InetAddress.getByName(Constants.OTA_SERVER_HOST);
                        } catch (UnknownHostException e) {
                            e.printStackTrace();
                        }

                        try {
                            // Probes with a 1000 ms timeout. If there is no answer, the loop goes
                            // on to the 5 s sleep and tries again.
                            if(cameraAddress.isReachable(1000)){
                                Log.d(logTag, "Lookit wifi is reachable");
                                // Keeps the hotspot's id so updateUiAfterOtaFinish can remove its
                                // configuration.
                                networkId= wifiInfo.getNetworkId();
                                listener.updateUiProgress(context.getApplicationContext().getResources().getString(R.string.gen_1_5_software_update_ui_message_camera_wifi_connected), true);
                                // Leaves the loop directly, skipping the trailing 5 s sleep.
                                break;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } else {
                        Log.d(logTag, "\n\n** currently connected wifi ** : " + wifiInfo.getSSID() + " - id: " + wifiInfo.getNetworkId());

                        WifiConfiguration wifiConfig = new WifiConfiguration();
                        // WifiConfiguration expects the SSID and passphrase wrapped in double
                        // quotes.
                        wifiConfig.SSID = String.format("\"%s\"", lookitWifi);
                        wifiConfig.preSharedKey = String.format("\"%s\"", "12345678");

                        // addNetwork returns -1 when it cannot add the configuration.
                        int _networkId = wifiManager.addNetwork(wifiConfig);

                        Log.d(logTag, "[connectToLookitWifi] - networkId: " + _networkId);

                        //if network already exists retrieve it
                        if (_networkId == -1) {
                            _networkId = getNetworkId(String.format("\"%s\"", lookitWifi), context);
                        }

                        // If the id is still -1, this pass changes nothing, and the loop retries
                        // after the 5 s sleep.
                        if (_networkId != -1) {
                            Log.d(logTag, "[connectToLookitWifi()] - connect to :" + _networkId);

                            //Disconnect
                            wifiManager.disconnect();

                            //Connect to the network (making sure that it is the only one enabled.)
                            wifiManager.enableNetwork(_networkId, true);
                            // Disconnecting first and enabling with disableOthers set to true
                            // leaves the hotspot as the only enabled network; reconnect then
                            // starts the join.
                            wifiManager.reconnect();
                            connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

                            //communicate with network
                            if (networkCallback != null) {
                                connectivityManager.unregisterNetworkCallback(networkCallback);
                            }
                            networkCallback = new ConnectivityManager.NetworkCallback() {
                                @Override
                                public void onAvailable(@NonNull Network network) {
                                    boolean circumventBoundSocket;
                                    try {
                                        // Records whether the newly available network differs from
                                        // the active default network. A NullPointerException here
                                        // is treated as the same network, and the result goes only
                                        // to the log.
                                        circumventBoundSocket = !network.equals(connectivityManager.getActiveNetwork());
                                    } catch (NullPointerException e) {
                                        circumventBoundSocket = false;
                                    }
                                    Log.d(logTag, "\n\n**** Connected to network: [" + network.toString() + "]ini circumventBoundSocket variable - circumventBoundSocket = " + circumventBoundSocket);
                                    Log.d(logTag, "\n\n**** network bound to the process " + circumventBoundSocket);
                                }

                                @Override
                                public void onLost(@NonNull Network network) {
                                    Log.d(logTag, "Network was disconnected: " + network);
                                }

                                @Override
                                public void onUnavailable() {
                                    Log.d(logTag, "The requested network connection was unsuccessful");
                                }
                            };

                            requestBuilder = new NetworkRequest.Builder();
                            // The request matches any Wi-Fi network, not only the hotspot.
                            requestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);

                            try {
                                // Registers a new callback on every pass through this branch, the
                                // one before it unregistered above. The field keeps the latest
                                // one, and updateUiAfterOtaFinish unregisters that one.
                                connectivityManager.registerNetworkCallback(requestBuilder.build(), networkCallback);
                                Log.d(logTag, "register network callback");
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }

                            try {
                                // This wait and the common one below add up to 10 s per pass on
                                // this branch.
                                Thread.sleep(5000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Every pass that got connection info waits 5 s before checking again.
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }else{
            // An empty message with the loader hidden clears the progress UI before the alert.
            listener.updateUiProgress("", false);
            listener.notificationAlert(context.getApplicationContext().getResources().getString(R.string.gen_1_5_software_update_ui_alert_error_title), context.getApplicationContext().getResources().getString(R.string.gen_1_5_software_update_ui_message_wifi_disabled));
        }
    }

    /**
     * Uploads the firmware while the device is still on the hotspot. It pauses 7 s, reads the raw
     * resource fully into memory, and POSTs the bytes in fixed-length streaming mode. It waits 10
     * s before flushing and closing, then checks the response code. On a 2xx answer it reports
     * success and runs updateUiAfterOtaFinish. An empty resource raises the file-error alert. Any
     * IOException, from reading, connecting, writing or a non-2xx answer, hides the loader and
     * raises the Wi-Fi error alert. If Wi-Fi is off or there is no WifiManager, nothing is
     * reported.
     */
    public final void sendFirmwareFile(final Context context, NewGenOTAProcessListner listener, final String macAddress) {
        // Must match the name built in connectToLookitWifi for the check below to find the
        // hotspot.
        String lookitWifi = String.format("Lookit %s", macAddress.substring(Math.max(macAddress.length() - 2, 0)));
        WifiManager wifiManager = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        if (wifiManager != null && wifiManager.isWifiEnabled()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo.getSSID().trim().replace("\"", "").equals(lookitWifi) || wifiInfo.getNetworkId() == getNetworkId(String.format("\"%s\"", lookitWifi), context)) {
                try {
                    Thread.sleep(7000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                try {
                    // Reads the whole resource into one array, whose length becomes the fixed body
                    // length.
                    byte[] firmwareBytes = IOUtils.toByteArray(context.getApplicationContext().getResources().openRawResource(R.raw.spp_esp32));

                    if(firmwareBytes.length > 0){

                        // Overwrites the id from the connect step with that of the current
                        // connection; cleanup removes this one.
                        networkId = wifiInfo.getNetworkId();

                        listener.updateUiProgress(context.getApplicationContext().getResources().getString(R.string.gen_1_5_software_update_ui_message_start_firmware_update), true);

                        Log.d(logTag, "file to send in bytes - length: " + firmwareBytes.length + "\n---File:---\n" + Arrays.toString(firmwareBytes));


                        // The boundary is the current time in milliseconds after the dash prefix,
                        // and is sent only as a request header; the body below is the raw firmware
                        // bytes.
                        String boundary = "---------------------" + System.currentTimeMillis();
                        DataOutputStream outputStream = null;

                        URL addUrl = new URL(Constants.OTA_SERVER_URL);

                        HttpURLConnection connection = (HttpURLConnection) addUrl.openConnection();
                        // Output must be enabled for the POST to carry a body.
                        connection.setDoOutput(true);
                        connection.setDoInput(true);
                        connection.setUseCaches(false);
                        // The body must be exactly firmwareBytes.length bytes. Anything else written to
                        // the stream must be added to this length, or the write fails.
                        connection.setFixedLengthStreamingMode(firmwareBytes.length);
                        connection.setRequestMethod("POST");
                        connection.setRequestProperty("Content-Type", "MultiPart/Form-Data; charset=UTF-8");
                        connection.setRequestProperty("boundary=", boundary);

                        try {
                            // A 2 s pause before the connection is opened.
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Log.d(logTag, "[send File] - connection established");

                        // getOutputStream opens the connection to the update server.
                        outputStream = new DataOutputStream(connection.getOutputStream());

                        Log.d(logTag, "[send File] - write data using outputStream");
                        outputStream.write(firmwareBytes);

                        Log.d(logTag, "[send File] - closing outputStream after a delay");

                        try {
                            // A 10 s pause between writing the bytes and flushing and closing the
                            // stream.
                            Thread.sleep(10000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        outputStream.flush();
                        // The stream is closed before getResponseCode, which then waits for the
                        // camera's reply.
                        outputStream.close();

                        // The camera's answer tells whether it took the firmware; any other answer
                        // than a 2xx is reported as a failure below.
                        int responseCode = connection.getResponseCode();
                        Log.d(logTag, "[send File] - outputStream is closed - closing send connection");
                        // Disconnecting before the code check releases the connection on failure
                        // as well.
                        connection.disconnect();
                        if (responseCode < 200 || responseCode >= 300) {
                            // Caught by the outer handler, which shows the Wi-Fi error alert.
                            throw new IOException("The camera answered the upload with " + responseCode);
                        }

                        listener.updateUiProgress(context.getApplicationContext().getResources().getString(R.string.gen_1_5_software_update_ui_message_finish_firmware_update), true);

                        updateUiAfterOtaFinish(context, listener);

                    }else{
                        // An empty firmware file leaves the loader visible and shows the
                        // file-error alert; no cleanup runs.
                        listener.updateUiProgress(context.getApplicationContext().getResources().getString(R.string.gen_1_5_software_update_ui_message_file_error), true);
                        listener.notificationAlert(context.getApplicationContext().getResources().getString(R.string.gen_1_5_software_update_ui_alert_error_title), context.getApplicationContext().getResources().getString(R.string.gen_1_5_software_update_ui_alert_file_error_message));
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    listener.updateUiProgress("", false);
                    listener.notificationAlert(context.getApplicationContext().getResources().getString(R.string.gen_1_5_software_update_ui_alert_error_title), context.getApplicationContext().getResources().getString(R.string.gen_1_5_software_update_ui_alert_wifi_error_message));
                }
            } else {
                //Alert user that it is not connected to the camera wifi
                Log.d(logTag, "[send File] - not connected to Lookit wifi");
                listener.updateUiProgress("", false);
                listener.notificationAlert(context.getApplicationContext().getResources().getString(R.string.gen_1_5_software_update_ui_alert_error_title), context.getApplicationContext().getResources().getString(R.string.gen_1_5_software_update_ui_alert_wifi_error_message));
            }
        }

    }


    /**
     * After a 2 s pause, removes and saves away the hotspot configuration held in networkId,
     * skipping this when the id is -1. It unregisters the callback, clears the process network
     * binding and disconnects Wi-Fi. A NullPointerException during this cleanup is caught, so the
     * success message and newGenOtaCompleted still follow.
     */
    public final void updateUiAfterOtaFinish(final Context context, NewGenOTAProcessListner listener) {
        try{
            Thread.sleep(2000);
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        final WifiManager wifiManager = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        try {
            if(networkId != -1){
                Log.d(logTag, "[updateUiAfterOtaFinish] - OTA finished will remove wifi from WifiManager " + networkId);
                wifiManager.removeNetwork(networkId);
                // saveConfiguration persists the removal of the network.
                wifiManager.saveConfiguration();
            }

            if(networkCallback != null){
                Log.d(logTag, "[updateUiAfterOtaFinish] - networkCallback is not null - will reset default network to null");
                // The application-wide context from LookitApplication is used here, not the passed
                // context.
                connectivityManager = (ConnectivityManager) LookitApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                connectivityManager.unregisterNetworkCallback(networkCallback);
                networkCallback = null;
                // API 21–22 use the static setProcessDefaultNetwork; API 23 and up use
                // bindProcessToNetwork. Passing null clears any binding.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <=  Build.VERSION_CODES.LOLLIPOP_MR1){
                    ConnectivityManager.setProcessDefaultNetwork(null);
                }
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    connectivityManager.bindProcessToNetwork(null);
                }
            }

            // Disconnecting drops the device off the camera's hotspot.
            wifiManager.disconnect();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        listener.updateUiProgress(context.getApplicationContext().getResources().getString(R.string.gen_1_5_software_update_ui_alert_success_message), false);
        // The final listener call of a successful run.
        listener.newGenOtaCompleted();
    }

    /**
     * Scans saved Wi-Fi configurations in order and returns the id of the first whose SSID matches
     * the quoted name, ignoring case. For example, a saved "\"x 1f\"" matches the argument "\"X
     * 1F\"". The result is -1 when nothing matches, when the list is null, or when a
     * NullPointerException occurs, such as when there is no WifiManager.
     */
    public final int getNetworkId(final String lookitWifi, final Context context){
        final WifiManager wifiManager = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        try {
            List<WifiConfiguration> wifiConfigurations = wifiManager.getConfiguredNetworks();
            if(wifiConfigurations != null) {
                Log.d(logTag, "[getNetworkId] -Lookit  SSID: " + lookitWifi);
                for(WifiConfiguration configuration : wifiConfigurations){
                    Log.d(logTag, "[getNetworkId] - SSID: " + configuration.SSID + " - " + configuration.networkId);
                    if(lookitWifi.equalsIgnoreCase(configuration.SSID)){
                        return configuration.networkId;
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return -1;
    }

}
