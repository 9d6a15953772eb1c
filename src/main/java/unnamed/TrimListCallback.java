/*
 * Receives the vehicle trim list for the vehicle icon screen and prepares it for the number
 * picker. When the picker rests on a real trim, it starts the colour request, so trims and then
 * colours load one after the other.
 */
package unnamed;

import com.taldavo.lwRvCam.services.callbacks.ICallback;
import com.taldavo.lwRvCam.services.callbacks.IResponse;
import com.taldavo.lwRvCam.services.models.VehicleTrim;
import com.taldavo.lwRvCam.ui.fragment.VehicleIconFragment;

import java.util.List;

public class TrimListCallback implements ICallback<List<VehicleTrim>> {
    public final VehicleIconFragment fragment;

    public TrimListCallback(VehicleIconFragment vehicleIconFragment) {
        this.fragment = vehicleIconFragment;
    }

    @Override
    public void onError(int i) {
        // The no-connection message appears only while the fragment is attached.
        if (this.fragment.isAdded()) {
            this.fragment.displayNoInternetConnection();
        }
    }

    /**
     * The list gets the "--" placeholder first (doubled when short, so the picker can wrap), fills
     * the picker, and the chain goes on with the entry the picker now shows.
     */
    @Override
    public void onResult(IResponse<List<VehicleTrim>> iResponse) {
        // A non-200 code and a detached fragment both go to onError. For a detached fragment,
        // onError then shows nothing, so the list is dropped silently.
        if (iResponse.getResponseCode() != 200 || !this.fragment.isAdded()) {
            onError(iResponse.getResponseCode());
            return;
        }
        List<VehicleTrim> list = iResponse.getData();
        VehicleTrim placeholder = new VehicleTrim();
        placeholder.setTrim("--");
        // The insert needs a mutable list from the response, and it shifts every server trim up by
        // one index.
        list.add(0, placeholder);
        VehicleIconFragment.callDuplicateEntries(this.fragment, list);
        VehicleIconFragment.setTrims(this.fragment, list);
        VehicleIconFragment.callPopulateTrims(this.fragment, list);
        // The picker's current value indexes the stored list. The picker must therefore have been
        // filled from this same list, and setTrims must run before this read.
        VehicleTrim trim = list.get(VehicleIconFragment.getTrimPicker(this.fragment).getValue());
        if (!trim.getTrim().equals("--")) {
            VehicleIconFragment.callFetchColors(this.fragment, trim);
        }
    }
}
