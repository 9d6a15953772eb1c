package com.taldavo.lwRvCam.services.queries;

/**
 * A body of a single key and value, e.g. {"email": "..."}.
 */
public class StringQuery extends LookitQuery {

    public StringQuery(String key, String value) {
        set(key, value);
    }
}
