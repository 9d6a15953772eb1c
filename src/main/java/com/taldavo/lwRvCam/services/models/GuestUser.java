/*
 * Keeps a per-camera guest list in the app's private shared preferences, where each guest has an
 * id, first and last names and a phone index. getGuests and saveGuests are the only reader and
 * writer of the stored value. removeGuest and updateGuest each load the whole list, change it in
 * memory and save it back, while removeAllGuests deletes the key. Guests are matched by id, and no
 * locking is done around the load and save.
 */
package com.taldavo.lwRvCam.services.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Guest entry, stored per camera in shared preferences as a Java-serialized list, Base64-encoded
 * under the key "guests-<cameraSerialNumber>".
 */
public class GuestUser implements Serializable {
    public String id = "";
    public String firstName = "";
    public String lastName = "";
    public String phoneIndex = "";

    /**
     * Returns an empty list when the key is absent or when deserializing fails. The cast checks
     * only that the object is an ArrayList; element types are not checked here.
     */
    public static ArrayList<GuestUser> getGuests(Context context, final String cameraSerialNumber) {
        SharedPreferences prefs = context.getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE);
        String guestsKey = String.format("guests-%s", cameraSerialNumber);

        ArrayList<GuestUser> guestUsers = new ArrayList<>();

        String guestsStr = prefs.getString(guestsKey, null);

        if (guestsStr != null) {
            byte[] bytes = Base64.decode(guestsStr.getBytes(), Base64.DEFAULT);

            ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
            try {
                ObjectInputStream ois = new ObjectInputStream(inputStream);
                guestUsers = (ArrayList<GuestUser>) ois.readObject();
            } catch (IOException | ClassNotFoundException e) {
                e.printStackTrace();
                Log.d("GuestUser", e.toString());
            }
        }

        return guestUsers;
    }

    public static void removeAllGuests(Context context, final String cameraSerialNumber) {
        SharedPreferences prefs = context.getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String guestsKey = String.format("guests-%s", cameraSerialNumber);

        editor.remove(guestsKey);
        editor.apply();
    }

    /**
     * Only the first guest with an equal id is removed. The loop breaks right after the removal,
     * which keeps the for-each from going on over a modified list. With no match the list is still
     * renumbered and saved.
     */
    public static void removeGuest(Context context, final String cameraSerialNumber, final GuestUser guestUser) {
        ArrayList<GuestUser> currentGuestUsers = getGuests(context, cameraSerialNumber);

        for (GuestUser user : currentGuestUsers) {
            if (guestUser.getId().equals(user.getId())) {
                currentGuestUsers.remove(user);
                break;
            }
        }

        // Renumbers the remaining guests as 1, 2, 3 in list order. For example, removing the guest
        // at "2" from "1","2","3" leaves the former "3" renumbered to "2".
        int phoneIndex = 1;
        for (GuestUser user : currentGuestUsers) {
            if (!user.phoneIndex.equals(String.valueOf(phoneIndex))) {
                user.phoneIndex = String.valueOf(phoneIndex);
            }
            phoneIndex++;
        }

        saveGuests(context, cameraSerialNumber, currentGuestUsers);
    }

    /**
     * Returns -1 if Java serialization fails, and nothing is stored in that case. Otherwise it
     * returns 1 once the edit is applied; apply() updates the in-memory preferences at once and
     * writes to disk in the background.
     */
    public static int saveGuests(Context context, final String cameraSerialNumber, ArrayList<GuestUser> guestUsers) {
        SharedPreferences prefs = context.getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        String guestsKey = String.format("guests-%s", cameraSerialNumber);

        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(guestUsers);
            oos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }

        // Base64.DEFAULT may insert line breaks; the decode in getGuests accepts them.
        String guestStr = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));

        editor.putString(guestsKey, guestStr);
        editor.apply();
        return 1;
    }

    /**
     * The first guest with a matching id is replaced by the given object itself at the same
     * position. With no match, the list is saved unchanged and the guest is not added.
     */
    public static void updateGuest(Context context, final String cameraSerialNumber, final GuestUser guestUser) {
        ArrayList<GuestUser> currentGuestUsers = getGuests(context, cameraSerialNumber);

        for (GuestUser user : currentGuestUsers) {
            if (guestUser.getId().equals(user.getId())) {
                int ndx = currentGuestUsers.indexOf(user);
                currentGuestUsers.set(ndx, guestUser);

                break;
            }
        }

        saveGuests(context, cameraSerialNumber, currentGuestUsers);
    }

    public String getFirstName() {
        return firstName;
    }

    public String getId() {
        return id;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhoneIndex() {
        return phoneIndex;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPhoneIndex(String phoneIndex) {
        this.phoneIndex = phoneIndex;
    }
}
