/*
 * Fourth add-guest slide, which runs an advertising countdown and collects a guest's name. View
 * creation wires Next, Cancel and an advertising button, derives cameraName from the stored camera
 * serial, logs leService and has the AddGuestUserActivity host check LE connectivity.
 * showAdvertisingAlert opens a non-cancelable dialog and starts the timer held in countDownTimer,
 * which onDestroy cancels. Other dialogs gather first and last names into a new guestUser or offer
 * confirm, restart-pairing and cancel, and the static call methods forward to these instance
 * methods.
 */
package com.taldavo.lwRvCam.ui.tutorial.addGuestSlideShow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.services.models.GuestUser;
import com.taldavo.lwRvCam.ui.activity.AddGuestUserActivity;
import com.taldavo.lwRvCam.ui.fragment.LookitFragment;

import unnamed.AddGuestNameAddListener;
import unnamed.AddGuestNameCancelListener;
import unnamed.AddGuestNameConfirmListener;
import unnamed.Page3NextListener;
import unnamed.Page3CancelListener;
import unnamed.Page3AdvertisingButtonListener;
import unnamed.Page3AdvertisingConfirmListener;
import unnamed.Page3AdvertisingCancelListener;
import unnamed.Page3FinishConfirmListener;
import unnamed.Page3RestartPairingListener;
import unnamed.Page3FinishCancelListener;
import unnamed.StartAdvertisingCountdown;

public class AddGuestPage3Fragment extends LookitFragment {
    /**
     * This is null until showAdvertisingAlert first runs; onDestroy cancels whatever timer is held
     * here.
     */
    public CountDownTimer countDownTimer;
    /**
     * Set on every onCreateView from the stored serial and passed to the countdown as its
     * advertising name.
     */
    public String cameraName;
    public String cameraSerialNumber;
    public AlertDialog advertisingDialog;
    public GuestUser guestUser;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.fragment_add_guest_page3, container, false);
        final int pageNumber = getArguments().getInt("pageNumber");

        TextView tv3 = layout.findViewById(R.id.bluetooth_icon);
        String bluetoothIconCode = getResources().getString(R.string.bluetooth_icon);
        tv3.setText(bluetoothIconCode);
        // Unlike the other slides' glyphs, this one uses a different font asset, so its string
        // code must match that font.
        Typeface bluetoothIcon = Typeface.createFromAsset(getLookitActivity().getAssets(), "fa-brands-400.ttf");
        tv3.setTypeface(bluetoothIcon);

        Button btnNext = layout.findViewById(R.id.btnNext);
        Button btnCancel = layout.findViewById(R.id.btnCancel);

        // Listeners
        btnNext.setOnClickListener(new Page3NextListener(this, pageNumber));
        btnCancel.setOnClickListener(new Page3CancelListener(this));


        // Opened in private mode under the name exactly as written, including its quote
        // characters; the serial is found only if it was saved under this same file name and key.
        SharedPreferences settings = getLookitActivity().getSharedPreferences("\"LookitPreferences\"", Activity.MODE_PRIVATE);

        cameraSerialNumber = settings.getString("currentCameraSerialNumber", "");
        if (!cameraSerialNumber.equals("")) {
            // Keeps the last two characters of the serial: "AB1234" gives "Look-it Cam-34". A
            // one-character serial "7" makes the start index max(-1, 0) = 0, giving "Look-it
            // Cam-7".
            cameraName = "Look-it Cam-" + cameraSerialNumber.substring(Math.max(cameraSerialNumber.length() - 2, 0));
        } else {
            // A missing key falls back to the default "", which lands here.
            cameraName = "Look-it Cam-" + "XX";
        }

        Button btnAdvertising = layout.findViewById(R.id.btn_advertising);
        btnAdvertising.setOnClickListener(new Page3AdvertisingButtonListener(this));


        // LE service
        if (leService == null) {
            Log.d("AddGuestPage3Fragment", "••••••••••leService DISCONNECTED••••••••••");
        } else {
            Log.d("AddGuestPage3Fragment", "••••••••••leService CONNECTED••••••••••");
        }

        ((AddGuestUserActivity) getLookitActivity()).checkLWRvcLeServiceConnectivity();

        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The countdown stops with the fragment, so no tick or finish reaches it once it is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public final void showAdvertisingAlert() {
        // Seconds for the countdown; startCountdown turns 120 into a 121000 ms timer ticking every
        // 1000 ms.
        int countdownSeconds = 120; //2 mins

        advertisingDialog = new AlertDialog.Builder(getActivity()).create();
        advertisingDialog.setTitle(getString(R.string.screen_add_guest_page3_button));
        advertisingDialog.setMessage("00:00");
        // Back press and outside touches do not close it, so only the two buttons can end the
        // dialog.
        advertisingDialog.setCancelable(false);

        // Confirm button
        advertisingDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.start_advertising_alert_button),

                new Page3AdvertisingConfirmListener(this));

        // Cancel button
        advertisingDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.common_button_cancel),

                new Page3AdvertisingCancelListener(this));


        // This must come before the lookup below, because the message view exists only once the
        // dialog is shown; otherwise findViewById returns null.
        advertisingDialog.show();

        TextView textView = advertisingDialog.findViewById(android.R.id.message);
        textView.setTextSize(12f);
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        // Replaces any earlier timer in the field before starting it; startCountdown cancels the
        // earlier one.
        startCountdown(countdownSeconds, cameraName);
        countDownTimer.start();

    }

    /**
     * Builds a StartAdvertisingCountdown for this fragment without starting it, so the caller must
     * call start(). The total length is one interval longer than the requested seconds: 120 gives
     * 120 * 1000 + 1000 = 121000 ms with 1000 ms ticks.
     */
    public final void startCountdown(int seconds, final String advertisingName) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new StartAdvertisingCountdown(this, seconds * 1000 + 1000, 1000, advertisingName);
    }

    public final void showAddGuestNameDialog() {
        guestUser = new GuestUser();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Both fields are final so they can be handed, along with the dialog, to the confirm
        // listener attached after show().
        final EditText firstName = new EditText(getActivity());
        firstName.setHint(getString(R.string.add_guest_alert_firstname_hint));
        final EditText lastName = new EditText(getActivity());
        lastName.setHint(getString(R.string.add_guest_alert_lastname_hint));

        firstName.setInputType(InputType.TYPE_CLASS_TEXT);
        lastName.setInputType(InputType.TYPE_CLASS_TEXT);

        LinearLayout lay = new LinearLayout(getActivity());
        lay.setOrientation(LinearLayout.VERTICAL);
        lay.addView(firstName);
        lay.addView(lastName);
        builder.setView(lay);

        // Because of the non-cancelable setting, the dialog closes only through its buttons. The
        // Add listener set here is later replaced on the button itself.
        builder.setMessage("").setCancelable(
                false).setPositiveButton(getString(R.string.common_button_add), new AddGuestNameAddListener(this)).setNegativeButton(
                getString(R.string.common_button_cancel), new AddGuestNameCancelListener(this));

        AlertDialog alert = builder.create();

        alert.setTitle(getString(R.string.add_guest_name_title_alert));
        alert.show();

        // Replace the positive button's click handler after show()
        Button b = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        // Builder-set buttons close the dialog on every click; this listener replaces that handler
        // and is given the alert, so closing is left to it. getButton would return null before
        // show().
        b.setOnClickListener(new AddGuestNameConfirmListener(this, firstName, lastName, alert));


    }


    /**************************************************************************************
     *****************************     FINISH ADVERTISING DIALOG     **********************
     **************************************************************************************/
    public final void showFinishAdvertisingDialog() {

        AlertDialog finishAdvertisingDialog = new AlertDialog.Builder(getActivity()).create();
        finishAdvertisingDialog.setTitle(getString(R.string.finish_advertising_alert_title));
        finishAdvertisingDialog.setMessage(getString(R.string.finish_advertising_alert));
        finishAdvertisingDialog.setCancelable(false);

        // Confirm button
        finishAdvertisingDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.start_advertising_alert_button),

                new Page3FinishConfirmListener(this));

        // Restart Pairing button
        finishAdvertisingDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.common_button_restart_pairing),

                new Page3RestartPairingListener(this));

        // Cancel button
        finishAdvertisingDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.common_button_cancel),

                new Page3FinishCancelListener(this));


        finishAdvertisingDialog.show();

    }


    /**
     * This is a static forwarder to the instance method on the given fragment; the two below work
     * the same way.
     */
    public static void callAdvertisingAlert(AddGuestPage3Fragment handler) {
        handler.showAdvertisingAlert();
    }

    public static void callAddGuestNameDialog(AddGuestPage3Fragment handler) {
        handler.showAddGuestNameDialog();
    }

    public static void callFinishAdvertisingDialog(AddGuestPage3Fragment handler) {
        handler.showFinishAdvertisingDialog();
    }
}
