/*
 * Shows page 4, the last page of the update wizard, which the parent opens after its
 * onOtaCompleted has asked the camera to reset.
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

public class CameraFirmwareUpdateDoneFragment extends LookitTutorialFragment
{
    // Lifecycle.

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Next is -1, outside the page indices, because no page follows this one;
        // previousStepIndex keeps whatever the base class gave it.
        this.nextStepIndex = -1;
        configureButtons(view);
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.fragment_camera_firmware_update_done;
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
