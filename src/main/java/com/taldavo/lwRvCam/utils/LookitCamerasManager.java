/*
 * Keeps each account's camera list in a private shared-preferences file under the key "cameras-"
 * plus the user id, in one of two formats: a Java-serialized ArrayList as Base64, written by
 * storeCameras and read by retrieveCameras, or one Base64 JSON piece per camera joined by '|',
 * written by storeCamerasToJson and read by decodeCamerasFromJson. Each reader parses only its own
 * format. removeCamera and updateCamera read the whole list with retrieveCameras, change it in
 * memory and rewrite the whole value through storeCameras. Removals also clear the favourite kept
 * by FavouriteCameraManager: always in removeAllCameras, and only on a match in removeCamera.
 */
package com.taldavo.lwRvCam.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.RestrictTo;
import android.util.Base64;

import com.taldavo.lwRvCam.services.models.Camera;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the cameras of a user's account, kept in shared preferences.
 */

public class LookitCamerasManager {

    /**
     * Decodes the JSON-stored cameras of an account from shared preferences.
     */
    public static ArrayList<Camera> decodeCamerasFromJson(Context activity, String userId) {
        // The file name includes the literal quote characters, so every reader and writer of these
        // cameras must pass exactly this string to reach the same file.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE);
        // The key is "cameras-" plus the user id, so id "u1" reads "cameras-u1". A null value
        // means nothing is stored and gives an empty list.
        String camera = sharedPreferences.getString(String.format("cameras-%s", userId), null);
        ArrayList<Camera> cameras = new ArrayList<>();

        // Each camera is Base64-encoded JSON; several cameras are stored joined by '|'
        if (camera != null) {
            if (camera.contains("|")) { // Several cameras separated by a delimiter
                // split takes a regular expression in which a bare '|' means alternation, so it is
                // escaped; '|' is not a Base64 character, so it never occurs inside a piece.
                String[] cameraArr = camera.split("\\|");
                for (String cameraVal : cameraArr) {
                    try {
                        // Base64 that cannot be decoded throws IllegalArgumentException, which
                        // this catch does not handle; only JSON errors are caught.
                        byte[] data = Base64.decode(cameraVal.getBytes(), Base64.DEFAULT);
                        String jsonStr = new String(data);

                        JSONObject jsonObject = new JSONObject(jsonStr);

                        Camera c = new Camera();
                        c.init(jsonObject);

                        cameras.add(c);
                    } catch (JSONException e) {
                        // A piece that is not valid JSON is logged and skipped, and the cameras
                        // decoded from the other pieces are still returned.
                        e.printStackTrace();
                    }
                }
            } else { // A single stored camera
                try {
                    byte[] data = Base64.decode(camera.getBytes(), Base64.DEFAULT);
                    String jsonStr = new String(data);

                    JSONObject jsonObject = new JSONObject(jsonStr);

                    Camera c = new Camera();
                    c.init(jsonObject);

                    cameras.add(c);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return cameras;
    }

    /**
     * Returns the text after the last ':', so "AA:BB:CC:DD:EE:FF" gives "FF"; a string without ':'
     * comes back whole.
     */
    public static String getLastByteFromMacAddress(String macAddress) {
        String[] macAddressArray = macAddress.split(":");
        return macAddressArray[macAddressArray.length - 1];
    }

    /**
     * Returns true if the camera parameter is currently stored for the user's account.
     *
     * @return True if the camera is currently stored for our account.
     */
    public static boolean isStored(Context context, String userId, Camera camera) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE);

        // Checking the key first returns false without deserializing anything when the account has
        // never stored cameras.
        if (!sharedPreferences.contains(String.format("cameras-%s", userId)))
            return false;

        ArrayList<Camera> cameras = retrieveCameras(context, userId);

        for (Camera c : cameras) {
            // Cameras match by getLookItCameraId, called on the argument, so the argument's id
            // must not be null; the first match ends the search.
            if (camera.getLookItCameraId().equals(c.getLookItCameraId()))
                return true;
        }
        return false;
    }

    public static void removeAllCameras(Context context, String userId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(String.format("cameras-%s", userId));
        editor.apply();
        // The favourite is cleared on every call, whether or not it was one of this account's
        // cameras.
        FavouriteCameraManager.getInstance(context).removeCurrentlyFavouriteCamera(context);
    }

    /**
     * Removes a camera from the account's Shared Preferences.
     */
    public static void removeCamera(Context context, String userId, Camera camera) {
        ArrayList<Camera> cameras = retrieveCameras(context, userId);

        for (Camera c : cameras) {
            if (camera.getLookItCameraId().equals(c.getLookItCameraId())) {
                // Removing from the list while iterating over it only works because the loop
                // breaks right after; another iteration step would throw
                // ConcurrentModificationException.
                cameras.remove(c);
                FavouriteCameraManager favouriteCameraManager = FavouriteCameraManager.getInstance(context);
                if (favouriteCameraManager.getFavouriteCameraMacAddress() != null) {
                    // The favourite's stored MAC-address string is compared with the removed
                    // camera's serial number, and the favourite is cleared only when they are
                    // equal.
                    if (favouriteCameraManager.getFavouriteCameraMacAddress().equals(c.getSerialNumber())) {
                        favouriteCameraManager.removeCurrentlyFavouriteCamera(context);
                    }
                }
                break;
            }
        }
        // The list is rewritten even when no camera matched, which leaves the stored content
        // unchanged.
        storeCameras(context, userId, cameras);
    }

    /**
     * Retrieves the cameras of an account from shared preferences.
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<Camera> retrieveCameras(Context context, String userId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE);
        String objectStr = sharedPreferences.getString(String.format("cameras-%s", userId), null);
        ArrayList<Camera> cameras = new ArrayList<>();

        if (objectStr != null) {
            // An absent key leaves the empty list; invalid Base64 throws IllegalArgumentException
            // out of this method, while bytes that are not a serialized object end in the catch
            // below and also give the empty list.
            byte[] data = Base64.decode(objectStr.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);

            try {
                ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
                // The cast is unchecked: the elements are assumed to be Camera objects, as
                // storeCameras writes them.
                cameras = (ArrayList) objectInputStream.readObject();
            } catch (IOException | ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return cameras;
    }

    /**
     * Stores cameras to Shared preferences.
     *
     * @return 1 on success, -1 on failure.
     */
    public static int storeCameras(Context context, String userId, ArrayList<Camera> cameras) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // The whole list is serialized at once, so Camera and everything it holds must be
        // Serializable; otherwise writeObject throws NotSerializableException, an IOException, and
        // the method returns -1 without writing.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        String localCameraString = String.format("cameras-%s", userId);

        try {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(cameras);
            objectOutputStream.flush();

            // Base64 turns the binary stream into text for putString; DEFAULT wraps lines, and
            // retrieveCameras decodes the wrapped text. The whole value under the key is replaced.
            editor.putString(localCameraString, new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT)));
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a following read sees the new list.
            editor.apply();
            return 1;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Stores cameras to Shared preferences as JSON.
     * Only meant for tests.
     */
    @RestrictTo(RestrictTo.Scope.TESTS)
    public static void storeCamerasToJson(Context context, String userId, ArrayList<Camera> cameras) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        String localCameraStr = String.format("cameras-%s", userId);

        // Each camera adds one piece, so cameras A and B on an empty key give "b64(A)|b64(B)"; an
        // existing value is appended to rather than replaced, so calling twice stores every camera
        // twice.
        for (Camera camera : cameras) {
            try {
                JSONObject jsonCamera = camera.toJson();
                String jsonCameraStr = new String(Base64.encode(jsonCamera.toString().getBytes(), Base64.DEFAULT));
                if (!sharedPreferences.contains(localCameraStr)) {
                    editor.putString(localCameraStr, jsonCameraStr);
                    editor.apply();
                } else {
                    // This read sees the piece added in the previous pass because apply updates
                    // the in-memory preferences before returning.
                    String jsonStr = sharedPreferences.getString(localCameraStr, null);
                    if (jsonStr != null) {
                        jsonStr += "|" + jsonCameraStr;
                        editor.putString(localCameraStr, jsonStr);
                        editor.apply();
                    }
                }
            } catch (Exception e) {
                // A camera whose toJson or encoding fails is logged and left out, and the others
                // are still stored.
                e.printStackTrace();
            }
        }

    }

    /**
     * Updates an existing camera located in Shared Preferences for the account.
     */
    public static void updateCamera(Context context, String userId, Camera camera) {
        ArrayList<Camera> cameras = retrieveCameras(context, userId);

        for (Camera c : cameras) {
            if (camera.getLookItCameraId().equals(c.getLookItCameraId())) {
                // The matched camera's position is found with indexOf and overwritten with the
                // argument; set does not change the list's structure, and the break stops at the
                // first match.
                int indexOfCamera = cameras.indexOf(c);
                cameras.set(indexOfCamera, camera);
                break;
            }
        }
        // As in removeCamera, the list is rewritten even when no id matched, and a camera without
        // a match is not added.
        storeCameras(context, userId, cameras);
    }
}
