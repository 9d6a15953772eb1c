/*
 * Callbacks that receive a LookitActivity with the AuthenticationToken after a successful login,
 * or the activity alone on logout.
 */
package com.taldavo.lwRvCam.listener;

import com.taldavo.lwRvCam.services.models.AuthenticationToken;
import com.taldavo.lwRvCam.ui.activity.LookitActivity;

public interface AuthenticationListener {
    void onAuthenticationSuccessful(LookitActivity lookitActivity, AuthenticationToken authenticationToken);

    void onLogout(LookitActivity lookitActivity);
}
