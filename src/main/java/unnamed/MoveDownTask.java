package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.taldavo.lwRvCam.ui.activity.StreamCameraActivity;

/**
 * The grid's move down, the mirror of MoveUpTask: the offset grows by 5 while the grid bottom
 * stays inside the view, is stored in the camera's prefMotion file, and the task repeats every
 * 300 ms while the down button stays pressed.
 */
public class MoveDownTask implements Runnable {

    public final StreamCameraActivity activity;

    public MoveDownTask(StreamCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SharedPreferences prefMotion = activity.getSharedPreferences(StreamCameraActivity.getCameraSerialNumber() + "prefMotion", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefMotion.edit();

        int gridbottom = prefMotion.getInt("gridbottom", 0);

        int height = StreamCameraActivity.getCalibrationGrid(activity).getHeight();

        if (gridbottom + StreamCameraActivity.getMove(activity) < height)
            StreamCameraActivity.setMove(activity, StreamCameraActivity.getMove(activity) + 5);

        editor.putInt("move", StreamCameraActivity.getMove(activity));
        editor.apply();

        if (StreamCameraActivity.getDownButton(activity).isPressed())
            StreamCameraActivity.getDownButton(activity).postDelayed(StreamCameraActivity.getMoveDownTask(activity), 300);
    }
}
