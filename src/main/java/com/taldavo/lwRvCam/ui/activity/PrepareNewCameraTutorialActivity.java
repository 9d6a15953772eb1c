/*
 * Runs the new-camera preparation tutorial. It hosts PrepareNewCameraTutorialFragment and forwards
 * BLE connection events from the base-class hooks to it, remembering the connected MAC for
 * openAddCamera. The GATT receiver is registered in onStart and unregistered in onStop, and the
 * service is unbound in onDestroy. Factory reset and OTA requests go straight to the static
 * leService, which must already be bound. A nested service started in onCreate calls the
 * application killer when the task is removed.
 */
package com.taldavo.lwRvCam.ui.activity;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.taldavo.lwBle.LookitBleInteractionsListener;
import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.ui.tutorial.camera.preparation.NewGenOTAProcess;
import com.taldavo.lwRvCam.ui.tutorial.camera.preparation.NewGenOTAProcessListner;
import com.taldavo.lwRvCam.ui.tutorial.camera.preparation.PrepareNewCameraTutorialFragment;
import com.taldavo.lwRvCam.utils.LookitApplicationKiller;

public class PrepareNewCameraTutorialActivity extends LookitActivity {

	public String connectedMac;
	public PrepareNewCameraTutorialFragment tutorialFragment;

	/**
	 * Added without a tag; on recreation onCreate finds it again by the container id.
	 */
	public final void createTutorialFragment() {
		Log.d("PrepareNewCameraTutoria", "[createFragment] - Creating tutorial fragment");
		tutorialFragment = new PrepareNewCameraTutorialFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.container, tutorialFragment).commit();
	}

	@Override
	public void launchFactoryReset() {
		// leService is static and stays null until a binding sets it, so these calls need a
		// connection made first through connectToCamera.
		leService.factoryReset();
	}

	@Override
	public void launchFactoryResetAndOta(LookitBleInteractionsListener activity) {
		leService.launchAllInOne(this, activity);
	}

	public void launchNewGenFactoryResetAndOta(NewGenOTAProcessListner otaPage, String otaMacAddress) {
		Log.d("PrepareNewCameraTutoria", "OTA for gen 1.5 starts here");
		new NewGenOTAProcess().newGenOtaProcessSteps(this, otaPage, leService, otaMacAddress);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial_prepare_camera);

		if (savedInstanceState == null) {
			createTutorialFragment();
		} else {
			// After recreation the fragment manager has restored the fragment.
			tutorialFragment = (PrepareNewCameraTutorialFragment) getSupportFragmentManager().findFragmentById(R.id.container);
		}

		// Started on every create; if the service is already running, startService only delivers
		// another start command.
		startService(new Intent(this, BluetoothKillerService.class));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unbindBleService();
	}

	@Override
	public void onStart() {
		super.onStart();
		registerBleService();
	}

	@Override
	public void onStop() {
		super.onStop();
		unregisterBleService();
	}

	public void openAddCamera() {
		Intent intent = new Intent(this, AddCameraActivity.class);
		intent.putExtra("macAddress", connectedMac);
		startActivity(intent);
		// This screen finishes, so back from AddCameraActivity does not return to the tutorial.
		finish();
	}

	@Override
	public void updateUiForCameraConnected(final String macAddress) {
		// The isFinishing check drops events that arrive after finish, such as after
		// openAddCamera; connectedMac is recorded only when the fragment exists.
		if (!isFinishing()) {
			if (tutorialFragment != null) {
				tutorialFragment.updateUiForCameraConnected(macAddress, leService.getBleDeviceName());
				connectedMac = macAddress;
			}
		}
	}

	@Override
	public void updateUiForCameraDisconnected() {
		if (!isFinishing()) {
			if (tutorialFragment != null) {
				// A disconnect is shown the same way as a retry request.
				tutorialFragment.updateUiForRetryConnection();
			}
		}
	}

	@Override
	public void updateUiForRetryConnection() {
		if (!isFinishing()) {
			if (tutorialFragment != null) {
				tutorialFragment.updateUiForRetryConnection();
			}
		}
	}

	public static class BluetoothKillerService extends Service {

		@Nullable
		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}

		@Override
		public void onTaskRemoved(Intent rootIntent) {
			super.onTaskRemoved(rootIntent);
			// Runs when the app's task is removed from recents; the service stops itself and then
			// hands its context to LookitApplicationKiller.killApplication.
			stopSelf();
			LookitApplicationKiller.killApplication(this);
		}
	}
}
