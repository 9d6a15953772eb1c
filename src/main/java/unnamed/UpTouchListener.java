package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.taldavo.lwRvCam.ui.activity.StreamCameraActivity;

/**
 * Calibration button that moves the grid up. ACTION_DOWN posts the task, which repeats itself every 300 ms
 * while the button stays pressed. Returning false leaves the event to the button, which sets its
 * pressed state.
 */
public class UpTouchListener implements View.OnTouchListener {
    public final StreamCameraActivity activity;

    public UpTouchListener(StreamCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            view.post(StreamCameraActivity.getMoveUpTask(this.activity));
        }
        return false;
    }
}
