/*
 * Click handler on the camera identification screen that calls the fragment's public updateCamera,
 * with no checks of its own.
 */
package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.fragment.CameraIdentificationFragment;

public class UpdateCameraInfoClickListener implements View.OnClickListener {
    public final CameraIdentificationFragment fragment;

    public UpdateCameraInfoClickListener(CameraIdentificationFragment cameraIdentificationFragment) {
        this.fragment = cameraIdentificationFragment;
    }

    @Override
    public void onClick(View view) {
        // Every click makes this call again, so repeated taps repeat it.
        this.fragment.updateCamera();
    }
}
