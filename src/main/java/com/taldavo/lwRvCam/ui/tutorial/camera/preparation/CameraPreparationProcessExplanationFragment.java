/*
 * Static tutorial page explaining the preparation process. Its step text slides left to right with
 * a 0.2 shift factor, and its buttons lead back to the welcome page and on to setup tips.
 */
package com.taldavo.lwRvCam.ui.tutorial.camera.preparation;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.cleveroad.slidingtutorial.Direction;
import com.cleveroad.slidingtutorial.TransformItem;
import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.ui.tutorial.LookitTutorialFragment;

public class CameraPreparationProcessExplanationFragment extends LookitTutorialFragment {

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_camera_preparation_process_explanation;
	}

    @NonNull
    @Override
    public TransformItem[] getTransformItems() {
        return new TransformItem[] {
                TransformItem.create(R.id.second_step_indication_text, Direction.LEFT_TO_RIGHT, 0.2f),
        };
    }

    @Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Log.d("CameraPreparationProces", "[onViewCreated] - Created process " +
				"explanation step");

		// Both indices are assigned before configureButtons(view) runs, so they hold this page's
		// neighbours by the time the buttons are set up.
		previousStepIndex = PrepareNewCameraTutorialFragment.WELCOME_PAGE_POSITION;
		nextStepIndex = PrepareNewCameraTutorialFragment.SETUP_TIPS_PAGE_POSITION;

		configureButtons(view);
	}
}
