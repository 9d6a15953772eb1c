package com.taldavo.lwRvCam.utils;

import com.taldavo.lwRvCam.services.LookitRequestProcessor;
import com.taldavo.lwRvCam.services.LookitWebProxy;
import com.taldavo.lwRvCam.services.callbacks.ICallback;
import com.taldavo.lwRvCam.services.callbacks.VoidResponse;
import com.taldavo.lwRvCam.services.models.Camera;
import com.taldavo.lwRvCam.ui.activity.LookitActivity;

public class NetworkCalls {
    /**
     * Removes a requested camera from a user's account.
     *
     * @param activity LookitActivity that is calling this network call.
     * @param camera   Camera that is being removed from a user's account.
     * @param callback Callback to be called after removal.
     */
    public static void removeCameraFromAccount(LookitActivity activity, Camera camera, final ICallback<Void> callback) {
        // The id is appended with no separator, so a base of "cameras/" and id 42 gives
        // "cameras/42". The user-camera id is used, not the camera id.
        LookitWebProxy<Void> request = new LookitWebProxy<>(activity, String.format("%s%s", Constants.CAMERA_URL, camera.getLookItUserCameraId()));
        request.Delete(callback, new VoidResponse(), LookitRequestProcessor.RequestType.DEFAULT);
    }
}
