/*
 * Runnable that passes the holder's container to the callback's zzc.
 */
package unnamed;

import com.google.android.gms.tagmanager.zzaq;

public final class TagCallbackRunner implements Runnable {
    public final zzaq callback;
    public final TagContainerHolder holder;

    public TagCallbackRunner(TagContainerHolder holder, zzaq callback) {
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // The container is read when run executes, so whatever getContainer returns at that moment
        // is delivered.
        callback.zzc(TagContainerHolder.getContainer(holder));
    }
}
