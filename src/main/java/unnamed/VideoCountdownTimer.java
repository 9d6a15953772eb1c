package unnamed;

import android.os.CountDownTimer;

import com.taldavo.lwRvCam.ui.activity.StreamCameraActivity;

/**
 * The stream's countdown. Each tick shows the seconds left and keeps the time left in the
 * activity, so a tap extends from there and a freeze resumes from there. At zero the stream ends:
 * the next stream starts again from the chosen timer value, and the screen closes (onDestroy then
 * ends the app).
 */
public class VideoCountdownTimer extends CountDownTimer {
    public final StreamCameraActivity activity;

    public VideoCountdownTimer(StreamCameraActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        StreamCameraActivity.setVideoTimerCountdown(activity, millisUntilFinished);
        StreamCameraActivity.getVideoTimeLabel(activity).setText(String.valueOf((millisUntilFinished + 999) / 1000));
    }

    @Override
    public void onFinish() {
        StreamCameraActivity.getVideoTimeLabel(activity).setText("");
        activity.videoTimerRunning = false;
        StreamCameraActivity.setVideoTimerCountdown(activity, StreamCameraActivity.getTimerValue(activity) * 1000L);
        StreamCameraActivity.setKillOnDestroy(activity, true);
        activity.stopStream();
        activity.finish();
    }
}
