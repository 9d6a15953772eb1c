/*
 * Hands a zzjm to the static zzjg.a along with the zzjg worker, then calls start() on that worker.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzjg;
import com.google.android.gms.measurement.internal.zzjm;

public final class ThreadStarter implements Runnable {
    public final zzjg worker;
    public final zzjm task;

    public ThreadStarter(zzjg worker, zzjm task) {
        this.worker = worker;
        this.task = task;
    }

    @Override
    public final void run() {
        // This call comes before start(), so whatever it sets on the worker is done before the
        // thread begins running.
        zzjg.a(this.worker, this.task);
        this.worker.start();
    }
}
