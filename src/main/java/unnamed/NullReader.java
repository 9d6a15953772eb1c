/*
 * Reader whose read and close both throw AssertionError, so any use of it fails at once.
 */
package unnamed;

import java.io.Reader;

public final class NullReader extends Reader {
    @Override
    public void close() {
        throw new AssertionError();
    }

    @Override
    public int read(char[] buffer, int offset, int count) {
        throw new AssertionError();
    }
}
