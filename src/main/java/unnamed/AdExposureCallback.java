/*
 * Reports the start of exposure for one ad unit: a() calls beginAdUnitExposure on the object
 * obtained from the owner through zzz.c, passing the stored ad unit id.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.internal.measurement.zzz;

public final class AdExposureCallback extends zzz.b {
    public final zzz owner;
    public final String adUnitId;

    public AdExposureCallback(zzz owner, String adUnitId) {
        // The owner-qualified super call binds this callback to the given owner instance, as Java
        // requires when extending an inner class.
        owner.super();
        this.owner = owner;
        this.adUnitId = adUnitId;
    }

    @Override
    public final void a() throws RemoteException {
        zzz.c(this.owner).beginAdUnitExposure(this.adUnitId, this.b);
    }
}
