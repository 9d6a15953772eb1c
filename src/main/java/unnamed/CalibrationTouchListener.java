package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.taldavo.lwRvCam.ui.activity.StreamCameraActivity;

/**
 * Touches on the grid overlay, which lies over the whole video. In calibration the grid's own
 * onTouchEvent drags its lines. Otherwise a tap on the grid is a tap on the video: it extends the
 * video timer, and the touch is consumed so the surface below does not count it a second time.
 */
public class CalibrationTouchListener implements View.OnTouchListener {
    public final StreamCameraActivity activity;

    public CalibrationTouchListener(StreamCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (StreamCameraActivity.isMustCalibrate(activity)) {
            return false;
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            StreamCameraActivity.accessExtendVideoTimer(activity);
        }
        return true;
    }
}
