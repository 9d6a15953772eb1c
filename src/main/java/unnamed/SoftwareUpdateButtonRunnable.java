/*
 * When run, re-enables the fragment's software update button and colors its text with the
 * picton_blue resource, reading the button through the fragment's static accessor each time.
 */
package unnamed;

import com.aldafen.lwRvCam.R;
import com.taldavo.lwRvCam.ui.tutorial.camera.update.gen1_5.Gen1_5_SoftwareUpdateFragment;

public class SoftwareUpdateButtonRunnable implements Runnable {
    public final Gen1_5_SoftwareUpdateFragment fragment;

    public SoftwareUpdateButtonRunnable(Gen1_5_SoftwareUpdateFragment gen1_5_SoftwareUpdateFragment) {
        this.fragment = gen1_5_SoftwareUpdateFragment;
    }

    @Override
    public void run() {
        Gen1_5_SoftwareUpdateFragment.getSoftwareUpdateButton(this.fragment).setEnabled(true);
        Gen1_5_SoftwareUpdateFragment.getSoftwareUpdateButton(this.fragment).setTextColor(this.fragment.getResources().getColor(R.color.picton_blue));
    }
}
