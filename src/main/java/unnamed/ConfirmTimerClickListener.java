package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.taldavo.lwRvCam.ui.fragment.AdjustVideoTimerFragment;
import com.taldavo.lwRvCam.utils.Constants;

/**
 * Stores the chosen video timer (seconds) for the next streams, then shows the result alert.
 */
public class ConfirmTimerClickListener implements View.OnClickListener {
    public final AdjustVideoTimerFragment fragment;

    public ConfirmTimerClickListener(AdjustVideoTimerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        int timerValue = AdjustVideoTimerFragment.getTimerValue(fragment);
        SharedPreferences.Editor editor = fragment.getLookitActivity()
                .getSharedPreferences(Constants.PREFERENCES_FILE, Context.MODE_PRIVATE).edit();
        // 0 means no choice was made, so nothing is stored and the failure alert shows.
        boolean success = timerValue > 0
                && editor.putInt(Constants.PREFERENCES_ADJUST_TIMER_VALUE_KEY, timerValue).commit();
        AdjustVideoTimerFragment.displayResultAlert(fragment, success);
    }
}
