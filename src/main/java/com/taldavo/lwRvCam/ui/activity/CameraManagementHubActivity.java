/*
 * Hosts the camera management hub fragment and runs the Bluetooth LE work the hub needs. That work
 * covers reboot, factory reset or camera deletion, the Learn Tx command with its video launch
 * countdown, and the pairing countdown. The camera comes from the "camera" intent extra, or from
 * saved state after recreation, and every command and lookup is keyed by its serial number. Before
 * each command the code checks the static LookitActivity.leService and its connection state. In a
 * factory reset, factoryResetCamera stores removeCamera, and the reset callbacks read it to choose
 * the progress message and what follows completion: removing the camera from the account, or a
 * 105-second pairing countdown.
 */
package com.taldavo.lwRvCam.ui.activity;

import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.taldavo.lwBle.LookitBleInteractionsManager;
import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.services.models.Camera;
import com.taldavo.lwRvCam.services.models.GuestUser;
import com.taldavo.lwRvCam.ui.fragment.CameraManagementHubFragment;
import com.taldavo.lwRvCam.ui.tutorial.camera.update.gen1_5.Gen1_5_SoftwareUpdateActivity;
import com.taldavo.lwRvCam.utils.AuthenticationManager;
import com.taldavo.lwRvCam.utils.InternetBroadcastReceiver;
import com.taldavo.lwRvCam.utils.LookitCameraSystemInfo;
import com.taldavo.lwRvCam.utils.LookitCameraSystemInfoHelper;
import com.taldavo.lwRvCam.utils.LookitCamerasManager;
import com.taldavo.lwRvCam.utils.NetworkCalls;

import unnamed.RebootOkListener;
import unnamed.VideoLaunchOkListener;
import unnamed.VideoLaunchCountdown;
import unnamed.RemoveCameraCallback;
import unnamed.ConfirmationCancelListener;
import unnamed.ConfirmationOkListener;
import unnamed.GoToBluetoothSettingsListener;
import unnamed.PairingCountdown;
import unnamed.ReconnectRunnable;

/**
 * The activity class for the base fragment of the camera management hub: A hub from which users can perform various
 * operations on their camera. This class mainly takes care of the bluetooth interactions that the hub fragment itself
 * cannot do (such as factory reset, reboot, etc.).
 */
public class CameraManagementHubActivity extends LookitActivity {
  /**
   * Set by addHubFragment on first creation, or looked up by the tag
   * "camera-management-hub-fragment" after recreation. Connection callbacks use it directly, so it
   * must be set before they run.
   */
  public CameraManagementHubFragment hubFragment;
  /**
   * A counter object that ticks for 105 seconds (displaying seconds remaining in the process)
   */
  public CountDownTimer pairingTimer;
  /**
   * Countdown shown while waiting to launch the live video
   */
  public CountDownTimer videoLaunchTimer;
  /**
   * Set to true by sendLearnTxCommand before the connection is checked. onDestroy cancels the
   * video launch timer and dismisses its dialog only when this is set.
   */
  public boolean learnTxSent = false;
  /**
   * factoryResetDialog is replaced by showFactoryResetProcessing and dismissed on reset
   * completion. rebootDialog holds the progress dialog, then the success dialog.
   * bluetoothDisabledDialog is dismissed and cleared once Bluetooth is back.
   */
  public AlertDialog factoryResetDialog, rebootDialog, bluetoothDisabledDialog, videoLaunchDialog;
  /**
   * Written by factoryResetCamera and read by onFactoryResetBegan and onFactoryResetCompleted.
   * When true, a completed reset is followed by removing the camera from the account instead of
   * pairing.
   */
  public boolean removeCamera;
  /**
   * A new receiver is created on each onStart for connectivity changes and unregistered in onStop.
   */
  public InternetBroadcastReceiver internetReceiver;

  /**
   * The camera management hub features that require a BLE call
   */
  public enum BleFeature {
    FACTORY_RESET,
    REMOVE_CAMERA,
    UPDATE_CAMERA,
    REBOOT_CAMERA
  }

  /**
   * feature and removeCamera are handed to ConfirmationOkListener, which acts when the user
   * confirms. The dialog is not kept in a field, so nothing here can dismiss it later.
   */
  public void displayConfirmationAlert(String message, String confirmButton, String cancelButton, BleFeature feature, boolean removeCamera) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(message)
        .setPositiveButton(confirmButton, new ConfirmationOkListener(this, feature, removeCamera))
        .setNegativeButton(cancelButton, new ConfirmationCancelListener(this));

    AlertDialog myDialog = builder.create();
    myDialog.show();
  }

  /**
   * Kept in a field so that updateUiForBluetoothEnabled can dismiss it. The dialog has no buttons,
   * and each call replaces the stored reference.
   */
  public final void showBluetoothDisabledAlert() {
    bluetoothDisabledDialog = new AlertDialog.Builder(this)
        .setMessage(R.string.alert_bluetooth_disabled)
        .create();

    bluetoothDisabledDialog.show();
  }

  /**
   * Shows the dialog displaying the pairing period expiration countdown
   */
  public final void showPairingTimeRemaining() {
    /* inflate the layout to show a bit more stuff on the AlertDialog */

    View alertLayout = getLayoutInflater().inflate(R.layout.alert_pairing_time_remaining, null);
    Button goToBluetooth = (AppCompatButton) alertLayout.findViewById(R.id.goto_bluetooth_settings_button);
    TextView explanationTextView = (AppCompatTextView) alertLayout.findViewById(R.id.pairing_explanation_text_view);
    AppCompatTextView counterTextView = (AppCompatTextView) alertLayout.findViewById(R.id.pairing_timer_text_view);

    // The serial number is also passed to getLastByteFromMacAddress, so here the serial is handled
    // as the camera's MAC address.
    String mCurrentCameraSerial = camera.getSerialNumber();
    // System info is looked up by user id and serial. When it holds no firmware version, the text
    // shows "X.X" in its place.
    LookitCameraSystemInfo systemInfo = LookitCameraSystemInfoHelper.retrieve(this,
        AuthenticationManager.getInstance().getUserId(),mCurrentCameraSerial);

    //set explanation text, with current firmware version
    String pairingText = getString(
        R.string.alert_camera_pairing_time_remaining_explanation,
        systemInfo.getFirmwareVersion() == null ?
            "X.X" : systemInfo.getFirmwareVersion(),
        LookitCamerasManager.getLastByteFromMacAddress(mCurrentCameraSerial)
    );
    explanationTextView.setText(pairingText);


    AlertDialog alertDialog = new AlertDialog.Builder(this)
        .setView(alertLayout)
        .create();

    // attach click listener
    goToBluetooth.setOnClickListener(new GoToBluetoothSettingsListener(this, alertDialog));

    alertDialog.show();
    // The timer runs 105000 ms with a tick every 1000 ms, about 105 ticks, and starts only after
    // the dialog is shown. start() returns the timer, so the field holds the running instance that
    // onDestroy cancels.
    pairingTimer = new PairingCountdown(this, 105000, 1000, counterTextView, alertDialog).start();
  }

  /**
   * Opens the bluetooth settings screen
   */
  public final void openBluetoothSettings() {
    Intent intent = new Intent();
    intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
    startActivity(intent);
  }

  @Override
  public void onCameraRebootBegan() {
    super.onCameraRebootBegan();
    // Not cancelable, so the user cannot close it; it stays up until a reboot callback replaces
    // it.
    rebootDialog = new AlertDialog.Builder(this)
        .setMessage(getString(R.string.alert_camera_reboot))
        .setCancelable(false)
        .create();

    rebootDialog.show();
  }
  @Override
  public void onCameraRebootCompleted() {
    super.onCameraRebootCompleted();
    // Relies on onCameraRebootBegan having set rebootDialog first. The field is then reused for
    // the success dialog, whose OK button goes to RebootOkListener.
    rebootDialog.dismiss();
    rebootDialog = new AlertDialog.Builder(this)
        .setMessage(getString(R.string.success_camera_reboot))
        .setPositiveButton(android.R.string.ok, new RebootOkListener(this))
        .create();

    rebootDialog.show();
  }

  @Override
  public void onCameraRebootFailed() {
    super.onCameraRebootFailed();
    Toast.makeText(this, getString(R.string.error_ble_feature_camera_reboot), Toast.LENGTH_LONG).show();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_camera_management_hub);

    // On first creation the camera comes from the intent and the fragment is added. After
    // recreation the FragmentManager has already restored the fragment, so it is only looked up;
    // adding it again would stack a second copy.
    if (savedInstanceState == null) {
      Intent intent = getIntent();
      camera = (Camera) intent.getSerializableExtra("camera");

      addHubFragment();
    } else {
      camera = (Camera) savedInstanceState.getSerializable("camera");
      hubFragment = (CameraManagementHubFragment)
          getSupportFragmentManager().findFragmentByTag("camera-management-hub-fragment");
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    unbindBleService();

    // The pairing countdown stops with the activity.
    if (pairingTimer != null) {
      pairingTimer.cancel();
    }

    // The timer is nulled after cancelling, so the countdown cannot be cancelled twice.
    if (learnTxSent) {
      if (videoLaunchTimer != null) {
        videoLaunchTimer.cancel();
        videoLaunchTimer = null;
        videoLaunchDialog.dismiss();
      }
    }

  }

  @Override
  public void onFactoryResetBegan() {
    // Only the message differs; both cases show the same non-cancelable processing dialog.
    if (removeCamera) {
      showFactoryResetProcessing(getString(R.string.alert_camera_remove_factory_reset_processing_message));
    } else {
      showFactoryResetProcessing(getString(R.string.alert_factory_reset_processing_message));
    }
  }

  @Override
  public void onFactoryResetCompleted() {
    Log.d("CameraManagementHubAct", "[onFactoryResetCompleted] - Factory reset completed");
    // Assumes onFactoryResetBegan already created factoryResetDialog.
    factoryResetDialog.dismiss();
    if (removeCamera) {
      Log.d("CameraManagementHubAct", "[onFactoryResetCompleted] - Will remove camera from account");
      removeCameraFromAccount();
    } else {
      showPairingTimeRemaining();
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saved under the same key that onCreate reads back when savedInstanceState is not null.
    outState.putSerializable("camera", camera);
  }

  @Override
  public void onStart() {
    super.onStart();

    registerBleService();

    // The else-if condition is the exact negation of the first test, so exactly one branch runs:
    // an immediate UI update when connected, otherwise a connection attempt.
    if (LookitActivity.leService != null && (LookitActivity.leService.getConnectionState() == BluetoothProfile.STATE_CONNECTED)) {
      hubFragment.updateUiForCameraConnected(camera.getSerialNumber());
    } else if ((LookitActivity.leService == null) || (LookitActivity.leService.getConnectionState() != BluetoothProfile.STATE_CONNECTED)) {
      connectToCamera(camera.getSerialNumber(), false);
    }

    try {
      // If registration throws, the error is only logged and the activity continues without
      // connectivity updates.
      internetReceiver = new InternetBroadcastReceiver();
      registerReceiver(internetReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onStop() {
    super.onStop();

    unregisterBleService();

    // Paired with the registration in onStart, so a hub only paused keeps hearing the network.
    // unregisterReceiver throws IllegalArgumentException for a receiver that is not registered,
    // for example when registration in onStart failed. That case is only logged.
    try {
      unregisterReceiver(internetReceiver);
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    }
  }

  /**
   * Starts the activity displaying the tutorial for the camera firmware update process.
   */
  public void openCameraFirmwareUpdateTutorial() {
    // Each screen opened from the hub gets the camera under the "camera" extra, the same key this
    // activity reads.
    Intent intent = new Intent(this, CameraFirmwareUpdateActivity.class);
    intent.putExtra("camera", camera);
    startActivity(intent);
  }

  public void openGen_1_5_SoftwareUpdate() {
    Intent intent = new Intent(this, Gen1_5_SoftwareUpdateActivity.class);
    intent.putExtra("camera", camera);
    startActivity(intent);
  }

  public void openSlaveUsersList() {
    Intent intent = new Intent(this, SlaveUsersListActivity.class);
    intent.putExtra("camera", camera);
    startActivity(intent);
  }

  /**
   * Re-binds to the BLE service and reconnects to the camera
   */
  public final void reConnectToService() {
    // Used by sendLearnTxCommand when no connected service is found.
    registerBleService();
    connectToCamera(camera.getSerialNumber(), false);
  }

  @Override
  public void refreshUiForInternetConnectivity() {
    // Skipped while finishing, or before the fragment exists, so a late broadcast does not touch a
    // fragment being torn down.
    if (!this.isFinishing()) {
      if (this.hubFragment != null) {
        hubFragment.enableRemoveCamera();
      }
    }
  }

  @Override
  public void refreshUiForNoInternetConnectivity() {
    if (!this.isFinishing()) {
      if (this.hubFragment != null) {
        hubFragment.disableRemoveCamera();
      }
    }
  }

  /**
   * Starts the request to remove camera from account
   */
  public void removeCameraFromAccount() {
    // RemoveCameraCallback receives this activity, so it can act on it when the request finishes.
    NetworkCalls.removeCameraFromAccount(
        this,
        camera,
        new RemoveCameraCallback(this));
  }

  /**
   * Starts a new instance of the SlaveUsersListActivity with the currently selected camera
   */
  public void goToSlaveUsers() {
    Intent intent = new Intent(this, SlaveUsersListActivity.class);
    intent.putExtra("camera", camera);
    // Request code 1; this activity has no onActivityResult, so the result is not read here.
    startActivityForResult(intent, 1);
  }

  public void returnToCamerasList() {
    Intent intent = new Intent(this, SideMenuActivity.class);
    // With SINGLE_TOP, a SideMenuActivity already at the top of the stack is reused and gets the
    // intent through onNewIntent rather than being created again.
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    startActivity(intent);
  }

  /**
   * Sends the Learn Tx command to the camera and shows the video launch countdown
   */
  public void sendLearnTxCommand() {
    /* we're about to send the command */
    learnTxSent = true;

    // Path when connected: send learnTx, pause 300 ms, then show the countdown. Thread.sleep
    // blocks whichever thread calls this.
    if (LookitActivity.leService != null && LookitActivity.leService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
      Log.d("CameraManagementHubFrg", "sending learn Tx command");
      LookitActivity.leService.learnTx();
      // short pause before showing the countdown
      Log.d("CameraManagementHubFrg", "waiting to launch video");
      try {Thread.sleep(300);} catch(Exception e) {e.printStackTrace();}
      this.showVideoLaunchCountdown();
    } else {
      /* no BLE connection */
      Log.d("CameraManagementHubFrg", "no BLE service ** re-connect");
      reConnectToService();
      // The state is checked again right after reConnectToService. If it is still not connected,
      // no command is sent and no countdown appears, while learnTxSent stays true.
      if (LookitActivity.leService != null && LookitActivity.leService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
        Log.d("CameraManagementHubFrg", "sending learn Tx command after connecting to BLE");
        LookitActivity.leService.learnTx();
        // short pause before showing the countdown
        Log.d("CameraManagementHubFrg", "waiting to launch video");
        try {Thread.sleep(300);} catch(Exception e) {e.printStackTrace();}
        this.showVideoLaunchCountdown();
      }
    }
  }

  public void systemResetCamera(boolean removeCamera) {
    // The reset is sent only when a service exists and removeCamera is true. Any other case shows
    // the "no BLE connection" toast, including a false removeCamera.
    if (LookitActivity.leService != null && removeCamera) {
      LookitActivity.leService.systemReset();
    } else {
      Toast.makeText(this, getString(R.string.error_ble_connection_none), Toast.LENGTH_LONG).show();
    }
  }

  @Override
  public void updateUiForBluetoothDisabled() {
    showBluetoothDisabledAlert();
  }

  @Override
  public void updateUiForBluetoothEnabled() {
    if (bluetoothDisabledDialog != null) {
      bluetoothDisabledDialog.dismiss();
      bluetoothDisabledDialog = null;
    }

    // After the disabled alert is cleared, the method either updates the fragment for a live
    // connection or starts a new connection.
    if (LookitActivity.leService != null && LookitActivity.leService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
      Log.d("CameraManagementHubAct", "[onResume] - Already connected to camera");
      hubFragment.updateUiForCameraConnected(camera.getSerialNumber());
    } else {
      connectToCamera(camera.getSerialNumber(), false);
    }
  }

  @Override
  public void updateUiForCameraConnected(String mac_address) {
    // The static service is given to the fragment before its UI update, so the fragment can send
    // commands itself.
    hubFragment.setLeService(LookitActivity.leService);
    hubFragment.updateUiForCameraConnected(mac_address);
  }

  @Override
  public void updateUiForCameraDisconnected() {
    hubFragment.updateUiForCameraDisconnected();

    BluetoothManager bluetoothManager = (BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);
    // A reconnect is scheduled only while the Bluetooth adapter is on. The new Handler posts to
    // the calling thread's looper, and ReconnectRunnable runs 1500 ms later.
    if ( (bluetoothManager != null) && (bluetoothManager.getAdapter().isEnabled()) ) {
      Handler h = new Handler();
      h.postDelayed(new ReconnectRunnable(this), 1500);
    }
  }

  @Override
  public void updateUiForRetryConnection() {
    hubFragment.updateUiForRetryConnection();
  }

  public final void showFactoryResetProcessing(String processingMessage) {
    // Not cancelable; it is dismissed only in onFactoryResetCompleted.
    factoryResetDialog = new AlertDialog.Builder(this)
        .setTitle(R.string.alert_factory_reset_processing_title)
        .setMessage(processingMessage)
        .setCancelable(false)
        .create();
    factoryResetDialog.show();
  }

  public final void addHubFragment() {
    hubFragment = new CameraManagementHubFragment();

    FragmentManager manager = getSupportFragmentManager();
    // The tag must match the one onCreate searches for after recreation.
    manager.beginTransaction()
        .add(R.id.container, hubFragment, "camera-management-hub-fragment")
        .commit();
  }

  public final void factoryResetCamera(boolean removeCamera, boolean canRemove) {
    // Stored before any command is sent, so the reset callbacks see the right mode.
    this.removeCamera = removeCamera;

    LookitCameraSystemInfo systemInfo = LookitCameraSystemInfoHelper.retrieve(this,
        AuthenticationManager.getInstance().getUserId(),camera.getSerialNumber());
    // A gen1 camera gets factoryReset and any other camera gets deleteCamera. Either command's
    // boolean result decides the outcome: false shows an error toast, true removes the camera's
    // guests locally. Without a service, or with canRemove false, only the connection toast
    // appears.
    boolean isGen1 = systemInfo.isGen1();

    //a gen1 camera gets the factoryReset command, any other camera gets the deleteCamera command
    if (LookitActivity.leService != null && canRemove) {
      if (isGen1) {
        boolean result = LookitActivity.leService.factoryReset();
        if (!result) {
          Toast.makeText(this, getString(R.string.error_ble_feature_factory_reset), Toast.LENGTH_LONG).show();
        } else {
          Log.d("CameraManagementHubAct", "removing all guests");
          GuestUser.removeAllGuests(this, camera.getSerialNumber());
        }
      } else {
        boolean result = LookitActivity.leService.deleteCamera();
        if (!result) {
          Toast.makeText(this, getString(R.string.error_ble_feature_factory_reset), Toast.LENGTH_LONG).show();
        } else {
          Log.d("CameraManagementHubAct", "removing all guests");
          GuestUser.removeAllGuests(this, camera.getSerialNumber());
        }
      }
    } else {
      Toast.makeText(this, getString(R.string.error_ble_connection_none), Toast.LENGTH_LONG).show();
    }
  }

  public final void showVideoLaunchCountdown() {

    videoLaunchDialog = new AlertDialog.Builder(getActivity()).create();
    // Dialog text set before the first timer tick.
    videoLaunchDialog.setMessage("00:00");
    videoLaunchDialog.setCancelable(true);
    videoLaunchDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.common_button_ok), new VideoLaunchOkListener(this));

    videoLaunchDialog.show();

    // createVideoLaunchTimer only builds the timer. It must be started separately, as the next line
    // does.
    createVideoLaunchTimer(15);
    // Requested as 15 s, the timer gets 15 × 1000 + 1000 = 16000 ms.
    videoLaunchTimer.start();
  }

  public final void createVideoLaunchTimer(int seconds) {
    // The extra 1000 ms adds one more tick, so a 15-second request runs 16000 ms with 1000 ms
    // ticks.
    int millis_total = (seconds * 1000) + 1000;
    videoLaunchTimer = new VideoLaunchCountdown(this, millis_total, 1000);
  }

  public boolean hasOTAFlag() {
    LookitBleInteractionsManager interactionsManager = new LookitBleInteractionsManager();
    // A new interactions manager is made on each call. It checks the interrupted-OTA flag stored
    // for this camera's serial.
    return interactionsManager.hasFlagForInterruptedOta(getActivity(), camera.getSerialNumber());
  }

  /**
   * Tells if the camera is a gen1.
   * @return True if the camera is gen1, false otherwise.
   */
  public boolean isGen1() {
    Log.d("CameraManagementHubAct", "[isGen1] - camera serial:"+camera.getSerialNumber());
    // An empty user id triggers a reload of the current user before the lookup, because system
    // info is keyed by user id and serial.
    if (AuthenticationManager.getInstance().getUserId().isEmpty())
      AuthenticationManager.getInstance().retrieveCurrentUser(this);

    LookitCameraSystemInfo systemInfo = LookitCameraSystemInfoHelper.retrieve(this,
        AuthenticationManager.getInstance().getUserId(),camera.getSerialNumber());
    return (systemInfo.isGen1());
  }
}
