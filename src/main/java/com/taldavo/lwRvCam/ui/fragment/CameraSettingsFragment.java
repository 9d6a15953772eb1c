/*
 * Shows the camera settings list with parking-lines and factory-reset rows, attaching a click
 * listener to each row and tinting both row icons black through harmonizeTheme.
 */
package com.taldavo.lwRvCam.ui.fragment;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;

import com.taldavo.lwRvCam.R;
import com.aldafen.lightwaverearview.common.Utils;

import unnamed.ParkingLinesClickListener;
import unnamed.FactoryResetClickListener;

public class CameraSettingsFragment extends LookitFragment {
    //Attributes
    public ImageView parkingLinesIcon;
    public ImageView factoryResetIcon;

    /**
     * Harmonizes the theme of this view using the current theme of the app
     */
    @Override
    public void harmonizeTheme() {
        // Tints both icons solid black with SRC_IN. The icon fields are null until onCreateView
        // finds them, so this must not run earlier.
        harmonizeImages(new ImageView[]{parkingLinesIcon, factoryResetIcon}, Color.BLACK, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Creates a new CameraSettingsFragment instance
     */
    public CameraSettingsFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera_settings, container, false);

        Utils.log("+++++++++ Fragment Opened +++++++++++++++++");
        parkingLinesIcon = (ImageView) view.findViewById(R.id.parking_lines_icon);
        factoryResetIcon = (ImageView) view.findViewById(R.id.factory_reset_icon);
        TableRow parkingLines = (TableRow) view.findViewById(R.id.parking_lines_row);
        TableRow factoryReset = (TableRow) view.findViewById(R.id.factory_reset_row);

        // Each listener is built with this fragment, and the rows rather than the icons receive
        // the taps.
        parkingLines.setOnClickListener(new ParkingLinesClickListener(this));
        factoryReset.setOnClickListener(new FactoryResetClickListener(this));

        // Called last because it reads the icon fields assigned above.
        harmonizeTheme();

        return view;
    }

}
