/*
 * Runnable for a service connection: holding the service's lock, it calls zzin.a with false. If
 * the client then reports it is not connected, it logs the connection and passes the stored
 * callback to zza.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzdx;
import com.google.android.gms.measurement.internal.zzin;

public final class ServiceConnectedTask implements Runnable {
    public final zzdx callback;
    public final zzin service;

    public ServiceConnectedTask(zzin service, zzdx callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Locking the service object orders this step against other code that synchronizes on the
        // same instance.
        synchronized(this.service) {
            zzin.a(this.service, false);
            if(!this.service.c.isConnected()) {
                this.service.c.zzab().zzgs().zzao("Connected to service");
                this.service.c.zza(this.callback);
            }
        }
    }
}
