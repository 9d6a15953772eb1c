/*
 * Builds the settings hub for the camera passed in the "camera" argument: rows that each open a
 * settings module, plus a reverse-mode switch. onCreate reads the camera. onCreateView binds the
 * views, tints the icons, sets the switch from shared preferences, and only then attaches the row
 * and switch listeners. The switch value is stored per camera, under a key formatted with the
 * camera's serial number, so the camera must be present before the view is created.
 */
package com.taldavo.lwRvCam.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TableRow;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.services.models.Camera;

import unnamed.CameraSettingsClickListener;
import unnamed.OpenSettingsClickListener;
import unnamed.TransmitterSettingsClickListener;
import unnamed.DeviceInfoClickListener;
import unnamed.ReverseModeRowClickListener;
import unnamed.ReverseModeCheckedListener;

/**
 * This Fragment handles the hub containing all the different settings modules
 */
public class SettingsHubFragment extends LookitFragment {

    public ImageView cameraSettingsIcon;
    public ImageView deviceInfoIcon;

    public ImageView gotoAppSettingsIcon;
    public ImageView gotoCameraSettingsIcon;
    public ImageView gotoTransmittersSettingsIcon;
    public ImageView gotoDeviceInfoIcon;

    public ImageView reverseModeIcon;

    public Switch reverseModeSwitch;

    /**
     * Camera from the fragment arguments, or null when none were given; updateReverseModeSwitch
     * reads its serial number.
     */
    public Camera camera;

    /**
     * Static accessors for code that holds only the fragment reference.
     */
    public static Camera getCamera(SettingsHubFragment fragment) {
        return fragment.camera;
    }

    public static Switch getReverseModeSwitch(SettingsHubFragment fragment) {
        return fragment.reverseModeSwitch;
    }

    @Override
    public void harmonizeTheme() {

        // Every hub icon is tinted plain black in SRC_IN mode, whatever the app theme is.
        harmonizeImages(new ImageView[]{cameraSettingsIcon, deviceInfoIcon,
                gotoCameraSettingsIcon, gotoAppSettingsIcon, gotoCameraSettingsIcon,
                gotoTransmittersSettingsIcon, gotoDeviceInfoIcon, reverseModeIcon}, Color.BLACK,
                PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Arguments are optional here; without them camera stays null.
        if (getArguments() != null)
            camera = (Camera)getArguments().getSerializable("camera");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.fragment_settings_hub, container, false);

        TableRow cameraSettingsRow = (TableRow) fragmentView.findViewById(R.id.camera_settings_table_row);
        TableRow appSettingsRow = (TableRow) fragmentView.findViewById(R.id.app_settings_table_row);
        TableRow transmitterSettingsRow = (TableRow) fragmentView.findViewById(R.id.transmitter_settings_table_row);
        TableRow deviceInfoRow = (TableRow) fragmentView.findViewById(R.id.device_info_table_row);
        TableRow reverseModeRow = (TableRow) fragmentView.findViewById(R.id.reverse_mode_row);

        cameraSettingsIcon = (ImageView) fragmentView.findViewById(R.id.camera_settings_icon);

        deviceInfoIcon = (ImageView) fragmentView.findViewById(R.id.device_info_icon);

        gotoCameraSettingsIcon = (ImageView) fragmentView.findViewById(R.id.goto_camera_settings_icon);
        gotoAppSettingsIcon = (ImageView) fragmentView.findViewById(R.id.goto_app_settings_icon);
        gotoTransmittersSettingsIcon = (ImageView) fragmentView.findViewById(R.id.goto_transmitters_settings_icon);
        gotoDeviceInfoIcon = (ImageView) fragmentView.findViewById(R.id.goto_device_info_icon);

        reverseModeIcon = (ImageView) fragmentView.findViewById(R.id.reverse_mode_icon);
        reverseModeSwitch = (Switch) fragmentView.findViewById(R.id.reverse_mode_switch);

        harmonizeTheme();
        // The switch is set before its checked listener is attached below, so loading the stored
        // value does not trigger ReverseModeCheckedListener.
        updateReverseModeSwitch();

        cameraSettingsRow.setOnClickListener(new CameraSettingsClickListener(this));
        appSettingsRow.setOnClickListener(new OpenSettingsClickListener(this));
        transmitterSettingsRow.setOnClickListener(new TransmitterSettingsClickListener(this));
        deviceInfoRow.setOnClickListener(new DeviceInfoClickListener(this));
        reverseModeRow.setOnClickListener(new ReverseModeRowClickListener(this));
        reverseModeSwitch.setOnCheckedChangeListener(new ReverseModeCheckedListener(this));

        return fragmentView;
    }

    /**
     * Sets the Reverse Mode switch to the appropriate value
     */
    public final void updateReverseModeSwitch(){

        // App-private preferences; any code that reads or writes this setting must use exactly the
        // same file name string.
        SharedPreferences appPref = getLookitActivity().getSharedPreferences(
                "\"LookitPreferences\"", Context.MODE_PRIVATE);

        // The key comes from a format string resource filled with the camera's serial number,
        // which gives each camera its own flag; it reads false (unchecked) when nothing has been
        // saved.
        boolean reverseModeChecked = appPref.getBoolean(String.format(getString(R.string.screen_global_settings_reverse_mode_control),
                        camera.getSerialNumber()), false);

        reverseModeSwitch.setChecked(reverseModeChecked);
    }
}
