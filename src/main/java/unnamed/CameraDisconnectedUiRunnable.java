package unnamed;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.ui.tutorial.camera.update.gen1_5.Gen1_5_SoftwareUpdateFragment;

/**
 * The camera's BLE link is down, so it cannot be asked to open its Wi-Fi: the update button is
 * disabled and dimmed until SoftwareUpdateButtonRunnable enables it again. Runs on the UI thread.
 */
public class CameraDisconnectedUiRunnable implements Runnable {
    public final Gen1_5_SoftwareUpdateFragment fragment;

    public CameraDisconnectedUiRunnable(Gen1_5_SoftwareUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Gen1_5_SoftwareUpdateFragment.getSoftwareUpdateButton(fragment).setEnabled(false);
        Gen1_5_SoftwareUpdateFragment.getSoftwareUpdateButton(fragment).setTextColor(fragment.getResources().getColor(R.color.jumboWithAlpha));
    }
}
