package unnamed;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.taldavo.lwRvCam.ui.activity.StreamCameraActivity;

/**
 * OK in the one-time hint that a tap on the video extends the timer.
 */
public class VideoTimerHintListener implements View.OnClickListener {
    public final StreamCameraActivity activity;
    public final AlertDialog videoTimerHint;

    public VideoTimerHintListener(StreamCameraActivity activity, AlertDialog videoTimerHint) {
        this.activity = activity;
        this.videoTimerHint = videoTimerHint;
    }

    @Override
    public void onClick(View view) {
        videoTimerHint.dismiss();
    }
}
