/*
 * Shows the firmware transfer on page 3 and receives the BLE callbacks, since the parent passes it
 * to startOta. The bar stays indeterminate until the first progress report and then shows the
 * reported percent. When the transfer ends it waits five seconds on the main thread and reports
 * completion to the parent, whose onOtaCompleted saves the version and resets the camera. Its back
 * action reports a cancel instead of changing page.
 */
package com.taldavo.lwRvCam.ui.tutorial.camera.update;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ProgressBar;

import com.cleveroad.slidingtutorial.Direction;
import com.cleveroad.slidingtutorial.TransformItem;
import com.taldavo.lwBle.LookitBleInteractionsListener;
import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.ui.tutorial.LookitTutorialFragment;

public class CameraFirmwareUpdateProgressFragment extends LookitTutorialFragment implements LookitBleInteractionsListener
{
    // Properties.

    public ProgressBar progressBar;

    public AppCompatTextView secondaryIndicationText;
    public AppCompatTextView mainIndicationText;

    // Lifecycle.

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // No previous page; goToPreviousStep is overridden below to report a cancel instead.
        this.previousStepIndex = -1;
        configureButtons(view);

        progressBar = view.findViewById(R.id.ota_progress_bar);
        // Stays indeterminate until onOtaProgress first reports a percent.
        progressBar.setIndeterminate(true);
        secondaryIndicationText = view.findViewById(R.id.secondary_indication_text_view);
        mainIndicationText = view.findViewById(R.id.main_indication_text_view);
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.fragment_camera_firmware_update_progress;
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

    // LookitBleInteractionsListener.

    @Override
    public void onOtaProgress(final int percent, int byteCount, int fileSize)
    {
        // The bar update goes through runOnUiThread, so this callback can come from any thread;
        // percent is final so the Runnable can read it, and a report of 42 makes the bar show 42.
        if(isAdded())
        {
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    progressBar.setIndeterminate(false);
                    progressBar.setProgress(percent);
                }
            });
        }
    }

    @Override
    public void onOtaCompleted(int totalSteps)
    {
        if (isAdded())
        {
            // Posted on the main looper with a 5000 ms delay, so the parent's onOtaCompleted runs
            // on the main thread five seconds after the transfer ends.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    cameraFirmwareUpdateListener.onOtaCompleted();
                }
            }, 5000);
        }
    }

    // Events.

    @Override
    public void goToPreviousStep()
    {
        // The back action leads the parent to show the update-cancelled alert through its
        // activity.
        cameraFirmwareUpdateListener.quitTutorialBeforeUpdateCompletion();
    }

}
