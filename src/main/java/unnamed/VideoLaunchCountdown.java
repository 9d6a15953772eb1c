package unnamed;

import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.CountDownTimer;

import com.taldavo.lwRvCam.ui.activity.CameraManagementHubActivity;
import com.taldavo.lwRvCam.ui.activity.LookitActivity;
import com.taldavo.lwRvCam.utils.Constants;

import java.util.Locale;

/**
 * Counts down (mm:ss) in the video launch alert after the learn command, then closes the alert
 * and asks the camera to start the video, as the control screen's launch does.
 */
public class VideoLaunchCountdown extends CountDownTimer {

    public final CameraManagementHubActivity activity;

    public VideoLaunchCountdown(CameraManagementHubActivity cameraManagementHubActivity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = cameraManagementHubActivity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        long seconds = millisUntilFinished / 1000;
        this.activity.videoLaunchDialog.setMessage(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    public void onFinish() {
        this.activity.videoLaunchDialog.dismiss();
        this.activity.videoLaunchTimer = null;

        if (LookitActivity.leService != null && LookitActivity.leService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
            // Same flag as the control screen's launch: the stream was asked for by the app.
            this.activity.getSharedPreferences(Constants.PREFERENCES_FILE, Context.MODE_PRIVATE).edit().putBoolean("streamStartedByApp", true).apply();
            LookitActivity.leService.startVideo();
        }
    }
}
