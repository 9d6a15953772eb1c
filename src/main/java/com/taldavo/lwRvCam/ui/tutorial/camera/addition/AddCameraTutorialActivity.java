/*
 * Hosts the camera-adding tutorial: onCreate places an AddCameraTutorialFragment in the container
 * under the tag "add-camera-tutorial-fragment", and the connectivity and login hooks inherited
 * from LookitActivity forward to that fragment. onStart turns Wi-Fi on when there is no connection
 * and registers an InternetBroadcastReceiver for connectivity changes. onStop unregisters it, so
 * the two calls must stay paired. While offline, move gestures are swallowed so pages cannot be
 * swiped. openCamerasList ends the tutorial by starting SideMenuActivity and finishing this
 * activity.
 */
package com.taldavo.lwRvCam.ui.tutorial.camera.addition;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.MotionEvent;

import com.emil.android.util.Connectivity;
import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.services.utils.LookitConnectivityManager;
import com.taldavo.lwRvCam.ui.activity.AuthenticationActivity;
import com.taldavo.lwRvCam.ui.activity.LookitActivity;
import com.taldavo.lwRvCam.ui.activity.SideMenuActivity;
import com.taldavo.lwRvCam.utils.InternetBroadcastReceiver;

public class AddCameraTutorialActivity extends LookitActivity {

    public InternetBroadcastReceiver internetReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_camera_tutorial);

        // The extra may be absent, which gives null; the value is copied into the fragment's
        // arguments under the same key either way.
        String macAddress = getIntent().getStringExtra("macAddressToAdd");
        AddCameraTutorialFragment addCameraTutorialFragment = new AddCameraTutorialFragment();
        Bundle arguments = new Bundle();
        arguments.putString("macAddressToAdd", macAddress);
        // add arguments
        addCameraTutorialFragment.setArguments(arguments);
        // replace rather than add leaves a single fragment in the container. The tag lookups below
        // and getFragments().get(0) in onLoginSuccessful depend on that.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, addCameraTutorialFragment, "add-camera-tutorial-fragment")
                .commit();
    }

    // Swallows move gestures while offline so the tutorial pages cannot be swiped
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_MOVE is dropped. Down and up events still pass through, so taps keep working
        // offline.
        if (event.getAction() == MotionEvent.ACTION_MOVE &&
                !LookitConnectivityManager.getConnectivityManager().isConnected()) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    public final void enableWifi() {
        // Skipped while the activity is finishing. The Wi-Fi service comes from the application
        // context rather than the activity, and the boolean result of setWifiEnabled is ignored.
        if(!this.isFinishing()) {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                wifiManager.setWifiEnabled(true);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (!Connectivity.isConnected(this)) {
            enableWifi();
        }

        // A new receiver is created on every start, replacing the reference that onStop
        // unregistered.
        internetReceiver = new InternetBroadcastReceiver();

        try {
            registerReceiver(internetReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Unregistering a receiver that is not registered throws IllegalArgumentException. It is
        // logged so the stop still completes.
        try {
            unregisterReceiver(internetReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refreshUiForInternetConnectivity() {
        // Assumes the tutorial fragment is attached under the tag set in onCreate; a null lookup
        // would throw here.
        AddCameraTutorialFragment addCameraFragment =
                (AddCameraTutorialFragment)getSupportFragmentManager().findFragmentByTag("add-camera-tutorial-fragment");
        addCameraFragment.refreshUiForInternetConnectivity();
    }

    @Override
    public void refreshUiForNoInternetConnectivity() {
        AddCameraTutorialFragment addCameraFragment =
                (AddCameraTutorialFragment)getSupportFragmentManager().findFragmentByTag("add-camera-tutorial-fragment");
        addCameraFragment.refreshUiForNoInternetConnectivity();
    }

    @Override
    public void onLoginFailed() {
        Intent intent = new Intent(this, AuthenticationActivity.class);
        startActivity(intent);
    }

    @Override
    public void onLoginSuccessful() {
        AddCameraTutorialFragment addCameraFragment =
                (AddCameraTutorialFragment)getSupportFragmentManager().getFragments().get(0);
        addCameraFragment.retryLastNetworkCall();
    }

    public void openCamerasList() {
        Intent intent = new Intent(this, SideMenuActivity.class);
        startActivity(intent);
        finish();
    }
}
