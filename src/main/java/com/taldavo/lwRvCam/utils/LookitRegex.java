/*
 * Validates email addresses against one precompiled pattern.
 */
package com.taldavo.lwRvCam.utils;

import java.util.regex.Pattern;

public final class LookitRegex {

    public static final Pattern EMAIL_PATTERN = Pattern.compile("[a-zA-Z0-9+._%\\-]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

    /**
     * Null gives false, and matches() tests the whole string.
     */
    public static boolean checkEmailEntry(String email) {
        return email != null && EMAIL_PATTERN.matcher(email).matches();
    }
}
