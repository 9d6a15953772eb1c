/*
 * Receives the model list in the camera setup tutorial, inserts a placeholder, and hands one list
 * to both the fragment and its model spinner; failures show the no-connection alert.
 */
package unnamed;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.services.callbacks.ICallback;
import com.taldavo.lwRvCam.services.callbacks.IResponse;
import com.taldavo.lwRvCam.services.models.VehicleModel;
import com.taldavo.lwRvCam.ui.tutorial.camera.addition.AddCameraTutorialSetupCameraFragment;

import java.util.List;

public class ModelListResponseListener implements ICallback<List<VehicleModel>> {
    public final AddCameraTutorialSetupCameraFragment fragment;

    public ModelListResponseListener(AddCameraTutorialSetupCameraFragment addCameraTutorialSetupCameraFragment) {
        this.fragment = addCameraTutorialSetupCameraFragment;
    }

    @Override
    public void onError(int i) {
        // The alert is skipped once the fragment is detached, since getString needs an attached
        // fragment.
        if (this.fragment.isAdded()) {
            this.fragment.showAlert(this.fragment.getString(R.string.error_no_connection_message));
        }
    }

    /**
     * The list gets the "--" placeholder first, so the spinner starts on no choice; the same list
     * is kept by the fragment and shown by the spinner, position for position.
     */
    @Override
    public void onResult(IResponse<List<VehicleModel>> iResponse) {
        // Any code other than 200, such as 404 or 500, goes to onError with that code and leaves
        // the spinner as it was.
        if (iResponse.getResponseCode() != 200) {
            onError(iResponse.getResponseCode());
            return;
        }
        List<VehicleModel> list = iResponse.getData();
        VehicleModel placeholder = new VehicleModel();
        placeholder.setModel("--");
        // Adding at index 0 needs a modifiable list from the response.
        list.add(0, placeholder);
        AddCameraTutorialSetupCameraFragment.setModels(this.fragment, list);
        AddCameraTutorialSetupCameraFragment.accessPopulateModelSpinner(this.fragment, list);
    }
}
