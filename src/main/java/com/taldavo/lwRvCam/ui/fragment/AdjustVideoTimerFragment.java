/*
 * Lets the user pick a video timer length from five radio options (30, 40, 45, 50 or 60 seconds),
 * preselecting the value saved in shared preferences and reporting the outcome in an alert.
 * onCreateView binds the buttons and radios, attaches the cancel, confirm and selection listeners,
 * styles the buttons, greys every radio and then highlights the saved one in dark green and bold.
 * The static helpers give those listener classes access to timerValue, to each radio, to the
 * restyling methods and to the result alert, whose OK button passes the outcome to
 * TimerResultDialogListener.
 */
package com.taldavo.lwRvCam.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.ui.theme.ThemeManager;

import unnamed.CancelTimerClickListener;
import unnamed.VideoTimerSelectionListener;
import unnamed.ConfirmTimerClickListener;
import unnamed.TimerResultDialogListener;

public class AdjustVideoTimerFragment extends LookitFragment  {

    /**
     * Simple class name, also returned by getLogTag as this fragment's tag.
     */
    public static final String TAG =  AdjustVideoTimerFragment.class.getSimpleName();

    /**
     * Confirm and cancel buttons are bound in onCreateView and styled together by harmonizeTheme.
     */
    public Button btnConfirmTimer;
    public Button btnCancelTimer;
    public RadioGroup radio_duration_group;
    public RadioButton radio_30;
    public RadioButton radio_40;
    public RadioButton radio_50;
    public RadioButton radio_60;
    public RadioButton radio_45;
    /**
     * The chosen number of seconds. It is written only through setTimerValue and is used in the
     * success message; loadSavedTimer marks a radio but never fills this field, so it stays 0
     * until something calls setTimerValue.
     */
    public int timerValue;

    // Static helpers for the click and change listeners.
    public static void resetRadioButtons(AdjustVideoTimerFragment fragment) {
        fragment.applyDefaultRadioStyle();
    }

    public static int getTimerValue(AdjustVideoTimerFragment fragment) {
        return fragment.timerValue;
    }

    public static RadioButton getRadio30Seconds(AdjustVideoTimerFragment fragment) {
        return fragment.radio_30;
    }

    public static RadioButton getRadio40Seconds(AdjustVideoTimerFragment fragment) {
        return fragment.radio_40;
    }

    public static RadioButton getRadio50Seconds(AdjustVideoTimerFragment fragment) {
        return fragment.radio_50;
    }

    public static RadioButton getRadio60Seconds(AdjustVideoTimerFragment fragment) {
        return fragment.radio_60;
    }

    public static RadioButton getRadio45Seconds(AdjustVideoTimerFragment fragment) {
        return fragment.radio_45;
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Stores the value on the fragment and returns it unchanged, so a caller can assign it and use
     * it in one expression.
     */
    public static int setTimerValue(AdjustVideoTimerFragment fragment, int timerValue) {
        fragment.timerValue = timerValue;
        return timerValue;
    }

    public static void highlightRadioButton(AdjustVideoTimerFragment fragment, RadioButton rb) {
        fragment.applySelectedStyle(rb);
    }

    /**
     * Shows the success or failure alert; see showResultAlert.
     */
    public static void displayResultAlert(AdjustVideoTimerFragment fragment, boolean success) {
        fragment.showResultAlert(success);
    }

    @Override
    public void harmonizeTheme() {

        // Both buttons get the theme's button background colour with white as the second styling
        // value.
        harmonizeButtons(
                new Button[]{btnConfirmTimer,btnCancelTimer}, ThemeManager.getInstance().getAppCurrentTheme().getButtonBackgroundColor(), Color.WHITE);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_adjust_video_timer, container, false);

        btnConfirmTimer = (Button) view.findViewById(R.id.btnConfirm_timerAdjustment);
        btnCancelTimer = (Button) view.findViewById(R.id.btnCancel_timerAdjustment);

        radio_duration_group=(RadioGroup)view.findViewById(R.id.duration_radio_group);

        radio_30=(RadioButton)view.findViewById(R.id.radio_30seconds);
        radio_40=(RadioButton)view.findViewById(R.id.radio_40seconds);
        radio_50=(RadioButton)view.findViewById(R.id.radio_50seconds);
        radio_60=(RadioButton)view.findViewById(R.id.radio_60seconds);
        radio_45=(RadioButton)view.findViewById(R.id.radio_45seconds);

        // The listeners are attached before loadSavedTimer, so they are already active when the
        // saved radio is checked.
        btnCancelTimer.setOnClickListener(new CancelTimerClickListener(this));

        radio_duration_group.setOnCheckedChangeListener(new VideoTimerSelectionListener(this));

        btnConfirmTimer.setOnClickListener(new ConfirmTimerClickListener(this));

        harmonizeTheme();

        // The order matters: every radio is greyed first and loadSavedTimer then highlights the
        // saved one; run the other way round, the saved choice would be greyed again.
        applyDefaultRadioStyle();

        loadSavedTimer();

        return view;

    }

    /**
     * A saved 30, 40, 45, 50 or 60 checks and highlights that radio. A 0, a missing entry or any
     * negative value falls back to 45. A positive value outside those five, such as 35, leaves no
     * radio checked or highlighted.
     */
    public final void loadSavedTimer() {
        // Uses the same quote-wrapped preferences name as the account screen, with the key
        // "timerValue".
        SharedPreferences sharedPreferences = getLookitActivity().getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE);
        int savedTimer = sharedPreferences.getInt("timerValue",0);

        if (savedTimer>0) {
            switch (savedTimer) {
                case 30:
                    // Checking a radio inside the group also notifies the group's selection
                    // listener that was attached in onCreateView.
                    radio_30.setChecked(true);
                    applySelectedStyle(radio_30);
                    break;
                case 40:
                    radio_40.setChecked(true);
                    applySelectedStyle(radio_40);
                    break;
                case 50:
                    radio_50.setChecked(true);
                    applySelectedStyle(radio_50);
                    break;
                case 60:
                    radio_60.setChecked(true);
                    applySelectedStyle(radio_60);
                    break;
                case 45:
                    radio_45.setChecked(true);
                    applySelectedStyle(radio_45);
                    break;
            }
        } else {
            radio_45.setChecked(true);
            applySelectedStyle(radio_45);
        }


    }



    /**
     * Resets every radio to grey text, normal weight and grey highlight, and on API 21 or later
     * also to a grey button tint.
     */
    public final void applyDefaultRadioStyle() {


        radio_30.setTextColor(getResources().getColor(R.color.friarGrayColor));
        radio_40.setTextColor(getResources().getColor(R.color.friarGrayColor));
        radio_50.setTextColor(getResources().getColor(R.color.friarGrayColor));
        radio_60.setTextColor(getResources().getColor(R.color.friarGrayColor));
        radio_45.setTextColor(getResources().getColor(R.color.friarGrayColor));

        radio_30.setTypeface(Typeface.DEFAULT);
        radio_40.setTypeface(Typeface.DEFAULT);
        radio_50.setTypeface(Typeface.DEFAULT);
        radio_60.setTypeface(Typeface.DEFAULT);
        radio_45.setTypeface(Typeface.DEFAULT);

        // setButtonTintList exists only from API 21, so on older devices the radio circles keep
        // their default tint.
        if(Build.VERSION.SDK_INT>=21) {
            radio_30.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(getLookitActivity(), R.color.friarGrayColor)));
            radio_40.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(getLookitActivity(), R.color.friarGrayColor)));
            radio_50.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(getLookitActivity(), R.color.friarGrayColor)));
            radio_60.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(getLookitActivity(), R.color.friarGrayColor)));
            radio_45.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(getLookitActivity(), R.color.friarGrayColor)));
        }

        radio_30.setHighlightColor(getResources().getColor(R.color.friarGrayColor));
        radio_40.setHighlightColor(getResources().getColor(R.color.friarGrayColor));
        radio_50.setHighlightColor(getResources().getColor(R.color.friarGrayColor));
        radio_60.setHighlightColor(getResources().getColor(R.color.friarGrayColor));
        radio_45.setHighlightColor(getResources().getColor(R.color.friarGrayColor));



    }

    /**
     * The selected look is dark green text, bold type and a dark green highlight, plus a dark
     * green button tint on API 21 or later.
     */
    public final void applySelectedStyle(RadioButton rb) {
        rb.setTextColor(getResources().getColor(R.color.darkGreen));
        rb.setTypeface(Typeface.DEFAULT_BOLD);
        if(Build.VERSION.SDK_INT>=21) {
            rb.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(getLookitActivity(), R.color.darkGreen)));
        }
        rb.setHighlightColor(getResources().getColor(R.color.darkGreen));
    }

    public final void showResultAlert(boolean success) {
        String message;

        if(success) {
            // The success resource takes timerValue as its format argument, so a value of 50 shows
            // as "50" in the message.
            message = String.format(getResources().getString(R.string.screen_adjust_timer_alert_success_message),timerValue);
        } else {
            // On failure a fixed message is shown and timerValue is not used.
            message = getResources().getString(R.string.screen_adjust_timer_alert_fail_message);
        }

        AlertDialog alert;
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getLookitActivity());
        alert = alertBuilder.create();
        alert.setMessage(message);
        alert.setTitle(getString(R.string.screen_adjust_timer_header));
        // The only button sits in the negative slot and is labelled OK; its listener receives this
        // fragment, the dialog and the success flag.
        alert.setButton(AlertDialog.BUTTON_NEGATIVE,
                getString(R.string.common_button_ok), new TimerResultDialogListener(this,alert,success));
        // The dialog cannot be cancelled, so back presses and outside touches do not close it and
        // the user must press OK.
        alert.setCancelable(false);
        alert.show();
    }

}
