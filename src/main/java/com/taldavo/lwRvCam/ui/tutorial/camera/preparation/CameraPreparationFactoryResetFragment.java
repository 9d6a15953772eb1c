/*
 * Runs the factory reset page. It reuses the OTA progress layout and wires previous and continue
 * to click-listener objects that receive the fragment. launchFactoryReset greys and disables both
 * buttons and asks the prepare-camera listener to start the reset. It then shows the done state
 * right away and clears the window's not-touchable flag. The view fields come from onViewCreated
 * and must exist before any of these methods run.
 */
package com.taldavo.lwRvCam.ui.tutorial.camera.preparation;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.cleveroad.slidingtutorial.Direction;
import com.cleveroad.slidingtutorial.TransformItem;
import com.taldavo.lwRvCam.LookitApplication;
import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.listener.LookitTutorialFragmentListener;
import com.taldavo.lwRvCam.ui.theme.ThemeManager;
import com.taldavo.lwRvCam.ui.tutorial.LookitTutorialFragment;

import unnamed.FactoryResetPreviousClickListener;
import unnamed.FactoryResetContinueClickListener;

public class CameraPreparationFactoryResetFragment extends LookitTutorialFragment {
	public AppCompatTextView stepIndicationTextView;

	public AppCompatButton previousButton;
	public AppCompatButton continueButton;

	@Override
	public int getLayoutResId() {
		// Same layout as CameraPreparationOtaProgressFragment, so the same view ids are looked up
		// in onViewCreated.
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

        Log.d("CameraPreparationOtaPro", "[onViewCreated] - Created ota progress step");

        stepIndicationTextView = (AppCompatTextView) view.findViewById(R.id.step_indication_text_view);


        previousButton = (AppCompatButton) view.findViewById(R.id.previous_button);
        continueButton = (AppCompatButton) view.findViewById(R.id.continue_button);

        previousButton.setOnClickListener(new FactoryResetPreviousClickListener(CameraPreparationFactoryResetFragment.this) );
        continueButton.setOnClickListener(new FactoryResetContinueClickListener(CameraPreparationFactoryResetFragment.this) );
    }

    /**
     * Nothing here waits for the reset to finish. showFactoryResetDone runs as soon as
     * startFactoryReset returns and re-enables the buttons that disableNavigationButtons has just
     * turned off.
     */
    public void launchFactoryReset() {
        disableNavigationButtons();
        prepareCameraFragmentListener.startFactoryReset();

        showFactoryResetDone();
        clearNotTouchableFlag();
    }

    /**
     * Undoes disableNavigationButtons by restoring the theme's button colour and enabling both
     * buttons, then sets the done text.
     */
    public final void showFactoryResetDone() {
        int buttonColor = ThemeManager.getInstance().getAppCurrentTheme().getButtonBackgroundColor();
        previousButton.setTextColor(buttonColor);
        continueButton.setTextColor(buttonColor);

        previousButton.setEnabled(true);
        continueButton.setEnabled(true);

        stepIndicationTextView.setText(LookitApplication.getContext().getString(R.string.tutorial_camera_preparation_step_seven_indication_done) );
    }

    /**
     * Greys both buttons with jumboWithAlpha and disables them so they cannot be pressed while the
     * reset is started.
     */
    public final void disableNavigationButtons() {
        int buttonColor = ContextCompat.getColor(LookitApplication.getContext(), R.color.jumboWithAlpha);
        previousButton.setTextColor(buttonColor);
        continueButton.setTextColor(buttonColor);

        previousButton.setEnabled(false);
        continueButton.setEnabled(false);
    }

    /**
     * Removes FLAG_NOT_TOUCHABLE so the activity window takes touches again. The isAdded guard
     * skips this while the fragment is detached and has no activity.
     */
    public final void clearNotTouchableFlag() {
        if(isAdded() ) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /**
     * Static getters that return the inherited listener fields to code holding a fragment
     * reference.
     */
    public static LookitTutorialFragmentListener getLookitTutorialListener(CameraPreparationFactoryResetFragment fragment) {
        return fragment.lookitTutorialFragmentListener;
    }

    public static PrepareCameraFragmentListener getPrepareCameraListener(CameraPreparationFactoryResetFragment fragment) {
        return fragment.prepareCameraFragmentListener;
    }
}
