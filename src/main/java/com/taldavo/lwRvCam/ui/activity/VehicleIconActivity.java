/*
 * Lets the user pick a vehicle icon for a camera and returns the camera as a result. The camera
 * from the intent is passed to the icon fragment as an argument. On confirmation the camera is
 * read back from that fragment and sent with RESULT_OK, while cancel and back both finish with
 * RESULT_CANCELED and no data.
 */
package com.taldavo.lwRvCam.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.services.models.Camera;
import com.taldavo.lwRvCam.ui.fragment.LookitFragment;
import com.taldavo.lwRvCam.ui.fragment.VehicleIconFragment;

public class VehicleIconActivity extends LookitActivity {

    public Camera camera;
    public LookitFragment currentFragment;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_vehicle_icon);
        super.onCreate(savedInstanceState);

        // Read from the intent on every creation, including recreation, so getCamera has a value
        // before any confirmation.
        camera = (Camera) getIntent().getSerializableExtra("camera");

        if(savedInstanceState == null){
            currentFragment = new VehicleIconFragment();
            Bundle args = new Bundle();
            args.putSerializable("camera", camera);
            currentFragment.setArguments(args);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, currentFragment)
                    .commit();
        } else {
            // After recreation the fragment manager has restored the fragment.
            currentFragment = (LookitFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

    public void updateVehicleIcon(View v) {
        // The camera is taken back from the fragment, so what the caller receives is the
        // fragment's version, not the one from the intent.
        camera = ((VehicleIconFragment) currentFragment).getCamera();

        Intent returnIntent = new Intent();
        returnIntent.putExtra("camera", camera);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    public void cancel(View v) {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    public Camera getCamera() {
        return camera;
    }

    @Override
    public void onBackPressed() {
        // Back counts as cancel, so it never returns a camera to the caller.
        cancel(null);
    }
}
