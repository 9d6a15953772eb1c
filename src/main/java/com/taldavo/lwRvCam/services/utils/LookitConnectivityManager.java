/*
 * Reports whether the device has a connected active network, through one shared instance.
 */
package com.taldavo.lwRvCam.services.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.taldavo.lwRvCam.LookitApplication;

public class LookitConnectivityManager {

    public static LookitConnectivityManager instance;

    /**
     * Creates the instance on the first call, and every later call returns that same instance.
     */
    public static LookitConnectivityManager getConnectivityManager() {
        if (instance == null) {
            instance = new LookitConnectivityManager();
        }

        return instance;
    }

    /**
     * Returns false when the system service is missing, when no network is active, or when the
     * active network is not yet connected.
     */
    public boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) LookitApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
