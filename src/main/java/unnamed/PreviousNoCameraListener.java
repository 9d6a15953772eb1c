package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.activity.StreamCameraActivity;

/**
 * "Previous" in the no-camera dialog: closes it and stays on the stream screen.
 */
public class PreviousNoCameraListener implements View.OnClickListener {
    public final StreamCameraActivity activity;

    public PreviousNoCameraListener(StreamCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        StreamCameraActivity.getNoCameraDialog(activity).dismiss();
    }
}
