/*
 * Reacts to the model picker on the vehicle icon screen; the picker value indexes the fragment's
 * model list, the same list ModelListCallback gave the picker, so trims are fetched for the model
 * now shown.
 */
package unnamed;

import android.widget.NumberPicker;

import com.taldavo.lwRvCam.services.models.VehicleModel;
import com.taldavo.lwRvCam.ui.fragment.VehicleIconFragment;
import com.taldavo.lwRvCam.utils.NumberPickerListener;

public class ModelPickerListener extends NumberPickerListener {
    public final VehicleIconFragment fragment;

    public ModelPickerListener(VehicleIconFragment vehicleIconFragment) {
        this.fragment = vehicleIconFragment;
    }

    /**
     * A real model asks for its trims; the "--" placeholder asks for nothing.
     */
    @Override
    public void onChange(NumberPicker numberPicker) {
        VehicleModel model = (VehicleModel) VehicleIconFragment.getModels(this.fragment).get(numberPicker.getValue());
        if (!model.getModel().equals("--")) {
            VehicleIconFragment.callFetchTrims(this.fragment, model);
        }
    }
}
