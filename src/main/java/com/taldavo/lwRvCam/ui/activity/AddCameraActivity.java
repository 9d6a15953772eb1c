package com.taldavo.lwRvCam.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.ui.fragment.AddCameraFragment;
import com.taldavo.lwRvCam.ui.tutorial.camera.addition.AddCameraTutorialActivity;
import com.taldavo.lwRvCam.ui.tutorial.camera.preparation.PrepareNewCameraTutorialFragment;
import com.taldavo.lwRvCam.utils.LookitCamerasManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Tells the user to pair the camera from the system Bluetooth settings. The "macAddress" extra is
 * the camera just prepared ("" for the recovery choice): its last byte is shown so the user can
 * pick it out. Back from the settings, the prepared camera once paired goes on to its
 * registration; a camera paired during recovery goes on to the new-generation preparation.
 */
public class AddCameraActivity extends LookitActivity {

    /** The addresses paired when the settings were opened; null until then. */
    public Set<String> pairedBefore;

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
        pairedBefore = pairedAddresses();
        startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pairedBefore == null) {
            return;
        }
        String macAddress = getIntent().getStringExtra("macAddress");
        Set<String> pairedNow = pairedAddresses();
        if (pairedNow.contains(macAddress)) {
            startActivity(new Intent(this, AddCameraTutorialActivity.class).putExtra("macAddressToAdd", macAddress));
            finish();
        } else if ("".equals(macAddress)) {
            pairedNow.removeAll(pairedBefore);
            if (!pairedNow.isEmpty()) {
                PrepareNewCameraTutorialFragment.macAddress = pairedNow.iterator().next();
                startActivity(new Intent(this, PrepareNewCameraTutorialActivity.class));
                finish();
            }
        }
    }

    public final Set<String> pairedAddresses() {
        Set<String> addresses = new HashSet<>();
        if (btAdapter != null) {
            for (BluetoothDevice device : btAdapter.getBondedDevices()) {
                addresses.add(device.getAddress());
            }
        }
        return addresses;
    }
}
