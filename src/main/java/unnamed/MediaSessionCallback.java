/*
 * Keeps a MediaSessionCompat reference but overrides nothing, so every callback keeps the
 * MediaSessionCompat.Callback default behavior.
 */
package unnamed;

import android.support.v4.media.session.MediaSessionCompat;

public class MediaSessionCallback extends MediaSessionCompat.Callback {
    public final MediaSessionCompat session;

    public MediaSessionCallback(MediaSessionCompat mediaSessionCompat) {
        this.session = mediaSessionCompat;
    }
}
