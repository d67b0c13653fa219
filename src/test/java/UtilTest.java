/*
 * Checks the client's small helpers against fixed inputs and expected outputs: the buffer's Cp1252
 * string writing and reading, sorting values by parallel keys, name hashing, character folding and
 * padding, address and text formatting, Cp1252 encoding, and bit counting, power-of-two rounding
 * and big-endian reads. Each test builds its own data, so no test depends on another's state or
 * order.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The text and number utilities, and the buffer's strings. */
public class UtilTest {

    @Test
    public void bufferStringsRoundTripThroughCp1252() {
        // Cp1252 maps these four characters into 0x80–0x9F, so each takes one byte in the buffer
        // even though Latin-1 has no byte for any of them.
        String upper = "\u20ac\u201a\u2026\u0178";
        String latin = "caf\u00e9";
        Buffer buffer = new Buffer(32);
        // readString expects the zero marker that writeCString writes and writeString does not
        buffer.writeByte(0, (byte) 95);
        buffer.writeString(upper, 65);
        buffer.writeCString(true, latin);
        // 12 is 1 + 5 + 6: the hand-written marker, then the four bytes of upper and a terminator,
        // then writeCString's marker, the four bytes of latin and a terminator.
        assertEquals(12, buffer.position);
        // Index 1 is the first byte after the hand-written marker, so the euro sign is stored as
        // the single Cp1252 byte 0x80.
        assertEquals((byte) 0x80, buffer.data[1]);
        // The writes left position at the end, so it is rewound before reading; each readString
        // then takes one marker, its string and the terminator.
        buffer.position = 0;
        assertEquals(upper, buffer.readString(-1));
        assertEquals(latin, buffer.readString(-1));
    }

    @Test
    public void sortPairsOrdersValuesByKeys() {
        Object[] values = {"c", "a", "d", "b"};
        int[] keys = {30, 10, 40, 20};
        // The keys set the order and each value moves with its key, so 10 stays paired with "a"
        // and 40 with "d".
        ArchiveIndex.sortPairs((byte) 124, values, keys);
        assertArrayEquals(new Object[] {"a", "b", "c", "d"}, values);
        assertArrayEquals(new int[] {10, 20, 30, 40}, keys);
    }

    @Test
    public void namesHashFoldAndNormalize() {
        // 'a' counts 1 and 'b' counts 2, so "ab" gives 1 * 37 + 2 = 39.
        assertEquals(39L, BlockCipher.hashName("ab", (byte) 93));
        // upper case folds, '!' and spaces trim away, '1' counts 28: 1 * 37 + 28
        assertEquals(65L, BlockCipher.hashName(" A1!", (byte) 93));
        // A thirteenth character, here 'z', leaves the hash unchanged.
        assertEquals(BlockCipher.hashName("abcdefghijkl", (byte) 93), BlockCipher.hashName("abcdefghijklz", (byte) 93));
        // foldChar lowers the case and drops the accent of É, and turns '-' into '_'.
        assertEquals('e', LinkedNode.foldChar(17, '\u00c9'));
        assertEquals('_', LinkedNode.foldChar(17, '-'));
        assertEquals('q', LinkedNode.foldChar(17, 'Q'));
        // The result is padded with spaces up to the given length, here 5.
        assertEquals("a_b  ", ArchiveIndex.normalizeName("a-b", -4923, 5));
        // A longer name is cut to the length, and unlike foldChar, case is kept.
        assertEquals("Ab9", ArchiveIndex.normalizeName("Ab9cd", -4923, 3));
    }

    @Test
    public void textUtilities() {
        assertEquals("1.2.3.4", Dispatcher.formatAddress(19702, 0x01020304));
        assertEquals("192.168.0.1", Dispatcher.formatAddress(19702, 0xC0A80001));
        assertTrue(Dispatcher.isNameChar(4284, '\u20ac'));
        assertTrue(Dispatcher.isNameChar(4284, '#'));
        assertFalse(Dispatcher.isNameChar(4284, ' '));
        assertFalse(Dispatcher.isNameChar(4284, '\n'));
        assertEquals("a%3ab%3a", TextUtils.replaceAll(520331208, "%3a", ":", "a:b:"));
        // a replacement holding the target is not searched again
        assertEquals("aaaa", TextUtils.replaceAll(520331208, "aa", "a", "aa"));
        // é stays 0xE9 as in Latin-1, and U+4E00, which Cp1252 cannot encode, becomes '?' (63).
        assertArrayEquals(new byte[] {97, (byte) 0x80, (byte) 0xE9, (byte) 0x9F, 63},
                RemoteLoader.encodeCp1252(-32646, "a\u20ac\u00e9\u0178\u4e00"));
    }

    @Test
    public void numberUtilities() {
        // 0xF0F0 has two nibbles of four set bits, which gives 8, and -1 has all 32 bits set.
        assertEquals(8, ByteUtil.bitCount(381, 0xF0F0));
        assertEquals(32, ByteUtil.bitCount(381, -1));
        // 100 rounds up to 128, while 64, already a power of two, comes back unchanged.
        assertEquals(128, ActionQueue.nextPowerOfTwo(100, true));
        assertEquals(64, ActionQueue.nextPowerOfTwo(64, true));
        byte[] bytes = {0x12, 0x34, (byte) 0xFF, (byte) 0xFE};
        assertEquals(0x1234, DataReader.readShort((byte) 104, bytes, 0));
        // The bytes are read big-endian and signed, so 0xFF 0xFE gives -2 rather than 65534.
        assertEquals(-2, DataReader.readShort((byte) 104, bytes, 2));
        // All four bytes are taken big-endian, so a leading 0x80 makes the int negative.
        assertEquals(0x8001FE04, DataReader.readInt(true, new byte[] {(byte) 0x80, 1, (byte) 0xFE, 4}, 0));
        // The result is the two bytes after the first one, so the 9 at index 0 is skipped.
        assertArrayEquals(new byte[] {-5, 7}, GameFrame.translateBytes(2, -4009, 1, new byte[] {9, -5, 7}));
    }
}
