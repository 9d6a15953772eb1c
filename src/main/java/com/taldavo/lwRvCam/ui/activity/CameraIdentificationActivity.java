package com.taldavo.lwRvCam.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.services.models.Camera;
import com.taldavo.lwRvCam.ui.fragment.CameraIdentificationFragment;

/**
 * Hosts the camera identification fragment.
 */
public class CameraIdentificationActivity extends LookitActivity {

    /**
     * Receives and updates the associated camera when another activity finishes.
     *
     * @param requestCode The integer request code originally supplied to startActivityForResult,
     *  allowing you to identify who this result came from.
     * @param resultCode The integer result code returned by the child activity through its
     *  setResult().
     * @param data An Intent, which can return result data to the caller (various data can be
     *  attached to Intent "extras").
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Check for the integer result and ensure this activity returned properly.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            CameraIdentificationFragment cameraIdentificationFragment = (CameraIdentificationFragment)
                    getSupportFragmentManager().findFragmentByTag("app-settings-fragment");

            // Replaces this activity's camera with the one returned by the vehicle icon screen.
            camera = (Camera) data.getSerializableExtra("camera");
            cameraIdentificationFragment.onVehicleImageChanged(camera);
        }
    }

    /**
     * Initializes the layout and passes along the intent-based camera data.
     *
     * @param savedInstanceState any saved instance state information from the previous activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_settings);

        // Set the header text to the camera identification title.
        super.setCustomTitle(getString(R.string.title_activity_camera_identification));

        // On restore the fragment manager recreates the fragment from its saved arguments, so it
        // is not added twice.
        if (savedInstanceState == null) {
            camera = (Camera) getIntent().getSerializableExtra("camera");

            Fragment cameraIdentificationFragment = new CameraIdentificationFragment();
            Bundle args = new Bundle();
            args.putSerializable("camera", camera);

            cameraIdentificationFragment.setArguments(args);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, cameraIdentificationFragment, "app-settings-fragment")
                    .commit();
        }
    }

    /**
     * Loads the vehicle icon activity.
     *
     * @param camera the currently selected camera object.
     */
    public void openVehicleImage(Camera camera) {
        Intent intent = new Intent(this, VehicleIconActivity.class);
        intent.putExtra("camera", camera);
        // Request code 1 is the one checked in onActivityResult.
        startActivityForResult(intent, 1);
    }

    /**
     * Returns to the control screen activity.
     *
     * @param camera the currently selected camera object.
     */
    public void returnToControlScreen(Camera camera) {
        Intent intent = new Intent();
        intent.putExtra("camera", camera);
        // Both extras go back to the caller, along with the updated camera.
        intent.putExtra("cameraUpdated", true);

        // The result must be set before finish() for the caller to receive it.
        setResult(RESULT_OK, intent);
        finish();
    }
}
