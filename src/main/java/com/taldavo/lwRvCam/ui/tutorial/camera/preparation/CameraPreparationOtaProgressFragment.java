/*
 * Runs the factory reset and firmware update page. Both launch paths start by greying and
 * disabling the navigation buttons. launchFactoryResetAndOtaProcess asks the prepare-camera
 * listener to start the process and runs a 20 second countdown in the step text.
 * launchNewGenFactoryResetAndOta shows a preparation message and starts the update two seconds
 * later through a main-looper Handler. The BLE and new-gen callbacks do no view work themselves:
 * while the fragment is attached, they post a runnable holding the fragment and the callback
 * values to the UI thread. showOtaDone and clearNotTouchableFlag restore the buttons and touch
 * input, and static helpers expose fields and methods to code holding a fragment reference.
 */
package com.taldavo.lwRvCam.ui.tutorial.camera.preparation;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.cleveroad.slidingtutorial.Direction;
import com.cleveroad.slidingtutorial.TransformItem;
import com.taldavo.lwBle.LookitBleInteractionsListener;
import com.taldavo.lwRvCam.LookitApplication;
import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.listener.LookitTutorialFragmentListener;
import com.taldavo.lwRvCam.ui.theme.ThemeManager;
import com.taldavo.lwRvCam.ui.tutorial.LookitTutorialFragment;

import unnamed.OtaNotificationRunnable;
import unnamed.NewGenOtaCompletedRunnable;
import unnamed.OtaPreviousClickListener;
import unnamed.OtaContinueClickListener;
import unnamed.OtaDelayedStartRunnable;
import unnamed.OtaProgressRunnable;
import unnamed.OtaCompletedRunnable;
import unnamed.OtaUpdateUiProgressRunnable;

/**
 * Tutorial step that runs the factory reset and firmware update. It uses either the older process
 * with a countdown or the newer one given the camera's MAC address, and it receives the BLE
 * progress callbacks.
 */
public class CameraPreparationOtaProgressFragment extends LookitTutorialFragment implements LookitBleInteractionsListener,
		NewGenOTAProcessListner
{

	/**
	 * Simple class name, used as the log tag and returned by getLogTag.
	 */
	public static final String LOG_TAG = CameraPreparationOtaProgressFragment.class.getSimpleName();
	// Circa 20 seconds
	public static final int PROCESS_PREPARATION_TIMER = 1000 * 20;
	// To let the time display tick correctly
	public static final int PROCESS_PREPARATION_INTERVAL = 1000;

	public AppCompatTextView stepIndicationTextView;
	public ProgressBar progressBar;

	public AppCompatButton previousButton;
	public AppCompatButton continueButton;

	@Override
	public int getLayoutResId() {
		// Layout shared with CameraPreparationFactoryResetFragment.
		return R.layout.fragment_camera_preparation_ota_progress;
	}

    @NonNull
    @Override
    public TransformItem[] getTransformItems() {
        return new TransformItem[] {
                TransformItem.create(R.id.step_indication_text_view, Direction.LEFT_TO_RIGHT, 0.2f),
        };
    }

    @Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Log.d(LOG_TAG, "[onViewCreated] - Created ota progress step");

		stepIndicationTextView = (AppCompatTextView) view.findViewById(R.id.step_indication_text_view);
		progressBar = (ProgressBar) view.findViewById(R.id.preparation_ota_progress_bar);

		previousButton = (AppCompatButton) view.findViewById(R.id.previous_button);
		continueButton = (AppCompatButton) view.findViewById(R.id.continue_button);

		previousButton.setOnClickListener(new OtaPreviousClickListener(CameraPreparationOtaProgressFragment.this) );
		continueButton.setOnClickListener(new OtaContinueClickListener(CameraPreparationOtaProgressFragment.this) );
	}

	/**
	 * The process request goes out before the countdown starts. The timer only writes the step
	 * text, and nothing in this method re-enables the buttons.
	 */
	public void launchFactoryResetAndOtaProcess() {
		disableNavigationButtons();
		prepareCameraFragmentListener.startFactoryResetAndOtaProcess();

		// During preparation a 20 seconds countdown is started
		PreparationCountdownTimer preparationCountdownTimer = new PreparationCountdownTimer(stepIndicationTextView, PROCESS_PREPARATION_TIMER, PROCESS_PREPARATION_INTERVAL);

		// Timer starts now
		preparationCountdownTimer.start();
	}

	/**
	 * Countdown that rewrites the given label once per interval. When time runs out it replaces
	 * the label with the file-preparation message.
	 */
	private class PreparationCountdownTimer extends CountDownTimer {
		public AppCompatTextView label;

		public PreparationCountdownTimer(AppCompatTextView label, long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			this.label = label;
		}

		@Override
		public void onFinish() {
			label.setText(LookitApplication.getContext().getString(R.string.tutorial_camera_preparation_step_seven_indication_file_preparation) );
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 19 870 ms left shows 19 and 999 ms shows 0.
			long timeShownInSeconds = millisUntilFinished / 1000;

			String secondsToBeShown = LookitApplication.getContext().getString(R.string.tutorial_camera_prepare_step_seven_indication_wait, timeShownInSeconds);

			label.setText(secondsToBeShown);
		}
	}

	public void launchNewGenFactoryResetAndOta(String macAddress) {
		disableNavigationButtons();

		// The message is shown at once, so the step visibly begins during the delay before the
		// update starts.
		String stepMessage = getString(R.string.tutorial_camera_preparation_step_seven_indication_file_preparation);

		stepIndicationTextView.setText(stepMessage);

		// Delayed task initialization
		Handler mainHandler = new Handler(Looper.getMainLooper() );

		// The runnable receives the fragment and the MAC address it needs to start the update.
		Runnable otaStartRunnable = new OtaDelayedStartRunnable(CameraPreparationOtaProgressFragment.this, macAddress);

		// Delay between UI update and start
		long delayMillis = 2000L;

		// Delayed task is scheduled
		mainHandler.postDelayed(otaStartRunnable, delayMillis);
	}

	/**
	 * Greys both buttons with jumboWithAlpha and disables them so the user cannot leave the step
	 * while it runs. showOtaDone reverses this.
	 */
	public final void disableNavigationButtons() {
		int buttonColor = ContextCompat.getColor(LookitApplication.getContext(), R.color.jumboWithAlpha);
		previousButton.setTextColor(buttonColor);
		continueButton.setTextColor(buttonColor);

		previousButton.setEnabled(false);
		continueButton.setEnabled(false);
	}

	/**
	 * Byte counts and the error code pass unchanged to OtaProgressRunnable on the UI thread. The
	 * isAdded check drops the update while the fragment is detached, when getActivity gives no
	 * activity to post to.
	 */
	@Override
	public void onOtaProgress(int errCode, int currentByte, int bytesToWrite) {
		if(isAdded() ) {
			getActivity().runOnUiThread(new OtaProgressRunnable(CameraPreparationOtaProgressFragment.this, errCode, currentByte, bytesToWrite) );
		}
	}

	@Override
	public void onOtaCompleted(int totTimeSec) {
		Log.d(LOG_TAG, "\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022OTA completed\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022");

		if(isAdded() ) {
			getActivity().runOnUiThread(new OtaCompletedRunnable(CameraPreparationOtaProgressFragment.this) );
		}
	}

	@Override
	public void notificationAlert(String errorCode, String msgString) {
		if(isAdded() ) {
			getActivity().runOnUiThread(new OtaNotificationRunnable(CameraPreparationOtaProgressFragment.this, msgString, errorCode) );
		}
	}

	@Override
	public void newGenOtaCompleted() {
		Log.d(LOG_TAG, "\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022new gen OTA completed\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022");

		if(isAdded() ) {
			getActivity().runOnUiThread(new NewGenOtaCompletedRunnable(CameraPreparationOtaProgressFragment.this) );
		}
	}

	@Override
	public void updateUiProgress(String progressString, boolean overwrite) {
		if(isAdded() ) {
			getActivity().runOnUiThread(new OtaUpdateUiProgressRunnable(CameraPreparationOtaProgressFragment.this, progressString, overwrite) );
		}
	}

    /**
     * Restores the theme colour, enables both buttons and shows the done text. showOtaDoneState
     * calls this for code holding a fragment reference.
     */
    public final void showOtaDone() {
		int buttonColor = ThemeManager.getInstance().getAppCurrentTheme().getButtonBackgroundColor();
		previousButton.setTextColor(buttonColor);
		continueButton.setTextColor(buttonColor);

		previousButton.setEnabled(true);
		continueButton.setEnabled(true);

		stepIndicationTextView.setText(LookitApplication.getContext().getString(R.string.tutorial_camera_preparation_step_seven_indication_done) );
	}

	/**
	 * Removes FLAG_NOT_TOUCHABLE from the activity window so touches reach it again. It is skipped
	 * while the fragment is detached.
	 */
	public final void clearNotTouchableFlag() {
		if(isAdded() ) {
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		}
	}

	/**
	 * getPrepareCameraListenerForLaunch and getPrepareCameraListener return the same inherited
	 * field.
	 */
	public static PrepareCameraFragmentListener getPrepareCameraListenerForLaunch(CameraPreparationOtaProgressFragment fragment) {
		return fragment.prepareCameraFragmentListener;
	}

	public static AppCompatTextView getStepIndicationTextView(CameraPreparationOtaProgressFragment fragment) {
		return fragment.stepIndicationTextView;
	}

	public static LookitTutorialFragmentListener getLookitTutorialListener(CameraPreparationOtaProgressFragment fragment) {
		return fragment.lookitTutorialFragmentListener;
	}

	public static ProgressBar getProgressBar(CameraPreparationOtaProgressFragment fragment) {
		return fragment.progressBar;
	}

	public static PrepareCameraFragmentListener getPrepareCameraListener(CameraPreparationOtaProgressFragment fragment) {
		return fragment.prepareCameraFragmentListener;
	}

	public static void showOtaDoneState(CameraPreparationOtaProgressFragment fragment) {
		fragment.showOtaDone();
	}

	public static void clearNotTouchableFlagFromTask(CameraPreparationOtaProgressFragment fragment) {
		fragment.clearNotTouchableFlag();
	}

	public static String getLogTag() {
		return LOG_TAG;
	}
}
