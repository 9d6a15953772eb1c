/*
 * Listener told when bitmap work starts, then given the string-keyed results.
 */
package com.taldavo.lwRvCam.services.callbacks;

import android.graphics.Bitmap;

import java.util.HashMap;

public interface BitmapAsyncResponse {
    void willStart();
    void didFinish(HashMap<String, Bitmap> result);
}
