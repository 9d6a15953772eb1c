/*
 * Third add-guest slide: it inflates its layout, shows a book glyph by pairing a string-resource
 * code with a font asset, and hands this fragment to its own Next and Cancel listeners, with Next
 * also getting the page number. It logs the state of the inherited leService and then has the
 * AddGuestUserActivity host check LE connectivity; any other host type fails the cast.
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

import unnamed.Page2NextListener;
import unnamed.Page2CancelListener;

public class AddGuestPage2Fragment extends LookitFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Read from the arguments bundle, which must exist; an absent key yields 0.
        final int pageNumber = getArguments().getInt("pageNumber");

        View layout = inflater.inflate(R.layout.fragment_add_guest_page2, container, false);

        TextView tv2 = layout.findViewById(R.id.book_icon);
        String bookIconCode = getResources().getString(R.string.book_icon);
        tv2.setText(bookIconCode);
        // The glyph code in the text view is drawn with this typeface, so the two must be kept
        // matched.
        Typeface iconFont = Typeface.createFromAsset(getLookitActivity().getAssets(), "fa-solid-900.ttf");
        tv2.setTypeface(iconFont);

        Button btnNext = layout.findViewById(R.id.btnNext);
        Button btnCancel = layout.findViewById(R.id.btnCancel);

        // Listeners
        btnNext.setOnClickListener(new Page2NextListener(this, pageNumber));
        btnCancel.setOnClickListener(new Page2CancelListener(this));


        // LE service
        if (leService == null) {
            Log.d("AddGuestPage2Fragment", "••••••••••leService DISCONNECTED••••••••••");
        } else {
            Log.d("AddGuestPage2Fragment", "••••••••••leService CONNECTED••••••••••");
        }

        ((AddGuestUserActivity) getLookitActivity()).checkLWRvcLeServiceConnectivity();

        return layout;
    }

}
