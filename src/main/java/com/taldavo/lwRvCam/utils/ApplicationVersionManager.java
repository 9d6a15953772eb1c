/*
 * Decides when to check the app version and prompts the user to update.
 * fetchApplicationVersionData sends the version request and hands the result to a
 * VersionCheckCallback built with this manager. shouldFetchApplicationVersion limits how often
 * checks run by using a stored next-fetch time. promptUpdate shows a dialog whose buttons either
 * postpone the next check by five minutes or open the app's store page, and isUpToDate compares a
 * four-part version string with a hard-coded one.
 */
package com.taldavo.lwRvCam.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taldavo.lwRvCam.LookitApplication;
import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.services.LookitRequestProcessor;
import com.taldavo.lwRvCam.services.LookitWebProxy;
import com.taldavo.lwRvCam.services.callbacks.ApplicationVersionResponse;
import com.taldavo.lwRvCam.ui.activity.LookitActivity;
import com.taldavo.lwRvCam.ui.theme.ThemeManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import unnamed.VersionCheckCallback;

public class ApplicationVersionManager {
    public boolean checkInProgress = false;
    public static ApplicationVersionManager instance;

    /**
     * Creates the shared instance on the first call; every later call returns the same object.
     */
    public static ApplicationVersionManager getInstance() {
        if (instance == null) {
            instance = new ApplicationVersionManager();
        }
        return instance;
    }

    public void fetchApplicationVersionData(LookitActivity lookitActivity) {
        VersionCheckCallback versionCheckCallback = new VersionCheckCallback(this);
        LookitWebProxy<ApplicationVersionResponse> webProxy = new LookitWebProxy<>(lookitActivity, Constants.applicationVersionUrl);

        webProxy.Get(versionCheckCallback, new ApplicationVersionResponse(), LookitRequestProcessor.RequestType.APP_VERSION);
    }

    /**
     * Returns true when no next-fetch time is stored, when the stored value is null, or when it
     * fails to parse. Otherwise it returns true only once the current time is past the stored
     * time. Example: tapping remind at 10:00:00 stores 10:05:00, so a check at 10:04 returns false
     * and a check at 10:05:01 returns true.
     */
    public boolean shouldFetchApplicationVersion(LookitActivity lookitActivity) {
        // The file name, quote characters included, must match the one setNextRemindDate writes
        // to, or the stored time is never found.
        SharedPreferences preferences = lookitActivity.getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE);

        if (preferences.contains("nextVersionFetchDate")) {

            // The pattern and the default locale must match those in setNextRemindDate; otherwise
            // parsing fails and every check returns true.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd-HH:mm:ss", Locale.getDefault());
            String nextVersionFetchDateString = preferences.getString("nextVersionFetchDate", null);

            if (nextVersionFetchDateString != null) {
                try {

                    Date nextVersionFetchDate = simpleDateFormat.parse(nextVersionFetchDateString);
                    Calendar nextVersionFetchDateCalendar = Calendar.getInstance();
                    Calendar currentDateCalendar = Calendar.getInstance();

                    nextVersionFetchDateCalendar.setTime(nextVersionFetchDate);

                    return currentDateCalendar.after(nextVersionFetchDateCalendar);
                } catch (ParseException e) {
                    e.printStackTrace();
                    return true;
                }
            }
        }

        return true;
    }

    /**
     * A static setter that also returns the value it stored, so a caller can assign and test the
     * flag in one expression.
     */
    public static boolean setCheckInProgress(ApplicationVersionManager manager, boolean checkInProgress) {
        manager.checkInProgress = checkInProgress;
        return checkInProgress;
    }

    /**
     * Builds and shows the dialog on the activity the application reports as current, so that
     * activity must be non-null when this is called.
     */
    public static void promptUpdate(ApplicationVersionManager manager) {

        final Activity currentActivity = LookitApplication.getInstance().getCurrentActivity();
        final LayoutInflater inflater = currentActivity.getLayoutInflater();
        final View alertDialogView = inflater.inflate(R.layout.alert_update_app, null);
        TextView updateTextView = (TextView) alertDialogView.findViewById(R.id.update_text_view);
        Button remindButton = (Button) alertDialogView.findViewById(R.id.remind_button);
        Button updateButton = (Button) alertDialogView.findViewById(R.id.update_application_button);

        alertDialogView.setBackgroundColor(Color.WHITE);
        updateTextView.setTextColor(ContextCompat.getColor(currentActivity, R.color.friarGrayColor));
        remindButton.setTextColor(Color.BLACK);
        updateButton.setTextColor(ThemeManager.getInstance().getAppCurrentTheme().getButtonBackgroundColor());

        AlertDialog alertDialog = new AlertDialog
                .Builder(LookitApplication.getInstance().getCurrentActivity())
                .setView(alertDialogView)
                .create();

        // Each button dismisses the dialog after acting: remind postpones the next version check,
        // and update opens the store page.
        remindButton.setOnClickListener(v -> {
            manager.setNextRemindDate();
            alertDialog.dismiss();
        });
        updateButton.setOnClickListener(v -> {
            manager.goToApplicationStoreId();
            alertDialog.dismiss();
        });

        alertDialog.show();
    }

    /**
     * Both intents use the current activity's package name as the store id. The market URI is
     * tried first and the https details page second.
     */
    public final void goToApplicationStoreId() {
        Activity currentActivity = LookitApplication.getInstance().getCurrentActivity();
        String appPackageName = LookitApplication.getInstance().getCurrentActivity().getPackageName();
        try {
            currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            // No store app installed, fall back to the browser
            currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }

    }

    /**
     * Stores the current time plus five minutes as the next-fetch time, in the pattern that
     * shouldFetchApplicationVersion parses. apply() writes to disk asynchronously.
     */
    public final void setNextRemindDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, 5);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd-HH:mm:ss", Locale.getDefault());
        String nextFetchDate = simpleDateFormat.format(calendar.getTime());

        SharedPreferences.Editor editor = LookitApplication.getContext().getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE).edit();
        editor.putString("nextVersionFetchDate", nextFetchDate);
        editor.apply();
    }

    public static boolean isUpToDate(ApplicationVersionManager manager, String version) {
        String[] apiVersionNumbers = version.split("\\.");

        String expectedVersion = "2.26.8.5587";

        String[]expectedVersionNumbers = expectedVersion.split("\\.");

        int api_major = Integer.parseInt(apiVersionNumbers[0]);
        int api_minor = Integer.parseInt(apiVersionNumbers[1]);
        int api_revision = Integer.parseInt(apiVersionNumbers[2]);
        int api_build = Integer.parseInt(apiVersionNumbers[3]);

        int expected_major = Integer.parseInt(expectedVersionNumbers[0]);
        int expected_minor = Integer.parseInt(expectedVersionNumbers[1]);
        int expected_revision = Integer.parseInt(expectedVersionNumbers[2]);
        int expected_build = Integer.parseInt(expectedVersionNumbers[3]);

        if (expected_major != api_major) {
            return expected_major > api_major;
        }

        if (expected_minor != api_minor) {
            return expected_minor > api_minor;
        }

        if (expected_revision != api_revision) {
            return expected_revision > api_revision;
        }

        return expected_build >= api_build;
    }

}
