/*
 * Static tutorial page of setup tips whose header slides left to right with a 0.2 shift factor.
 * Previous goes to the process explanation page and next to the press-plate page.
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

public class CameraPreparationSetupTipsFragment extends LookitTutorialFragment {

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_camera_preparation_setup_tips;
	}

    @NonNull
    @Override
    public TransformItem[] getTransformItems() {
        return new TransformItem[] {
                TransformItem.create(R.id.step_indication_header_text_view, Direction.LEFT_TO_RIGHT, 0.2f),
        };
    }

    @Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Log.d("CameraPreparationSetupT", "[onViewCreated] - Created tips step");

		// Indices are assigned first, and configureButtons(view) is called last, so it runs with
		// this page's neighbours already set.
		previousStepIndex = PrepareNewCameraTutorialFragment.PROCESS_EXPLANATION_PAGE_POSITION;
		nextStepIndex = PrepareNewCameraTutorialFragment.PRESS_PLATE_PAGE_POSITION;

		configureButtons(view);
	}
}
