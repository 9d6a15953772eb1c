package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.activity.StreamCameraActivity;

/**
 * Confirm in calibration mode: the grid stores its lines, moves and rotation under the camera's
 * serial, then the activity leaves calibration (which clears the working values and asks for a
 * restart).
 */
public class ConfirmCalibrationListener implements View.OnClickListener {
    public final StreamCameraActivity activity;

    public ConfirmCalibrationListener(StreamCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        StreamCameraActivity.getCalibrationGrid(activity).saveSettings();
        activity.calibrationDidEnd();
    }
}
