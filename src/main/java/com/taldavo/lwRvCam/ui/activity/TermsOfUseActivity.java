/*
 * Shows the terms of use and records the user's answer. Each button handler writes
 * termsOfUseAccepted to the private preferences file and finishes: accept writes true and decline
 * writes false.
 */
package com.taldavo.lwRvCam.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.ui.fragment.TermsOfUseFragment;

public class TermsOfUseActivity extends LookitActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_terms_of_use);

        // On recreation the fragment manager restores the fragment, so it is added only once.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new TermsOfUseFragment(), "terms-of-use-fragment")
                    .commit();
        }
    }

    public void acceptTermsOfUse(View view) {
        SharedPreferences sharedPreferences = getSharedPreferences("\"LookitPreferences\"",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
        preferencesEditor.putBoolean("termsOfUseAccepted", true);
        // apply writes to disk in the background, so finish does not wait for the write.
        preferencesEditor.apply();
        finish();
    }

    public void declineTermsOfUse(View view) {
        SharedPreferences sharedPreferences = getSharedPreferences("\"LookitPreferences\"",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
        preferencesEditor.putBoolean("termsOfUseAccepted", false);
        preferencesEditor.apply();
        finish();
    }
}
