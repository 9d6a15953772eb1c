/*
 * Switches the software-update screen between its in-progress and idle look, then shows the given
 * status text. With showProgress true the progress bar and status label appear and the update
 * button is disabled in a dimmed color; false hides both and re-enables the button in its normal
 * color. It touches views, so it must run on the UI thread, for example via a Handler or
 * runOnUiThread.
 */
package unnamed;

import android.view.View;

import com.aldafen.lwRvCam.R;
import com.taldavo.lwRvCam.ui.tutorial.camera.update.gen1_5.Gen1_5_SoftwareUpdateFragment;

public class SoftwareUpdateRunnable implements Runnable {
    public final Gen1_5_SoftwareUpdateFragment fragment;
    public final boolean showProgress;
    public final String statusText;

    public SoftwareUpdateRunnable(Gen1_5_SoftwareUpdateFragment fragment, boolean showProgress, String statusText) {
        this.fragment = fragment;
        this.showProgress = showProgress;
        this.statusText = statusText;
    }

    @Override
    public void run() {
        if (showProgress) {
            Gen1_5_SoftwareUpdateFragment.getOtaProgressBar(fragment).setVisibility(View.VISIBLE);
            Gen1_5_SoftwareUpdateFragment.getOtaTextView(fragment).setVisibility(View.VISIBLE);
            Gen1_5_SoftwareUpdateFragment.getSoftwareUpdateButton(fragment).setEnabled(false);
            Gen1_5_SoftwareUpdateFragment.getSoftwareUpdateButton(fragment)
                    .setTextColor(fragment.getResources()
                            .getColor(R.color.jumboWithAlpha));
        } else {
            // GONE rather than INVISIBLE, so the hidden views take no layout space.
            Gen1_5_SoftwareUpdateFragment.getOtaProgressBar(fragment).setVisibility(View.GONE);
            Gen1_5_SoftwareUpdateFragment.getOtaTextView(fragment).setVisibility(View.GONE);
            Gen1_5_SoftwareUpdateFragment.getSoftwareUpdateButton(fragment).setEnabled(true);
            Gen1_5_SoftwareUpdateFragment.getSoftwareUpdateButton(fragment)
                    .setTextColor(fragment.getResources()
                            .getColor(R.color.picton_blue));
        }
        // Set in both branches, so the text changes even while the label is hidden.
        Gen1_5_SoftwareUpdateFragment.getOtaTextView(fragment).setText(statusText);
    }
}
