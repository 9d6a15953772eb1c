/*
 * Receives the trim list for the add-camera setup step, stores it on the fragment and fills the
 * trim spinner. No colours are requested here; that waits for a trim to be selected.
 */
package unnamed;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.services.callbacks.ICallback;
import com.taldavo.lwRvCam.services.callbacks.IResponse;
import com.taldavo.lwRvCam.services.models.VehicleTrim;
import com.taldavo.lwRvCam.ui.tutorial.camera.addition.AddCameraTutorialSetupCameraFragment;

import java.util.List;

public class TrimListResponseListener implements ICallback<List<VehicleTrim>> {
    public final AddCameraTutorialSetupCameraFragment fragment;

    public TrimListResponseListener(AddCameraTutorialSetupCameraFragment addCameraTutorialSetupCameraFragment) {
        this.fragment = addCameraTutorialSetupCameraFragment;
    }

    @Override
    public void onError(int i) {
        // The alert is shown only while the fragment is attached, because getString needs an
        // attached fragment.
        if (this.fragment.isAdded()) {
            this.fragment.showAlert(this.fragment.getString(R.string.error_no_connection_message));
        }
    }

    /**
     * The list gets the "--" placeholder first, so the spinner starts on no choice; the same list
     * is kept by the fragment and shown by the spinner, position for position.
     */
    @Override
    public void onResult(IResponse<List<VehicleTrim>> iResponse) {
        // Only the code is checked here, not whether the fragment is attached, so a 200 answer
        // always stores and populates the list.
        if (iResponse.getResponseCode() != 200) {
            onError(iResponse.getResponseCode());
            return;
        }
        List<VehicleTrim> list = iResponse.getData();
        VehicleTrim placeholder = new VehicleTrim();
        placeholder.setTrim("--");
        // Example: with three trims from the server, the list becomes four entries, and spinner
        // position 1 is the first server trim.
        list.add(0, placeholder);
        // The list is stored before the spinner is filled, so a selection event raised by
        // populating already finds the matching list.
        AddCameraTutorialSetupCameraFragment.setTrims(this.fragment, list);
        AddCameraTutorialSetupCameraFragment.accessPopulateTrimSpinner(this.fragment, list);
    }
}
