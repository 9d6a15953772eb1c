/*
 * Captures an AtomicReference and three strings so that a later run passes them unchanged to zza
 * on the object reached through owner.zzj.zzs(). The caller can keep the same AtomicReference
 * instance and see anything stored into it during that call.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzgp;

import java.util.concurrent.atomic.AtomicReference;

public final class ReferenceLogTask implements Runnable {
    public final zzgp owner;
    public final AtomicReference reference;
    public final String first;
    public final String second;
    public final String third;

    public ReferenceLogTask(zzgp owner, AtomicReference atomicReference, String str, String str2, String str3) {
        this.owner = owner;
        this.reference = atomicReference;
        this.first = str;
        this.second = str2;
        this.third = str3;
    }

    @Override
    public final void run() {
        // The owner chain is resolved when run, not at construction.
        this.owner.zzj.zzs().zza(this.reference, this.first, this.second, this.third);
    }
}
