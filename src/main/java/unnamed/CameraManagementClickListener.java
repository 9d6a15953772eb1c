package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.fragment.CameraControlFragment;

public class CameraManagementClickListener implements View.OnClickListener {
    public final CameraControlFragment fragment;

    public CameraManagementClickListener(CameraControlFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Goes to the listener the fragment gave the button: the host CameraControlActivity.
     */
    @Override
    public void onClick(View view) {
        CameraControlFragment.getCameraManagementButton(fragment).listener.openCameraManagementHub();
    }
}
