/*
 * Confirm button of a cameras list dialog. It starts the firmware update tutorial for the camera
 * given at construction. The fragment's activity must be a SideMenuActivity, or the cast throws.
 */
package unnamed;

import android.content.DialogInterface;

import com.taldavo.lwRvCam.services.models.Camera;
import com.taldavo.lwRvCam.ui.activity.SideMenuActivity;
import com.taldavo.lwRvCam.ui.fragment.CamerasListFragment;

public class CamerasListUpdateConfirmListener implements DialogInterface.OnClickListener {
    public final CamerasListFragment fragment;
    /**
     * Camera the update runs on, fixed when the dialog is built.
     */
    public final Camera camera;

    public CamerasListUpdateConfirmListener(CamerasListFragment fragment, Camera camera) {
        this.fragment = fragment;
        this.camera = camera;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((SideMenuActivity) fragment.getLookitActivity()).openCameraFirmwareUpdateTutorial(camera);
    }
}
