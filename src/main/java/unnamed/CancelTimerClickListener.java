/*
 * Cancel click on the video timer screen. Finishing the host activity ends the screen, and because
 * nothing is written to preferences the earlier timer value stays.
 */
package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.fragment.AdjustVideoTimerFragment;

/**
 * Leaves the timer screen without storing the selection.
 */
public class CancelTimerClickListener implements View.OnClickListener {
    public final AdjustVideoTimerFragment fragment;

    public CancelTimerClickListener(AdjustVideoTimerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getLookitActivity().finish();
    }
}
