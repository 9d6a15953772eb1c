/*
 * Turns the removal response into success or failure: subclasses supply onRemoveSuccess, and both
 * transport errors and non-2xx codes end in the same toast.
 */
package com.taldavo.lwRvCam.utils;

import android.widget.Toast;

import com.taldavo.lwRvCam.LookitApplication;
import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.services.callbacks.ICallback;
import com.taldavo.lwRvCam.services.callbacks.IResponse;

/**
 * Result of the camera removal call: a 2xx code calls onRemoveSuccess, anything else shows the
 * generic error.
 */
public abstract class RemoveCameraFromAccountCallback implements ICallback<Void> {

    public abstract void onRemoveSuccess();

    @Override
    public void onError(int responseCode) {
        // Uses the application context, so no activity is needed; the code is not shown to the
        // user.
        Toast.makeText(LookitApplication.getContext(), LookitApplication.getContext().getString(R.string.error_generic), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResult(IResponse<Void> response) {
        // For example, 204 calls onRemoveSuccess, while 404 or 500 goes to onError with that code.
        if (response.getResponseCode() >= 200 && response.getResponseCode() < 300) {
            onRemoveSuccess();
        } else {
            onError(response.getResponseCode());
        }
    }
}
