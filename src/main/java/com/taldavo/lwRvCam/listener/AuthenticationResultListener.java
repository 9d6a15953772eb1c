/*
 * Two argument-free callbacks reporting whether a login succeeded or failed.
 */
package com.taldavo.lwRvCam.listener;

public interface AuthenticationResultListener {
    void onLoginSuccessful();

    void onLoginFailed();
}
