/*
 * Turns an application version body into an ApplicationVersion holding its id and Android version,
 * after the base build has stored the raw body and code.
 */
package com.taldavo.lwRvCam.services.callbacks;

import com.taldavo.lwRvCam.services.models.ApplicationVersion;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationVersionResponse extends GenericResponse<ApplicationVersion> {
    public ApplicationVersionResponse() {super();}

    @Override
    public void build(String json, int responseCode) {
        super.build(json, responseCode);
        try {
            JSONObject object = new JSONObject(json);
            // Created only after the body parses, so on a fresh instance an unparseable body
            // leaves data null, while a missing key leaves a partly filled object.
            data = new ApplicationVersion();
            data.setId(object.getString("id"));
            data.setAndroidVersion(object.getString("androidVersion"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
