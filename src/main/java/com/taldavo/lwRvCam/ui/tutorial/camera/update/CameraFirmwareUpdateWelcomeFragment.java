/*
 * Shows page 0, the start of the update wizard, whose only step forward is the version choice
 * page. It sets its step indices before it configures its buttons.
 */
package com.taldavo.lwRvCam.ui.tutorial.camera.update;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.cleveroad.slidingtutorial.Direction;
import com.cleveroad.slidingtutorial.TransformItem;
import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.ui.tutorial.LookitTutorialFragment;

public class CameraFirmwareUpdateWelcomeFragment extends LookitTutorialFragment
{

    // Lifecycle.

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        this.previousStepIndex = -1;
        // -1 above is outside the page indices.
        this.nextStepIndex = CameraFirmwareUpdateFragment.CAMERA_FIRMWARE_CHOOSE_VERSION_INDEX;
        configureButtons(view);
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.fragment_camera_firmware_update_welcome;
    }

    @NonNull
    @Override
    public TransformItem[] getTransformItems()
    {
        // Only the main text moves during page swipes, left to right with a factor of 0.2.
        return new TransformItem[]
                {
                        TransformItem.create(R.id.main_indication_text_view, Direction.LEFT_TO_RIGHT, 0.2f)
                };
    }
}
