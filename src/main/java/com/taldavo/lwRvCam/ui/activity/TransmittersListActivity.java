/*
 * Hosts the transmitters-list fragment under its own title. It reads the camera from the intent on
 * first creation only, and adds the fragment without arguments.
 */
package com.taldavo.lwRvCam.ui.activity;

import android.os.Bundle;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.services.models.Camera;
import com.taldavo.lwRvCam.ui.fragment.TransmittersListFragment;

public class TransmittersListActivity extends LookitActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transmitters_list);

        super.setCustomTitle(getString(R.string.title_activity_transmitters_list));

        // After recreation the fragment manager restores the fragment, so it is not added twice.
        if (savedInstanceState == null) {
            camera = (Camera) getIntent().getSerializableExtra("camera");

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new TransmittersListFragment(), "transmitters-list-fragment")
                    .commit();
        }

    }
}
