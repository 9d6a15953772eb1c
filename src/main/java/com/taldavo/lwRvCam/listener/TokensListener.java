/*
 * Single callback asking the implementer to retrieve an authentication token for an activity.
 */
package com.taldavo.lwRvCam.listener;

import com.taldavo.lwRvCam.ui.activity.LookitActivity;

public interface TokensListener {
    void retrieveAuthenticationToken(LookitActivity activity);
}
