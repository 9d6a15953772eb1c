/*
 * The first page of the camera-preparation tutorial. It slides the add-camera image from left to
 * right as the page scrolls and inflates the welcome layout. Its buttons are set so that "next"
 * jumps to the process-explanation page.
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

public class CameraPreparationWelcomeFragment extends LookitTutorialFragment {

    @NonNull
    @Override
    public TransformItem[] getTransformItems() {
        return new TransformItem[] {
                TransformItem.create(
                        R.id.add_camera_image,
                        Direction.LEFT_TO_RIGHT,
                        0.2f
                )
        };
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_camera_preparation_welcome;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Next goes to position 1 of the host pager. Previous is set to -1, one below this page's
        // own position of 0.
        nextStepIndex = PrepareNewCameraTutorialFragment.PROCESS_EXPLANATION_PAGE_POSITION;
        previousStepIndex = -1;
        configureButtons(view);
    }
}
