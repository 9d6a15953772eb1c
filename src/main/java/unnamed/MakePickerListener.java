package unnamed;

import android.widget.NumberPicker;

import com.taldavo.lwRvCam.services.models.VehicleMake;
import com.taldavo.lwRvCam.ui.fragment.VehicleIconFragment;
import com.taldavo.lwRvCam.utils.NumberPickerListener;

public class MakePickerListener extends NumberPickerListener {
    public final VehicleIconFragment fragment;

    public MakePickerListener(VehicleIconFragment vehicleIconFragment) {
        this.fragment = vehicleIconFragment;
    }

    /**
     * The chosen make is remembered, so a make list reloaded for another year keeps it; a real make
     * asks for its models.
     */
    @Override
    public void onChange(NumberPicker numberPicker) {
        VehicleMake make = (VehicleMake) VehicleIconFragment.getMakes(this.fragment).get(numberPicker.getValue());
        VehicleIconFragment.setLastBrand(this.fragment, make.getMake());
        if (!make.getMake().equals("--")) {
            VehicleIconFragment.callFetchModels(this.fragment, make);
        }
    }
}
