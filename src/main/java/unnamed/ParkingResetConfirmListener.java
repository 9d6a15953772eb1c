package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import com.taldavo.lwRvCam.ui.activity.CameraSettingsActivity;

/**
 * OK on the reset alert: forgets this camera's calibrated grid (lines, moves, angles, rotations),
 * so the stream draws the default grid again.
 */
public class ParkingResetConfirmListener implements DialogInterface.OnClickListener {
    public final CameraSettingsActivity activity;

    public ParkingResetConfirmListener(CameraSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        String serial = activity.camera.getSerialNumber();
        for (String prefsName : new String[]{serial, serial + "prefAngles", serial + "prefMotion", serial + "prefRotate"}) {
            activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().clear().apply();
        }
        dialogInterface.dismiss();
    }
}
