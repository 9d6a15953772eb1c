package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.activity.CameraManagementHubActivity;
import com.taldavo.lwRvCam.ui.fragment.CameraManagementHubFragment;

/**
 * "Learn transmitter" row: sends the learn command to the camera, then the video launch countdown
 * shows.
 */
public class LearnTxClickListener implements View.OnClickListener {

    public final CameraManagementHubFragment fragment;

    public LearnTxClickListener(CameraManagementHubFragment cameraManagementHubFragment) {
        this.fragment = cameraManagementHubFragment;
    }

    @Override
    public void onClick(View view) {
        ((CameraManagementHubActivity) this.fragment.getLookitActivity()).sendLearnTxCommand();
    }
}
