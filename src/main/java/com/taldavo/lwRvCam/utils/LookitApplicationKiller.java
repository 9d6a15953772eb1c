/*
 * Restarts the app: it schedules VideoWakeUpService to start five seconds later through
 * AlarmManager, then ends the process with System.exit unless the device-name check below matches.
 */
package com.taldavo.lwRvCam.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.aldafen.lightwaverearview.VideoWakeUpService;

public class LookitApplicationKiller {

    public static void killApplication(Context context) {

        Intent wakeUpServiceIntent = new Intent(context, VideoWakeUpService.class);
        // In 5 seconds:
        PendingIntent pending = PendingIntent.getService( context, 0, wakeUpServiceIntent, 0 );
        AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // With no alarm service the restart is not scheduled, but the process is still exited
        // below.
        if ( alarm != null )
            alarm.set( AlarmManager.RTC_WAKEUP, System.currentTimeMillis() +5000, pending );
        Log.d("LookitApplicationKiller", "[killApplication] - Cut connection now, and start service in 5 seconds");

        // The process is not exited on Asus devices
        if (!(getDeviceName().contains("Asus"))) {
            Log.d("LookitApplicationKiller", "[killApplication] - Killing app");
            System.exit( 0 );
        }
    }

    /**
     * Returns just the model when it already begins with the manufacturer, otherwise the
     * manufacturer plus the model, with the first letter upper-cased; manufacturer acme with model
     * Z1 gives Acme Z1.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    /**
     * Null or empty input gives an empty string; only the first character can change, e.g. xyz
     * gives Xyz.
     */
    public static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }
}
