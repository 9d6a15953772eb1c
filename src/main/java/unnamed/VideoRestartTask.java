package unnamed;

import com.taldavo.lwRvCam.ui.activity.StreamCameraActivity;

/**
 * Frames are back after a freeze: the video shows again and a countdown paused by the freeze
 * resumes from the time it had left.
 */
public class VideoRestartTask implements Runnable {
    public final StreamCameraActivity activity;

    public VideoRestartTask(StreamCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        StreamCameraActivity.getVideoTimeLabel(activity).setText("");
        if (StreamCameraActivity.isShouldRestartTimer(activity) && !StreamCameraActivity.isAddingCamera(activity)
                && !StreamCameraActivity.isMustCalibrate(activity)) {
            StreamCameraActivity.setShouldRestartTimer(activity, false);
            StreamCameraActivity.setVideoShowing(activity, true);
            StreamCameraActivity.accessStartVideoTimer(activity, StreamCameraActivity.getVideoTimerCountdown(activity));
        }
    }
}
