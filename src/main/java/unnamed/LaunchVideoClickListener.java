/*
 * Click listener that asks the host activity of a camera control fragment to launch video.
 */
package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.activity.CameraControlActivity;
import com.taldavo.lwRvCam.ui.fragment.CameraControlFragment;

public class LaunchVideoClickListener implements View.OnClickListener {
    public final CameraControlFragment fragment;

    public LaunchVideoClickListener(CameraControlFragment cameraControlFragment) {
        this.fragment = cameraControlFragment;
    }

    /**
     * The host is cast to CameraControlActivity, so a click while the fragment sits in any other
     * activity throws ClassCastException.
     */
    @Override
    public void onClick(View view) {
        ((CameraControlActivity) this.fragment.getLookitActivity()).launchVideo();
    }
}
