/*
 * Loads vehicle makes for the vehicle icon page. On a 200 answer the list is prepared, stored and
 * shown in a number picker, and models are fetched for the make the picker lands on. Failures show
 * the no-connection message only while the fragment is attached.
 */
package unnamed;

import com.taldavo.lwRvCam.services.callbacks.ICallback;
import com.taldavo.lwRvCam.services.callbacks.IResponse;
import com.taldavo.lwRvCam.services.models.VehicleMake;
import com.taldavo.lwRvCam.ui.fragment.VehicleIconFragment;

import java.util.List;

public class MakeListCallback implements ICallback<List<VehicleMake>> {
    public final VehicleIconFragment fragment;

    public MakeListCallback(VehicleIconFragment vehicleIconFragment) {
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
    public void onResult(IResponse<List<VehicleMake>> iResponse) {
        // An answer arriving after detach is also routed through onError, whose isAdded check then
        // keeps it silent.
        if (iResponse.getResponseCode() != 200 || !this.fragment.isAdded()) {
            onError(iResponse.getResponseCode());
            return;
        }
        List<VehicleMake> list = iResponse.getData();
        VehicleMake placeholder = new VehicleMake();
        placeholder.setMake("--");
        // The server's list is changed in place; the placeholder goes in before duplication so it
        // stays first.
        list.add(0, placeholder);
        VehicleIconFragment.callDuplicateEntries(this.fragment, list);
        VehicleIconFragment.setMakes(this.fragment, list);
        VehicleIconFragment.callPopulateMakes(this.fragment, list);
        // The picker value is used as an index into the duplicated list, so the stored makes and
        // the picker must come from that same list.
        VehicleMake make = list.get(VehicleIconFragment.getMakePicker(this.fragment).getValue());
        if (!make.getMake().equals("--")) {
            VehicleIconFragment.callFetchModels(this.fragment, make);
        }
    }
}
