/*
 * Runs the camera connection page by switching its views between three states: connecting, retry
 * and connected. connectToCamera asks the prepare-camera listener for a connection, shows the
 * connecting state and resets the attempt counter. updateUiForRetryConnection and
 * updateUiForCameraConnected then show the outcome. Each state swaps the continue button's click
 * listener, so the same button means scan, retry or continue. The view fields are looked up in
 * onViewCreated, so every state method needs the view to exist first.
 */
package com.taldavo.lwRvCam.ui.tutorial.camera.preparation;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cleveroad.slidingtutorial.Direction;
import com.cleveroad.slidingtutorial.TransformItem;
import com.taldavo.lwRvCam.LookitApplication;
import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.listener.LookitTutorialFragmentListener;
import com.taldavo.lwRvCam.ui.theme.ThemeManager;
import com.taldavo.lwRvCam.ui.tutorial.LookitTutorialFragment;
import com.taldavo.lwRvCam.utils.LookitCamerasManager;

import unnamed.ConnectPreviousClickListener;
import unnamed.ConnectContinueClickListener;
import unnamed.ConnectSkipTutorialClickListener;
import unnamed.ConnectedContinueClickListener;
import unnamed.ConnectRetryClickListener;

public class CameraPreparationConnectToCameraFragment extends LookitTutorialFragment {
	/**
	 * Number of counted attempts that must be reached before the skip button is shown, checked in
	 * updateUiForRetryConnection.
	 */
	public static final int MIN_CONNECTION_ATTEMPT_BEFORE_SKIP_TUTORIAL = 5;

	public TextView stepIndicationTextView;
	public ProgressBar progressBar;

	/**
	 * Attempt counter. connectToCamera sets it to 1, and each retry-state update increments it
	 * after the skip check.
	 */
	public int connectionAttempts;

	public AppCompatButton skipTutorialButton;
	public AppCompatButton continueButton;

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_camera_preparation_connect_camera;
	}

    @NonNull
    @Override
    public TransformItem[] getTransformItems() {
        // Slides the step text left to right with a shift factor of 0.2 as the page scrolls.
        return new TransformItem[] {
                TransformItem.create(R.id.step_indication_text_view, Direction.LEFT_TO_RIGHT, 0.2f),
        };
    }


    @Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		Log.d("CameraPreparationConnec", "[onViewCreated] - Created view for " +
				"connect camera");

		super.onViewCreated(view, savedInstanceState);

		stepIndicationTextView = (TextView) view.findViewById(R.id.step_indication_text_view);
		progressBar = (ProgressBar) view.findViewById(R.id.connection_progress_bar);

        // The previous button stays a local variable because no state method changes it later.
        // Only continue and skip are reconfigured.
        Button previousButton = (AppCompatButton) view.findViewById(R.id.previous_button);
		continueButton = (AppCompatButton) view.findViewById(R.id.continue_button);

		skipTutorialButton = (AppCompatButton) view.findViewById(R.id.skip_tutorial_button);

		previousButton.setOnClickListener(new ConnectPreviousClickListener(CameraPreparationConnectToCameraFragment.this) );

		continueButton.setOnClickListener(new ConnectContinueClickListener(CameraPreparationConnectToCameraFragment.this) );

		skipTutorialButton.setOnClickListener(new ConnectSkipTutorialClickListener(CameraPreparationConnectToCameraFragment.this) );
	}

	/**
	 * Returns to the connect prompt with an enabled, theme-coloured Retry button handled by a
	 * ConnectRetryClickListener. The progress bar stays visible but stops spinning. The counter is
	 * compared before it is incremented. Starting from 1 after connectToCamera, with no reset in
	 * between, the calls see 1, 2, 3, 4 and 5, so the skip button appears on the fifth call and on
	 * every later one.
	 */
	public void updateUiForRetryConnection() {
		stepIndicationTextView.setText(R.string.tutorial_camera_prepare_step_six_indication);

		continueButton.setText(LookitApplication.getContext().getString(R.string.common_button_retry) );
		continueButton.setTextColor(ThemeManager.getInstance().getAppCurrentTheme().getButtonBackgroundColor() );
		continueButton.setEnabled(true);

		progressBar.setIndeterminate(false);

		continueButton.setOnClickListener(new ConnectRetryClickListener(CameraPreparationConnectToCameraFragment.this) );

		if(connectionAttempts >= MIN_CONNECTION_ATTEMPT_BEFORE_SKIP_TUTORIAL) {
			skipTutorialButton.setVisibility(View.VISIBLE);
			skipTutorialButton.setEnabled(true);
		}

		connectionAttempts++;
	}

	/**
	 * Puts the last part of the MAC address into the step text, hides the progress bar and turns
	 * continue into an enabled Continue button. Its listener carries the scanned name and MAC.
	 */
	public void updateUiForCameraConnected(String scannedCameraMacAddress, String scannedCameraName) {
		String lastPartMacAddressToBeDisplayed = LookitCamerasManager.getLastByteFromMacAddress(scannedCameraMacAddress);

		String cameraFoundWithSuffixMacCode =
				LookitApplication.getContext().getString(R.string.tutorial_camera_preparation_step_six_indication_camera_connected, lastPartMacAddressToBeDisplayed);

		stepIndicationTextView.setText(cameraFoundWithSuffixMacCode);
		// GONE also removes the bar from the layout. showConnectingState makes it VISIBLE again.
		progressBar.setVisibility(View.GONE);

		continueButton.setText(LookitApplication.getContext().getString(R.string.common_button_continue) );

		continueButton.setTextColor(ThemeManager.getInstance().getAppCurrentTheme().getButtonBackgroundColor() );
		continueButton.setEnabled(true);
		continueButton.setOnClickListener(new ConnectedContinueClickListener(CameraPreparationConnectToCameraFragment.this, scannedCameraName, scannedCameraMacAddress) );
	}

	/**
	 * Use this method to display an indeterminate progress bar when Camera's connection is being prepared.
	 */
	public final void showConnectingState() {
		stepIndicationTextView.setText(LookitApplication.getContext().getString(R.string.tutorial_camera_prepare_step_six_indication) );

		progressBar.setVisibility(View.VISIBLE);
		progressBar.setIndeterminate(true);

		// The jumboWithAlpha text colour plus setEnabled(false) greys out the button and blocks a
		// second scan while one is running.
		continueButton.setTextColor(ContextCompat.getColor(LookitApplication.getContext(), R.color.jumboWithAlpha) );
		continueButton.setText(LookitApplication.getContext().getString(R.string.tutorial_camera_preparation_step_six_button_scan) );
		continueButton.setEnabled(false);

		// Disabling skip tutorial button
		skipTutorialButton.setVisibility(View.INVISIBLE);
		skipTutorialButton.setEnabled(false);
	}

	public void connectToCamera() {
		// The connection request goes out before the connecting state is drawn. The counter is
		// reset last, so each fresh connection starts counting at 1.
		prepareCameraFragmentListener.requestConnectionToCamera(false);

		showConnectingState();

		// Current connection attempt is accounted
		connectionAttempts = 1;
	}

	/**
	 * The three LookitTutorialFragmentListener getters return the same inherited field, and the
	 * two PrepareCameraFragmentListener getters below also share one field.
	 */
	public static LookitTutorialFragmentListener getLookitTutorialListener(CameraPreparationConnectToCameraFragment fragment) {
		return fragment.lookitTutorialFragmentListener;
	}

	public static LookitTutorialFragmentListener getTutorialListener(CameraPreparationConnectToCameraFragment fragment) {
		return fragment.lookitTutorialFragmentListener;
	}

	public static PrepareCameraFragmentListener getPrepareCameraListener(CameraPreparationConnectToCameraFragment fragment) {
		return fragment.prepareCameraFragmentListener;
	}

	public static LookitTutorialFragmentListener getTutorialFragmentListener(CameraPreparationConnectToCameraFragment fragment) {
		return fragment.lookitTutorialFragmentListener;
	}

	public static PrepareCameraFragmentListener getPrepareCameraFragmentListener(CameraPreparationConnectToCameraFragment fragment) {
		return fragment.prepareCameraFragmentListener;
	}

	public static void showConnectingStateOf(CameraPreparationConnectToCameraFragment fragment) {
		fragment.showConnectingState();
	}
}
