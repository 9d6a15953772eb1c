package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.taldavo.lwRvCam.ui.activity.StreamCameraActivity;

/**
 * Turns the grid lines up by one degree. In calibration the grid reads "angle" and "lineLength"
 * from the camera's prefAngles file; the line extension follows the angle with the opposite sign
 * (17 and -17 at the start). Repeats every 300 ms while the rotate-up button stays pressed.
 */
public class RotateUpTask implements Runnable {

    public final StreamCameraActivity activity;

    public RotateUpTask(StreamCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        StreamCameraActivity.setAngle(activity, StreamCameraActivity.getAngle(activity) + 1);
        StreamCameraActivity.setLineLength(activity, StreamCameraActivity.getLineLength(activity) - 1);

        SharedPreferences prefAngles = activity.getSharedPreferences(StreamCameraActivity.getCameraSerialNumber() + "prefAngles", Context.MODE_PRIVATE);
        prefAngles.edit()
                .putInt("angle", StreamCameraActivity.getAngle(activity))
                .putInt("lineLength", StreamCameraActivity.getLineLength(activity))
                .apply();

        if (StreamCameraActivity.getRotateUpButton(activity).isPressed())
            StreamCameraActivity.getRotateUpButton(activity).postDelayed(StreamCameraActivity.getRotateUpTask(activity), 300);
    }
}
