/*
 * Registers a media browser client: run() removes any entry held under the client's binder in the
 * outer service's c, builds a new a from the stored id, uid, pid, root hints and callbacks, stores
 * it under the same binder, and links it to the binder's death.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.util.Log;

public class ConnectionRunnable implements Runnable {

    public final MediaBrowserServiceCompat.h serviceImpl;
    public final MediaBrowserServiceCompat.i callbacks;
    public final String parentId;
    public final int uid;
    public final int pid;
    public final Bundle rootHints;

    public ConnectionRunnable(MediaBrowserServiceCompat.h serviceImpl, MediaBrowserServiceCompat.i callbacks, String parentId, int uid, int pid, Bundle rootHints) {
        this.serviceImpl = serviceImpl;
        this.callbacks = callbacks;
        this.parentId = parentId;
        this.uid = uid;
        this.pid = pid;
        this.rootHints = rootHints;
    }

    @Override
    public void run() {
        IBinder b = callbacks.asBinder();
        // The entry is keyed by the callbacks' binder, so a repeated connect from the same client
        // replaces its earlier entry.
        serviceImpl.this$0.c.remove(b);
        MediaBrowserServiceCompat.a connection;
        connection = serviceImpl.this$0.new a(parentId, uid, pid, rootHints, callbacks);
        serviceImpl.this$0.c.put(b, connection);

        try {
            // linkToDeath registers the new object as a death recipient for the client's binder,
            // so it is notified if that process dies.
            b.linkToDeath(connection, 0);
        } catch (RemoteException e) {
            // If the binder is already dead, the new entry stays stored and only a warning is
            // logged.
            Log.w("MBServiceCompat", "IBinder is already dead.");
        }
    }
}
