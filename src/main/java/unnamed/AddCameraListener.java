package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.activity.StreamCameraActivity;

/**
 * "Add a camera" in the no-camera dialog: closes it and opens the add-camera tutorial.
 */
public class AddCameraListener implements View.OnClickListener {
    public final StreamCameraActivity activity;

    public AddCameraListener(StreamCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        StreamCameraActivity.getNoCameraDialog(activity).dismiss();
        StreamCameraActivity.accessOpenAddCamera(activity);
    }
}
