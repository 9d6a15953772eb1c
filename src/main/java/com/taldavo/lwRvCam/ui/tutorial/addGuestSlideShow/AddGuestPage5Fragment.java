/*
 * Sixth add-guest slide, built like the fifth: the layout is inflated, a handshake glyph is shown
 * through a font asset, and page-specific Next and Cancel listeners are given this fragment and,
 * for Next, the page number.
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

import unnamed.Page5NextListener;
import unnamed.Page5CancelListener;

/**
 * Sixth slide. There is no LE service check; its buttons still need an AddGuestUserActivity host.
 */
public class AddGuestPage5Fragment extends LookitFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // The arguments bundle must be set; getInt returns 0 when "pageNumber" is absent.
        final int pageNumber = getArguments().getInt("pageNumber");

        View layout = inflater.inflate(R.layout.fragment_add_guest_page5, container, false);

        TextView tv5 = layout.findViewById(R.id.handShake_icon);
        String handShakeIconCode = getResources().getString(R.string.handShake_icon);
        tv5.setText(handShakeIconCode);
        Typeface iconFont = Typeface.createFromAsset(getLookitActivity().getAssets(), "fa-solid-900.ttf");
        // The glyph code and the font asset go together; changing one requires checking the other.
        tv5.setTypeface(iconFont);

        Button btnNext = layout.findViewById(R.id.btnNext);
        Button btnCancel = layout.findViewById(R.id.btnCancel);

        // Listeners
        btnNext.setOnClickListener(new Page5NextListener(this, pageNumber));
        btnCancel.setOnClickListener(new Page5CancelListener(this));

        return layout;
    }

}
