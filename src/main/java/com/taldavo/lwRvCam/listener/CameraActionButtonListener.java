/*
 * Receiver of three argument-free camera actions, none of them returning a result.
 */
package com.taldavo.lwRvCam.listener;

public interface CameraActionButtonListener {
    void launchVideo();

    void openCameraManagementHub();

    void openSettings();
}
