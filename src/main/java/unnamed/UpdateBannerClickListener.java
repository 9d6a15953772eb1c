package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.activity.StreamCameraActivity;

/**
 * The "update available" banner over the video asks whether to update this camera now or later.
 */
public class UpdateBannerClickListener implements View.OnClickListener {
    public final StreamCameraActivity activity;
    public final String serialNumber;

    public UpdateBannerClickListener(StreamCameraActivity activity, String serialNumber) {
        this.activity = activity;
        this.serialNumber = serialNumber;
    }

    @Override
    public void onClick(View view) {
        StreamCameraActivity.accessShowUpdateAvailable(activity, serialNumber);
    }
}
