/**
 * Holds the mixer's output rate and a decoder that turns stored single-byte text into Java
 * strings.
 */
final class Constants {
    /**
     * Samples per second of the mixer and of the sound device it opens.
     */
    static int outputRate = 22050;
    static int decodeCount;

    /**
     * Decodes length Windows-1252 bytes from data[offset]; bytes 128 to 159 map through
     * LinkedNode.charTable, whose 0 entries become '?'. Any guard other than 2 gives
     * null.
     */
    static final String decodeString(int offset, int guard, byte[] data, int length) {
        try {
            if (guard != 2)
                return null;
            decodeCount++;
            // One char per byte, so count always ends equal to length and the string is exactly
            // length chars long.
            char[] chars = new char[length];
            int count = 0;
            for (int index = 0; index < length; index++) {
                // Bytes 0 to 127 and 160 to 255 become the char with the same code, as in Latin-1,
                // so 0xE9 gives 'é'.
                int value = data[offset + index] & 0xff;
                if (value >= 128 && value < 160) {
                    // charTable needs an entry for each value from 128 to 159, 32 in all; byte 130
                    // reads entry 2.
                    char mapped = LinkedNode.charTable[value - 128];
                    if (mapped == 0)
                        mapped = '?';
                    value = mapped;
                }
                chars[count++] = (char) value;
            }
            return new String(chars, 0, count);
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "Constants.decodeString(" + offset + ',' + guard + ','
                    + (data != null ? "{...}" : "null") + ',' + length + ')');
        }
    }
}
