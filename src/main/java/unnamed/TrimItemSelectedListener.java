/*
 * Spinner selection handler in the add-camera setup step. It maps the chosen position into the
 * fragment's trim list and asks the fragment to request the colours of that trim.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.taldavo.lwRvCam.services.models.VehicleTrim;
import com.taldavo.lwRvCam.ui.tutorial.camera.addition.AddCameraTutorialSetupCameraFragment;

public class TrimItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final AddCameraTutorialSetupCameraFragment fragment;

    public TrimItemSelectedListener(AddCameraTutorialSetupCameraFragment addCameraTutorialSetupCameraFragment) {
        this.fragment = addCameraTutorialSetupCameraFragment;
    }

    /**
     * A real trim asks for its colours; the "--" placeholder asks for nothing.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes the stored trims directly. This holds because the trim response
        // stores the same list it fills the spinner with, with the placeholder at 0.
        VehicleTrim trim = AddCameraTutorialSetupCameraFragment.getTrims(this.fragment).get(position);
        if (!trim.getTrim().equals("--")) {
            AddCameraTutorialSetupCameraFragment.accessRequestVehicleColors(this.fragment, trim);
        }
    }

    /**
     * Clearing the selection does nothing, so colours already requested stay as they are.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
