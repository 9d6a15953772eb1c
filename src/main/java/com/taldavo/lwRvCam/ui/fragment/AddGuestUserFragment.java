/*
 * Displays one page whose label shows the number passed in the fragment's "pageNumber" argument.
 */
package com.taldavo.lwRvCam.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldavo.lwRvCam.R;

public class AddGuestUserFragment extends LookitFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // The fragment must be created with an arguments bundle; if the bundle has no
        // "pageNumber", getInt returns 0 and the label shows "0".
        int pageNumber = getArguments().getInt("pageNumber");
        View view = inflater.inflate(R.layout.fragment_add_guest_user, container, false);

        TextView textView = (TextView) view.findViewById(R.id.pageNumber);
        textView.setText(Integer.toString(pageNumber));

        return view;

    }

}
