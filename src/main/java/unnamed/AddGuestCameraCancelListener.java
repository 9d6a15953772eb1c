package unnamed;

import android.content.DialogInterface;

import com.taldavo.lwRvCam.ui.activity.StreamCameraActivity;

/**
 * "Cancel" in the guest-camera prompt: the camera is not stored.
 */
public class AddGuestCameraCancelListener implements DialogInterface.OnClickListener {
    public final StreamCameraActivity activity;

    public AddGuestCameraCancelListener(StreamCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
