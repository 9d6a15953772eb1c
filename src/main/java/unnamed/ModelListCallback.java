/*
 * Receives the model list for a chosen make on the vehicle icon screen, adds a placeholder, stores
 * the list and fills the model picker, then continues the make, model, trim chain by fetching
 * trims for the entry the picker shows.
 */
package unnamed;

import com.taldavo.lwRvCam.services.callbacks.ICallback;
import com.taldavo.lwRvCam.services.callbacks.IResponse;
import com.taldavo.lwRvCam.services.models.VehicleModel;
import com.taldavo.lwRvCam.ui.fragment.VehicleIconFragment;

import java.util.List;

public class ModelListCallback implements ICallback<List<VehicleModel>> {
    public final VehicleIconFragment fragment;

    public ModelListCallback(VehicleIconFragment vehicleIconFragment) {
        this.fragment = vehicleIconFragment;
    }

    @Override
    public void onError(int i) {
        if (this.fragment.isAdded()) {
            this.fragment.displayNoInternetConnection();
        }
    }

    /**
     * The list gets the "--" placeholder first (doubled when short, so the picker can wrap), fills
     * the picker, and the chain goes on with the entry the picker now shows.
     */
    @Override
    public void onResult(IResponse<List<VehicleModel>> iResponse) {
        // A detached fragment is routed to onError as well, which then shows nothing because
        // isAdded is false there too.
        if (iResponse.getResponseCode() != 200 || !this.fragment.isAdded()) {
            onError(iResponse.getResponseCode());
            return;
        }
        List<VehicleModel> list = iResponse.getData();
        VehicleModel placeholder = new VehicleModel();
        placeholder.setModel("--");
        // Inserting at index 0 needs a modifiable list from the response.
        list.add(0, placeholder);
        VehicleIconFragment.callDuplicateEntries(this.fragment, list);
        VehicleIconFragment.setModels(this.fragment, list);
        VehicleIconFragment.callPopulateModels(this.fragment, list);
        // The value is read only after populating, so the fetch follows what the picker shows now;
        // if that is the placeholder, no trims are requested.
        VehicleModel model = list.get(VehicleIconFragment.getModelPicker(this.fragment).getValue());
        if (!model.getModel().equals("--")) {
            VehicleIconFragment.callFetchTrims(this.fragment, model);
        }
    }
}
