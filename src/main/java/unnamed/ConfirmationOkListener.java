/*
 * The dialog is dismissed before any action runs. Both reset kinds read the live BLE state and
 * pass it on. Update picks the firmware tutorial for Gen1 cameras and the other software update
 * path for the rest. Reboot runs a system reset.
 */
package unnamed;

import android.bluetooth.BluetoothProfile;
import android.content.DialogInterface;

import com.taldavo.lwRvCam.ui.activity.CameraManagementHubActivity;
import com.taldavo.lwRvCam.ui.activity.LookitActivity;

/**
 * Confirm button of a hub confirmation: runs the chosen feature. A reset (to pair a new phone, or
 * before removing the camera) is sent only while the camera is connected over BLE.
 */
public class ConfirmationOkListener implements DialogInterface.OnClickListener {

    public final CameraManagementHubActivity activity;
    public final CameraManagementHubActivity.BleFeature feature;
    /**
     * Passed unchanged to factoryResetCamera and systemResetCamera.
     */
    public final boolean removeCamera;

    public ConfirmationOkListener(CameraManagementHubActivity cameraManagementHubActivity, CameraManagementHubActivity.BleFeature bleFeature, boolean removeCamera) {
        this.activity = cameraManagementHubActivity;
        this.feature = bleFeature;
        this.removeCamera = removeCamera;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        switch (this.feature) {
            // Both features share one reset call. Only the removeCamera flag supplied by the
            // caller tells the activity which case it is.
            case FACTORY_RESET:
            case REMOVE_CAMERA:
                // A null leService counts as not connected, so the activity gets false instead of
                // a NullPointerException.
                boolean connected = LookitActivity.leService != null && LookitActivity.leService.getConnectionState() == BluetoothProfile.STATE_CONNECTED;
                this.activity.factoryResetCamera(this.removeCamera, connected);
                break;
            case UPDATE_CAMERA:
                // Gen1 cameras take the firmware update tutorial; every other camera takes the Gen
                // 1.5 software update.
                if (this.activity.isGen1()) {
                    this.activity.openCameraFirmwareUpdateTutorial();
                } else {
                    this.activity.openGen_1_5_SoftwareUpdate();
                }
                break;
            case REBOOT_CAMERA:
                this.activity.systemResetCamera(this.removeCamera);
                break;
        }
    }
}
