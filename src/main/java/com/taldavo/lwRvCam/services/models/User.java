/*
 * Holds a user's account fields as public serializable state with accessors. getEncodedEmail and
 * getEncodedPassword return Base64 text without line wraps of the field's bytes in the platform
 * default charset, and the field must be non-null. getFullName builds a name from the parts only
 * when fullName is null.
 */
package com.taldavo.lwRvCam.services.models;

import android.util.Base64;

import java.io.Serializable;

public class User implements Serializable {
    public String email;
    public boolean emailConfirmed;
    public String firstName;
    public String fullName;
    public String id;
    public String lastName;
    public String password;
    public String phoneNumber;
    public boolean slaveUser;

    public String getEmail() {
        return email;
    }

    public String getEncodedEmail() {
        return Base64.encodeToString(this.email.getBytes(), Base64.NO_WRAP);
    }

    public String getEncodedPassword() {
        return Base64.encodeToString(this.password.getBytes(), Base64.NO_WRAP);
    }

    public String getFirstName() {
        return firstName;
    }

    public String getFullName() {
        // For example, firstName "First", lastName "Last" and a null fullName give "First Last". A
        // null part prints as the text "null".
        return this.fullName == null ? String.format("%s %s", this.firstName, this.lastName) : fullName;
    }

    public String getId() {
        return id;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPassword() {
        return password;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean isEmailConfirmed() {
        return emailConfirmed;
    }

    public boolean isSlaveUser() {
        return slaveUser;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailConfirmed(boolean emailConfirmed) {
        this.emailConfirmed = emailConfirmed;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setSlaveUser(boolean slaveUser) {
        this.slaveUser = slaveUser;
    }

}
