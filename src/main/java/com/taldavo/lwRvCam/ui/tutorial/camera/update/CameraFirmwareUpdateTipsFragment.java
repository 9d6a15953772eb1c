/*
 * Shows page 2, where the version about to be installed appears in the main text and the tips sit
 * in a scrollable secondary text. The parent calls displayVersionToInstall from onPageChanged
 * whenever this page is shown. Back leads to the version choice page, and next leads to the
 * progress page, whose appearance starts the OTA.
 */
package com.taldavo.lwRvCam.ui.tutorial.camera.update;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.method.ScrollingMovementMethod;
import android.view.View;

import com.cleveroad.slidingtutorial.Direction;
import com.cleveroad.slidingtutorial.TransformItem;
import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.ui.tutorial.LookitTutorialFragment;

public class CameraFirmwareUpdateTipsFragment extends LookitTutorialFragment
{
    // Properties.

    public AppCompatTextView mainIndicationText;

    // Public methods.

    public void displayVersionToInstall(String versionToInstall)
    {
        // Needs onViewCreated to have run first, since mainIndicationText is assigned there; the
        // version fills the string's format argument.
        mainIndicationText.setText(getString(R.string.tutorial_camera_firmware_update_step_three_indication_main, versionToInstall));
    }

    // Lifecycle.

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        this.previousStepIndex = CameraFirmwareUpdateFragment.CAMERA_FIRMWARE_CHOOSE_VERSION_INDEX;
        this.nextStepIndex = CameraFirmwareUpdateFragment.CAMERA_FIRMWARE_UPDATE_PROGRESS_INDEX;

        mainIndicationText = view.findViewById(R.id.main_indication_text_view);
        AppCompatTextView secondaryIndicationText = view.findViewById(R.id.secondary_indication_text_view);
        // Lets the secondary tips text scroll within its own view when it is longer than the space
        // it is given.
        secondaryIndicationText.setMovementMethod(new ScrollingMovementMethod());

        configureButtons(view);
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.fragment_camera_firmware_update_tips;
    }

    @NonNull
    @Override
    public TransformItem[] getTransformItems()
    {
        return new TransformItem[]
                {
                        TransformItem.create(R.id.main_indication_text_view, Direction.LEFT_TO_RIGHT, 0.2f)
                };
    }
}
