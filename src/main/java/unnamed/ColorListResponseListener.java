/*
 * Loads the vehicle colour list for the add-camera setup page. A non-200 code or a detached
 * fragment goes to onError, which acts only while the fragment is added: it ends the image
 * download state and shows an alert with the no-connection message. On success the list is stored,
 * the colour pager gets a VehicleColorAdapter the first time, and the colours are shown.
 */
package unnamed;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.services.callbacks.ICallback;
import com.taldavo.lwRvCam.services.callbacks.IResponse;
import com.taldavo.lwRvCam.services.models.VehicleColor;
import com.taldavo.lwRvCam.ui.tutorial.camera.addition.AddCameraTutorialSetupCameraFragment;
import com.taldavo.lwRvCam.utils.VehicleColorAdapter;

import java.util.List;

public class ColorListResponseListener implements ICallback<List<VehicleColor>> {
    public final AddCameraTutorialSetupCameraFragment fragment;

    public ColorListResponseListener(AddCameraTutorialSetupCameraFragment addCameraTutorialSetupCameraFragment) {
        this.fragment = addCameraTutorialSetupCameraFragment;
    }

    @Override
    public void onError(int i) {
        // Skipped when the fragment is detached, since showAlert and getString need an attached
        // fragment.
        if (this.fragment.isAdded()) {
            this.fragment.didCompleteImageDownload();
            this.fragment.showAlert(this.fragment.getString(R.string.error_no_connection_message));
        }
    }

    /**
     * The colour pager gets its adapter on the first list; each list then replaces its pages.
     */
    @Override
    public void onResult(IResponse<List<VehicleColor>> iResponse) {
        // A detached fragment is routed to onError, where the isAdded check turns it into a no-op.
        if (iResponse.getResponseCode() != 200 || !this.fragment.isAdded()) {
            onError(iResponse.getResponseCode());
            return;
        }
        // The list setColors returns is the one used for both the adapter and the display step.
        List<VehicleColor> colors = AddCameraTutorialSetupCameraFragment.setColors(this.fragment, iResponse.getData());
        // The adapter is created only once; later lists reuse it instead of resetting the pager.
        if (AddCameraTutorialSetupCameraFragment.getColorAdapter(this.fragment) == null) {
            AddCameraTutorialSetupCameraFragment.getColorPager(this.fragment).setAdapter(
                    AddCameraTutorialSetupCameraFragment.setColorAdapter(this.fragment,
                            new VehicleColorAdapter(this.fragment.getChildFragmentManager(), colors, this.fragment)));
        }
        // Called on every successful list, including the first, so the pages always show the
        // latest colours.
        AddCameraTutorialSetupCameraFragment.accessShowVehicleColors(this.fragment, colors);
    }
}
