/*
 * Carries the serial number and phone index captured when the prompt was built, and passes them
 * unchanged to StreamCameraActivity's camera registration once the user confirms.
 */
package unnamed;

import android.content.DialogInterface;

import com.taldavo.lwRvCam.ui.activity.StreamCameraActivity;

/**
 * "Add" in the add-camera prompt: registers the camera the stream reported on the account.
 */
public class AddCameraConfirmListener implements DialogInterface.OnClickListener {
    public final StreamCameraActivity activity;
    public final String serialNumber;
    public final String cameraPhoneIndex;

    public AddCameraConfirmListener(StreamCameraActivity activity, String serialNumber, String cameraPhoneIndex) {
        this.activity = activity;
        this.serialNumber = serialNumber;
        this.cameraPhoneIndex = cameraPhoneIndex;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The prompt is closed before registration starts, so it is gone whatever the registration
        // call then does.
        dialog.dismiss();
        StreamCameraActivity.accessRegisterCamera(activity, serialNumber, cameraPhoneIndex);
    }
}
