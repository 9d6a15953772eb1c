package com.taldavo.lwRvCam.ui.activity;

import android.bluetooth.BluetoothProfile;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.MotionEvent;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.services.models.Camera;
import com.taldavo.lwRvCam.ui.tutorial.camera.update.CameraFirmwareUpdateFragment;

import unnamed.CancelUpdateListener;
import unnamed.FinishActivityListener;
import unnamed.ReconnectListener;

/**
 * Hosts the camera firmware update fragment.
 */
public class CameraFirmwareUpdateActivity extends LookitActivity {

    /**
     * Extra holding the camera to update, the one this screen reads.
     */
    public static final String CAMERA_PARAM_KEY = "camera";

    public CameraFirmwareUpdateFragment updateFragment;
    public boolean otaCompleted = false;

    /**
     * Evaluated as (MOVE && page 3) || dispatch. A move on page 3 returns true without
     * dispatching. Every other event is dispatched normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Swallow move events while the user is viewing the update page.
        return ev.getAction() == MotionEvent.ACTION_MOVE
                && updateFragment.getCurrentPage() == 3 || super.dispatchTouchEvent(ev);
    }

    public void displayUpdateCancelledAlert() {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.alert_camera_update_cancellation_title)
                .setMessage(R.string.alert_camera_update_cancellation_message)
                .setPositiveButton(R.string.alert_camera_update_cancellation_continue, null)
                .setNegativeButton(R.string.alert_camera_update_cancellation_cancel,
                        new CancelUpdateListener(this)).create();
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Display a warning if we are currently updating.
        if (updateFragment.getCurrentPage() == 3) {
            displayUpdateCancelledAlert();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Initializes the layout and passes along the intent-based camera data.
     *
     * @param savedInstanceState any saved instance state information from the previous activity.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_camera_firmware_update);

        // Assign the current camera to the pass along variable.
        camera = (Camera) getIntent().getSerializableExtra("camera");

        // Connect to the camera if not already connected.
        if (leService == null || leService.getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
            // Connects in onCreate. Service registration happens in onStart and unbinding in
            // onDestroy.
            connectToCamera(camera.getSerialNumber(), false);
        }

        // On recreation the fragment manager has already restored the fragment, so it is only
        // found by its tag.
        if (savedInstanceState != null) {
            updateFragment = (CameraFirmwareUpdateFragment) getSupportFragmentManager()
                    .findFragmentByTag("camera-firmware-update-fragment");
            return;
        }

        // Create the firmware update fragment.
        updateFragment = new CameraFirmwareUpdateFragment();

        // The fragment reads the camera from its arguments.
        Bundle args = new Bundle();
        args.putSerializable("camera", camera);
        updateFragment.setArguments(args);

        // Push the new fragment into the holding container.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, updateFragment, "camera-firmware-update-fragment")
                .commit();
    }

    /**
     * Called when the activity is no longer needed prior to being removed from the activity stack.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unbindBleService();
    }

    /**
     * Called when the activity is becoming visible to the user.
     */
    @Override
    public void onStart() {
        super.onStart();
        registerBleService();
    }

    /**
     * Called when the activity is no longer visible to the user.
     */
    @Override
    public void onStop() {
        super.onStop();
        unregisterBleService();
    }

    public void setOTACompleted() {
        // Never reset to false. Once set, later disconnections no longer show the restart prompt.
        otaCompleted = true;
    }

    /**
     * Sends a system reset command to Lookit following OTA.
     */
    public void systemResetAfterOTA() {
        Log.d("CameraFirmwareUpdate", "[systemResetAfterOTA] - OTA completed - will reset system");

        // The reset is sent only while connected. Otherwise it is skipped without notice.
        if (leService != null && leService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
            Log.d("CameraFirmwareUpdate", "[systemResetAfterOTA] - BLE connected - sending reset command");
            leService.systemReset();
        }
    }

    /**
     * Called when the app is disconnected from the camera's BLE service.
     */
    @Override
    public void updateUiForCameraDisconnected() {
        // Before completion, a dropped link asks whether to reconnect. Declining finishes the
        // activity.
        if (!otaCompleted) {
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.alert_camera_update_restart_title)
                    .setMessage(R.string.alert_camera_update_restart_message)
                    .setPositiveButton(R.string.common_button_confirm,
                            new ReconnectListener(this, this))
                    .setNegativeButton(R.string.common_button_cancel,
                            new FinishActivityListener(this))
                    .create();
            alertDialog.show();
        }
    }
}
