/*
 * Make spinner listener of the camera setup page. It maps the selected position to the fragment's
 * make list and requests vehicle models for a real make.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.taldavo.lwRvCam.services.models.VehicleMake;
import com.taldavo.lwRvCam.ui.tutorial.camera.addition.AddCameraTutorialSetupCameraFragment;

public class MakeItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final AddCameraTutorialSetupCameraFragment fragment;

    public MakeItemSelectedListener(AddCameraTutorialSetupCameraFragment addCameraTutorialSetupCameraFragment) {
        this.fragment = addCameraTutorialSetupCameraFragment;
    }

    /**
     * A real make asks for its models; the "--" placeholder asks for nothing.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Position indexes the fragment's list directly, which works because the spinner was
        // filled from that same list with the placeholder first. Position 0 is "--" and position 1
        // is the first make from the server.
        VehicleMake make = AddCameraTutorialSetupCameraFragment.getMakes(this.fragment).get(position);
        if (!make.getMake().equals("--")) {
            AddCameraTutorialSetupCameraFragment.accessRequestVehicleModels(this.fragment, make);
        }
    }

    /**
     * Clearing the selection leaves the model list as it was.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
