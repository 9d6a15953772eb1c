/*
 * Turns each connectivity change into one of two UI refresh calls on the activity that registered
 * the receiver.
 */
package com.taldavo.lwRvCam.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taldavo.lwRvCam.services.utils.LookitConnectivityManager;
import com.taldavo.lwRvCam.ui.activity.LookitActivity;

/**
 * Registered by a LookitActivity for CONNECTIVITY_ACTION; tells it whether the internet is
 * reachable.
 */
public class InternetBroadcastReceiver extends BroadcastReceiver {

    public InternetBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The context is the one used to register the receiver, so this cast holds only when a
        // LookitActivity did the registering.
        LookitActivity activity = (LookitActivity) context;
        // Queries the current network state instead of reading the broadcast's extras.
        if (LookitConnectivityManager.getConnectivityManager().isConnected()) {
            activity.refreshUiForInternetConnectivity();
        } else {
            activity.refreshUiForNoInternetConnectivity();
        }
    }
}
