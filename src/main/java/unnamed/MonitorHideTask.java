package unnamed;

import com.taldavo.lwRvCam.ui.activity.StreamCameraActivity;

/**
 * Posted by the video monitor when frames arrive again after a freeze.
 */
public class MonitorHideTask implements Runnable {
    public final StreamCameraActivity.VideoMonitor monitor;

    public MonitorHideTask(StreamCameraActivity.VideoMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        monitor.frozen = false;
        monitor.activity.videoStarted();
    }
}
