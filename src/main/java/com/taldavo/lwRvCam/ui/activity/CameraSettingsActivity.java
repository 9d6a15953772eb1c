/*
 * Hosts the camera settings fragment for the camera passed in the "camera" extra. It shows a
 * transmitter alert that also sets a "mustCalibrate" preference, and a confirmation dialog for
 * resetting parking lines. Back navigation depends on the "calibrateDone" extra: without
 * calibration the camera is returned as the result; after calibration CameraControlActivity is
 * started and this activity finishes.
 */
package com.taldavo.lwRvCam.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.services.models.Camera;
import com.taldavo.lwRvCam.ui.fragment.CameraSettingsFragment;

import unnamed.TransmitterAlertDismissListener;
import unnamed.CancelDialogListener;
import unnamed.ParkingResetConfirmListener;

/**
 * Allows user to change the current camera's settings.
 * @see com.taldavo.lwRvCam.ui.fragment.CameraSettingsFragment
 */
public class CameraSettingsActivity extends LookitActivity {
  /**
   * Read from the "calibrateDone" extra, false when absent; it selects the back-navigation path.
   */
  public boolean calibrationDone;

  public void displayTransmitterAlert() {
    // The preference file name includes the quote characters, so any reader of "mustCalibrate"
    // must use the same string. apply() writes in the background.
    SharedPreferences.Editor editor = getSharedPreferences("\"LookitPreferences\"", 0).edit();
    editor.putBoolean("mustCalibrate", true);
    editor.apply();
    View alertLayout = getLayoutInflater().inflate(R.layout.alert_press_transmitter, null);
    Button dismiss = (Button) alertLayout.findViewById(R.id.ok_button);
    LinearLayout button_layout = (LinearLayout)alertLayout.findViewById(R.id.preference_layout);
    // The OK button is relabeled as cancel and the preference row is hidden, leaving only a
    // dismiss action.
    dismiss.setText(getString(R.string.common_button_cancel));
    button_layout.setVisibility(View.GONE);

    AlertDialog myDialog = new AlertDialog.Builder(this)
        .setView(alertLayout)
        .create();

    dismiss.setOnClickListener(new TransmitterAlertDismissListener(this, myDialog));
    // Errors thrown when showing the dialog are caught and only logged.
    try {myDialog.show();} catch(Exception e) {e.printStackTrace();}
  }

  @Override
  public void onBackPressed() {
    // Not calibrated: the camera goes back to the caller with RESULT_OK before the normal back
    // action. Calibrated: CameraControlActivity starts with NEW_TASK|SINGLE_TOP and
    // "shouldRecreateStack", and this activity finishes.
    if(!calibrationDone) {
      Intent intent = new Intent();
      intent.putExtra("camera", camera);
      setResult(RESULT_OK, intent);
      super.onBackPressed();
    } else {
      Intent intent = new Intent(this, CameraControlActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      intent.putExtra("shouldRecreateStack", true);
      startActivity(intent);
      finish();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_camera_settings);
    super.setCustomTitle(getString(R.string.title_activity_camera_settings));

    Intent intent = getIntent();
    // The camera is read from the intent even after recreation, while the fragment is added only
    // on first creation.
    camera = (Camera) intent.getSerializableExtra("camera");
    calibrationDone = getIntent().getBooleanExtra("calibrateDone", false);
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction()
          .add(R.id.container, new CameraSettingsFragment(), "camera-settings-fragment")
          .commit();
    }
  }

  public void openCameraStreamForFactoryReset() {
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The home button goes through the same back logic. Returning true for every item marks all
    // menu selections as handled.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    }

    return true;
  }

  public void resetParkingLinesAlert() {
    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
    // Not cancelable, so the user must choose OK, which goes to ParkingResetConfirmListener, or
    // cancel.
    alertDialog.setMessage(getString(R.string.reset_parking_lines_alert_message))
        .setTitle(getString(R.string.reset_parking_lines_alert_title))
        .setCancelable(false)
        .setPositiveButton(getString(R.string.common_button_ok), new ParkingResetConfirmListener(this))
        .setNegativeButton(getString(R.string.common_button_cancel), new CancelDialogListener(this));
    AlertDialog dialog = alertDialog.create();
    dialog.show();
  }
}
