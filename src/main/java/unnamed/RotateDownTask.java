package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.taldavo.lwRvCam.ui.activity.StreamCameraActivity;

/**
 * Turns the grid lines down by one degree, not below the activity's minAngleLimit (-15), and
 * stores angle and line extension in the camera's prefAngles file, like RotateUpTask. Repeats
 * every 300 ms while the rotate-down button stays pressed.
 */
public class RotateDownTask implements Runnable {

    public final StreamCameraActivity activity;

    public RotateDownTask(StreamCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (StreamCameraActivity.getAngle(activity) > activity.minAngleLimit) {
            StreamCameraActivity.setAngle(activity, StreamCameraActivity.getAngle(activity) - 1);
            StreamCameraActivity.setLineLength(activity, StreamCameraActivity.getLineLength(activity) + 1);
        }

        SharedPreferences prefAngles = activity.getSharedPreferences(StreamCameraActivity.getCameraSerialNumber() + "prefAngles", Context.MODE_PRIVATE);
        prefAngles.edit()
                .putInt("angle", StreamCameraActivity.getAngle(activity))
                .putInt("lineLength", StreamCameraActivity.getLineLength(activity))
                .apply();

        if (StreamCameraActivity.getRotateDownButton(activity).isPressed())
            StreamCameraActivity.getRotateDownButton(activity).postDelayed(StreamCameraActivity.getRotateDownTask(activity), 300);
    }
}
