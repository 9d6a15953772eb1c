/*
 * Loads the vehicle colour list for the vehicle icon fragment. Errors act only while the fragment
 * is added: they end the download state and show the no-connection message. On success the list is
 * stored, the pager gets its adapter once, and the colours are populated.
 */
package unnamed;

import com.taldavo.lwRvCam.services.callbacks.ICallback;
import com.taldavo.lwRvCam.services.callbacks.IResponse;
import com.taldavo.lwRvCam.services.models.VehicleColor;
import com.taldavo.lwRvCam.ui.fragment.VehicleIconFragment;
import com.taldavo.lwRvCam.utils.VehicleColorAdapter;

import java.util.List;

public class ColorListCallback implements ICallback<List<VehicleColor>> {
    public final VehicleIconFragment fragment;

    public ColorListCallback(VehicleIconFragment vehicleIconFragment) {
        this.fragment = vehicleIconFragment;
    }

    @Override
    public void onError(int i) {
        // A detached fragment has no views or activity to update, so the error is dropped.
        if (this.fragment.isAdded()) {
            this.fragment.didCompleteImageDownload();
            this.fragment.displayNoInternetConnection();
        }
    }

    /**
     * The colour pager gets its adapter on the first list; each list then replaces its pages.
     */
    @Override
    public void onResult(IResponse<List<VehicleColor>> iResponse) {
        // A detached fragment also goes through onError, whose isAdded check makes this a no-op.
        if (iResponse.getResponseCode() != 200 || !this.fragment.isAdded()) {
            onError(iResponse.getResponseCode());
            return;
        }
        // setColors returns the list it stored, and that same list feeds the new adapter and the
        // populate step.
        List<VehicleColor> colors = VehicleIconFragment.setColors(this.fragment, iResponse.getData());
        // Checking for an existing adapter stops the pager from being rebuilt when a later list
        // arrives.
        if (VehicleIconFragment.getColorAdapter(this.fragment) == null) {
            VehicleIconFragment.getColorPager(this.fragment).setAdapter(
                    VehicleIconFragment.setColorAdapter(this.fragment,
                            new VehicleColorAdapter(this.fragment.getChildFragmentManager(), colors, this.fragment)));
        }
        VehicleIconFragment.callPopulateColors(this.fragment, colors);
    }
}
