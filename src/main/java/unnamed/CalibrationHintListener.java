/*
 * Closes the calibration hint and stores the checkbox state, using the editor and dialog the
 * activity built together with it.
 */
package unnamed;

import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;

import com.taldavo.lwRvCam.ui.activity.StreamCameraActivity;
import com.taldavo.lwRvCam.utils.Constants;

/**
 * OK in the calibration hint. A ticked box stores true under "shouldDisplayCAlibrationHint", which
 * showCalibrationHint reads as "do not show again".
 */
public class CalibrationHintListener implements View.OnClickListener {
    public final StreamCameraActivity activity;
    public final AppCompatCheckBox alertShown;
    public final SharedPreferences.Editor editor;
    public final AlertDialog calibrationHint;

    public CalibrationHintListener(StreamCameraActivity activity, AppCompatCheckBox alertShown,
                                   SharedPreferences.Editor editor, AlertDialog calibrationHint) {
        this.activity = activity;
        this.alertShown = alertShown;
        this.editor = editor;
        this.calibrationHint = calibrationHint;
    }

    @Override
    public void onClick(View view) {
        // The box's state is written on every OK, so an unticked box stores false rather than
        // leaving an older value in place.
        editor.putBoolean(Constants.DISPLAY_CALIBRATION_HINT, alertShown.isChecked());
        // apply() saves in the background, so the dialog closes without waiting on disk.
        editor.apply();
        calibrationHint.dismiss();
    }
}
