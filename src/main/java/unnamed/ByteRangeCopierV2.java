package unnamed;

import java.util.Arrays;

/**
 * Copies a byte range using {@code Arrays#copyOfRange}.
 */
public final class ByteRangeCopierV2 implements ByteRangeCopyContractV2
{
    @Override
    public final byte[] copyRange(byte[] bytes, int from, int size)
    {
        // A negative size throws IllegalArgumentException; a start beyond the array length throws
        // ArrayIndexOutOfBoundsException.
        return Arrays.copyOfRange(bytes, from, from + size);
    }
}
