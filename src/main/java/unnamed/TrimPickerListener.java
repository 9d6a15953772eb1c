package unnamed;

import android.widget.NumberPicker;

import com.taldavo.lwRvCam.services.models.VehicleTrim;
import com.taldavo.lwRvCam.ui.fragment.VehicleIconFragment;
import com.taldavo.lwRvCam.utils.NumberPickerListener;

public class TrimPickerListener extends NumberPickerListener {
    public final VehicleIconFragment fragment;

    public TrimPickerListener(VehicleIconFragment vehicleIconFragment) {
        this.fragment = vehicleIconFragment;
    }

    /**
     * A real trim asks for its colours; the "--" placeholder asks for nothing.
     */
    @Override
    public void onChange(NumberPicker numberPicker) {
        VehicleTrim trim = (VehicleTrim) VehicleIconFragment.getTrims(this.fragment).get(numberPicker.getValue());
        if (!trim.getTrim().equals("--")) {
            VehicleIconFragment.callFetchColors(this.fragment, trim);
        }
    }
}
