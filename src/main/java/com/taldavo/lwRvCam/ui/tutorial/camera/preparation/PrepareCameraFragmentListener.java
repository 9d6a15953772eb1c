/*
 * Actions that the tutorial pages ask of their host: open add-camera, connect to the camera
 * (possibly retrying), and start a factory reset with or without a firmware update.
 */
package com.taldavo.lwRvCam.ui.tutorial.camera.preparation;

public interface PrepareCameraFragmentListener {
    void redirectToAddCamera();

    void requestConnectionToCamera(boolean isRetrying);

    void startFactoryReset();

    void startFactoryResetAndOtaProcess();

    void startNewGenFactoryResetAndOtaProcess(String macAddress);
}
