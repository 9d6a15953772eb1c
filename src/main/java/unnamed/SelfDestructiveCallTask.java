/*
 * Runs a callable for a SelfDestructiveThread and hands the outcome to a thread waiting on the
 * shared lock. The result is stored in the AtomicReference first, and then the flag is cleared and
 * the condition signalled under the lock, so the waiter can read the result once it wakes.
 */
package unnamed;

import android.support.v4.provider.SelfDestructiveThread;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class SelfDestructiveCallTask implements Runnable {
    public final SelfDestructiveThread thread;
    public final AtomicReference result;
    public final Callable callable;
    public final ReentrantLock lock;
    public final AtomicBoolean finished;
    public final Condition condition;

    public SelfDestructiveCallTask(SelfDestructiveThread thread, AtomicReference result, Callable callable, ReentrantLock lock, AtomicBoolean finished, Condition condition) {
        this.thread = thread;
        this.result = result;
        this.callable = callable;
        this.lock = lock;
        this.finished = finished;
        this.condition = condition;
    }

    @Override
    public void run() {
        try {
            this.result.set(this.callable.call());
        } catch (Exception e) {
            // a failed call leaves the result unset
        }

        // Condition.signal requires this lock to be held; without it, signal throws
        // IllegalMonitorStateException.
        this.lock.lock();

        try {
            // The flag is cleared before signalling, and signal wakes at most one waiting thread.
            this.finished.set(false);
            this.condition.signal();
        } finally {
            this.lock.unlock();
        }

    }
}
