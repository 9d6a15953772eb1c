/*
 * Collects the registration fields into the JSON body one setter at a time; a setter that is never
 * called leaves its key out.
 */
package com.taldavo.lwRvCam.services.queries;

/**
 * Body of Account/Register; the keys are the ones UserResponse reads back.
 */
public class CreateAccountQuery extends LookitQuery {

    public void setFirstName(String firstName) {
        set("firstName", firstName);
    }

    public void setLastName(String lastName) {
        set("lastName", lastName);
    }

    public void setEmail(String email) {
        set("email", email);
    }

    public void setPassword(String password) {
        set("password", password);
    }

    public void setConfirmPassword(String confirmPassword) {
        set("confirmPassword", confirmPassword);
    }

    /**
     * The phone is sent under the key phoneNumber.
     */
    public void setPhone(String phone) {
        set("phoneNumber", phone);
    }
}
