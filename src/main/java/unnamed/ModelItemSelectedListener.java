/*
 * Drives the trim request of the camera setup tutorial from its model spinner: each selection
 * looks up the fragment's model list by position and, unless the entry is the placeholder, asks
 * the fragment for that model's trims.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.taldavo.lwRvCam.services.models.VehicleModel;
import com.taldavo.lwRvCam.ui.tutorial.camera.addition.AddCameraTutorialSetupCameraFragment;

public class ModelItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final AddCameraTutorialSetupCameraFragment fragment;

    public ModelItemSelectedListener(AddCameraTutorialSetupCameraFragment addCameraTutorialSetupCameraFragment) {
        this.fragment = addCameraTutorialSetupCameraFragment;
    }

    /**
     * A real model asks for its trims; the "--" placeholder asks for nothing.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The spinner position indexes the fragment's list directly, so both must hold the same
        // entries in the same order, with the placeholder at 0.
        VehicleModel model = AddCameraTutorialSetupCameraFragment.getModels(this.fragment).get(position);
        if (!model.getModel().equals("--")) {
            AddCameraTutorialSetupCameraFragment.accessRequestVehicleTrims(this.fragment, model);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
