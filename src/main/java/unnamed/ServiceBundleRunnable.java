/*
 * Runnable that, when run, passes the stored bundle to the static zzgp.b together with the
 * service, so the call happens on whichever thread executes it.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.measurement.internal.zzgp;

public final class ServiceBundleRunnable implements Runnable {
  public final Bundle bundle;
  public final zzgp service;

  public ServiceBundleRunnable(zzgp service, Bundle bundle) {
    this.service = service;
    this.bundle = bundle;
  }

  @Override
  public final void run() {
    zzgp.b(this.service, this.bundle);
  }
}
