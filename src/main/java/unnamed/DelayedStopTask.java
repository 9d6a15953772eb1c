package unnamed;

import android.arch.lifecycle.Lifecycle;

import com.aldafen.lightwaverearview.common.Utils;
import com.taldavo.lwRvCam.ui.activity.StreamCameraActivity;

/**
 * Runs 1 s after the stream screen stopped. If it did not come back in that second and the app
 * did not move on to another of its screens (startActivity) or to the add-camera flow, the user
 * left the stream (home key, screen off): the stream stops and the screen finishes, which lets
 * onDestroy end the app once video was shown.
 */
public class DelayedStopTask implements Runnable {
    public final StreamCameraActivity activity;

    public DelayedStopTask(StreamCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing()
                || activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }
        if (activity.startingActivity || StreamCameraActivity.isAddingCamera(activity)) {
            return;
        }
        Utils.log("Stream screen left, closing the stream");
        StreamCameraActivity.setKillOnDestroy(activity, true);
        activity.stopStream();
        activity.finish();
    }
}
