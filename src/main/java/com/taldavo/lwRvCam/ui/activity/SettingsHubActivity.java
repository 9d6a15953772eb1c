/*
 * Hosts the settings hub for one camera. The camera comes in as the "camera" intent extra and is
 * passed as an argument to the hub fragment and the device-information fragment. It is also sent
 * on to the camera, identification and transmitters screens, each started for result with request
 * code 1. When one of those returns RESULT_OK, its camera replaces the stored one, and a true
 * cameraUpdated flag makes the activity go back. Back from the device-information fragment shows
 * the hub again instead of leaving.
 */
package com.taldavo.lwRvCam.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.services.models.Camera;
import com.taldavo.lwRvCam.ui.fragment.DeviceInformationFragment;
import com.taldavo.lwRvCam.ui.fragment.SettingsHubFragment;

public class SettingsHubActivity extends LookitActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings_hub);

        super.setCustomTitle(getString(R.string.title_activity_global_settings));

        // On recreation the fragment manager restores the fragment in the container, so the camera
        // is read and the hub added only on first creation.
        if (savedInstanceState == null) {
            camera = (Camera) getIntent().getSerializableExtra("camera");

            showGlobalSettings();
        }

    }

    public final void showGlobalSettings() {
        Fragment settingsHubFragment = new SettingsHubFragment();
        Bundle args = new Bundle();
        args.putSerializable("camera", camera);
        settingsHubFragment.setArguments(args);
        // replace swaps out whatever is in the container, so the hub can come back over the
        // device-information fragment without stacking. No back-stack entry is added, which is why
        // onBackPressed handles that return itself.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, settingsHubFragment, "global-settings-fragment")
                .commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is used by all three open* methods below, so a result from any of them
        // lands here. A cancelled result keeps the current camera.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            camera = (Camera) data.getSerializableExtra("camera");

            // SOMETHING WAS CHANGED IN CAMERA THAN NEED TO BE UPDATED IN PARENT FRAGMENT
            if (data.getBooleanExtra("cameraUpdated", false)) {
                // This goes through the override below: from device information it shows the hub,
                // otherwise it hands back to the superclass.
                onBackPressed();
            }
        }
    }

    public void openDeviceInformation() {
        Fragment deviceoInformationFragment = new DeviceInformationFragment();
        Bundle args = new Bundle();
        args.putSerializable("camera", camera);
        deviceoInformationFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, deviceoInformationFragment, "device-info-fragment")
                .commit();
    }

    public void openCameraSettings() {
        Intent intent = new Intent(this, CameraSettingsActivity.class);
        intent.putExtra("camera", camera);
        startActivityForResult(intent, 1);
    }

    public void openAppSettings() {
        Intent intent = new Intent(this, CameraIdentificationActivity.class);
        intent.putExtra("camera", camera);
        startActivityForResult(intent, 1);
    }

    public void openTransmittersSettings() {
        Intent intent = new Intent(this, TransmittersListActivity.class);
        intent.putExtra("camera", camera);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onBackPressed() {
        // The tag matches the one given in openDeviceInformation, and isVisible stops an attached
        // but hidden fragment from counting.
        DeviceInformationFragment deviceInfoFragment = (DeviceInformationFragment) getSupportFragmentManager().findFragmentByTag("device-info-fragment");
        if (deviceInfoFragment != null && deviceInfoFragment.isVisible()) {
            showGlobalSettings();
        } else {
            super.onBackPressed();
        }
    }
}
