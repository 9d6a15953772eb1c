/*
 * Shows the update screen: a status text, a progress bar and an update button whose clicks go to
 * SoftwareUpdateClickListener. Each UI method posts a runnable through the hosting activity's
 * runOnUiThread, so the activity can call them from its blocking background steps. The static
 * getters let those runnables reach the cached views. When getLookitActivity returns null, the
 * methods post nothing.
 */
package com.taldavo.lwRvCam.ui.tutorial.camera.update.gen1_5;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.ui.activity.LookitActivity;
import com.taldavo.lwRvCam.ui.fragment.LookitFragment;

import unnamed.CameraDisconnectedUiRunnable;
import unnamed.NotificationAlertRunnable;
import unnamed.SoftwareUpdateButtonRunnable;
import unnamed.SoftwareUpdateClickListener;
import unnamed.SoftwareUpdateRunnable;

public class Gen1_5_SoftwareUpdateFragment extends LookitFragment implements Gen1_5_SoftwareUpdateListner {
    public final String tag = Gen1_5_SoftwareUpdateFragment.class.getName();
    public View rootView;
    public TextView otaTextView;
    public ProgressBar otaProgressBar;
    public Button softwareUpdateButton;

    /**
     * Inflates the layout and caches the three views the runnables read through the static
     * getters; those fields stay null until this runs.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_gen_1_5_software_update, container, false);
        this.otaTextView = (TextView)this.rootView.findViewById(R.id.ota_text_view);
        this.otaProgressBar = (ProgressBar)this.rootView.findViewById(R.id.ota_progress_bar);
        this.softwareUpdateButton = (Button)this.rootView.findViewById(R.id.btnSoftwareUpdate);
        this.softwareUpdateButton.setOnClickListener(new SoftwareUpdateClickListener(this));

        return this.rootView;
    }

    /**
     * The serial number is not used here; the button update is posted only while the fragment is
     * added and has an activity.
     */
    public void updateUiForCameraConnected(String serialNumber) {
        if(isAdded()) {
            Activity activity = this.getLookitActivity();

            if(activity != null) {
                activity.runOnUiThread(new SoftwareUpdateButtonRunnable(this));}
            }
        }

    /**
     * Posts the disconnected UI only while the fragment is added and has an activity.
     */
    public void updateUiForCameraDisconnected() {
        if(isAdded()) {
            Activity activity = this.getLookitActivity();

            if(activity != null) {
                activity.runOnUiThread(new CameraDisconnectedUiRunnable(this));
            }
        }
    }

    /**
     * Unlike the two methods above, this checks only for a null activity, not isAdded; the
     * runnable takes the message before the title.
     */
    @Override
    public void notificationAlert(String title, String message) {
        LookitActivity activity = (LookitActivity)this.getLookitActivity();

        if(activity != null) {
            activity.runOnUiThread(new NotificationAlertRunnable(this, message, title, activity));}
    }

    /**
     * The activity passes an empty message with false to hide the progress, and a text with true
     * to show it.
     */
    @Override
    public void updateUiProgress(String message, boolean active) {
        Activity activity = this.getLookitActivity();
        if(activity != null) {
            activity.runOnUiThread(new SoftwareUpdateRunnable(this, active, message));}
    }

    /**
     * Static getters let the runnables and listener reach the views cached in onCreateView.
     */
    public static TextView getOtaTextView(Gen1_5_SoftwareUpdateFragment fragment) {
        return fragment.otaTextView;}

    public static ProgressBar getOtaProgressBar(Gen1_5_SoftwareUpdateFragment fragment) {
        return fragment.otaProgressBar;}

    public static Button getSoftwareUpdateButton(Gen1_5_SoftwareUpdateFragment fragment) {
        return fragment.softwareUpdateButton;
    }
}
