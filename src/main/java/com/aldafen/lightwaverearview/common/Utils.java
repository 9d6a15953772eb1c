/*
 * Sends messages to the Android debug log under one fixed tag, and only while DEBUG is true.
 */
package com.aldafen.lightwaverearview.common;

import android.util.Log;

public class Utils {

    public static final String TAG = "LightwaveRearView";
    public static boolean DEBUG = true;

    public static void log(String message) {
        if (DEBUG) {
            Log.d(TAG, message);
        }
    }
}
