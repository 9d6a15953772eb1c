package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.activity.CameraSettingsActivity;
import com.taldavo.lwRvCam.ui.fragment.CameraSettingsFragment;

/**
 * Reset row: offers to bring the parking lines back to their factory position.
 */
public class FactoryResetClickListener implements View.OnClickListener {
    public final CameraSettingsFragment fragment;

    public FactoryResetClickListener(CameraSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ((CameraSettingsActivity) fragment.getLookitActivity()).resetParkingLinesAlert();
    }
}
