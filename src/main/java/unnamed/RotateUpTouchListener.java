package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.taldavo.lwRvCam.ui.activity.StreamCameraActivity;

/**
 * Calibration button that rotates the grid lines up. ACTION_DOWN posts the task, which repeats itself every 300 ms
 * while the button stays pressed. Returning false leaves the event to the button, which sets its
 * pressed state.
 */
public class RotateUpTouchListener implements View.OnTouchListener {
    public final StreamCameraActivity activity;

    public RotateUpTouchListener(StreamCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            view.post(StreamCameraActivity.getRotateUpTask(this.activity));
        }
        return false;
    }
}
