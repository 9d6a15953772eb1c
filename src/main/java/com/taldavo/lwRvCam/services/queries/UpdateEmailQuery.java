package com.taldavo.lwRvCam.services.queries;

import com.taldavo.lwRvCam.services.models.User;

/**
 * Body of Account/modifyemailaddress: the user, their current email and the new one.
 */
public class UpdateEmailQuery extends LookitQuery {

    public UpdateEmailQuery(User user, String newEmail) {
        set("id", user.getId());
        set("email", user.getEmail());
        set("newEmail", newEmail);
    }
}
