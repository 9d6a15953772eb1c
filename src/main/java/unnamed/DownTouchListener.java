package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.taldavo.lwRvCam.ui.activity.StreamCameraActivity;

/**
 * Calibration button that moves the grid down. ACTION_DOWN posts the task, which repeats itself every 300 ms
 * while the button stays pressed. Returning false leaves the event to the button, which sets its
 * pressed state.
 */
public class DownTouchListener implements View.OnTouchListener {
    public final StreamCameraActivity activity;

    public DownTouchListener(StreamCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            view.post(StreamCameraActivity.getMoveDownTask(this.activity));
        }
        return false;
    }
}
