/*
 * Downloads and checks the content checksum list, then opens the local data and index files into a
 * block cache. checkContent is the entry point: it stores the connection handler and base URL for
 * other code to read, fetches the checksum file and builds the cache only after the checksum
 * passes. The class also holds a character lookup table, a pause helper that loader loops poll
 * with, and a length-prefixed string writer. Each method rethrows a runtime failure through
 * IsaacRandom.wrap, with a tag and its arguments; a non-null object argument appears as {...}.
 */
import java.io.IOException;
import java.net.URL;

final class ContentChecker {
    static int checkCount;
    static String[] names;
    static String[] cache;
    static int encodeCount;
    static int[] buffer;
    static int delayCount;
    static char markerChars[] = {'[', ']', '#'};
    static boolean stereo;
    static int[] charIndex;

    static {
        charIndex = new int[256];
        String s = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
                + "!\"\u00a3$%^&*()-_=+[{]};:\'@#~,<.>/?\\| ";
        // Fills codes 0 to 255 with nine times the code's position in the 95-character string. For
        // example, 'B' at position 1 gives 9, and any code not in the string falls back to
        // position 74, which gives 666.
        for (int ch = 0; ~ch > -257; ch++) {
            int index = s.indexOf(ch);
            if (index == -1)
                index = 74;
            charIndex[ch] = index * 9;
        }
    }

    /**
     * Pauses for ms milliseconds through DataReader.pause; zero or less returns at once. A
     * multiple of ten is split into two pauses, so 50 becomes 49 then 1.
     */
    static final void delay(int dummy, long ms) {
        try {
            if (dummy >= -93)
                delay(-32, 9L);
            delayCount++;
            if (~ms >= -1L)
                return;
            if (~(ms % 10L) == -1L) {
                DataReader.pause(ms - 1L, true);
                DataReader.pause(1L, true);
            } else
                DataReader.pause(ms, true);
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(
                    runtimeexception, ("i.B(" + dummy + ',' + ms + ')'));
        }
    }

    static final void checkContent(
            ConnectionHandler handler, byte guard, URL baseUrl) throws IOException {
        try {
            GameFrame.shell = handler;
            ContentWorker.baseUrl = baseUrl;
            checkCount++;
            // ContentWorker.baseUrl is assigned first, because the relative file name is resolved
            // against it; the name is contentcrcs plus the hex form of Clock.now.
            URL fullUrl =
                    new URL(ContentWorker.baseUrl,
                            "contentcrcs" + Long.toHexString(Clock.now((byte) 103)));
            LinkedNode.loadingText = "Checking for new content";
            byte[] content = FontLoader.downloadFile(-16657, fullUrl, true);
            Buffer buffer = new Buffer(content);
            // Twelve ints fill TextUtils.contentCrcs. The thirteenth is read and dropped before
            // checkChecksum, and a mismatch throws IOException.
            for (int i = 0; i < 12; i++) {
                TextUtils.contentCrcs[i] = buffer.readInt(105);
            }
            buffer.readInt(91);
            if (!buffer.checkChecksum(-16384))
                throw new IOException("Invalid CRC in CRC check file");
            if (guard < 40)
                encodeString((byte) 79, null, null);
            try {
                // With no source data file, the checksums stay stored and no cache is built.
                // Otherwise the files are wrapped with 5200- and 6000-byte buffers and joined into
                // RemoteLoader.cache, and the source fields are nulled only after that succeeds.
                if (TextUtils.source.dataFile == null)
                    return;
                ResourceHolder.dataFile = new BufferedFile(TextUtils.source.dataFile, 5200, 0);
                IsaacRandom.shared = new BufferedFile(TextUtils.source.indexFile, 6000, 0);
                RemoteLoader.cache =
                        new BlockCache(0, ResourceHolder.dataFile, IsaacRandom.shared, 1000000);
                TextUtils.source.indexFile = null;
                TextUtils.source.dataFile = null;
            } catch (IOException ioexception) {
                ResourceHolder.dataFile = null;
                IsaacRandom.shared = null;
            }
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(
                    runtimeexception, ("i.C(" + (handler != null ? "{...}" : "null") + ',' + guard + ',' + (baseUrl != null ? "{...}" : "null") + ')'));
        }
    }

    /**
     * Writes text at dst.position as a cp1252 byte count in smart form followed by the
     * textCodec-packed bytes, and returns the bytes written, the prefix included.
     */
    static final int encodeString(byte dummy, String text, Buffer dst) {
        try {
            encodeCount++;
            int start = dst.position;
            byte[] encoded = RemoteLoader.encodeCp1252(-32646, text);
            dst.writeSmart(encoded.length, -124);
            dst.position +=
                    ResourceHolder.textCodec.encode(encoded, dst.data, (byte) 123, encoded.length, dst.position,
                            0);
            if (dummy < 118)
                cache = null;
            return dst.position - start;
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(
                    runtimeexception, ("i.A(" + dummy + ',' + (text != null ? "{...}" : "null") + ',' + (dst != null ? "{...}" : "null") + ')'));
        }
    }
}
