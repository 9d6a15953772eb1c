/*
 * Shows a camera's firmware version and serial number, taken from the system info stored for the
 * signed-in user and that camera. onCreate takes the camera from the "camera" argument, and
 * onCreateView finds the two value views. onResume then reads the stored info and fills those
 * views each time the screen comes back.
 */
package com.taldavo.lwRvCam.ui.fragment;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.services.models.Camera;
import com.taldavo.lwRvCam.utils.AuthenticationManager;
import com.taldavo.lwRvCam.utils.LookitCameraSystemInfo;
import com.taldavo.lwRvCam.utils.LookitCameraSystemInfoHelper;

public class DeviceInformationFragment extends LookitFragment
{
    public Camera camera;
    public TextView firmwareVersionText;
    public TextView serialNumberText;
    public ImageView serialIcon;
    public ImageView firmwareIcon;

    /**
     * A missing or empty value leaves the text set in the layout and shows it in italics.
     */
    public final void showSystemInfo(LookitCameraSystemInfo cameraSystemInfo)
    {
        String firmwareVersion = cameraSystemInfo.getFirmwareVersion();
        String serialNumber = cameraSystemInfo.getSerialNumber();

        if (firmwareVersion != null && firmwareVersion.equals("") == false)
        {
            firmwareVersionText.setText(firmwareVersion);
        }

        else
        {
            firmwareVersionText.setTypeface(null, Typeface.ITALIC);
        }

        if (serialNumber != null && serialNumber.equals("") == false)
        {
            serialNumberText.setText(serialNumber);
        }

        else
        {
            serialNumberText.setTypeface(null, Typeface.ITALIC);
        }

    }

    @Override
    public void harmonizeTheme() {
        // The icons are tinted black rather than with the theme filter used on the other screens.
        harmonizeImages(new ImageView[]{firmwareIcon, serialIcon}, Color.BLACK, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();

        // onResume reads the camera's serial number, so this fragment must be created with a
        // "camera" argument.
        if (arguments != null)
        {
            camera = (Camera) arguments.getSerializable("camera");
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_device_information, container, false);

        TableRow firmwareVersionRow = root.findViewById(R.id.firmware_version_row);
        TableRow serialNumberRow = root.findViewById(R.id.serial_number_row);

        // Each row's value text is taken as its second child, so the row layout must keep that
        // order.
        firmwareVersionText = (TextView)firmwareVersionRow.getVirtualChildAt(1);
        serialNumberText = (TextView)serialNumberRow.getVirtualChildAt(1);
        serialIcon = root.findViewById(R.id.serial_icon);
        firmwareIcon = root.findViewById(R.id.firmware_icon);

        harmonizeTheme();

        return root;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Read on every resume, so info stored while the screen was away shows on return.
        LookitCameraSystemInfo retrievedCameraSystemInfo = LookitCameraSystemInfoHelper.retrieve(getLookitActivity(), AuthenticationManager.getInstance().getUserId(), camera.getSerialNumber());
        showSystemInfo(retrievedCameraSystemInfo);
    }
}
