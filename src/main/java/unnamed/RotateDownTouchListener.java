/*
 * On each ACTION_DOWN, posts the activity's rotate-down task to the touched view's queue, so the
 * task runs later on the UI thread.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.taldavo.lwRvCam.ui.activity.StreamCameraActivity;

public class RotateDownTouchListener implements View.OnTouchListener {
    public final StreamCameraActivity activity;

    public RotateDownTouchListener(StreamCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            view.post(StreamCameraActivity.getRotateDownTask(this.activity));
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
