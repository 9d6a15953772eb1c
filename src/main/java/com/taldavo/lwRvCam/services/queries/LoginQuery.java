/*
 * Holds the login credentials as a two-key JSON body filled by its setters.
 */
package com.taldavo.lwRvCam.services.queries;

/**
 * Body of Account/Login: {"email", "password"}.
 */
public class LoginQuery extends LookitQuery {

    public void setEmail(String email) {
        set("email", email);
    }

    public void setPassword(String password) {
        set("password", password);
    }
}
