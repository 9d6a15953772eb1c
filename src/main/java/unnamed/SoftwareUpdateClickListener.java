package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.tutorial.camera.update.gen1_5.Gen1_5_SoftwareUpdateActivity;
import com.taldavo.lwRvCam.ui.tutorial.camera.update.gen1_5.Gen1_5_SoftwareUpdateFragment;

/**
 * Update button: runs the Wi-Fi update steps one after another on a background thread, since each
 * of them sleeps and polls for seconds. The steps report to the screen through the fragment.
 */
public class SoftwareUpdateClickListener implements View.OnClickListener {
    public final Gen1_5_SoftwareUpdateFragment fragment;

    public SoftwareUpdateClickListener(Gen1_5_SoftwareUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        final Gen1_5_SoftwareUpdateActivity activity = (Gen1_5_SoftwareUpdateActivity) fragment.getLookitActivity();
        new Thread(() -> {
            activity.enableWifi();
            activity.enableCameraWifi();
            activity.connectToLookItWifi();
            activity.startOtaProcess();
        }).start();
    }
}
