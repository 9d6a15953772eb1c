/*
 * Keeps one favourite camera per signed-in user. The camera's serial number is cached in a
 * process-wide singleton and saved in the app preferences under a key built from the user id.
 * getInstance loads the saved value only on its first call; later calls return the same object, so
 * the cache reflects the user signed in at that first call until setInstance replaces the
 * singleton. Setting and removing the favourite update the cache at once and write the preference
 * in the background with apply.
 */
package com.taldavo.lwRvCam.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.taldavo.lwRvCam.services.models.Camera;

public class FavouriteCameraManager {

    /**
     * Holds the camera's serial number; null when no favourite is set.
     */
    public String favouriteMacAddress;

    public static FavouriteCameraManager instance;

    public static FavouriteCameraManager getInstance(final Context context) {

        if (FavouriteCameraManager.instance == null) {

            FavouriteCameraManager.instance = new FavouriteCameraManager();

            // Restores the user from storage when the id is empty, so that the preference key
            // below includes a user id.
            if (AuthenticationManager.getInstance().getUserId().isEmpty()) {
                AuthenticationManager.getInstance().retrieveCurrentUser(context);
            }

            SharedPreferences preferences = context.getSharedPreferences(Constants.PREFERENCES_FILE, Context.MODE_PRIVATE);
            FavouriteCameraManager.instance.favouriteMacAddress = preferences.getString(String.format("favouriteCamera-%s", AuthenticationManager.getInstance().getUserId()), null);
        }

        return FavouriteCameraManager.instance;
    }

    @Nullable
    public String getFavouriteCameraMacAddress() {
        return favouriteMacAddress;
    }

    public void removeCurrentlyFavouriteCamera(final Context context) {
        this.favouriteMacAddress = null;

        // Deleting it from the user's preferences
        SharedPreferences preferences = context.getSharedPreferences(Constants.PREFERENCES_FILE, Context.MODE_PRIVATE);
        final SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.remove(String.format("favouriteCamera-%s", AuthenticationManager.getInstance().getUserId()));
        preferencesEditor.apply();
    }

    public void setFavouriteCamera(final Context context, final Camera camera) {
        // The cache changes at once; apply writes to disk in the background, so readers of this
        // instance see the new value immediately.
        this.favouriteMacAddress = camera.getSerialNumber();

        // Storing the user's favorite camera in the preferences
        SharedPreferences preferences = context.getSharedPreferences(Constants.PREFERENCES_FILE, Context.MODE_PRIVATE);
        final SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putString(String.format("favouriteCamera-%s", AuthenticationManager.getInstance().getUserId()), this.favouriteMacAddress);
        preferencesEditor.apply();
    }

    @VisibleForTesting
    public static void setInstance(FavouriteCameraManager instance) {
        FavouriteCameraManager.instance = instance;
    }
}
