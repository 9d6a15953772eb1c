/*
 * Turns a profile body into a User holding the id, email, URL-decoded first and last names, and
 * phone number, after the base build has stored the raw body and code.
 */
package com.taldavo.lwRvCam.services.callbacks;

import android.util.Log;

import com.taldavo.lwRvCam.services.models.User;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class UserResponse extends GenericResponse<User> {
    public UserResponse() { super(); }

    @Override
    public void build(String json, int responseCode) {
        super.build(json, responseCode);

        this.data = new User();
        try {
            JSONObject object = new JSONObject(json);
            // Setters run in this order and stop at the first missing key: without "phoneNumber",
            // the id, email and names are set and the phone is not.
            data.setId(object.getString("id"));
            data.setEmail(object.getString("email"));
            // Escapes are decoded as UTF-8 and '+' becomes a space, so "Jean+Luc" is stored as
            // "Jean Luc".
            String firstName = URLDecoder.decode(object.getString("firstName"), "UTF-8");
            String lastName = URLDecoder.decode(object.getString("lastName"), "UTF-8");
            data.setFirstName(firstName);
            data.setLastName(lastName);
            data.setPhoneNumber(object.getString("phoneNumber"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e)
        {
            Log.d("UserResponse", "[build] - A parameter is invalid, maybe first or last name?");
            e.printStackTrace();
        }
    }
}
