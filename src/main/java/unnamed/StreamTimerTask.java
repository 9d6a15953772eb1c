/*
 * Timer task that calls adjustBitRate on the stream's BitRateController each time its Timer fires.
 */
package unnamed;

import com.taldavo.lwRvCam.ui.activity.StreamCameraActivity;

import java.util.TimerTask;

public class StreamTimerTask extends TimerTask {

    public final StreamCameraActivity.BitRateController refresher;

    public StreamTimerTask(StreamCameraActivity.BitRateController refresher) {
        this.refresher = refresher;
    }

    @Override
    public void run() {
        // This runs on the Timer's own background thread, not the UI thread.
        refresher.adjustBitRate();
    }
}
