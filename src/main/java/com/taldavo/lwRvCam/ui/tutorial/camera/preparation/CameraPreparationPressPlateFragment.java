/*
 * Static tutorial page showing the press-plate picture, which slides left to right with a 0.2
 * shift factor. Its previous and next steps are the setup tips and stay-close pages.
 */
package com.taldavo.lwRvCam.ui.tutorial.camera.preparation;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.cleveroad.slidingtutorial.Direction;
import com.cleveroad.slidingtutorial.TransformItem;
import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.ui.tutorial.LookitTutorialFragment;

public class CameraPreparationPressPlateFragment extends LookitTutorialFragment {

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_camera_preparation_press_plate;
	}

    @NonNull
    @Override
    public TransformItem[] getTransformItems() {
        return new TransformItem[] {
                TransformItem.create(R.id.press_plate_image, Direction.LEFT_TO_RIGHT, 0.2f),
        };
    }

    @Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Step indices are set after super.onViewCreated and before configureButtons(view), so
		// they are already in place when the buttons are configured.
		previousStepIndex = PrepareNewCameraTutorialFragment.SETUP_TIPS_PAGE_POSITION;
		nextStepIndex = PrepareNewCameraTutorialFragment.STAY_CLOSE_TO_CAMERA_PAGE_POSITION;

		configureButtons(view);
	}
}
