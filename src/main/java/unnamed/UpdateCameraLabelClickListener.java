package unnamed;

import com.taldavo.lwRvCam.ui.fragment.CameraManagementHubFragment;

/**
 * "Update camera" label: does what the update icon beside it does.
 */
public class UpdateCameraLabelClickListener extends UpdateCameraAvailableClickListener {

    public UpdateCameraLabelClickListener(CameraManagementHubFragment cameraManagementHubFragment) {
        super(cameraManagementHubFragment);
    }
}
