package unnamed;

import android.widget.CompoundButton;

import com.taldavo.lwRvCam.ui.activity.StreamCameraActivity;

/**
 * "Do not show again" box of the transmitter alert; OK stores the choice.
 */
public class TransmitterAlertCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final StreamCameraActivity activity;

    public TransmitterAlertCheckListener(StreamCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        StreamCameraActivity.setTransmitterAlertHidden(activity, isChecked);
    }
}
