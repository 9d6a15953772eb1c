/*
 * Builds the first add-guest slide: it inflates its layout, draws an icon glyph from a string
 * resource with a font asset, and wires Next and Cancel to listener objects that receive this
 * fragment. The inherited leService is only logged as set or not. The host activity is then asked
 * to check LE connectivity, so the host must be an AddGuestUserActivity or the cast fails.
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

import unnamed.AddGuestCancelListener;
import unnamed.GuestPageNextClickListener;

public class AddGuestPage0Fragment extends LookitFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Requires an arguments bundle; a missing "pageNumber" key gives 0. The value goes only to
        // the Next listener.
        final int pageNumber = getArguments().getInt("pageNumber");

        View layout = inflater.inflate(R.layout.fragment_add_guest_page0, container, false);

        TextView tv0 = layout.findViewById(R.id.userPlus_icon);
        String userPlusIconCode = getResources().getString(R.string.userPlus_icon);
        tv0.setText(userPlusIconCode);
        Typeface userPlusIcon = Typeface.createFromAsset(getLookitActivity().getAssets(), "fa-solid-900.ttf");
        tv0.setTypeface(userPlusIcon);

        Button btnNext = layout.findViewById(R.id.btnNext);
        Button btnCancel = layout.findViewById(R.id.btnCancel);

        // Listeners
        btnNext.setOnClickListener(new GuestPageNextClickListener(this, pageNumber));
        btnCancel.setOnClickListener(new AddGuestCancelListener(this));


        // LE service
        if (leService == null) {
            // This is logging only; the connectivity check below runs whether or not leService is
            // set.
            Log.d("AddGuestPage0Fragment", "••••••••••leService DISCONNECTED••••••••••");
        } else {
            Log.d("AddGuestPage0Fragment", "••••••••••leService CONNECTED••••••••••");
        }

        ((AddGuestUserActivity) getLookitActivity()).checkLWRvcLeServiceConnectivity();

        return layout;
    }

}
