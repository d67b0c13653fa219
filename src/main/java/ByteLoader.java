/**
 * Hands out fresh byte arrays behind a guard value and counts each allocation. A negative size
 * throws NegativeArraySizeException, which is wrapped with the arguments.
 */
final class ByteLoader {
    static int allocateCount;

    // A new zeroed array of size bytes; any guard other than -93 gives null.
    static final byte[] allocate(int guard, int size) {
        try {
            if (guard != -93)
                return null;
            allocateCount++;
            return new byte[size];
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "ByteLoader.allocate(" + guard + ',' + size + ')');
        }
    }
}
