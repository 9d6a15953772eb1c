/*
 * Second add-guest slide, built the same way as the first: the layout is inflated, an envelope
 * glyph from a string resource is drawn in a font asset, and Next and Cancel get page-specific
 * listeners holding this fragment. After logging whether the inherited leService is set, it asks
 * the host, which must be an AddGuestUserActivity, to check LE service connectivity.
 */
package com.taldavo.lwRvCam.ui.tutorial.addGuestSlideShow;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.ui.activity.AddGuestUserActivity;
import com.taldavo.lwRvCam.ui.fragment.LookitFragment;

import unnamed.Page1NextListener;
import unnamed.Page1CancelListener;

public class AddGuestPage1Fragment extends LookitFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Arguments must be present; without the key getInt returns 0, which the Next listener
        // would then receive.
        final int pageNumber = getArguments().getInt("pageNumber");

        View layout = inflater.inflate(R.layout.fragment_add_guest_page1, container, false);

        TextView tv1 = layout.findViewById(R.id.envelope_icon);
        String envelopeIconCode = getResources().getString(R.string.envelope_icon);
        tv1.setText(envelopeIconCode);
        Typeface iconFont = Typeface.createFromAsset(getLookitActivity().getAssets(), "fa-solid-900.ttf");
        tv1.setTypeface(iconFont);

        Button btnNext = layout.findViewById(R.id.btnNext);
        Button btnCancel = layout.findViewById(R.id.btnCancel);

        // Listeners
        btnNext.setOnClickListener(new Page1NextListener(this, pageNumber));
        btnCancel.setOnClickListener(new Page1CancelListener(this));


        // LE service
        if (leService == null) {
            // Only the log line differs between the branches; nothing else here depends on
            // leService.
            Log.d("AddGuestPage1Fragment", "••••••••••leService DISCONNECTED••••••••••");
        } else {
            Log.d("AddGuestPage1Fragment", "••••••••••leService CONNECTED••••••••••");
        }

        ((AddGuestUserActivity) getLookitActivity()).checkLWRvcLeServiceConnectivity();

        return layout;
    }

}
