/*
 * Shows the add-camera instructions with a Bluetooth-settings button, choosing between two
 * explanation texts depending on whether a camera address byte was passed in. onCreate reads the
 * optional "lastMacAddressByte" argument, and onCreateView uses it to pick and format the notes
 * text, then styles the button.
 */
package com.taldavo.lwRvCam.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.ui.theme.ThemeManager;

public class AddCameraFragment extends LookitFragment {

    /**
     * Set only from the fragment arguments in onCreate; it stays null when no arguments were
     * supplied.
     */
    public String lastMacAddressByte;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.lastMacAddressByte = getArguments().getString("lastMacAddressByte");
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_camera, container, false);

        AppCompatTextView notesTextView = (AppCompatTextView) view.findViewById(R.id.notes_text_view);
        Button gotoBluetoothSettingsButton = (Button) view.findViewById(R.id.goto_bluetooth_settings_button);

        // Null or empty means no camera address was given, so the plain notes are shown. Otherwise
        // the address's last byte is formatted into the notes text.
        if (this.lastMacAddressByte == null || this.lastMacAddressByte.equals("")) {
            notesTextView.setText(getString(R.string.screen_add_camera_explanation_notes_new));
        } else {
            // The byte is placed into the resource's format argument exactly as given, with no
            // parsing; for example "A3" appears in the sentence as "A3".
            String textLabel = getString(R.string.screen_add_camera_explanation_notes, this.lastMacAddressByte);
            notesTextView.setText(textLabel);
        }

        // Passes null where other screens pass a background colour, and the theme's image filter
        // colour where they pass Color.WHITE.
        harmonizeButtons(new Button[]{gotoBluetoothSettingsButton}, null, ThemeManager.getInstance().getAppCurrentTheme().getImageFilter());

        return view;

    }
}
