/*
 * Caches LookitCameraSystemInfo objects in the app preferences, one entry per user and camera
 * address, by Java-serializing each object and Base64-encoding the bytes into a string. store keys
 * the entry by the object's own MAC address. retrieve rebuilds the object from the same key format
 * and returns a new empty object when there is no entry or reading fails, so it never returns
 * null.
 */
package com.taldavo.lwRvCam.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public class LookitCameraSystemInfoHelper {

    public static LookitCameraSystemInfo retrieve(final Context context, final String userId, final String cameraMacAddress) {

        SharedPreferences preferences = context.getSharedPreferences(Constants.PREFERENCES_FILE, Context.MODE_PRIVATE);
        LookitCameraSystemInfo object = null;

        // Key takes the user id, then the camera address; it must match the key that store builds
        // from getMacAddress, or nothing is found.
        final String preferencesKey = String.format(Constants.PREFERENCES_SYSTEM_INFO_KEY, userId, cameraMacAddress);
        final String preferencesValue = preferences.getString(preferencesKey, null);

        if (preferencesValue != null) {

            // Base64.DEFAULT matches the flag store encodes with.
            byte[] bytes = Base64.decode(preferencesValue.getBytes(), Base64.DEFAULT);

            ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
            ObjectInput in;

            try {
                in = new ObjectInputStream(bis);
                object = (LookitCameraSystemInfo) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                // Read errors are logged and fall through to the empty object below.
                e.printStackTrace();
            }
        }

        if (object == null) {
            object = new LookitCameraSystemInfo();
        }

        return object;
    }

    public static void store(final Context context, final LookitCameraSystemInfo object, final String userId) {

        SharedPreferences preferences = context.getSharedPreferences(Constants.PREFERENCES_FILE, Context.MODE_PRIVATE);
        final SharedPreferences.Editor preferencesEditor = preferences.edit();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // A null MAC address is formatted as the text null inside the key.
        final String key = String.format(Constants.PREFERENCES_SYSTEM_INFO_KEY, userId, object.getMacAddress());

        try {
            ObjectOutput out = new ObjectOutputStream(bos);
            out.writeObject(object);
            // Flush pushes all of the object's bytes into bos before they are encoded.
            out.flush();

            // Base64.DEFAULT inserts line breaks, which the decode in retrieve accepts.
            final String valueToStore = new String(Base64.encode(bos.toByteArray(), Base64.DEFAULT));

            preferencesEditor.putString(key, valueToStore);
            preferencesEditor.apply();

        } catch (IOException e) {
            // On a write error nothing is stored and any earlier entry stays as it was.
            e.printStackTrace();
        }
    }
}
