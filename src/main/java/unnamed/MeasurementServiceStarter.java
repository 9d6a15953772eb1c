/*
 * Runnable that takes the zzhv held in the service's c field, calls its zzae, and then passes
 * zzhv.a a ComponentName for AppMeasurementService.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;

import com.google.android.gms.measurement.internal.zzhv;
import com.google.android.gms.measurement.internal.zzin;

public final class MeasurementServiceStarter implements Runnable {
    public final zzin service;

    public MeasurementServiceStarter(zzin service) {
        this.service = service;
    }

    @Override
    public final void run() {
        zzhv measurementService = this.service.c;
        Context context = measurementService.getContext();
        this.service.c.zzae();
        // This two-argument ComponentName takes its package from context, so the class name is
        // resolved inside this app's package.
        ComponentName componentName = new ComponentName(context, "com.google.android.gms.measurement.AppMeasurementService");
        zzhv.a(measurementService, componentName);
    }
}
