/*
 * Builds and holds the one AppCurrentTheme that screens read their logos, headers, gradient and
 * colours from. Callers reach the shared ThemeManager through getInstance. They then pass a theme
 * name to fetchTheme, which dispatches to applyCobraTheme or applyLookitTheme, or call
 * decodeStoredTheme to load a serialized theme from shared preferences. Each of these paths that
 * succeeds replaces the appCurrentTheme field, and getAppCurrentTheme returns whatever the latest
 * one left there, or null if none has run.
 */
package com.taldavo.lwRvCam.ui.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.Base64;

import com.taldavo.lwRvCam.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

public class ThemeManager {

    /**
     * Created on the first getInstance call and returned by every later call, so a theme set
     * through one caller is visible to all; being public and non-final, other code can also
     * reassign it.
     */
    public static ThemeManager instance;
    public AppCurrentTheme appCurrentTheme;

    public static ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }

        return instance;
    }

    public void fetchTheme(final Context context, String theme) {
        // A String switch compares with equals, so names are case-sensitive; a null theme throws
        // NullPointerException, and an unlisted name such as "Lookit" leaves appCurrentTheme
        // untouched.
        switch (theme) {
            case "cobra":
                applyCobraTheme(context);
                break;
            // The three Lookit names all get the identical theme; nothing here tells the alpha or
            // beta variant apart.
            case "lookit":
            case "lookitAlpha":
            case "lookitBeta":
                applyLookitTheme(context);
                break;
        }
    }

    /**
     * Replaces appCurrentTheme with a fresh object rather than editing the old one, so anyone
     * holding the previous theme keeps its values. It sets neither headerLandscape nor
     * buttonDisabledBackgroundColor, leaving them null and 0.
     */
    public final void applyCobraTheme(Context context) {
        appCurrentTheme = new AppCurrentTheme();
        appCurrentTheme.setLogoLogin(ContextCompat.getDrawable(context, R.drawable.cobra_logo));
        appCurrentTheme.setLogoMenu(ContextCompat.getDrawable(context, R.drawable.cobra_logo));
        appCurrentTheme.setLogoCommands(ContextCompat.getDrawable(context, R.drawable.cobra_logo));
        appCurrentTheme.setLogoCommandsInverted(ContextCompat.getDrawable(context, R.drawable.cobra_logo));

        appCurrentTheme.setActionBar(ContextCompat.getColor(context, R.color.burnt_sienna));
        // Reads back the colour just stored, so the status bar always matches the action bar.
        appCurrentTheme.setStatusBar(appCurrentTheme.getActionBar());

        appCurrentTheme.setLoginFormBackgroundColor(ContextCompat.getColor(context, R.color.login_form_background));
        appCurrentTheme.setLoginBackground(ContextCompat.getDrawable(context, R.drawable.login_background));
        appCurrentTheme.setLoginIconsColor(ContextCompat.getColor(context, R.color.burnt_sienna));
        appCurrentTheme.setLoginButtonsBackgroundColor(ContextCompat.getColor(context, R.color.white));
        appCurrentTheme.setMenuHeader(ContextCompat.getDrawable(context, R.drawable.side_menu_header_cobra));

        appCurrentTheme.setAddCameraHeader(ContextCompat.getDrawable(context, R.drawable.other_header_cobra));
        appCurrentTheme.setAuthorizedUserHeader(ContextCompat.getDrawable(context, R.drawable.other_header_cobra));

        appCurrentTheme.setButtonBackgroundColor(ContextCompat.getColor(context, R.color.burnt_sienna));

        appCurrentTheme.setEditBackgroundColor(ContextCompat.getColor(context, R.color.burnt_sienna));
        appCurrentTheme.setEditTextColor(ContextCompat.getColor(context, R.color.scarpa_flow));
        appCurrentTheme.setEditTextHintColor(ContextCompat.getColor(context, R.color.scarpa_flow));

        appCurrentTheme.setCameraActionButtonBackground(ContextCompat.getColor(context, R.color.burnt_sienna));
        appCurrentTheme.setVehicleCommandContentColor(ContextCompat.getColor(context, R.color.burnt_sienna));
        appCurrentTheme.setImageFilter(ContextCompat.getColor(context, R.color.burnt_sienna));
        appCurrentTheme.setImageHeaderColorFilter(ContextCompat.getColor(context, R.color.burnt_sienna));

        appCurrentTheme.setTextColor(ContextCompat.getColor(context, R.color.scarpa_flow));
        appCurrentTheme.setStarColor(ContextCompat.getColor(context, R.color.burnt_sienna));

        // The first array colour is the top edge and the second the bottom, so this fades from
        // scarpa_flow, also this theme's text colour, down to white.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                ContextCompat.getColor(context, R.color.scarpa_flow),
                ContextCompat.getColor(context, R.color.white)
        });

        appCurrentTheme.setGradient(gradientDrawable);
    }

    /**
     * Follows the same steps as applyCobraTheme with Lookit resources. In addition it sets
     * headerLandscape and buttonDisabledBackgroundColor, which only this builder fills.
     */
    public final void applyLookitTheme(Context context) {
        appCurrentTheme = new AppCurrentTheme();
        appCurrentTheme.setLogoLogin(ContextCompat.getDrawable(context, R.drawable.lookit_logo));
        appCurrentTheme.setLogoMenu(ContextCompat.getDrawable(context, R.drawable.lookit_logo));
        appCurrentTheme.setLogoCommands(ContextCompat.getDrawable(context, R.drawable.lookit_logo));
        appCurrentTheme.setLogoCommandsInverted(ContextCompat.getDrawable(context, R.drawable.lookit_logo_inverted));

        appCurrentTheme.setActionBar(ContextCompat.getColor(context, R.color.picton_blue));
        appCurrentTheme.setStatusBar(appCurrentTheme.getActionBar());

        appCurrentTheme.setLoginFormBackgroundColor(ContextCompat.getColor(context, R.color.login_form_background));
        appCurrentTheme.setLoginBackground(ContextCompat.getDrawable(context, R.drawable.login_background));
        appCurrentTheme.setLoginIconsColor(ContextCompat.getColor(context, R.color.malibu));
        appCurrentTheme.setLoginButtonsBackgroundColor(ContextCompat.getColor(context, R.color.white));
        appCurrentTheme.setMenuHeader(ContextCompat.getDrawable(context, R.drawable.side_menu_header));

        appCurrentTheme.setAddCameraHeader(ContextCompat.getDrawable(context, R.drawable.other_header));
        appCurrentTheme.setAuthorizedUserHeader(ContextCompat.getDrawable(context, R.drawable.other_header));
        appCurrentTheme.setHeaderLandscape(ContextCompat.getDrawable(context, R.drawable.other_header_landscape));

        appCurrentTheme.setButtonBackgroundColor(ContextCompat.getColor(context, R.color.picton_blue));
        appCurrentTheme.setButtonDisabledBackgroundColor(ContextCompat.getColor(context, R.color.jumboWithAlpha));

        appCurrentTheme.setEditBackgroundColor(ContextCompat.getColor(context, R.color.malibu));
        appCurrentTheme.setEditTextColor(ContextCompat.getColor(context, R.color.black));
        appCurrentTheme.setEditTextHintColor(ContextCompat.getColor(context, R.color.jumbo));

        appCurrentTheme.setCameraActionButtonBackground(ContextCompat.getColor(context, R.color.malibu));
        appCurrentTheme.setVehicleCommandContentColor(ContextCompat.getColor(context, R.color.malibu));
        appCurrentTheme.setImageFilter(ContextCompat.getColor(context, R.color.picton_blue));
        appCurrentTheme.setImageHeaderColorFilter(ContextCompat.getColor(context, R.color.picton_blue));

        appCurrentTheme.setTextColor(ContextCompat.getColor(context, R.color.malibu));
        appCurrentTheme.setStarColor(ContextCompat.getColor(context, R.color.picton_blue));

        // Fades from picton_blue, the action bar colour, at the top to white at the bottom.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                ContextCompat.getColor(context, R.color.picton_blue),
                ContextCompat.getColor(context, R.color.white)
        });

        appCurrentTheme.setGradient(gradientDrawable);
    }

    public AppCurrentTheme getAppCurrentTheme() {
        return appCurrentTheme;
    }

    /**
     * Reads the "currentTheme" string from the private "ThemePreferences" file, Base64-decodes it
     * and deserializes an AppCurrentTheme from the bytes. If the key is absent, or reading throws
     * IOException or ClassNotFoundException, the method returns the earlier appCurrentTheme,
     * possibly null. An IllegalArgumentException from Base64.decode or a ClassCastException from
     * the cast is not caught here.
     */
    public AppCurrentTheme decodeStoredTheme(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ThemePreferences", Context.MODE_PRIVATE);

        String object = prefs.getString("currentTheme", null);

        if (object != null) {
            try {
                byte[] data = Base64.decode(object.getBytes(), Base64.DEFAULT);
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                ObjectInputStream ois = new ObjectInputStream(bais);
                // The field changes only after readObject returns and the cast succeeds, so a
                // failed read keeps the earlier theme.
                appCurrentTheme = (AppCurrentTheme) ois.readObject();
            } catch (ClassNotFoundException | IOException e) {
                e.printStackTrace();
            }
        }

        return appCurrentTheme;
    }
}
