/*
 * Tutorial page shown while the camera is being added to the account. onViewCreated caches its
 * image, message and progress views. AddCameraTutorialFragment calls the two refresh methods to
 * switch those views between an adding state, where the spinner is visible, and a no-connection
 * state, where the spinner is gone.
 */
package com.taldavo.lwRvCam.ui.tutorial.camera.addition;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cleveroad.slidingtutorial.Direction;
import com.cleveroad.slidingtutorial.TransformItem;
import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.ui.tutorial.LookitTutorialFragment;

public class AddCameraTutorialAddIntoAccountFragment extends LookitTutorialFragment {
    public ImageView imageView;
    public AppCompatTextView messageTextView;
    public ProgressBar progressBar;
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_add_camera_tutorial_add_step;
    }

    @NonNull
    @Override
    public TransformItem[] getTransformItems() {
        // Registers the image as a left-to-right transform item with a factor of 0.2.
        return new TransformItem[]{
                TransformItem.create(R.id.add_camera_image, Direction.LEFT_TO_RIGHT, 0.2f)
        };
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageView = view.findViewById(R.id.add_camera_image);
        messageTextView = view.findViewById(R.id.add_camera_text_view);
        progressBar = view.findViewById(R.id.add_camera_loader);
    }

    /**
     * Uses the fields set in onViewCreated without an isAdded check, so it must only run after the
     * view exists.
     */
    public void refreshUiForInternetConnectivity() {
        imageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.add_camera_image));
        messageTextView.setText(getString(R.string.alert_adding_camera));
        progressBar.setVisibility(View.VISIBLE);
    }

    public void refreshUiForNoneInternetConnectivity() {
        // Skipped when the fragment is detached, because getActivity() and getString need a host.
        if (isAdded()) {
            imageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.error_no_internet));
            messageTextView.setText(getString(R.string.error_no_connection_message));
            progressBar.setVisibility(View.GONE);
        }
    }
}
