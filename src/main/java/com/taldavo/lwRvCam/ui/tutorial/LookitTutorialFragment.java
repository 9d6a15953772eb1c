/*
 * Base page fragment for the sliding tutorial that wires optional previous, continue and middle
 * buttons and moves between pages by index. configureButtons finds the buttons in an inflated view
 * and gives each a listener built with this fragment. goToPreviousStep and goToNextStep either
 * finish the host activity or ask lookitTutorialFragmentListener to show another page. A
 * setListeners overload supplies that page listener together with one flow-specific listener.
 */
package com.taldavo.lwRvCam.ui.tutorial;

import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatButton;
import android.view.View;

import com.cleveroad.slidingtutorial.PageSupportFragment;
import com.cleveroad.slidingtutorial.TransformItem;
import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.listener.LookitTutorialFragmentListener;
import com.taldavo.lwRvCam.ui.tutorial.camera.addition.AddCameraTutorialFragmentListener;
import com.taldavo.lwRvCam.ui.tutorial.camera.preparation.PrepareCameraFragmentListener;
import com.taldavo.lwRvCam.ui.tutorial.camera.update.CameraFirmwareUpdateListener;

import unnamed.PreviousButtonListener;
import unnamed.ContinueButtonListener;
import unnamed.MiddleButtonListener;

public class LookitTutorialFragment extends PageSupportFragment {

    public AddCameraTutorialFragmentListener addCameraTutorialFragmentListener;
    public CameraFirmwareUpdateListener cameraFirmwareUpdateListener;
    public PrepareCameraFragmentListener prepareCameraFragmentListener;
    public LookitTutorialFragmentListener lookitTutorialFragmentListener;

    public AppCompatButton previousButton;
    public AppCompatButton continueButton;
    public AppCompatButton middleButton;

    /**
     * A value of -1 finishes the activity; any other value is passed on as a page position. Both
     * fields default to 0, so an unset index moves to position 0.
     */
    public int previousStepIndex;
    public int nextStepIndex;

    /**
     * Has no body here, so it does nothing unless a subclass overrides it.
     */
    public void middleButtonClick() {
    }

    /**
     * Call after the layout is inflated, since the lookups search the view's children; a layout
     * missing one of the ids simply gets no listener for that button.
     */
    public void configureButtons(@NonNull View view) {
        previousButton = (AppCompatButton) view.findViewById(R.id.previous_button);
        continueButton = (AppCompatButton) view.findViewById(R.id.continue_button);
        middleButton = (AppCompatButton) view.findViewById(R.id.middle_button);

        if (previousButton != null) {
            previousButton.setOnClickListener(new PreviousButtonListener(this));
        }

        if (continueButton != null) {
            continueButton.setOnClickListener(new ContinueButtonListener(this));
        }

        if (middleButton != null) {
            middleButton.setOnClickListener(new MiddleButtonListener(this));
        }
    }

    /**
     * Each overload stores only its own flow listener plus the shared page listener, leaving any
     * listener set by another overload in place.
     */
    public void setListeners(PrepareCameraFragmentListener prepareCameraFragmentListener, LookitTutorialFragmentListener lookitTutorialFragmentListener) {
        this.prepareCameraFragmentListener = prepareCameraFragmentListener;
        this.lookitTutorialFragmentListener = lookitTutorialFragmentListener;
    }

    public void setListeners(AddCameraTutorialFragmentListener addCameraTutorialFragmentListener, LookitTutorialFragmentListener lookitTutorialFragmentListener) {
        this.addCameraTutorialFragmentListener = addCameraTutorialFragmentListener;
        this.lookitTutorialFragmentListener = lookitTutorialFragmentListener;
    }

    public void setListeners(CameraFirmwareUpdateListener cameraFirmwareUpdateListener, LookitTutorialFragmentListener lookitTutorialFragmentListener) {
        this.cameraFirmwareUpdateListener = cameraFirmwareUpdateListener;
        this.lookitTutorialFragmentListener = lookitTutorialFragmentListener;
    }

    public void goToPreviousStep() {
        // isAdded guards getActivity, which is null while the fragment is detached; a step request
        // then does nothing.
        if (isAdded()) {
            if (previousStepIndex == -1) {
                getActivity().finish();
            } else {
                if (lookitTutorialFragmentListener != null) {
                    lookitTutorialFragmentListener.changePageWithPosition(previousStepIndex);
                }
            }
        }
    }

    public void goToNextStep() {
        if (isAdded()) {
            if (nextStepIndex == -1) {
                getActivity().finish();
            } else {
                // With no page listener set, the step is silently dropped; otherwise, for example,
                // nextStepIndex 3 calls changePageWithPosition(3).
                if (lookitTutorialFragmentListener != null) {
                    lookitTutorialFragmentListener.changePageWithPosition(nextStepIndex);
                }
            }
        }
    }

    @NonNull
    @Override
    public TransformItem[] getTransformItems() {
        // An empty array means this page declares no items for the library's transform animation.
        return new TransformItem[0];
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }
}
