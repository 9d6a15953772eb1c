/*
 * Keeps the video timer setting in step with a radio group. Each selection first calls
 * resetRadioButtons, then stores the matching number of seconds in the fragment, highlights the
 * chosen button and logs the resulting value.
 */
package unnamed;

import android.util.Log;
import android.widget.RadioGroup;

import com.aldafen.lwRvCam.R;
import com.taldavo.lwRvCam.ui.fragment.AdjustVideoTimerFragment;

public class VideoTimerSelectionListener implements RadioGroup.OnCheckedChangeListener {
    public final AdjustVideoTimerFragment fragment;

    public VideoTimerSelectionListener(AdjustVideoTimerFragment adjustVideoTimerFragment) {
        this.fragment = adjustVideoTimerFragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // The reset runs before every case, including an id that matches no case.
        AdjustVideoTimerFragment.resetRadioButtons(this.fragment);
        // Each id maps to its seconds; radio_45seconds, for example, stores 45 and highlights
        // getRadio45Seconds. An id that is not listed sets nothing, so the previous timer value
        // stays and no highlight is applied.
        switch (checkedId) {
            case R.id.radio_30seconds:
                AdjustVideoTimerFragment.setTimerValue(this.fragment, 30);
                AdjustVideoTimerFragment.highlightRadioButton(this.fragment, AdjustVideoTimerFragment.getRadio30Seconds(this.fragment));
                break;
            case R.id.radio_40seconds:
                AdjustVideoTimerFragment.setTimerValue(this.fragment, 40);
                AdjustVideoTimerFragment.highlightRadioButton(this.fragment, AdjustVideoTimerFragment.getRadio40Seconds(this.fragment));
                break;
            case R.id.radio_45seconds:
                AdjustVideoTimerFragment.setTimerValue(this.fragment, 45);
                AdjustVideoTimerFragment.highlightRadioButton(this.fragment, AdjustVideoTimerFragment.getRadio45Seconds(this.fragment));
                break;
            case R.id.radio_50seconds:
                AdjustVideoTimerFragment.setTimerValue(this.fragment, 50);
                AdjustVideoTimerFragment.highlightRadioButton(this.fragment, AdjustVideoTimerFragment.getRadio50Seconds(this.fragment));
                break;
            case R.id.radio_60seconds:
                AdjustVideoTimerFragment.setTimerValue(this.fragment, 60);
                AdjustVideoTimerFragment.highlightRadioButton(this.fragment, AdjustVideoTimerFragment.getRadio60Seconds(this.fragment));
                break;
        }
        // The log reads the value back through getTimerValue, so it reports what the fragment
        // holds, which is unchanged for an unmatched id.
        Log.d(AdjustVideoTimerFragment.getLogTag(), "selected timer value: " + AdjustVideoTimerFragment.getTimerValue(this.fragment));
    }
}
