/*
 * Builds the about screen: it inflates the layout, writes a fixed version string into the version
 * label and shows the current theme's inverted commands logo as the dealer logo.
 */
package com.taldavo.lwRvCam.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.ui.theme.ThemeManager;

public class AboutFragment extends LookitFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);

        TextView version = (TextView) view.findViewById(R.id.app_version);
        String versionName = "2.26.8.5587";
        // The version is a literal in code, so the label reads "Version 2.26.8.5587" whatever
        // version the installed package itself reports.
        version.setText(String.format("Version %s", versionName));

        ImageView dealerLogo = (ImageView) view.findViewById(R.id.dealer_logo);
        dealerLogo.setImageDrawable(ThemeManager.getInstance().getAppCurrentTheme().getLogoCommandsInverted());

        return view;

    }

}
