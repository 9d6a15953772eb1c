/*
 * A click opens the vehicle image screen through the host activity, passing the camera that the
 * camera-identification fragment holds at the moment of the click.
 */
package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.activity.CameraIdentificationActivity;
import com.taldavo.lwRvCam.ui.fragment.CameraIdentificationFragment;

public class VehicleIconRowClickListener implements View.OnClickListener {
    /**
     * Read only when the click happens, so a camera the fragment changes after construction is
     * still the one passed.
     */
    public final CameraIdentificationFragment fragment;

    public VehicleIconRowClickListener(CameraIdentificationFragment cameraIdentificationFragment) {
        this.fragment = cameraIdentificationFragment;
    }

    /**
     * The cast requires a CameraIdentificationActivity host.
     */
    @Override
    public void onClick(View view) {
        ((CameraIdentificationActivity) this.fragment.getLookitActivity())
                .openVehicleImage(CameraIdentificationFragment.getCamera(this.fragment));
    }
}
