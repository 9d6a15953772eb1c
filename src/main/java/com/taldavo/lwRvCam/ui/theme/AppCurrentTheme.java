/*
 * Holds the logos, header images, gradient and ARGB colour values that make up one visual theme of
 * the app. ThemeManager fills an instance through the setters in applyCobraTheme or
 * applyLookitTheme, or replaces it with one read back through Java serialization in
 * decodeStoredTheme. Screens then read the values through the getters or straight from the public
 * fields. Nothing here checks or derives a value: each getter returns exactly what its setter
 * stored, and anything never set stays null or 0.
 */
package com.taldavo.lwRvCam.ui.theme;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import java.io.Serializable;

/**
 * The public fields and the getter/setter pairs reach the same storage, so a write through either
 * one is seen by the other; the setters store the reference they are given as it is.
 */
public class AppCurrentTheme implements Serializable {

    /**
     * Neither applyCobraTheme nor applyLookitTheme sets fullLogo, smallLogo or invertedLogo, so
     * after either builder these three stay null unless other code assigns them.
     */
    public Drawable fullLogo;
    public Drawable smallLogo;
    public Drawable logoLogin;
    public Drawable logoMenu;
    /**
     * The Cobra builder puts the same logo resource into logoCommands and logoCommandsInverted,
     * while the Lookit builder loads a separate inverted image for the latter.
     */
    public Drawable logoCommands;
    public Drawable logoCommandsInverted;
    public Drawable invertedLogo;
    public Drawable loginBackground;
    public Drawable menuHeader;
    public Drawable addCameraHeader;
    public Drawable authorizedUserHeader;
    /**
     * Set only by applyLookitTheme; after applyCobraTheme it is null, so a reader must cope with a
     * missing landscape header.
     */
    public Drawable headerLandscape;
    /**
     * A top-to-bottom GradientDrawable that both builders create fresh, starting at a theme colour
     * and ending at white.
     */
    public GradientDrawable gradient;
    /**
     * The int fields hold packed ARGB colours as returned by ContextCompat.getColor, for example
     * 0xFF000000 for opaque black; a field left unset is 0, which reads as fully transparent
     * black.
     */
    public int starColor;
    /**
     * Both builders copy actionBar into statusBar right after setting it, but the two are separate
     * ints, so a later change to one leaves the other as it was.
     */
    public int actionBar;
    public int statusBar;
    public int textColor;
    public int loginFormBackgroundColor;
    public int loginIconsColor;
    public int loginButtonsBackgroundColor;
    public int buttonBackgroundColor;
    /**
     * Only applyLookitTheme sets this, so under the Cobra theme it stays 0, a transparent colour.
     */
    public int buttonDisabledBackgroundColor;
    public int editBackgroundColor;
    public int editTextColor;
    public int editTextHintColor;
    public int cameraActionButtonBackground;
    public int vehicleCommandContentColor;
    /**
     * These hold a plain colour int, not a filter object; both builders give imageFilter and
     * imageHeaderColorFilter the same colour as actionBar.
     */
    public int imageFilter;
    public int imageHeaderColorFilter;

    public Drawable getSmallLogo() {
        return smallLogo;
    }

    public void setSmallLogo(Drawable smallLogo) {
        this.smallLogo = smallLogo;
    }

    public GradientDrawable getGradient() {
        return gradient;
    }

    public void setGradient(GradientDrawable gradient) {
        this.gradient = gradient;
    }

    public Drawable getFullLogo() {
        return fullLogo;
    }

    public void setFullLogo(Drawable fullLogo) {
        this.fullLogo = fullLogo;
    }

    public Drawable getLogoLogin() {
        return logoLogin;
    }

    public void setLogoLogin(Drawable logoLogin) {
        this.logoLogin = logoLogin;
    }

    public Drawable getLogoMenu() {
        return logoMenu;
    }

    public void setLogoMenu(Drawable logoMenu) {
        this.logoMenu = logoMenu;
    }

    public Drawable getLogoCommands() {
        return logoCommands;
    }

    public void setLogoCommands(Drawable logoCommands) {
        this.logoCommands = logoCommands;
    }

    public Drawable getLogoCommandsInverted() {
        return logoCommandsInverted;
    }

    public void setLogoCommandsInverted(Drawable logoCommandsInverted) {
        this.logoCommandsInverted = logoCommandsInverted;
    }

    public Drawable getInvertedLogo() {
        return invertedLogo;
    }

    public void setInvertedLogo(Drawable invertedLogo) {
        this.invertedLogo = invertedLogo;
    }

    public Drawable getLoginBackground() {
        return loginBackground;
    }

    public void setLoginBackground(Drawable loginBackground) {
        this.loginBackground = loginBackground;
    }

    public Drawable getMenuHeader() {
        return menuHeader;
    }

    public void setMenuHeader(Drawable menuHeader) {
        this.menuHeader = menuHeader;
    }

    public Drawable getAddCameraHeader() {
        return addCameraHeader;
    }

    public void setAddCameraHeader(Drawable addCameraHeader) {
        this.addCameraHeader = addCameraHeader;
    }

    public Drawable getAuthorizedUserHeader() {
        return authorizedUserHeader;
    }

    public void setAuthorizedUserHeader(Drawable authorizedUserHeader) {
        this.authorizedUserHeader = authorizedUserHeader;
    }

    public Drawable getHeaderLandscape() {
        return headerLandscape;
    }

    public void setHeaderLandscape(Drawable headerLandscape) {
        this.headerLandscape = headerLandscape;
    }

    public int getActionBar() {
        return actionBar;
    }

    public void setActionBar(int actionBar) {
        this.actionBar = actionBar;
    }

    public int getStatusBar() {
        return statusBar;
    }

    public void setStatusBar(int statusBar) {
        this.statusBar = statusBar;
    }

    public int getLoginFormBackgroundColor() {
        return loginFormBackgroundColor;
    }

    public void setLoginFormBackgroundColor(int loginFormBackgroundColor) {
        this.loginFormBackgroundColor = loginFormBackgroundColor;
    }

    public int getLoginIconsColor() {
        return loginIconsColor;
    }

    public void setLoginIconsColor(int loginIconsColor) {
        this.loginIconsColor = loginIconsColor;
    }

    public int getLoginButtonsBackgroundColor() {
        return loginButtonsBackgroundColor;
    }

    public void setLoginButtonsBackgroundColor(int loginButtonsBackgroundColor) {
        this.loginButtonsBackgroundColor = loginButtonsBackgroundColor;
    }

    public int getCameraActionButtonBackground() {
        return cameraActionButtonBackground;
    }

    public void setCameraActionButtonBackground(int cameraActionButtonBackground) {
        this.cameraActionButtonBackground = cameraActionButtonBackground;
    }

    public int getVehicleCommandContentColor() {
        return vehicleCommandContentColor;
    }

    public void setVehicleCommandContentColor(int vehicleCommandContentColor) {
        this.vehicleCommandContentColor = vehicleCommandContentColor;
    }

    public int getImageFilter() {
        return imageFilter;
    }

    public void setImageFilter(int imageFilter) {
        this.imageFilter = imageFilter;
    }

    public int getImageHeaderColorFilter() {
        return imageHeaderColorFilter;
    }

    public void setImageHeaderColorFilter(int imageHeaderColorFilter) {
        this.imageHeaderColorFilter = imageHeaderColorFilter;
    }

    public int getButtonBackgroundColor() {
        return buttonBackgroundColor;
    }

    public void setButtonBackgroundColor(int buttonBackgroundColor) {
        this.buttonBackgroundColor = buttonBackgroundColor;
    }

    public int getButtonDisabledBackgroundColor() {
        return buttonDisabledBackgroundColor;
    }

    public void setButtonDisabledBackgroundColor(int buttonDisabledBackgroundColor) {
        this.buttonDisabledBackgroundColor = buttonDisabledBackgroundColor;
    }

    public int getEditBackgroundColor() {
        return editBackgroundColor;
    }

    public void setEditBackgroundColor(int editBackgroundColor) {
        this.editBackgroundColor = editBackgroundColor;
    }

    public int getEditTextColor() {
        return editTextColor;
    }

    public void setEditTextColor(int editTextColor) {
        this.editTextColor = editTextColor;
    }

    public int getEditTextHintColor() {
        return editTextHintColor;
    }

    public void setEditTextHintColor(int editTextHintColor) {
        this.editTextHintColor = editTextHintColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getStarColor() {
        return starColor;
    }

    public void setStarColor(int starColor) {
        this.starColor = starColor;
    }
}
