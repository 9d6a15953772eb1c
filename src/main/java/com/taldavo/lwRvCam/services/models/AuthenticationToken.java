/*
 * Holds a current token, a refresh token and an integer life duration in public fields with
 * matching accessors. Every accessor only reads or assigns, so nothing here checks expiry or
 * validates values.
 */
package com.taldavo.lwRvCam.services.models;

public class AuthenticationToken {

    public String currentToken;
    public int lifeDuration;
    public String refreshToken;

    public String getCurrentToken() {
        return currentToken;
    }

    public int getLifeDuration() {
        return lifeDuration;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setCurrentToken(String currentToken) {
        this.currentToken = currentToken;
    }

    public void setLifeDuration(int lifeDuration) {
        this.lifeDuration = lifeDuration;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
