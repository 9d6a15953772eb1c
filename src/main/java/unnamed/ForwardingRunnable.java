/*
 * Runnable that calls b with the stored string on the object returned by zzae.a for its owner,
 * then runs the callback if one was given.
 */
package unnamed;

import com.google.android.gms.internal.gtm.zzae;

public final class ForwardingRunnable implements Runnable
{
    public final zzae owner;
    public final String argument;
    public final Runnable callback;

    public ForwardingRunnable(zzae owner, String s, Runnable r)
    {
        this.owner = owner;
        this.argument = s;
        this.callback = r;
    }
    @Override public final void run() {
        zzae.a(this.owner).b(argument);
        if (callback != null) {
            callback.run();
        }
    }
}
