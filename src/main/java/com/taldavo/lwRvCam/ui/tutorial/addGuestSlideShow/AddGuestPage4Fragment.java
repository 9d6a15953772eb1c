/*
 * Fifth add-guest slide: it inflates its layout, draws a glyph from a string resource in a font
 * asset, and attaches Next and Cancel listeners that receive this fragment, with Next also getting
 * the page number from the arguments.
 */
package com.taldavo.lwRvCam.ui.tutorial.addGuestSlideShow;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.ui.fragment.LookitFragment;

import unnamed.Page4NextListener;
import unnamed.Page4CancelListener;

/**
 * Fifth slide. Unlike earlier pages it does not check the LE service when its view is created,
 * but its buttons still need an AddGuestUserActivity host.
 */
public class AddGuestPage4Fragment extends LookitFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Needs an arguments bundle; a missing "pageNumber" key makes getInt return 0 for the Next
        // listener.
        final int pageNumber = getArguments().getInt("pageNumber");

        View layout = inflater.inflate(R.layout.fragment_add_guest_page4, container, false);

        TextView tv4 = layout.findViewById(R.id.magic_icon);
        String magicIconCode = getResources().getString(R.string.magic_icon);
        tv4.setText(magicIconCode);
        // A fresh Typeface is loaded from assets every time the view is created, as on the other
        // slides.
        Typeface iconFont = Typeface.createFromAsset(getLookitActivity().getAssets(), "fa-solid-900.ttf");
        tv4.setTypeface(iconFont);

        Button btnNext = layout.findViewById(R.id.btnNext);
        Button btnCancel = layout.findViewById(R.id.btnCancel);

        // Listeners
        btnNext.setOnClickListener(new Page4NextListener(this, pageNumber));
        btnCancel.setOnClickListener(new Page4CancelListener(this));


        return layout;
    }

}
