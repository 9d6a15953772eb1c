/*
 * Screen for adding a further user to a camera by email. The camera arrives as the serializable
 * "camera" argument. The email field, its icon and the add button are styled from the current
 * theme, and the button's click listener receives both this fragment and the email field.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.services.models.Camera;
import com.taldavo.lwRvCam.ui.theme.ThemeManager;

import unnamed.AddSlaveClickListener;

public class AddSlaveUserFragment extends LookitFragment {

    /**
     * Read in onCreate from the "camera" argument; it is null when no arguments were given or the
     * key is absent.
     */
    public Camera camera;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.camera = (Camera) getArguments().getSerializable("camera");
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_add_slave, container, false);

        final ImageView emailIcon = (ImageView) view.findViewById(R.id.email_icon);
        // SRC_IN recolours the whole email icon with the theme's image filter colour while keeping
        // its shape.
        emailIcon.setColorFilter(ThemeManager.getInstance().getAppCurrentTheme().getImageFilter(), PorterDuff.Mode.SRC_IN);

        EditText slaveEmailEditText = (EditText) view.findViewById(R.id.slave_email_edit_text);
        // Typed text is black and the placeholder hint uses the theme's hint colour.
        harmonizeEditTexts(new EditText[]{slaveEmailEditText}, Color.BLACK, ThemeManager.getInstance().getAppCurrentTheme().getEditTextHintColor());

        Button addSlaveButton = (Button) view.findViewById(R.id.add_slave_button);
        harmonizeButtons(new Button[]{addSlaveButton}, ThemeManager.getInstance().getAppCurrentTheme().getButtonBackgroundColor(), Color.WHITE);
        // The listener gets the EditText itself rather than its text, so no address is captured at
        // this point.
        addSlaveButton.setOnClickListener(new AddSlaveClickListener(this, slaveEmailEditText));

        return view;
    }

    public void addSlave() {

    }

    public void userExists(String response) {

    }
}
