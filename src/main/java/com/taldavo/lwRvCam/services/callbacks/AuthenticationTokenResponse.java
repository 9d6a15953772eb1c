/*
 * Turns a token body into an AuthenticationToken holding the access token, its lifetime and the
 * refresh token, after the base build has stored the raw body and code.
 */
package com.taldavo.lwRvCam.services.callbacks;

import com.taldavo.lwRvCam.services.models.AuthenticationToken;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationTokenResponse extends GenericResponse<AuthenticationToken> {
    public AuthenticationTokenResponse() {super();}

    @Override
    public void build(String json, int responseCode) {
        super.build(json, responseCode);

        // Created before parsing, so a failed parse still returns a non-null token whose fields
        // stay unset from the failing key onward.
        data = new AuthenticationToken();
        try {
            JSONObject object = new JSONObject(json);
            data.setCurrentToken(object.getString("access_token"));
            data.setLifeDuration(object.getInt("expires_in"));
            data.setRefreshToken(object.getString("refresh_token"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
