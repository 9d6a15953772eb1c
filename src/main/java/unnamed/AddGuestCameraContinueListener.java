/*
 * Holds the serial number and phone index given when the prompt was built and, on "Continue",
 * hands both unchanged to StreamCameraActivity's guest-camera storage.
 */
package unnamed;

import android.content.DialogInterface;

import com.taldavo.lwRvCam.ui.activity.StreamCameraActivity;

/**
 * "Continue" in the guest-camera prompt: stores the camera as a guest camera on this phone.
 */
public class AddGuestCameraContinueListener implements DialogInterface.OnClickListener {
    public final StreamCameraActivity activity;
    public final String serialNumber;
    public final String cameraPhoneIndex;

    public AddGuestCameraContinueListener(StreamCameraActivity activity, String serialNumber, String cameraPhoneIndex) {
        this.activity = activity;
        this.serialNumber = serialNumber;
        this.cameraPhoneIndex = cameraPhoneIndex;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissing first closes the prompt before the camera is stored, the same order as the
        // "Add" path of the register prompt.
        dialog.dismiss();
        StreamCameraActivity.accessAddGuestCamera(activity, serialNumber, cameraPhoneIndex);
    }
}
