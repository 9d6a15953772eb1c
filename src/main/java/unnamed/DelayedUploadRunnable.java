/*
 * Runs a deferred upload when the DelayedRunnable base fires runDelayed: it calls cancel on
 * uploader, logs a start message through it, then invokes e() on the upload task.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzjc;
import com.google.android.gms.measurement.internal.zzjg;

public final class DelayedUploadRunnable extends DelayedRunnable {
  public final zzjc uploader;
  public final zzjg uploadTask;

  public DelayedUploadRunnable(zzjc uploader, TaskScheduler taskScheduler, zzjg uploadTask) {
    super(taskScheduler);
    this.uploader = uploader;
    this.uploadTask = uploadTask;
  }

  @Override
  public final void runDelayed() {
    this.uploader.cancel();
    this.uploader.zzab().zzgs().zzao("Starting upload from DelayedRunnable");
    this.uploadTask.e();
  }
}
