/*
 * Guest users row of the camera management hub: casts the fragment's host to
 * CameraManagementHubActivity and calls goToSlaveUsers.
 */
package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.activity.CameraManagementHubActivity;
import com.taldavo.lwRvCam.ui.fragment.CameraManagementHubFragment;

/**
 * "Guest users" row: opens the list of the camera's guests.
 */
public class GuestUsersClickListener implements View.OnClickListener {

    public final CameraManagementHubFragment fragment;

    public GuestUsersClickListener(CameraManagementHubFragment cameraManagementHubFragment) {
        this.fragment = cameraManagementHubFragment;
    }

    /**
     * Clicking under any other host activity throws ClassCastException.
     */
    @Override
    public void onClick(View view) {
        ((CameraManagementHubActivity) this.fragment.getLookitActivity()).goToSlaveUsers();
    }
}
