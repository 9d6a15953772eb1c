/*
 * A year chosen in the add-camera tutorial spinner becomes a request for that year's vehicle
 * makes. The spinner position is looked up in the fragment's years list to get the year text.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.taldavo.lwRvCam.ui.tutorial.camera.addition.AddCameraTutorialSetupCameraFragment;

public class YearItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final AddCameraTutorialSetupCameraFragment fragment;

    public YearItemSelectedListener(AddCameraTutorialSetupCameraFragment addCameraTutorialSetupCameraFragment) {
        this.fragment = addCameraTutorialSetupCameraFragment;
    }

    /**
     * A real year asks for its makes; the "--" placeholder asks for nothing.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes the fragment's years list directly, so that list must be in the
        // adapter's order, and a position past its end throws.
        String year = AddCameraTutorialSetupCameraFragment.getYears(this.fragment).get(position);
        if (!year.equals("--")) {
            // parseInt throws on any entry other than "--" that is not a number; "2019" would
            // request makes for 2019.
            AddCameraTutorialSetupCameraFragment.accessRequestVehicleMakes(this.fragment, Integer.parseInt(year));
        }
    }

    /**
     * Clearing the selection sends no request and leaves any earlier one as it is.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
