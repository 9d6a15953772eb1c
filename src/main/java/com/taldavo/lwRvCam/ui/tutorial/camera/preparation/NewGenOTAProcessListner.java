/*
 * Callbacks through which NewGenOTAProcess reports progress, alerts and completion, all from its
 * worker thread.
 */
package com.taldavo.lwRvCam.ui.tutorial.camera.preparation;

public interface NewGenOTAProcessListner {

    void newGenOtaCompleted();

    void updateUiProgress(String message, boolean loaderVisibility);

    void notificationAlert(String title, String message);
}
