/*
 * Repeating step for the up button of the calibration grid: it reads the stored grid bottom,
 * lowers the activity's move offset by 5 when the bottom plus that offset exceeds 70 percent of
 * the grid height, saves the offset, and reschedules itself after 300 ms while the button stays
 * pressed.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.taldavo.lwRvCam.ui.activity.StreamCameraActivity;

public class MoveUpTask implements Runnable {

    public final StreamCameraActivity activity;

    public MoveUpTask(StreamCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Preferences are kept per camera, under a name made of the serial number followed by
        // prefMotion.
        SharedPreferences prefMotion = activity.getSharedPreferences(StreamCameraActivity.getCameraSerialNumber() + "prefMotion", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefMotion.edit();

        int gridbottom = prefMotion.getInt("gridbottom", 0);

        int height = StreamCameraActivity.getCalibrationGrid(activity).getHeight();

        // Example: a height of 400 gives a limit of 280; with gridbottom 250 and move 40 the sum
        // is 290, so move becomes 35.
        if (gridbottom + StreamCameraActivity.getMove(activity) > height * 70 / 100)
            StreamCameraActivity.setMove(activity, StreamCameraActivity.getMove(activity) - 5);

        editor.putInt("move", StreamCameraActivity.getMove(activity));
        editor.apply();

        // The task to repost is read from the activity, and repetition stops on the first run
        // after the button is released.
        if (StreamCameraActivity.getUpButton(activity).isPressed())
            StreamCameraActivity.getUpButton(activity).postDelayed(StreamCameraActivity.getMoveUpTask(activity), 300);

    }
}
