/*
 * Tests BlockCache as it stores, reads and rewrites numbered entries in a data file and an index
 * file under a temporary folder. It also tests BufferedFile on its own, checking that reads see
 * writes still held in memory. open() builds a new cache over the same two files each time it is
 * called. Reopening between steps shows that entries persist and that no earlier cache object is
 * still holding them.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BlockCacheTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    // As the content check opens it: unstaged writes over the two files.
    private BlockCache open() throws IOException {
        // The final 2000 is the largest entry length that write accepts;
        // refusesALengthPastItsMaximum depends on this value.
        return new BlockCache(0, new BufferedFile(new DataSource(new File(temp.getRoot(), "data")), 5200, 0),
                new BufferedFile(new DataSource(new File(temp.getRoot(), "index")), 6000, 0), 2000);
    }

    /**
     * Each byte is i * seed truncated to a byte, so entries built with different seeds differ. For
     * example, bytes(4, 3) is {0, 3, 6, 9}.
     */
    private static byte[] bytes(int length, int seed) {
        byte[] data = new byte[length];
        for (int i = 0; i < length; i++)
            data[i] = (byte) (i * seed);
        return data;
    }

    @Test
    public void storesEntriesAcrossSectorsKeepsThemAndOverwritesInPlace() throws IOException {
        // The 1200-byte entry spans several sectors, while the 100-byte and 30-byte entries each
        // fit in one.
        byte[] small = bytes(100, 1), large = bytes(1200, 3), other = bytes(30, 5);
        BlockCache cache = open();
        assertTrue(cache.write(small.length, 0, 0, small));
        assertTrue(cache.write(large.length, 0, 1, large));
        assertTrue(cache.write(other.length, 0, 5, other));
        // A fresh cache has only the files to go on, so these reads prove the writes reached disk.
        cache = open();
        assertArrayEquals(small, cache.read(0, 755915472));
        assertArrayEquals(large, cache.read(1, 755915472));
        assertArrayEquals(other, cache.read(5, 755915472));
        // Entry ids need not be consecutive (0, 1 and 5 are used here), and an id that was never
        // written reads as null.
        assertNull(cache.read(3, 755915472));
        long size = new File(temp.getRoot(), "data").length();
        byte[] changed = bytes(1100, 7);
        // The shorter rewrite of entry 1 is checked below both for its new content and for leaving
        // the neighbouring entry 5 intact.
        assertTrue(cache.write(changed.length, 0, 1, changed));
        // The 1100 bytes reuse the three sectors of the old 1200.
        assertEquals(size, new File(temp.getRoot(), "data").length());
        cache = open();
        assertArrayEquals(changed, cache.read(1, 755915472));
        assertArrayEquals(other, cache.read(5, 755915472));
    }

    @Test
    public void refusesALengthPastItsMaximum() throws IOException {
        try {
            // 2001 is one past the maximum. The IllegalArgumentException comes back wrapped in a
            // WrapperException rather than thrown directly.
            open().write(2001, 0, 0, new byte[2001]);
            fail();
        } catch (WrapperException expected) {
            assertTrue(expected.cause instanceof IllegalArgumentException);
        }
    }

    @Test
    public void readsSeeBytesStillPendingInTheWriteBuffer() throws IOException {
        File file = temp.newFile();
        Files.write(file.toPath(), new byte[] { 10, 11, 12, 13, 14, 15, 16, 17 });
        // Unlike open(), the second size here is non-zero, so writes are held in memory rather
        // than sent straight to the file.
        BufferedFile buffered = new BufferedFile(new DataSource(file), 64, 64);
        buffered.seek((byte) 42, 3);
        buffered.write(0, 0, new byte[] { 1, 2, 3 }, 3);
        byte[] whole = new byte[8];
        buffered.seek((byte) 42, 0);
        buffered.read(8, -1, 0, whole);
        // The read overlays the three pending bytes at positions 3 to 5 on the file's own bytes,
        // 10 to 17.
        assertArrayEquals(new byte[] { 10, 11, 12, 1, 2, 3, 16, 17 }, whole);
        byte[] inside = new byte[2];
        buffered.seek((byte) 42, 4);
        buffered.read(2, -1, 0, inside);
        // A read that starts inside the pending range, at position 4, gets only its last two
        // pending bytes.
        assertArrayEquals(new byte[] { 2, 3 }, inside);
        // Nothing has reached the file yet.
        assertEquals(14, Files.readAllBytes(file.toPath())[4]);
    }
}
