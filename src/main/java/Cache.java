/**
 * The text codec that chat and server messages go through: a prefix code over bytes. Space and
 * the lower-case letters take 6 bits and every other byte 9. Codes are handed out in canonical
 * order (shorter codes first, then by byte value), so both ends that build a Cache get the same
 * table. Bits are packed from the most significant bit of each byte down.
 */
final class Cache {
    static int encodeCount;
    static int decodeCount;

    /**
     * The code of each byte value, in its low lengths[value] bits.
     */
    private int[] codes;
    /**
     * The code length in bits of each byte value, 6 or 9, set once in the constructor.
     */
    private final byte[] lengths;

    /**
     * The decoding tree: two slots per node, one for each next bit. A positive slot is the index
     * of the next node, ~value is a leaf and 0 is no code. Node 0 is the root.
     */
    private int[] tree;

    Cache() {
        try {
            lengths = new byte[256];
            codes = new int[256];
            // Each code adds at most length-1 inner nodes, so 256 codes of at most 9 bits fit in
            // 256*9 nodes of two slots each.
            tree = new int[2 * 256 * 9];
            for (int value = 0; value < 256; value++)
                lengths[value] = (byte) (value == ' ' || value >= 'a' && value <= 'z' ? 6 : 9);
            // nodes counts the inner nodes handed out so far; code is the next canonical code at
            // the current length.
            int nodes = 0;
            int code = 0;
            // The 27 six-bit values go first: space gets 000000, 'a' 000001 and 'z' 011010. code
            // ends at 27 and is doubled on the way through lengths 7, 8 and 9 to 216, so byte 0
            // gets 011011000, which follows every six-bit code.
            for (int length = 1; length < 32; length++) {
                for (int value = 0; value < 256; value++) {
                    if (lengths[value] != length)
                        continue;
                    codes[value] = code;
                    int node = 0;
                    // Follows the high length-1 bits of the code from the root, adding an inner
                    // node wherever the slot is still 0; the last bit picks the slot that holds
                    // the leaf.
                    for (int bit = length - 1; bit > 0; bit--) {
                        int slot = 2 * node + (code >>> bit & 1);
                        // ++nodes starts at 1, so a node index is never 0 and never looks like an
                        // empty slot.
                        if (tree[slot] == 0)
                            tree[slot] = ++nodes;
                        node = tree[slot];
                    }
                    // ~value is negative for every value from 0 to 255, since ~0 is -1, so a leaf
                    // never looks like a node index.
                    tree[2 * node + (code & 1)] = ~value;
                    code++;
                }
                // The next length's codes continue from this one's, one bit longer.
                code <<= 1;
            }
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "Cache.<init>(" + ')');
        }
    }

    /**
     * Encodes src[srcOff .. srcOff+srcLen) into dst from dstOff and returns the number of bytes
     * written, the last one padded with zero bits. Any guard other than 123 clears the decoding
     * tree.
     */
    final int encode(byte[] src, byte[] dst, byte guard, int srcLen, int dstOff, int srcOff) {
        try {
            encodeCount++;
            if (guard != 123)
                tree = null;
            // bitPos counts bits from the start of dst, while dstOff counts whole bytes.
            int bitPos = dstOff * 8;
            for (int index = srcOff; index < srcOff + srcLen; index++) {
                int value = src[index] & 255;
                int code = codes[value];
                // Each code's bits go out from its highest bit down, the same order in which the
                // decoder walks the tree.
                for (int bit = lengths[value] - 1; bit >= 0; bit--) {
                    // A byte is cleared when its first bit is written.
                    if ((bitPos & 7) == 0)
                        dst[bitPos >> 3] = 0;
                    // A bit lands at 7 - (bitPos & 7), so the first bit written into a byte is its
                    // top bit.
                    dst[bitPos >> 3] |= (byte) ((code >>> bit & 1) << 7 - (bitPos & 7));
                    bitPos++;
                }
            }
            // Rounds the bit count up to whole bytes. Encoding "ab" from dstOff 0 writes 000001
            // then 000010, 12 bits, so it returns 2 and the last 4 bits stay 0.
            return (bitPos + 7 >> 3) - dstOff;
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "Cache.encode(" + (src != null ? "{...}" : "null") + ','
                    + (dst != null ? "{...}" : "null") + ',' + guard + ',' + srcLen + ',' + dstOff + ',' + srcOff + ')');
        }
    }

    /**
     * Decodes count bytes into dst from dstOff, reading src from srcOff, and returns the number of
     * bytes read, counting the last partly used one. A true guard clears the code table.
     */
    final int decode(int dstOff, int srcOff, int count, byte[] dst, byte[] src, boolean guard) {
        try {
            decodeCount++;
            if (guard)
                codes = null;
            // Read position in bits; every decoded byte starts its walk again at the root, node 0.
            int bitPos = srcOff * 8;
            int node = 0;
            // Stops after count bytes, not at the end of src, so the caller must know how many
            // bytes were encoded, and the pad bits are never read.
            for (int out = dstOff; out < dstOff + count; ) {
                // Takes bit 7 - (bitPos & 7) of the current byte; the sign extension of the byte
                // does not matter after & 1.
                node = tree[2 * node + (src[bitPos >> 3] >>> 7 - (bitPos & 7) & 1)];
                bitPos++;
                // A negative slot is a leaf: ~node gives back the byte value and the walk restarts
                // at the root.
                if (node < 0) {
                    dst[out++] = (byte) ~node;
                    node = 0;
                }
            }
            // Counts a partly used last byte: decoding "ab" from srcOff 0 stops at bit 12 and
            // returns 2.
            return (bitPos + 7 >> 3) - srcOff;
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "Cache.decode(" + dstOff + ',' + srcOff + ',' + count + ','
                    + (dst != null ? "{...}" : "null") + ',' + (src != null ? "{...}" : "null") + ',' + guard + ')');
        }
    }
}
