/*
 * Task bound to an outer zzz instance that forwards a getUserProperties request with the stored
 * app id, origin, internal flag and callback.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.internal.measurement.zzl;
import com.google.android.gms.internal.measurement.zzz;

public final class UserPropertiesCallback extends zzz.b
{
    public final String appId;
    public final String origin;
    public final boolean includeInternal;
    public final zzl callback;
    public final zzz service;

    public UserPropertiesCallback(zzz outer, String appId, String origin, boolean includeInternal, zzl c)
    {
        // outer.super() ties this inner subclass of zzz.b to the given instance, which is also
        // kept in service.
        outer.super();
        this.service = outer;
        this.appId = appId;
        this.origin = origin;
        this.includeInternal = includeInternal;
        this.callback = c;
    }

    @Override
    public final void a() throws RemoteException {
        zzz.c(this.service).getUserProperties(appId, origin, includeInternal, callback);
    }
    /**
     * Hands null to the callback through zzb.
     */
    @Override
    public final void b() {
        callback.zzb(null);
    }
}
