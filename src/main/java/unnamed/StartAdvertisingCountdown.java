/*
 * Countdown that rewrites an advertising dialog's message each tick with the minutes and seconds
 * left, then dismisses it and notifies the fragment when time runs out.
 */
package unnamed;

import android.os.CountDownTimer;

import com.aldafen.lwRvCam.R;
import com.taldavo.lwRvCam.ui.tutorial.addGuestSlideShow.AddGuestPage3Fragment;

public class StartAdvertisingCountdown extends CountDownTimer {
    public final AddGuestPage3Fragment fragment;
    public final String advertisingName;

    public StartAdvertisingCountdown(AddGuestPage3Fragment fragment, long millisInFuture, long countDownInterval, String advertisingName) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
        this.advertisingName = advertisingName;
    }

    @Override
    public void onFinish() {
        fragment.advertisingDialog.dismiss();
        AddGuestPage3Fragment.callFinishAdvertisingDialog(fragment);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates: 125999 ms gives 125 s, shown as 2 minutes and 5 seconds;
        // seconds are not zero-padded.
        long timeLeft = millisUntilFinished / 1000;
        int minutes = (int) timeLeft / 60;
        int seconds = (int) timeLeft % 60;
        // Minutes, seconds and the advertising name are passed as format arguments to
        // start_advertising_alert in that order.
        String message = fragment.getString(R.string.start_advertising_alert, String.valueOf(minutes),
                String.valueOf(seconds), advertisingName);
        fragment.advertisingDialog.setMessage(message);
    }
}
