/*
 * Builds the OAuth2 password-grant body as a URL-encoded form of key=value pairs joined by &,
 * replacing the JSON body that the base query would produce.
 */
package com.taldavo.lwRvCam.services.queries;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

/**
 * OAuth2 password grant for connect/token, sent as a form (grant_type, username, password, scope);
 * LookitRequestProcessor adds the client id and secret.
 */
public class AuthenticationTokenQuery extends LookitQuery {

    public void setGrantType(String grantType) {
        set("grant_type", grantType);
    }

    public void setUsername(String username) {
        set("username", username);
    }

    public void setPassword(String password) {
        set("password", password);
    }

    public void setScope(String scope) {
        set("scope", scope);
    }

    @Override
    public String queryString() {
        StringBuilder form = new StringBuilder();
        try {
            // The pairs come out in the JSONObject's key order, which the order of the setter
            // calls does not fix.
            for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Only values are URL-encoded and keys are written as they are, with no & before
                // the first pair, e.g. grant_type=password&username=a%40b.c.
                form.append(form.length() == 0 ? "" : "&").append(key).append('=')
                        .append(URLEncoder.encode(fields.optString(key), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // On failure, the pairs built so far are returned.
            e.printStackTrace();
        }
        return form.toString();
    }
}
