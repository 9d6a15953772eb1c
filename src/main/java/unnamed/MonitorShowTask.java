package unnamed;

import com.taldavo.lwRvCam.ui.activity.StreamCameraActivity;

/**
 * Posted by the video monitor when no frame arrived in the last second: the video is frozen.
 */
public class MonitorShowTask implements Runnable {
    public final StreamCameraActivity.VideoMonitor monitor;

    public MonitorShowTask(StreamCameraActivity.VideoMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        monitor.frozen = true;
        monitor.activity.videoStopped();
    }
}
