/*
 * Shows the Terms of Use by inflating a fixed layout; it keeps no state and adds no listeners or
 * theming.
 */
package com.taldavo.lwRvCam.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taldavo.lwRvCam.R;

/**
 * This Fragment displays the Terms of Use
 */
public class TermsOfUseFragment extends LookitFragment{

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Passing false leaves attaching to the fragment's host; the returned view is the whole
        // screen.
        return inflater.inflate(R.layout.fragment_terms_of_use, container, false);
    }
}
