/**
 * The 16-bit reader of integer.dat, and tables filled by SpriteRenderer.loadDefinitions.
 */
final class ShortReader {
    /**
     * Returns the unsigned big-endian short of ArchiveIndex.integerData at the shared
     * ReadCursor.offset and advances it by 2: 0x9C 0x40 gives 40000.
     */
    static final int nextShort(byte guard) {
        try {
            nextShortCalls++;
            // A guard of -125 or less clears callBytes.
            if (guard < -124)
                callBytes = null;
            int value = Buffer.readUShortFrom(ArchiveIndex.integerData, (byte) -14, ReadCursor.offset);
            // The offset advances only after the read, so a read that throws leaves it unchanged.
            ReadCursor.offset += 2;
            return value;
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "ShortReader.nextShort(" + guard + ')');
        }
    }

    /**
     * Counts every call, whatever the guard.
     */
    static int nextShortCalls;
    static int slotCount;
    static int[] callBytes;
    static int[] pairKeys;
}
