/*
 * Receives camera events, each carrying the Camera concerned or a camera list on removal, and
 * supplies the implementer's support FragmentManager.
 */
package com.taldavo.lwRvCam.listener;

import android.support.v4.app.FragmentManager;

import com.taldavo.lwRvCam.services.models.Camera;

import java.util.List;

public interface CameraListener {
    void onUpdateAvailable(Camera camera);

    void onCameraSelected(Camera camera);

    void onFavouriteSelected();

    void onCameraRemoved(List<Camera> cameras);

    FragmentManager getSupportFragmentManager();
}
