package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.aldafen.lightwaverearview.common.Utils;
import com.taldavo.lwRvCam.ui.activity.StreamCameraActivity;

/**
 * Screen off during the stream means the user is done with it: the app may end when the screen
 * is destroyed. Screen on and unlock hide the system bars again over the video.
 */
public class ScreenStateReceiver extends BroadcastReceiver {
    public final StreamCameraActivity activity;

    public ScreenStateReceiver(StreamCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Utils.log("Screen state: " + action);
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            StreamCameraActivity.setKillOnDestroy(activity, true);
        } else if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
            activity.hideNavigationAndStatusBar();
        }
    }
}
