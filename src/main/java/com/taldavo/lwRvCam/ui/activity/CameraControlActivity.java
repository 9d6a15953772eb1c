package com.taldavo.lwRvCam.ui.activity;

import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.taldavo.lwBle.LookitBleInteractionsManager;
import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.listener.CameraActionButtonListener;
import com.taldavo.lwRvCam.services.models.Camera;
import com.taldavo.lwRvCam.ui.fragment.CameraControlFragment;

/**
 * Activity associated with the camera control screen.
 */
public class CameraControlActivity extends LookitActivity implements CameraActionButtonListener {

    public boolean recreateStack;
    public CameraControlFragment controlFragment;

    @Override
    public void launchVideo() {
        LookitBleInteractionsManager bleManager = new LookitBleInteractionsManager();

        // The warning text depends on whether an interrupted firmware update was flagged for this
        // camera's serial number.
        int warningText = bleManager.hasFlagForInterruptedOta(this, camera.getSerialNumber())
                ? R.string.alert_launching_video_incomplete_update
                : R.string.alert_launching_video;

        // Prompt the user with a launch warning as we are setting the process of video streaming.
        // OK starts the video; cancel closes the warning and starts nothing.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage(warningText)
                .setPositiveButton(R.string.common_button_ok, (dialog, which) -> {
                    // Flag that the stream has been initiated by the app.
                    SharedPreferences preferences = getSharedPreferences("\"LookitPreferences\"", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();

                    // Nothing here clears this flag. It stays true in storage until other code
                    // resets it. apply() writes in the background.
                    editor.putBoolean("streamStartedByApp", true);
                    editor.apply();

                    LookitActivity.leService.startVideo();
                })
                .setNegativeButton(R.string.common_button_cancel, null).create();
        alertDialog.show();
    }

    /**
     * When activities return a result here, they updated the associated camera. Update accordingly.
     *
     * @param requestCode The integer request code originally supplied to startActivityForResult(),
     *  allowing you to identify who this result came from.
     * @param resultCode The integer result code returned by the child activity through its
     *  setResult().
     * @param intent An Intent, which can return result data to the caller (various data can be
     *  attached to Intent "extras").
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Codes 1 and 2 match openCameraManagementHub and openSettings. Only the settings result
        // refreshes the title and the fragment.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Returns from the Camera Management Hub.
            camera = (Camera) intent.getSerializableExtra("camera");
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            // Returns from the settings hub.
            camera = (Camera) intent.getSerializableExtra("camera");

            // Update the title bar to match the new camera name.
            if (getSupportActionBar() != null && camera != null) {
                super.setCustomTitle(camera.getName() + "-" + camera.getSerialNumber());
            }

            // This runs even when the returned camera is null, and so does the title check above.
            controlFragment.onCameraChanged(camera);
        }
    }

    @Override
    public void onBackPressed() {
        if (!recreateStack) {
            super.onBackPressed();
        } else {
            // Launch the side menu activity, assuming the stack was destroyed by the previous
            // activity.
            Intent intent = new Intent(this, SideMenuActivity.class);

            // NEW_TASK with SINGLE_TOP rebuilds the side menu as a root. finish() keeps this
            // screen from staying beneath it.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);
            finish();
        }
    }

    /**
     * Initialize the layout and pass along the intent-based camera data.
     *
     * @param savedInstanceState any saved instance state information from the previous activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_camera_control);

        // Assign the current camera to the pass along variable.
        camera = (Camera) getIntent().getSerializableExtra("camera");
        // Defaults to false, which gives normal back navigation.
        recreateStack = getIntent().getBooleanExtra("shouldRecreateStack", false);

        // Initialize the header bar with the current camera name.
        if (getSupportActionBar() != null && camera != null) {
            super.setCustomTitle(camera.getName() + "-" + camera.getSerialNumber());
        }

        // Only on a fresh start. On restore the fragment manager re-adds the fragment itself, so
        // adding it here would create a second one.
        if (savedInstanceState == null) {
            // Kill connection if the service was previously connected to a different camera.
            if (leService != null) {
                // A null connected camera, or one whose serial differs from this camera's, drops
                // the link. Nulling leService makes onStart and onResume reconnect to this camera.
                if (getCurrentlyConnectedCamera() == null
                        || !getCurrentlyConnectedCamera().equals(camera.getSerialNumber())) {
                    leService.disconnect();
                    leService.close();
                    leService = null;
                }
            }

            controlFragment = new CameraControlFragment();

            Bundle args = new Bundle();
            // Passed as an argument so the fragment still has the camera after the system
            // recreates it.
            args.putSerializable("camera", camera);
            controlFragment.setArguments(args);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, controlFragment, "camera-control-fragment")
                    .commit();
        } else {
            // Reuse the fragment restored from the saved state.
            controlFragment = (CameraControlFragment)
                    getSupportFragmentManager().findFragmentByTag("camera-control-fragment");
        }
    }

    /**
     * Called when the activity is no longer needed prior to being removed from the activity stack.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called when the activity comes back into focus. Reconnects to the service in case of
     * dropped connection.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (leService != null && leService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
            Log.d("CameraControlActivity", "[onResume] - Already connected to camera");
            controlFragment.updateUiForCameraConnected();
        } else {
            connectToCamera(camera.getSerialNumber(), false);
        }
    }

    /**
     * Called when the activity is becoming visible to the user. Registers the BLE service.
     */
    @Override
    public void onStart() {
        super.onStart();
        registerBleService();

        // onStart and onResume both reconnect when not connected, so one launch can call
        // connectToCamera twice.
        if (leService == null || leService.getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
            connectToCamera(camera.getSerialNumber(), false);
        }
    }

    /**
     * Called when the activity is no longer visible to the user. Unregister the BLE service.
     */
    @Override
    public void onStop() {
        super.onStop();
        // Caught so that onStop still completes if unregistering the service throws.
        try {
            unregisterBleService();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openCameraManagementHub() {
        final Intent intent = new Intent(this, CameraManagementHubActivity.class);
        intent.putExtra("camera", camera);
        startActivityForResult(intent, 1);
    }

    @Override
    public void openSettings() {
        final Intent intent = new Intent(this, SettingsHubActivity.class);
        intent.putExtra("camera", camera);
        startActivityForResult(intent, 2);
    }

    public void setCamera(Camera camera) {
        this.camera = camera;

        // The title format is "name-serial", for example "Van-1234".
        setCustomTitle(this.camera.getName() + "-" + this.camera.getSerialNumber());
    }

    @Override
    public void updateUiForBluetoothDisabled() {
        super.updateUiForBluetoothDisabled();
    }

    @Override
    public void updateUiForBluetoothEnabled() {
        if (leService != null && leService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
            Log.d("CameraControlActivity", "[onResume] - Already connected to camera");
            controlFragment.updateUiForCameraConnected();
        } else {
            connectToCamera(camera.getSerialNumber(), false);
        }
    }

    @Override
    public void updateUiForCameraConnected(String serialNumber) {
        // The fragment gets the current service before updating, since leService may have been
        // replaced by a reconnect.
        controlFragment.setLeService(leService);
        controlFragment.updateUiForCameraConnected();
    }

    @Override
    public void updateUiForCameraDisconnected() {
        controlFragment.updateUiForCameraDisconnected();
    }
}
