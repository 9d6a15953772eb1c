/*
 * Lists the guest users of one camera. The camera comes from the intent, is passed to the list
 * fragment as an argument and is saved with the instance state. While the activity is started, it
 * registers the BLE service and connects to the camera by serial number, so revokeGuestPhone can
 * send a revoke over that link; onStop unregisters the service.
 */
package com.taldavo.lwRvCam.ui.activity;

import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.services.models.Camera;
import com.taldavo.lwRvCam.ui.fragment.SlaveUsersListFragment;

public class SlaveUsersListActivity extends LookitActivity {

    public Camera camera;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_slave_users);

        if (savedInstanceState == null) {
            camera = (Camera) getIntent().getSerializableExtra("camera");

            Fragment slaveUsersListFragment = new SlaveUsersListFragment();
            Bundle args = new Bundle();
            args.putSerializable("camera", camera);
            slaveUsersListFragment.setArguments(args);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, slaveUsersListFragment, "authorized-users-fragment")
                    .commit();

            if (getSupportActionBar() != null) {
                // The title shows the last two characters of the serial number, and Math.max keeps
                // the start at 0 for shorter serials: "AB12" gives "12" and "A" gives "A".
                String serialSufix = camera.getSerialNumber().substring(Math.max(camera.getSerialNumber().length() - 2, 0));
                super.setCustomTitle(String.format(getString(R.string.screen_authorized_users_title), serialSufix));
            }
        }
        // Read again on every creation, so after recreation the camera still comes from the intent
        // rather than from saved state.
        camera = (Camera) getIntent().getSerializableExtra("camera");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same "camera" key used for the intent extra and the fragment argument.
        outState.putSerializable("camera", camera);
    }

    public void cancel(View view) {
        finish();
    }

    public void openAddGuestSlideShow() {
        Intent intent = new Intent(this, AddGuestUserActivity.class);
        intent.putExtra("camera", camera);
        startActivity(intent);
    }

    public boolean revokeGuestPhone(String phone) {
        // A connection is attempted first when not connected; revokePhone's boolean is returned as
        // it is.
        if (leService == null || leService.getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
            registerBleService();
            connectToCamera(camera.getSerialNumber(), false);
        }

        return leService.revokePhone(phone);

    }

    @Override
    public void onStart() {
        super.onStart();

        registerBleService();
        Log.d("SlaveUsersListActivity", "trying to connect");

        // A connection by serial number is started only when the service is not already connected.
        if (leService == null || leService.getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
            registerBleService();
            connectToCamera(camera.getSerialNumber(), false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterBleService();
    }

}
