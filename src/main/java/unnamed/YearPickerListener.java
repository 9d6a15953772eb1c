/*
 * Does the same year-to-makes step for the vehicle-icon fragment's number picker. The picker's
 * current value is used as the index into the fragment's years.
 */
package unnamed;

import android.widget.NumberPicker;

import com.taldavo.lwRvCam.ui.fragment.VehicleIconFragment;
import com.taldavo.lwRvCam.utils.NumberPickerListener;

public class YearPickerListener extends NumberPickerListener {
    public final VehicleIconFragment fragment;

    public YearPickerListener(VehicleIconFragment vehicleIconFragment) {
        this.fragment = vehicleIconFragment;
    }

    /**
     * A real year asks for its makes; the "--" placeholder asks for nothing.
     */
    @Override
    public void onChange(NumberPicker numberPicker) {
        // Value i picks item i, so the picker's range must line up with the list; the cast expects
        // each entry to be a String.
        String year = (String) VehicleIconFragment.getYears(this.fragment).get(numberPicker.getValue());
        if (!year.equals("--")) {
            VehicleIconFragment.callFetchMakes(this.fragment, Integer.parseInt(year));
        }
    }
}
