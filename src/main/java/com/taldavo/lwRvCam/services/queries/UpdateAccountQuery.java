package com.taldavo.lwRvCam.services.queries;

import com.taldavo.lwRvCam.services.models.User;

/**
 * Body of Account/Manage/: the user's profile with the keys UserResponse reads back.
 */
public class UpdateAccountQuery extends LookitQuery {

    public UpdateAccountQuery(User user) {
        set("id", user.getId());
        set("email", user.getEmail());
        set("firstName", user.getFirstName());
        set("lastName", user.getLastName());
        set("phoneNumber", user.getPhoneNumber());
    }
}
