/*
 * Tutorial page that gates progress on an internet connection. It wires its buttons with the
 * welcome step as previous and the add step as next. AddCameraTutorialFragment calls its refresh
 * methods to enable the continue button with blue text when online, or to disable it and grey it
 * out when offline.
 */
package com.taldavo.lwRvCam.ui.tutorial.camera.addition;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.cleveroad.slidingtutorial.Direction;
import com.cleveroad.slidingtutorial.TransformItem;
import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.ui.tutorial.LookitTutorialFragment;

public class AddCameraTutorialConnectivityFragment extends LookitTutorialFragment {

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_add_camera_tutorial_connectivity_step;
    }

    @NonNull
    @Override
    public TransformItem[] getTransformItems() {
        return new TransformItem[]{
                TransformItem.create(R.id.connectivity_text_view, Direction.LEFT_TO_RIGHT, 0.2f)
        };
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The indices come from AddCameraTutorialFragment's constants, 0 for previous and 2 for
        // next. They are assigned before configureButtons(view) runs.
        super.previousStepIndex = AddCameraTutorialFragment.ADD_CAMERA_WELCOME_STEP_INDEX;
        super.nextStepIndex = AddCameraTutorialFragment.ADD_CAMERA_ADD_STEP_INDEX;
        super.configureButtons(view);
    }

    public void refreshUiForInternetConnectivity() {
        // Both refresh methods do nothing when the fragment is detached, because ContextCompat
        // needs the host activity.
        if (isAdded()) {
            continueButton.setEnabled(true);
            continueButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.picton_blue));
        }
    }

    public void refreshUiForNoneInternetConnectivity() {
        if (isAdded()) {
            continueButton.setEnabled(false);
            continueButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.jumboWithAlpha));
        }
    }
}
