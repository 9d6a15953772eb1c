/*
 * Base activity for the app's screens. In onCreate it applies the current theme colours and a
 * custom action bar. It wires screens to one Bluetooth LE camera service held in static fields, so
 * all screens share it. connectToCamera binds the service when none is held, and otherwise
 * connects by a known or passed MAC address or starts a search. The binding callback, GATT
 * broadcast receiver and Bluetooth state receiver are objects built with this activity. onStart
 * records the current activity, registers the state receiver for camera-related screens, starts
 * the wake-up service if it is not running and may start a version check. The empty methods are
 * hooks that subclasses override.
 */
package com.taldavo.lwRvCam.ui.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.aldafen.lightwaverearview.VideoWakeUpService;
import com.aldafen.lightwaverearview.common.Utils;
import com.taldavo.lwBle.LWRvcLeService;
import com.taldavo.lwBle.LookitBleInteractionsListener;
import com.taldavo.lwRvCam.LookitApplication;
import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.listener.AuthenticationResultListener;
import com.taldavo.lwRvCam.services.models.Camera;
import com.taldavo.lwRvCam.services.utils.LookitConnectivityManager;
import com.taldavo.lwRvCam.ui.theme.ThemeManager;
import com.taldavo.lwRvCam.ui.tutorial.camera.addition.AddCameraTutorialActivity;
import com.taldavo.lwRvCam.utils.ApplicationVersionManager;

import unnamed.NoInternetDismissListener;
import unnamed.BluetoothStateReceiver;
import unnamed.LookitBroadcastReceiver;
import unnamed.LeServiceConnection;

public class LookitActivity extends BaseAppCompatActivity implements AuthenticationResultListener, LookitBleInteractionsListener {

	public static final int PERMISSION_REQUEST_FINE_LOCATION = 1;
	/**
	 * Static, so every screen sees the same service; while it is null, connectToCamera binds
	 * first, and unbindBleService sets it back to null after a successful unbind.
	 */
	public static LWRvcLeService leService;
	/**
	 * Static flag read by isCameraConnected; disconnectFromCamera clears it together with
	 * currentlyConnectedCamera.
	 */
	public static boolean mConnected;

	public static String currentlyConnectedCamera;

	public Camera camera;
	/**
	 * Last value passed to either connectToCamera, kept for reads through isConnectPending.
	 */
	public boolean connectPending;
	/**
	 * Both flags are checked in onCreate before super.onCreate, so a subclass must clear them
	 * before that point to skip the theme or the custom action bar.
	 */
	public boolean requestTheme = true;
	public boolean requestForCustomActionBar = true;
	/**
	 * Stored by the two-argument connectToCamera; null until that is called.
	 */
	public String passedMac = null;

	/**
	 * Built as field initializers with this activity, so they exist before onCreate runs.
	 */
	public final BroadcastReceiver bluetoothStateReceiver = new BluetoothStateReceiver(this);
	public final BroadcastReceiver mGattUpdateReceiver = new LookitBroadcastReceiver(this);
	public final ServiceConnection mServiceConnection = new LeServiceConnection(this);

	public static boolean isConnectPending(LookitActivity activity) {
		return activity.connectPending;
	}

	public Activity getActivity() {
		return this;
	}

	public void bindBleService() {
		Intent gattServiceIntent = new Intent(this, LWRvcLeService.class);
		bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * A new filter is built on each call; registerBleService uses it so mGattUpdateReceiver hears
	 * the service's connection, data, RSSI, OTA and factory reset actions.
	 */
	public final IntentFilter createGattIntentFilter() {
		// Initialize Ble service broadcast receiver
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.aldafen.lwBle.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.aldafen.lwBle.le.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.aldafen.lwBle.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.aldafen.lwBle.le.ACTION_DATA_AVAILABLE");
		intentFilter.addAction("com.aldafen.lwBle.le.ACTION_GATT_RSSI");
		intentFilter.addAction("com.aldafen.lwBle.le.OTA_PROGRESS");
		intentFilter.addAction("com.aldafen.lwBle.le.ALL_IN_ONE_NO_MAC_FOUND");
		intentFilter.addAction("com.aldafen.lwBle.le.ALL_IN_ONE_MAC_FOUND");
		intentFilter.addAction("com.aldafen.lwBle.le.ALL_IN_ONE_START_FACTORY_RESET");
		intentFilter.addAction("com.aldafen.lwBle.le.ALL_IN_ONE_START_OTA");
		intentFilter.addAction("com.aldafen.lwBle.le.FACTORY_RESET_END");
		intentFilter.addAction("com.aldafen.lwBle.le.FACTORY_SYSTEM_RESET_START");
		intentFilter.addAction("com.aldafen.lwBle.le.FACTORY_SYSTEM_RESET_END");
		intentFilter.addAction("com.aldafen.lwBle.le.FACTORY_SYSTEM_RESET_FAILURE");
		return intentFilter;
	}

	/**
	 * Picks one of three paths from the service state: not bound means bind; bound with a MAC set
	 * means connect to that MAC; bound with no MAC means ask the service to find one.
	 */
	public void connectToCamera(boolean connectPending) {
		this.connectPending = connectPending;

		// The preparation tutorial starts from scratch: it drops the connection, unbinds and
		// clears the service's MAC. If unbindBleService left leService null, the next branch binds
		// again; if the service is in background and stays set, the code continues with its MAC
		// cleared.
		if (this instanceof PrepareNewCameraTutorialActivity) {
			disconnectFromCamera();
			unbindBleService();
			if (leService != null) {
				leService.setMacAddress(null);
			}
		}

		if (leService == null) {
			Log.d("LookitActivity", "[connectToCamera] - Need to bond to BLE service");
			bindBleService();
		} else if (leService.getMacAddress() != null) {
			Log.d("LookitActivity", "[connectToCamera] - Already bounded to service, try to connect");
			leService.connect(leService.getMacAddress(), connectPending);
		} else {
			Log.d("LookitActivity", "[connectToCamera] - Need to scan nearby devices");
			leService.findMacAddress();
		}
	}

	/**
	 * Unlike the one-argument form this never searches: a bound service is told to connect to
	 * passedMac directly.
	 */
	public void connectToCamera(String passedMac, boolean connectPending) {
		this.connectPending = connectPending;
		this.passedMac = passedMac;
		if (leService == null) {
			Log.d("LookitActivity", "[connectToCamera] - Need to bond to BLE service");
			bindBleService();
		} else {
			Log.d("LookitActivity", "[connectToCamera] - Already bounded to service, try to connect");
			leService.connect(this.passedMac, connectPending);

		}
	}

	/**
	 * Clears the static state even when no service is bound, so isCameraConnected reads false
	 * afterwards.
	 */
	public void disconnectFromCamera() {
		if (leService != null) {
			leService.close();
		}
		mConnected = false;
		currentlyConnectedCamera = null;
	}

	/**
	 * Same pattern as the other dialogs: the dialog is built first so the OK button's listener can
	 * receive it along with this activity.
	 */
	public void displayNoInternetConnection() {
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.alert_no_internet_connection, null);

		Button okButton = (Button) view.findViewById(R.id.ok_button);

		AlertDialog alertDialog = new AlertDialog.Builder(this).setView(view).create();
		okButton.setOnClickListener(new NoInternetDismissListener(this, alertDialog));
		alertDialog.show();
	}

	/**
	 * The fragment listing this screen's cameras or guests: the side menu's content, else the
	 * screen's container.
	 */
	public Fragment getCamerasListFragment() {
		// Checks content_menu first; the result is null only when neither view holds a fragment.
		Fragment menuFragment = getSupportFragmentManager().findFragmentById(R.id.content_menu);
		return menuFragment != null ? menuFragment : getSupportFragmentManager().findFragmentById(R.id.container);
	}

	public LWRvcLeService getBleService() {
		return leService;
	}

	public String getCurrentlyConnectedCamera() {
		return currentlyConnectedCamera;
	}

	public LookitApplication getLookitApplication() {
		return (LookitApplication) this.getApplication();
	}

	public boolean isCameraConnected() {
		return mConnected;
	}

	public boolean isConnectedToInternet() {
		return LookitConnectivityManager.getConnectivityManager().isConnected();
	}

	/**
	 * Empty here; PrepareNewCameraTutorialActivity overrides this and launchFactoryResetAndOta to
	 * drive the shared service.
	 */
	public void launchFactoryReset() {
	}

	public void launchFactoryResetAndOta(LookitBleInteractionsListener activity) {
	}

	/**
	 * Every back sets the held camera as a RESULT_OK result; it must be set before super finishes
	 * the activity or the caller would not receive it.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("camera", camera);
		setResult(RESULT_OK, intent);

		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setTheme has to run before super.onCreate creates any views, which is why this block
		// comes first.
		if (requestTheme) {
			setTheme(R.style.AppTheme);

			ActionBar actionBar = getSupportActionBar();
			if (actionBar != null) {
				// These screens run without a visible action bar but still get the colour settings
				// below.
				if (this instanceof AuthenticationActivity ||
						this instanceof ForgotPasswordActivity ||
						this instanceof VehicleIconActivity ||
						this instanceof StreamCameraActivity) {
					actionBar.hide();
				}

				ColorDrawable colorDrawable = new ColorDrawable(ThemeManager.getInstance().getAppCurrentTheme().getActionBar());
				actionBar.setBackgroundDrawable(colorDrawable);
				actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.setDisplayShowCustomEnabled(true);
				actionBar.setElevation(0);
			}

		}

		// The status bar takes the action bar colour; setStatusBarColor exists only from API 21
		// (Lollipop).
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			int toolBarColor = ThemeManager.getInstance().getAppCurrentTheme().getActionBar();
			getWindow().setStatusBarColor(toolBarColor);
		}

		if (requestForCustomActionBar) {
			ActionBar actionBar = getSupportActionBar();
			if (actionBar != null) {
				actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.setDisplayShowCustomEnabled(true);
				actionBar.setCustomView(R.layout.custom_action_bar);
			}
		}

		super.onCreate(savedInstanceState);

		Window window = this.getWindow();
		// The stream screen draws under a translucent status bar and keeps its orientation free;
		// every other screen gets a solid status bar and is held in portrait.
		if (this instanceof StreamCameraActivity) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * unbindService throws IllegalArgumentException when the connection is not bound, for example
	 * after unbindBleService succeeded; the catch only prints it.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			unbindService(mServiceConnection);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	public void onFactoryResetBegan() {
	}

	public void onFactoryResetCompleted() {
	}

	public void onCameraRebootBegan() {
	}

	public void onCameraRebootCompleted() {
	}

	public void onCameraRebootFailed() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is reported as handled, so it does nothing; other keys go to the default
		// handling.
		return keyCode == KeyEvent.KEYCODE_MENU || super.onKeyDown(keyCode, event);
	}

	/**
	 * Home (up) behaves as back; every item is reported as handled.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
		}
		return true;
	}

	@Override
	public void onOtaProgress(int percent, int byteCount, int fileSize) {
	}

	@Override
	public void onOtaCompleted(int ret) {
	}

	/**
	 * Paired with the registration in onStart, so a screen only paused (under a dialog) keeps
	 * hearing Bluetooth state changes.
	 */
	@Override
	public void onStop() {
		super.onStop();
		// Same class list as onStart; unregisterReceiver throws IllegalArgumentException when the
		// receiver is not registered, which the catch only prints.
		if (this instanceof CameraControlActivity ||
				this instanceof CameraManagementHubActivity ||
				this instanceof AddCameraTutorialActivity ||
				this instanceof PrepareNewCameraTutorialActivity ||
				this instanceof SideMenuActivity ||
				this instanceof CameraFirmwareUpdateActivity ||
				this instanceof StreamCameraActivity) {
			try {
				unregisterReceiver(bluetoothStateReceiver);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Set on every start, so the application holds the screen most recently started.
		getLookitApplication().setCurrentActivity(this);

		if (this instanceof CameraControlActivity ||
				this instanceof CameraManagementHubActivity ||
				this instanceof AddCameraTutorialActivity ||
				this instanceof PrepareNewCameraTutorialActivity ||
				this instanceof SideMenuActivity ||
				this instanceof CameraFirmwareUpdateActivity ||
				this instanceof StreamCameraActivity) {
			try {
				registerReceiver(bluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		} else {
			// Screens outside the list call close on the shared service when they start; leService
			// itself stays set.
			if (leService != null) {
				leService.close();
			}
		}

		// Checked on every start, so the wake-up service is started again whenever it is found not
		// running.
		if (!isServiceRunning(VideoWakeUpService.class)) {
			startWakeUpService();
		}

		// One check at a time: VersionCheckCallback clears the flag when the answer comes.
		ApplicationVersionManager versionManager = ApplicationVersionManager.getInstance();
		if (!versionManager.checkInProgress && versionManager.shouldFetchApplicationVersion(this)) {
			ApplicationVersionManager.setCheckInProgress(versionManager, true);
			versionManager.fetchApplicationVersionData(this);
		}
	}

	/**
	 * Any exception from registering is printed, not thrown.
	 */
	public void registerBleService() {
		try {
			registerReceiver(mGattUpdateReceiver, createGattIntentFilter());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void refreshUiForInternetConnectivity() {
	}

	public void refreshUiForNoInternetConnectivity() {
	}

	/**
	 * Inflates a fresh custom_action_bar view on each call and centres it, replacing the one set
	 * in onCreate; the default title is hidden so only this text shows. It does nothing when there
	 * is no action bar.
	 */
	public void setCustomTitle(String title) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			LayoutInflater inflater = getLayoutInflater();
			View customView = inflater.inflate(R.layout.custom_action_bar, null);
			((TextView) customView.findViewById(R.id.action_bar_title)).setText(title);
			actionBar.setCustomView(customView, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setIcon(R.color.transparent);
			actionBar.setHomeButtonEnabled(true);
		}
	}

	/**
	 * Skipped while the service reports it is in background, which leaves it bound and leService
	 * set; leService is nulled only after unbindService returns, so a failed unbind keeps the
	 * reference.
	 */
	public void unbindBleService() {
		if (leService != null && !leService.isInBackground()) {
			try {
				unbindService(mServiceConnection);
				leService = null;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uses the same background check, so the GATT receiver stays registered while the service is
	 * in background.
	 */
	public void unregisterBleService() {
		if (leService != null && !leService.isInBackground()) {
			try {
				unregisterReceiver(mGattUpdateReceiver);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	public void updateUiForBluetoothDisabled() {
	}

	public void updateUiForBluetoothEnabled() {
	}

	public void updateUiForCameraConnected(final String macAddress) {
	}

	public void updateUiForCameraDisconnected() {
	}

	public void updateUiForRetryConnection() {
	}

	@Override
	public void onLoginSuccessful() {
	}

	@Override
	public void onLoginFailed() {
	}


	/**
	 * Compares the fully qualified class name with each running service the system reports; it
	 * also returns false when no ActivityManager is available.
	 */
	public final boolean isServiceRunning(Class<?> serviceClass) {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		if (activityManager != null) {
			for (ActivityManager.RunningServiceInfo runningServiceInfo : activityManager.getRunningServices(Integer.MAX_VALUE)) {
				if (serviceClass.getName().equals(runningServiceInfo.service.getClassName())) {
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * onStart calls this only after isServiceRunning returned false, which the log text assumes.
	 */
	public final void startWakeUpService() {
		Utils.log("Wakeup service is not running, start it");
		startService(new Intent(this, VideoWakeUpService.class));
	}

	public void harmonizeTheme() {
	}
}
