/*
 * Guest cameras live under their own key, so writing them never touches the account's own camera
 * list, and the two can be cleared separately. removeGuestCamera and updateGuestCamera read the
 * serialized list with retrieveGuestCameras, change it in memory and rewrite it whole through
 * storeGuestCameras. The '|'-joined JSON written by storeGuestCamerasToJson is read only by
 * decodeGuestCamerasFromJson. Removing all guest cameras, or the guest camera that is the
 * favourite, also clears the favourite in FavouriteCameraManager.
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
 * Uses the same scheme as LookitCamerasManager, in the same preferences file, under
 * "guestcameras-" plus the user id.
 */
public class LookitGuestCamerasManager {
    public static ArrayList<Camera> decodeGuestCamerasFromJson(Context activity, String userId) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE);
        // A null value means no guest cameras are stored and gives an empty list; the key differs
        // from the own-camera key only by its prefix.
        String camera = sharedPreferences.getString(String.format("guestcameras-%s", userId), null);
        ArrayList<Camera> cameras = new ArrayList<>();

        // Each camera is Base64-encoded JSON; several cameras are stored joined by '|'
        if (camera != null) {
            if (camera.contains("|")) { // Several cameras separated by a delimiter
                // The escape is needed because split reads a regular expression; each piece is
                // then decoded and parsed on its own.
                String[] cameraArr = camera.split("\\|");
                for (String cameraVal : cameraArr) {
                    try {
                        byte[] data = Base64.decode(cameraVal.getBytes(), Base64.DEFAULT);
                        String jsonStr = new String(data);

                        JSONObject jsonObject = new JSONObject(jsonStr);

                        Camera c = new Camera();
                        c.init(jsonObject);

                        cameras.add(c);
                    } catch (JSONException e) {
                        // Invalid JSON in one piece drops only that camera; undecodable Base64
                        // throws IllegalArgumentException, which is not caught here.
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

    public static void removeAllGuestCameras(Context context, String userId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(String.format("guestcameras-%s", userId));
        editor.apply();
        // The favourite is cleared on every call, even if it was not one of the guest cameras.
        FavouriteCameraManager.getInstance(context).removeCurrentlyFavouriteCamera(context);
    }

    public static void removeGuestCamera(Context context, String userId, Camera camera) {
        ArrayList<Camera> cameras = retrieveGuestCameras(context, userId);
        for (Camera c : cameras) {
            // Unlike updateGuestCamera, which matches by camera id, removal matches by serial
            // number, so the argument's serial number must not be null.
            if (camera.getSerialNumber().equals(c.getSerialNumber())) {
                // Only the first match is removed, and the break right after keeps the iterator
                // from throwing ConcurrentModificationException.
                cameras.remove(c);
                FavouriteCameraManager favouriteCameraManager = FavouriteCameraManager.getInstance(context);

                if (favouriteCameraManager.getFavouriteCameraMacAddress() != null) {
                    // The favourite is cleared only when its stored MAC-address string equals the
                    // removed camera's serial number.
                    if (favouriteCameraManager.getFavouriteCameraMacAddress().equals(c.getSerialNumber())) {
                        favouriteCameraManager.removeCurrentlyFavouriteCamera(context);
                    }
                }
                break;
            }
        }
        // The whole list is rewritten even when nothing matched.
        storeGuestCameras(context, userId, cameras);
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<Camera> retrieveGuestCameras(Context context, String userId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE);
        String objectStr = sharedPreferences.getString(String.format("guestcameras-%s", userId), null);
        ArrayList<Camera> cameras = new ArrayList<>();

        if (objectStr != null) {
            // An absent key gives the empty list; a value that is not a serialized list is logged
            // and also gives the empty list, while invalid Base64 throws IllegalArgumentException.
            byte[] data = Base64.decode(objectStr.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);

            try {
                ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
                // Unchecked cast: the stored elements are assumed to be Camera objects, as
                // storeGuestCameras writes them.
                cameras = (ArrayList) objectInputStream.readObject();
            } catch (IOException | ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return cameras;
    }

    public static int storeGuestCameras(Context context, String userId, ArrayList<Camera> cameras) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        String localCameraString = String.format("guestcameras-%s", userId);

        try {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            // Serialization requires Camera to be Serializable; a failure returns -1 and leaves
            // the stored value untouched.
            objectOutputStream.writeObject(cameras);
            objectOutputStream.flush();

            // The previous value under the key is replaced whole.
            editor.putString(localCameraString, new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT)));
            editor.apply();
            return 1;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return -1;
    }

    @RestrictTo(RestrictTo.Scope.TESTS)
    public static void storeGuestCamerasToJson(Context context, String userId, ArrayList<Camera> cameras) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        String localCameraStr = String.format("guestcameras-%s", userId);

        for (Camera camera : cameras) {
            try {
                JSONObject jsonCamera = camera.toJson();
                String jsonCameraStr = new String(Base64.encode(jsonCamera.toString().getBytes(), Base64.DEFAULT));
                // The first camera creates the key and each later one is appended after '|'; this
                // relies on apply having updated the in-memory value read on the next pass. An
                // existing value is appended to, not replaced.
                if (!sharedPreferences.contains(localCameraStr)) {
                    editor.putString(localCameraStr, jsonCameraStr);
                    editor.apply();
                } else {
                    String jsonStr = sharedPreferences.getString(localCameraStr, null);
                    if (jsonStr != null) {
                        jsonStr += "|" + jsonCameraStr;
                        editor.putString(localCameraStr, jsonStr);
                        editor.apply();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public static void updateGuestCamera(Context context, String userId, Camera camera) {
        ArrayList<Camera> cameras = retrieveGuestCameras(context, userId);

        for (Camera c : cameras) {
            // Matches by camera id and overwrites the first match in place; a camera without a
            // match is not added.
            if (camera.getLookItCameraId().equals(c.getLookItCameraId())) {
                int indexOfCamera = cameras.indexOf(c);
                cameras.set(indexOfCamera, camera);
                break;
            }
        }

        storeGuestCameras(context, userId, cameras);
    }
}
