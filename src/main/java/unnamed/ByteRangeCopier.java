/*
 * Returns a new array of size bytes starting at from; from 2, size 3 copies indexes 2 to 4.
 */
package unnamed;

import java.util.Arrays;

public final class ByteRangeCopier implements ByteRangeCopyContract
{
    @Override public final byte[] copyRange(byte[] bytes, int from, int size)
    {
        return Arrays.copyOfRange(bytes, from, from + size);
    }
}
