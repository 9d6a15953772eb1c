package com.taldavo.lwRvCam.services.callbacks;

import android.util.Log;

/**
 * Handles a response whose body is an unformatted String instead of a JSON
 */

public class ApiAccessTokenResponse extends GenericResponse<String> {

    public ApiAccessTokenResponse() {
        super();
    }

    @Override
    public void build(String json, int responseCode) {
        super.build(json, responseCode);

        // The raw body becomes the data unparsed, so build never fails on format.
        this.data = json;
        Log.d("ApiAccessTokenResponse", "[build] - Token retrieved from Body");
    }
}
