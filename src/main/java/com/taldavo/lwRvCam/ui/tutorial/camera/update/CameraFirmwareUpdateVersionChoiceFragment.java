/*
 * Shows page 1, where the user picks the firmware version to install. The parent calls
 * refreshUiForUpdate with the current version when this page is shown, which fills both texts and
 * the three button labels. goToNextStep records Constants.LATEST_FIRMWARE_VERSION and
 * middleButtonClick records Constants.PREVIOUS_FIRMWARE_VERSION in the parent through
 * setVersionToInstall, and both then move on to the tips page. There is no previous page.
 */
package com.taldavo.lwRvCam.ui.tutorial.camera.update;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.cleveroad.slidingtutorial.Direction;
import com.cleveroad.slidingtutorial.TransformItem;
import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.ui.tutorial.LookitTutorialFragment;
import com.taldavo.lwRvCam.utils.Constants;

public class CameraFirmwareUpdateVersionChoiceFragment extends LookitTutorialFragment
{
    // Properties.

    public AppCompatTextView mainIndicationText;
    public AppCompatTextView secondaryIndicationText;

    // Public methods.

    public void refreshUiForUpdate(String currentVersion)
    {
        // Only the main text uses currentVersion; the offered versions come from constants, so a
        // null current version changes nothing but that text.
        final String updateIndication = getString(R.string.tutorial_camera_firmware_update_step_two_indication_main, currentVersion);
        final String upgradeButtonTitle = getString(R.string.tutorial_camera_firmware_update_step_two_indication_secondary_update, Constants.LATEST_FIRMWARE_VERSION);

        mainIndicationText.setText(updateIndication);
        secondaryIndicationText.setText(upgradeButtonTitle);

        // The three buttons come from the base class, so this page's view must already exist when
        // the parent calls this method.
        previousButton.setText(getString(R.string.tutorial_camera_firmware_update_step_two_button_exit));
        continueButton.setText(getString(R.string.tutorial_camera_firmware_update_step_two_button_update, Constants.LATEST_FIRMWARE_VERSION));
        middleButton.setText(getString(R.string.tutorial_camera_firmware_update_step_two_button_downgrade, Constants.PREVIOUS_FIRMWARE_VERSION));
    }

    // Behaviour override.

    @Override
    public void goToNextStep()
    {
        // When the page is not nested in a parent fragment, the choice is not recorded and only
        // the page change happens.
        if (getParentFragment() != null)
        {
            ((CameraFirmwareUpdateFragment) getParentFragment()).setVersionToInstall(Constants.LATEST_FIRMWARE_VERSION);
        }

        super.goToNextStep();
    }

    @Override
    public void middleButtonClick()
    {
        if (getParentFragment() != null)
        {
            ((CameraFirmwareUpdateFragment) getParentFragment()).setVersionToInstall(Constants.PREVIOUS_FIRMWARE_VERSION);
        }

        // Calls super.goToNextStep rather than the override above, which would overwrite the
        // previous version with the latest.
        super.goToNextStep();
    }

    // Lifecycle.

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        mainIndicationText = view.findViewById(R.id.main_indication_text_view);
        secondaryIndicationText = view.findViewById(R.id.secondary_indication_text_view);

        // No previous page; next is the tips page at index 2.
        this.previousStepIndex = -1;
        this.nextStepIndex = CameraFirmwareUpdateFragment.CAMERA_FIRMWARE_UPDATE_TIPS_INDEX;
        this.configureButtons(view);
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.fragment_camera_firmware_update_version_choice;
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
