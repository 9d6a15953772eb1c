/*
 * Actions that AddCameraTutorialFragment implements and passes to each tutorial page through
 * setListeners.
 */
package com.taldavo.lwRvCam.ui.tutorial.camera.addition;

import com.taldavo.lwRvCam.services.models.Camera;

public interface AddCameraTutorialFragmentListener {
    void addCameraIntoAccount();
    void updateCameraInformation(Camera camera);
    void configureCameraLater();
}
