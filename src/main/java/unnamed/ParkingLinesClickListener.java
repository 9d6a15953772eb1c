package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.activity.CameraSettingsActivity;
import com.taldavo.lwRvCam.ui.fragment.CameraSettingsFragment;

/**
 * Parking lines row: asks the user to press the transmitter so the stream opens in calibration
 * mode.
 */
public class ParkingLinesClickListener implements View.OnClickListener {
    public final CameraSettingsFragment fragment;

    public ParkingLinesClickListener(CameraSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ((CameraSettingsActivity) fragment.getLookitActivity()).displayTransmitterAlert();
    }
}
