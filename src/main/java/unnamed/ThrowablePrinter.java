/*
 * Prints a throwable's stack trace, then prints each throwable that the index has recorded as
 * suppressed for it, each prefixed by Suppressed:.
 */
package unnamed;

import java.io.PrintStream;
import java.util.List;

public final class ThrowablePrinter extends ThrowableReporter {
    public final SuppressedIndex suppressedIndex = new SuppressedIndex();

    @Override
    public final void printStackTrace(Throwable throwable, PrintStream stream) {
        throwable.printStackTrace(stream);
        List<Throwable> suppressed = this.suppressedIndex.getSuppressed(throwable, false);
        // A throwable with no recorded list prints only its own trace.
        if(suppressed == null) {
            return;
        }
        // Holds the list's lock while iterating, so writers that also lock the list cannot change
        // it mid-print.
        synchronized(suppressed) {
            for(Throwable suppressedThrowable : suppressed) {
                stream.print("Suppressed: ");
                suppressedThrowable.printStackTrace(stream);
            }
        }
    }
}
