/**
 * Builds the 256-entry byte lookup table. The loop condition tests identity on every pass, so
 * false skips the loop and leaves all 256 entries zero.
 */
final class ByteTables {
    /**
     * The byte translation table that GameFrame.translateBytes looks bytes up in: each of the 256
     * values maps to itself. Without identity the table is left empty.
     */
    static final byte[] generate(boolean identity) {
        try {
            byte[] table = new byte[256];
            // (byte) index wraps above 127, so entry 200 holds -56, which reads back as 200
            // through & 0xff.
            for (int index = 0; identity && index < 256; index++)
                table[index] = (byte) index;
            return table;
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "ByteTables.generate(" + identity + ')');
        }
    }
}
