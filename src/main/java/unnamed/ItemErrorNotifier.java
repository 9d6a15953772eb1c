/*
 * Runnable that reports an item error by passing the stored item id to the callback's onError when
 * run, so the call can be queued and executed later.
 */
package unnamed;

import android.support.v4.media.MediaBrowserCompat;

public class ItemErrorNotifier implements Runnable {
    public final MediaBrowserCompat.ItemCallback callback;
    public final MediaBrowserCompat.c connection;
    public final String itemId;

    public ItemErrorNotifier(MediaBrowserCompat.c connection, MediaBrowserCompat.ItemCallback itemCallback, String itemId) {
        this.connection = connection;
        this.callback = itemCallback;
        this.itemId = itemId;
    }

    @Override
    public void run() {
        this.callback.onError(this.itemId);
    }
}
