/*
 * Records a per-camera reminder date in the app's private preferences, then closes the dialog and
 * asks the activity to show the update banner for that serial number.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.taldavo.lwRvCam.ui.activity.StreamCameraActivity;
import com.taldavo.lwRvCam.utils.Constants;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * "Later" in the update-available dialog: stores the date REMIND_ME_LATER_PERIOD_HOURS from now
 * (yyyy-MM-dd) under "<serial>-remindMeLaterStartDate", which checkFirmwareUpdate reads to hold
 * the prompt back until then, and refreshes the banner.
 */
public class UpdateLaterListener implements DialogInterface.OnClickListener {
    public final StreamCameraActivity activity;
    public final String serialNumber;

    public UpdateLaterListener(StreamCameraActivity activity, String serialNumber) {
        this.activity = activity;
        this.serialNumber = serialNumber;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Calendar remindDate = Calendar.getInstance();
        // Calendar carries the added hours into the following days and months, and only the date
        // is kept afterwards. Example: adding 48 hours at 10:00 on the 30th of a 30-day month
        // stores the 2nd of the next month, with no time.
        remindDate.add(Calendar.HOUR_OF_DAY, Constants.REMIND_ME_LATER_PERIOD_HOURS);
        SharedPreferences preferences = activity.getSharedPreferences(Constants.PREFERENCES_FILE, Context.MODE_PRIVATE);
        // apply writes to disk in the background, but the in-memory preferences change at once.
        // The banner refresh below can therefore already read the new date.
        preferences.edit()
                .putString(String.format(Constants.PREFERENCES_REMIND_ME_LATER_DATE, serialNumber),
                        new SimpleDateFormat("yyyy-MM-dd").format(remindDate.getTime()))
                .apply();
        dialog.dismiss();
        StreamCameraActivity.accessShowUpdateBanner(activity, serialNumber);
    }
}
