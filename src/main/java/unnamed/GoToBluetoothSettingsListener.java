package unnamed;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.taldavo.lwRvCam.ui.activity.CameraManagementHubActivity;

/**
 * Button of the pairing countdown alert: closes it and opens the system Bluetooth settings, where
 * the new phone pairs with the camera.
 */
public class GoToBluetoothSettingsListener implements View.OnClickListener {

    public final CameraManagementHubActivity activity;
    public final AlertDialog alertDialog;

    public GoToBluetoothSettingsListener(CameraManagementHubActivity cameraManagementHubActivity, AlertDialog alertDialog) {
        this.activity = cameraManagementHubActivity;
        this.alertDialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        this.alertDialog.dismiss();
        this.activity.openBluetoothSettings();
    }
}
