/*
 * Click listener that first switches the fragment's view through showPairingStepSixFor, then calls
 * reConnectToService on the host activity, the same call ReconnectRunnable makes; the cast throws
 * ClassCastException under any other host.
 */
package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.activity.CameraManagementHubActivity;
import com.taldavo.lwRvCam.ui.fragment.CameraManagementHubFragment;

/**
 * "Retry" button shown after a failed connection: shows the connecting state and connects again.
 */
public class RetryConnectionClickListener implements View.OnClickListener {

    public final CameraManagementHubFragment fragment;

    public RetryConnectionClickListener(CameraManagementHubFragment cameraManagementHubFragment) {
        this.fragment = cameraManagementHubFragment;
    }

    @Override
    public void onClick(View view) {
        CameraManagementHubFragment.showPairingStepSixFor(this.fragment);
        ((CameraManagementHubActivity) this.fragment.getLookitActivity()).reConnectToService();
    }
}
