/*
 * Sends the old password, the new one and its confirmation as a three-key JSON body.
 */
package com.taldavo.lwRvCam.services.queries;

/**
 * Body of Account/ChangePassword.
 */
public class ChangePasswordQuery extends LookitQuery {

    public ChangePasswordQuery(String oldPassword, String newPassword, String confirmPassword) {
        set("oldPassword", oldPassword);
        set("newPassword", newPassword);
        set("confirmPassword", confirmPassword);
    }
}
