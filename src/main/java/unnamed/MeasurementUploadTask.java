/*
 * Runnable that calls j and then c, with the stored app info, on the object that zzfk.a returns
 * for the stored measurement.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzfk;
import com.google.android.gms.measurement.internal.zzn;

public final class MeasurementUploadTask implements Runnable {
    public final zzn appInfo;
    public final zzfk measurement;

    public MeasurementUploadTask(zzfk measurement, zzn appInfo) {
        this.measurement = measurement;
        this.appInfo = appInfo;
    }

    @Override
    public final void run() {
        // j runs first, and c receives appInfo only after j returns.
        zzfk.a(this.measurement).j();
        zzfk.a(this.measurement).c(this.appInfo);
    }
}
