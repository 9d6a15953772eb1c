package com.taldavo.lwRvCam.services.queries;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the request bodies: each setter stores its value under the key the server reads, and
 * queryString() gives the body as a JSON object.
 */
public abstract class LookitQuery {

    protected final JSONObject fields = new JSONObject();

    protected final void set(String key, Object value) {
        try {
            fields.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String queryString() {
        return fields.toString();
    }
}
