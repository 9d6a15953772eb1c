/*
 * Defers a call to the static zza.a with a target and a long, both captured at construction, so
 * the call can be queued and run later.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zza;

public final class ScheduledCall implements Runnable {
    public final zza target;
    public final long time;

    public ScheduledCall(zza target, long time) {
        this.target = target;
        this.time = time;
    }

    @Override
    public final void run() {
        zza.a(this.target, this.time);
    }
}
