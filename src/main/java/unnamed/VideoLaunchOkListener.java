package unnamed;

import android.content.DialogInterface;

import com.taldavo.lwRvCam.ui.activity.CameraManagementHubActivity;

/**
 * OK button of the video launch alert: stops waiting and launches the video now.
 */
public class VideoLaunchOkListener implements DialogInterface.OnClickListener {

    public final CameraManagementHubActivity activity;

    public VideoLaunchOkListener(CameraManagementHubActivity cameraManagementHubActivity) {
        this.activity = cameraManagementHubActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (this.activity.videoLaunchTimer != null) {
            this.activity.videoLaunchTimer.cancel();
            this.activity.videoLaunchTimer.onFinish();
        }
    }
}
