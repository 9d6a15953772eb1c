/*
 * Click listener for the streaming screen: each tap is logged under the activity's log tag and
 * then passed, with the activity, to StreamCameraActivity.handleScreenTouch.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import com.taldavo.lwRvCam.ui.activity.StreamCameraActivity;

public class VideoSurfaceClickListener implements View.OnClickListener {
    public final StreamCameraActivity activity;

    public VideoSurfaceClickListener(StreamCameraActivity streamCameraActivity) {
        this.activity = streamCameraActivity;
    }

    @Override
    public void onClick(View view) {
        Log.d(StreamCameraActivity.getLogTag(), "[onClick] - User touched screen");
        StreamCameraActivity.handleScreenTouch(this.activity);
    }
}
