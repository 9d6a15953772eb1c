/*
 * Declares the progress and alert callbacks that the update fragment implements.
 */
package com.taldavo.lwRvCam.ui.tutorial.camera.update.gen1_5;

public interface Gen1_5_SoftwareUpdateListner {
    void updateUiProgress(String message, boolean active);
    void notificationAlert(String title, String message);
}
