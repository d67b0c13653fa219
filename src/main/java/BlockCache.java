/*
 * Stores and loads byte entries in a data file made of 520-byte sectors, reached through an index
 * file of 6-byte slots, one slot per entry id. write first has transferBlocks overwrite the
 * entry's existing chain, and on failure writes a fresh chain at the file end. read starts from
 * the index slot and follows the chain, checking each sector's header before copying its payload.
 * Each sector holds an 8-byte header and up to 512 payload bytes, and a next-sector value of zero
 * ends the chain. All file access holds the lock on dataFile, which read and transferBlocks share.
 */
import java.io.EOFException;
import java.io.IOException;

final class BlockCache {
    /**
     * Upper bound on an entry's length in bytes, enforced by write and read; the constructor
     * replaces this default.
     */
    private int maxSize = 65000;
    /**
     * Call counters, each incremented at the start of its method.
     */
    static int toStringCalls;
    static int writeCalls;
    static int readCalls;
    static int defaultSize = 176;
    static int transferCalls;
    static boolean ready = true;
    /**
     * Written into byte 7 of every sector header and compared on every read, so a sector carrying
     * a different id is rejected.
     */
    private int cacheId;
    static String ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!\"\u00a3$%^&*()-_=+[{]};:'@#~,<.>/?\\| ";
    private BufferedFile indexFile;
    private BufferedFile dataFile;

    /**
     * length is the byte count to store, within 0..maxSize, and entryId picks the index entry. The
     * existing chain is overwritten first; if that fails, the data goes into a new chain at the
     * file end. Returns false only when both attempts fail.
     */
    final boolean write(int length, int check, int entryId, byte[] data) {
        try {
            writeCalls++;
            boolean result = true;
            // Holding dataFile's lock keeps the range check and both attempts together against
            // read and other writes; transferBlocks locks the same object again, which Java allows
            // for the thread that owns it.
            synchronized (dataFile) {
                // ~length > -1 means length < 0, and ~length < ~maxSize means length > maxSize.
                if (~length > -1 || ~length < ~maxSize) throw new IllegalArgumentException();
                if (0 != check) transferBlocks(null, -12, 38, false, 43);
                // With check 0 the first guard is 0x51d, that is 1309, the same as the fallback's;
                // the first attempt overwrites the old chain, and only if it returns false is the
                // whole entry written again at the file end.
                if (!transferBlocks(data, check ^ 0x51d, entryId, true, length) && !transferBlocks(data, 1309, entryId, false, length)) result = false;
            }
            return result;
        } catch (RuntimeException runtimeexception) {
            // Runtime failures are rethrown through IsaacRandom.wrap with the call's arguments as
            // text, and data shown only as {...} or null.
            throw IsaacRandom.wrap(runtimeexception, ("ua.C(" + length + ',' + check + ',' + entryId + ',' + (data != null ? "{...}" : "null") + ')'));
        }
    }

    /**
     * entryId selects the index entry and targetLength is the byte count. With read set, the
     * entry's chain is followed and overwritten with each header checked; otherwise, or once that
     * chain ends, fresh sectors are taken at the file end. The index slot is rewritten before any
     * sector.
     */
    private final boolean transferBlocks(byte[] data, int guard, int entryId, boolean read, int targetLength) {
        // Copied into a local so every loop guard below uses one value even if the field changes
        // during the call.
        int flag = client.controlFlag;
        try {
            transferCalls++;
            synchronized (dataFile) {
                int end;
                try {
                    // Index entry: 3-byte length followed by 3-byte first sector.
                    if (read) {
                        // The index must reach the end of slot entryId, that is 6 * entryId + 6
                        // bytes; for example, entry 3 needs at least 24 bytes.
                        if (indexFile.getLength(49) < 6 + 6 * entryId) return false;
                        indexFile.seek((byte) 42, 6 * entryId);
                        indexFile.read(6, guard - 1310, 0, ScratchBuffer.buf);
                        // Combines the three sector bytes most significant first; Java uses only
                        // the low five bits of each shift count.
                        end = ((ScratchBuffer.buf[5] & 0xff) + ((ScratchBuffer.buf[3] & 0xff) << 1478323728) - -((ScratchBuffer.buf[4] & 0xff) << -1192133784));
                        // A first sector of zero, or one past the count of whole sectors, means
                        // there is no usable chain, so false makes write fall back to appending.
                        if (end <= 0 || dataFile.getLength(guard - 1285) / 520L < end) return false;
                    } else {
                        // Rounds the file length up to whole 520-byte sectors to find the first
                        // free one; 1040 bytes gives 1559 / 520 = 2, and 1041 gives 3.
                        end = (int) ((519L + dataFile.getLength(0x56c ^ guard)) / 520L);
                        // ~end == -1 means end is 0; sector 0 is never used, and a next pointer of
                        // 0 marks a chain's end.
                        if (~end == -1) end = 1;
                    }
                    // Index slot layout: bytes 0-2 hold targetLength and bytes 3-5 the first
                    // sector, each most significant byte first.
                    ScratchBuffer.buf[4] = (byte) (end >> 280867208);
                    ScratchBuffer.buf[0] = (byte) (targetLength >> -304141648);
                    ScratchBuffer.buf[5] = (byte) end;
                    if (guard != 1309) maxSize = -54;
                    ScratchBuffer.buf[3] = (byte) (end >> -1358904464);
                    ScratchBuffer.buf[1] = (byte) (targetLength >> 1273815880);
                    ScratchBuffer.buf[2] = (byte) targetLength;
                    indexFile.seek((byte) 112, 6 * entryId);
                    indexFile.write(0, 122, ScratchBuffer.buf, 6);
                    int written = 0;
                    int part = 0;
                    // A set control flag runs the first sector before the length check.
                    boolean forceFirst = flag != 0;
                    // ~written > ~targetLength means written < targetLength; each pass writes one
                    // sector, so 1200 bytes take passes of 512, 512 and 176.
                    for (/**/; forceFirst || ~written > ~targetLength; /**/) {
                        forceFirst = false;
                        int nextSector = 0;
                        if (read) {
                            dataFile.seek((byte) 108, (end * 520));
                            try {
                                dataFile.read(8, (0xfffffae2 ^ guard), 0, ScratchBuffer.buf);
                            } catch (EOFException eofException) {
                                if (flag == 0) return true;
                            }
                            // Sector header: entry id, part, next sector, cache id.
                            int headerId = ((ScratchBuffer.buf[0] & 0xff) << 64997640) + (ScratchBuffer.buf[1] & 0xff);
                            nextSector = (ScratchBuffer.buf[6] & 0xff) + (((ScratchBuffer.buf[5] << -545169176) & 0xff00) + ((ScratchBuffer.buf[4] & 0xff) << -1283352816));
                            int headerPart = (ScratchBuffer.buf[3] & 0xff) + ((ScratchBuffer.buf[2] << 1255666888) & 0xff00);
                            int headerCacheId = ScratchBuffer.buf[7] & 0xff;
                            // While overwriting, a sector whose entry id, part number or cache id
                            // differs from the expected chain ends the call with false, and write
                            // then appends a fresh chain.
                            if (~entryId != ~headerId || ~part != ~headerPart || ~this.cacheId != ~headerCacheId) return false;
                            // A next sector past the whole sectors in the file is rejected; 0 is
                            // allowed and means the old chain ends here.
                            if (nextSector < 0 || dataFile.getLength(52) / 520L < nextSector) return false;
                        }
                        // With no known next sector, the rest of the entry goes to new sectors at
                        // the file end, and clearing read makes later passes skip the header
                        // check.
                        if (~nextSector == -1) {
                            nextSector = (int) ((519L + dataFile.getLength(115)) / 520L);
                            read = false;
                            if (nextSector == 0) nextSector++;
                            // The current sector may lie at the file end and not be written yet,
                            // so the rounded length can equal end; an empty file gives end 1 and
                            // next 1, which is bumped to 2.
                            if (~nextSector == ~end) nextSector++;
                        }
                        // Header byte positions: 0-1 entry id, 2-3 part number, 4-6 next sector, 7
                        // cacheId.
                        ScratchBuffer.buf[1] = (byte) entryId;
                        ScratchBuffer.buf[0] = (byte) (entryId >> -1244909176);
                        ScratchBuffer.buf[3] = (byte) part;
                        // ~x >= -513 means x <= 512: when at most 512 bytes remain, this sector is
                        // the last and its next pointer is written as 0.
                        if (~(targetLength - written) >= -513) nextSector = 0;
                        ScratchBuffer.buf[2] = (byte) (part >> 934490568);
                        ScratchBuffer.buf[7] = (byte) this.cacheId;
                        ScratchBuffer.buf[4] = (byte) (nextSector >> 1430605104);
                        ScratchBuffer.buf[6] = (byte) nextSector;
                        ScratchBuffer.buf[5] = (byte) (nextSector >> -1720280);
                        dataFile.seek((byte) -118, 520 * end);
                        dataFile.write(0, 114, ScratchBuffer.buf, 8);
                        int chunkLength = targetLength - written;
                        // ~chunkLength < -513 means chunkLength > 512, so a sector never carries
                        // more than 512 payload bytes after its header.
                        if (~chunkLength < -513) chunkLength = 512;
                        // Copies data from index written onward, chunkLength bytes, straight after
                        // the 8-byte header just written.
                        dataFile.write(written, guard ^ 0xfffffa93, data, chunkLength);
                        end = nextSector;
                        part++;
                        written += chunkLength;
                    }
                    return true;
                } catch (IOException ioexception) {
                    // Any I/O failure returns false, which write treats as a failed attempt.
                    return false;
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, (("ua.B(" + (data != null ? "{...}" : "null") + ',' + guard + ',' + entryId + ',' + read + ',' + targetLength + ')')));
        }
    }

    /**
     * Returns "Cache:" followed by cacheId, for example Cache:2.
     */
    public final String toString() {
        try {
            toStringCalls++;
            return ((("Cache:") + cacheId));
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, (("ua.toString(") + ')'));
        }
    }

    /**
     * The data file object passed here is the lock, so caches built on one BufferedFile exclude
     * each other.
     */
    BlockCache(int cacheId, BufferedFile data, BufferedFile index, int maxSize) {
        try {
            this.cacheId = cacheId;
            indexFile = index;
            this.maxSize = maxSize;
            dataFile = data;
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, (("ua.<init>(") + cacheId + ',' + (data != null ? "{...}" : "null") + ',' + (index != null ? "{...}" : "null") + ',' + maxSize + ')'));
        }
    }

    /**
     * entryId is the entry number; any check other than 755915472 gives null. A missing, oversized
     * or broken entry also gives null rather than throwing.
     */
    final byte[] read(int entryId, int check) {
        int flag = client.controlFlag;
        try {
            readCalls++;
            // Any other check value returns null before the files are touched.
            if (755915472 != check) return null;
            synchronized (dataFile) {
                try {
                    // ~a > ~b means a < b: an index too short to hold slot entryId gives null.
                    if (~indexFile.getLength(check ^ 0x2d0e5af0) > ~(long) (6 + 6 * entryId)) return null;
                    indexFile.seek((byte) 109, entryId * 6);
                    indexFile.read(6, -1, 0, ScratchBuffer.buf);
                    // Length comes from bytes 0-2 and the first sector from bytes 3-5, most
                    // significant first; the masks keep each shifted byte in its own position.
                    int length = (((ScratchBuffer.buf[0] & 0xff) << 1368291152 & 16711680) - -(((ScratchBuffer.buf[1] & 0xff) << 155084520 & 65280)) + (ScratchBuffer.buf[2] & 0xff));
                    int blockNum = ((ScratchBuffer.buf[5] & 0xff) + (((ScratchBuffer.buf[4] & 0xff) << 575655944) + (((ScratchBuffer.buf[3]) & 0xff) << 135689648)));
                    if (0 > length || length > maxSize) return null;
                    // A first sector of zero, or one beyond the whole sectors in the data file,
                    // gives null.
                    if (blockNum <= 0 || dataFile.getLength(124) / 520L < blockNum) return null;
                    byte[] data = new byte[length];
                    int offset = 0;
                    int part = 0;
                    // A set control flag runs the first sector before the length check.
                    boolean forceFirst = flag != 0;
                    // Each pass reads one sector; length 1200 reads 512, 512, then 176 payload
                    // bytes from three chained sectors.
                    while (forceFirst || offset < length) {
                        forceFirst = false;
                        // A zero pointer before all length bytes are filled means the chain is cut
                        // short, so null.
                        if (~blockNum == -1) return null;
                        dataFile.seek((byte) 112, blockNum * 520);
                        int nextRead = -offset + length;
                        if (~nextRead < -513) nextRead = 512;
                        // Reads the 8-byte header and this sector's payload into ScratchBuffer.buf
                        // in one call.
                        dataFile.read(nextRead + 8, check ^ 0xd2f1a52f, 0, ScratchBuffer.buf);
                        int headerId = ((ScratchBuffer.buf[0] << -933871416) & 65280) + (ScratchBuffer.buf[1] & 0xff);
                        int headerPart = (((ScratchBuffer.buf[2] & 0xff) << 1236413576) + (ScratchBuffer.buf[3] & 0xff));
                        int nextSector = (((ScratchBuffer.buf[4] & 0xff) << 755915472) + ((((ScratchBuffer.buf[5]) & 0xff) << -33311320) + (ScratchBuffer.buf[6] & 0xff)));
                        int headerCacheId = ((ScratchBuffer.buf[7]) & 0xff);
                        // Any header mismatch, for example part 2 found where part 1 was expected,
                        // gives null.
                        if (headerId != entryId || ~part != ~headerPart || headerCacheId != cacheId) return null;
                        if (nextSector < 0 || dataFile.getLength(0x2d0e5af5 ^ check) / 520L < nextSector) return null;
                        part++;
                        blockNum = nextSector;
                        boolean copyFirst = flag != 0;
                        // Copies the payload from buffer offset 8, advancing offset by nextRead in
                        // total.
                        for (int index = 0; copyFirst || nextRead > index; index++) {
                            copyFirst = false;
                            data[offset++] = ScratchBuffer.buf[8 + index];
                        }
                    }
                    return data;
                } catch (java.io.IOException ioexception) {
                    // I/O errors give null, the same as any other broken entry.
                    return null;
                }
            }
        } catch (RuntimeException runtimeexception) {
            // Rethrown through IsaacRandom.wrap with entryId and check as text.
            throw IsaacRandom.wrap(runtimeexception, (("ua.A(") + entryId + ',' + check + ')'));
        }
    }
}
