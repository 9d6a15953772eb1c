package com.taldavo.lwRvCam.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.ui.fragment.AddCameraFragment;
import com.taldavo.lwRvCam.utils.LookitCamerasManager;

/**
 * Tells the user to pair the camera from the system Bluetooth settings. The "macAddress" extra is
 * the camera just prepared ("" when none): its last byte is shown so the user can pick it out.
 */
public class AddCameraActivity extends LookitActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_camera);
        super.setCustomTitle(getString(R.string.screen_cameras_list_button_add_camera));

        if (savedInstanceState == null) {
            String macAddress = getIntent().getStringExtra("macAddress");
            Bundle args = new Bundle();
            if (macAddress != null) {
                args.putString("lastMacAddressByte", LookitCamerasManager.getLastByteFromMacAddress(macAddress));
            }

            AddCameraFragment addCameraFragment = new AddCameraFragment();
            addCameraFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, addCameraFragment, "add-camera-fragment").commit();
        }
    }

    /**
     * onClick of the fragment's goto_bluetooth_settings_button.
     */
    public void openBluetoothSettings(View view) {
        startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
    }
}
