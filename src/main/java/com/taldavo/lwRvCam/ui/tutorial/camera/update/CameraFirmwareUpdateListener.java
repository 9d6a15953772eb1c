/*
 * Two callbacks pages use to report a cancelled or finished update.
 */
package com.taldavo.lwRvCam.ui.tutorial.camera.update;

public interface CameraFirmwareUpdateListener
{
    void quitTutorialBeforeUpdateCompletion();

    void onOtaCompleted();
}
