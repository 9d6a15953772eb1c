/*
 * Queued task that, when a() is invoked, logs an event with its origin, name, parameters and two
 * flags through the object returned by zzz.c for the service.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.zzz;

public final class LogEventTask extends zzz.b {
  public final Long timestamp;
  public final String origin;
  public final String eventName;
  public final Bundle params;
  public final boolean userEvent;
  public final boolean internalEvent;
  public final zzz service;

  public LogEventTask(zzz service, Long timestamp, String origin, String eventName, Bundle params, boolean userEvent, boolean internalEvent) {
    // This is a qualified superclass constructor call: zzz.b is an inner class, so service becomes
    // its enclosing instance.
    service.super();
    this.service = service;
    this.timestamp = timestamp;
    this.origin = origin;
    this.eventName = eventName;
    this.params = params;
    this.userEvent = userEvent;
    this.internalEvent = internalEvent;
  }

  @Override
  public final void a() throws RemoteException {
    long finalTs;
    // A null timestamp falls back to the inherited value a; otherwise the supplied value is
    // unboxed.
    if (this.timestamp == null) {
      finalTs = a;
    } else {
      finalTs = this.timestamp.longValue();
    }
    zzz.c(this.service).logEvent(this.origin, this.eventName, this.params, this.userEvent, this.internalEvent, finalTs);
  }
}
