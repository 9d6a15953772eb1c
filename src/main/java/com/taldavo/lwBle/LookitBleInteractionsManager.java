package com.taldavo.lwBle;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.annotation.RestrictTo;

import com.taldavo.lwRvCam.ui.activity.LookitActivity;

import java.io.InputStream;
import java.util.Locale;

/**
 * All interactions with the BLE module are done here.
 */
public class LookitBleInteractionsManager {

	/**
	 * Counts advanceOta calls; otaPercent is derived from it over 500 steps.
	 */
	public int otaStepCount;
	public int otaPercent;
	
	@RestrictTo(RestrictTo.Scope.TESTS)
	public final void advanceOta(LookitBleInteractionsListener listener) {
		otaStepCount++;
		
		// Uses integer division: step 250 gives 50 and step 499 gives 99, so 100 is reached only
		// at step 500.
		otaPercent = (otaStepCount * 100 / 500);
		
		// Completion fires only at exactly 500; later calls report progress again with a percent
		// above 100.
		if (otaStepCount == 500) {
			listener.onOtaCompleted(otaPercent);
		} else {
			listener.onOtaProgress(otaPercent, otaStepCount, 500);
		}
	}

	/**
	 * Return an InputStream corresponding to the ota update file using the given version and the
	 * given context.
	 * This version number is use to find the corresponding file containing the
	 * new version of the firmware.
	 * 
	 * @param context
	 *            Context used to get the file
	 * @param rvcVersion
	 *            version of the new binary firmware, for example 1.5 translate
	 *            to rvc_msp_1_5_ota
	 * @return the inputStream corresponding to the ota file
	 */
	public InputStream getOtaFile(Context context, String rvcVersion) {
		// For example, "1.5" becomes rvc_msp_1_5_ota in res/raw. If no such resource exists,
		// getIdentifier returns 0 and openRawResource throws Resources.NotFoundException.
		String fileName = String.format(Locale.getDefault(), "rvc_msp_%s_ota", rvcVersion.replace(".", "_"));
		int resourceId = context.getResources().getIdentifier(fileName, "raw", context.getPackageName());
		return context.getResources().openRawResource(resourceId);
	}

	/**
	 * Reads the per-camera key written by setFlagForInterruptedOta; it is false when never set or
	 * already removed.
	 */
	public boolean hasFlagForInterruptedOta(Context context, String camSerial) {
		SharedPreferences preferences = context.getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE);
		return preferences.getBoolean("otaHasBeenInterrupted-" + camSerial, false);
	}

	/**
	 * This method will determine if the camera is up to date.
	 * Returns true if the firmware is up to date, or false otherwise.
	 * <p>
	 * If lookitVersion is equal or higher than the corresponding desired version, this method
	 * returns true
	 * which means the firmware of the camera is equal or higher than the desired one.
	 * Otherwise, it means that the camera needs to be updated and it returns false.
	 */
	public boolean isCameraUpToDate(String cameraVersion) {
		// A null version counts as not up to date.
		if (cameraVersion == null) return false;

		// Version 1.6 is treated as 1.7
		String lookitVersion = cameraVersion.equals("1.6") ? "1.7" : cameraVersion;

		// Needs numeric "major.minor" at the start, or parsing throws; any further parts are
		// ignored.
		String[] mySplit = lookitVersion.split("\\.");
		final String desiredVersion = LWRvcLeService.LATEST_FIRMWARE;
		String[] desiredSplit = desiredVersion.split("\\.");

		// Example: If version is 1.2.3.4
		// This will only consider 1.2 version
		int majorVersion = Integer.parseInt(mySplit[0]);
		int desiredMajorVersion = Integer.parseInt(desiredSplit[0]);
		int minorVersion = Integer.parseInt(mySplit[1]);
		int desiredMinorVersion = Integer.parseInt(desiredSplit[1]);
		// Examples: 2.0 passes on major alone, 1.8 and 1.9 pass, and 1.7 (or 1.6) fails.
		return majorVersion > desiredMajorVersion
				|| (majorVersion >= desiredMajorVersion && minorVersion >= desiredMinorVersion);
	}

	public void removeFlagForInterruptedOta(Context context, String camSerial) {
		SharedPreferences preferences = context.getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove("otaHasBeenInterrupted-" + camSerial);
		// apply saves asynchronously, so the change is visible in memory at once but reaches disk
		// later.
		editor.apply();
	}

	public void setFlagForInterruptedOta(Context context, String camSerial) {
		SharedPreferences preferences = context.getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("otaHasBeenInterrupted-" + camSerial, true);
		editor.apply();
	}

	@RestrictTo(RestrictTo.Scope.TESTS)
	public void startFakeOta(LookitBleInteractionsListener listener) {
		otaStepCount = 0;
		otaPercent = 0;
		// Sleeps 50 ms per step for 500 steps, so it blocks the calling thread for about 25 s.
		while (otaPercent < 100) {
			SystemClock.sleep(50);
			advanceOta(listener);
		}
	}

	/**
	 * Start the OTA process.
	 * 
	 * @param activity the current activity
	 * @param listener receives the OTA progress
	 * @param camSerialNumber camSerialNumber
	 * @param version the firmware version to install (getOtaFile), also used as the key of the
	 *                interrupted-OTA flag removed here
	 */
	public void startOta(Activity activity, String camSerialNumber, String version,
								LookitBleInteractionsListener listener) {
		// Resets only the step count; otaPercent keeps its last value.
		otaStepCount = 0;

		// Clears any earlier interrupted flag for this version before the new OTA starts.
		removeFlagForInterruptedOta(activity, version);
		LWRvcLeService service = ((LookitActivity) activity).getBleService();
		// The service sends the firmware file of this version (getOtaFile).
		service.otaVersion = version;
		service.startOTA((LookitActivity) activity, camSerialNumber, listener);

	}

}
