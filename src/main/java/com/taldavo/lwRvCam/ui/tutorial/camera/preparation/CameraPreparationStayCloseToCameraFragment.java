/*
 * Static tutorial page asking the user to stay close to the camera, with its image sliding left to
 * right at a 0.2 shift factor. Previous returns to the press-plate page, and next opens the camera
 * connection page.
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

public class CameraPreparationStayCloseToCameraFragment extends LookitTutorialFragment {

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_camera_preparation_stay_close_camera;
	}

    @NonNull
    @Override
    public TransformItem[] getTransformItems() {
        return new TransformItem[] {
                TransformItem.create(R.id.stay_close_image, Direction.LEFT_TO_RIGHT, 0.2f),
        };
    }

    @Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Set before configureButtons(view), so these neighbour indices are already in place when
		// the buttons are configured.
		previousStepIndex = PrepareNewCameraTutorialFragment.PRESS_PLATE_PAGE_POSITION;
		nextStepIndex = PrepareNewCameraTutorialFragment.CAMERA_CONNECTION_PAGE_POSITION;

		configureButtons(view);
	}
}
