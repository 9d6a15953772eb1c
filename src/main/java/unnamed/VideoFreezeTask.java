package unnamed;

import android.content.Context;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.ui.activity.StreamCameraActivity;

/**
 * No frame for a second: the countdown pauses (the time left is kept, and a tap does not extend
 * it while nothing shows) and the time label says the video is frozen. The next frames or the
 * next throughput report start the countdown again.
 */
public class VideoFreezeTask implements Runnable {
    public final StreamCameraActivity activity;
    public final Context context;

    public VideoFreezeTask(StreamCameraActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void run() {
        if (StreamCameraActivity.isVideoTimerRunning(activity)) {
            activity.cancelVideoTimer();
            activity.videoTimerRunning = false;
            StreamCameraActivity.setShouldRestartTimer(activity, true);
        }
        StreamCameraActivity.setVideoShowing(activity, false);
        StreamCameraActivity.getVideoTimeLabel(activity).setText(context.getString(R.string.stream_video_frozen));
    }
}
