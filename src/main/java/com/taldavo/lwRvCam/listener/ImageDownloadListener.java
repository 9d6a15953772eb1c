/*
 * Single argument-free callback signalled once an image download has completed.
 */
package com.taldavo.lwRvCam.listener;

public interface ImageDownloadListener {
    void didCompleteImageDownload();
}
