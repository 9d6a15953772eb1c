/*
 * Shows the welcome step of the add-camera tutorial: its text slides in as pages move, and its
 * buttons are set up with no previous index (-1) and the connectivity step as next.
 */
package com.taldavo.lwRvCam.ui.tutorial.camera.addition;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.cleveroad.slidingtutorial.Direction;
import com.cleveroad.slidingtutorial.TransformItem;
import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.ui.tutorial.LookitTutorialFragment;

public class AddCameraTutorialWelcomeFragment extends LookitTutorialFragment {
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_add_camera_tutorial_welcome_step;
    }

    @NonNull
    @Override
    public TransformItem[] getTransformItems() {
        return new TransformItem[] {
                TransformItem.create(R.id.welcome_text_view, Direction.LEFT_TO_RIGHT, 0.2f)
        };
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both indices are set before configureButtons runs, so it sees the values for this step.
        previousStepIndex = -1;
        nextStepIndex = AddCameraTutorialFragment.ADD_CAMERA_CONNECTIVITY_STEP_INDEX;
        configureButtons(view);
    }
}
