/*
 * Rebuilds a full BZip2 stream by joining the "BZh1" header ahead of the stored bytes with a
 * SequenceInputStream, then lets commons-compress decode it. readFully fills exactly size bytes of
 * output, so the caller must know the expanded size in advance. IO and runtime errors both come
 * back wrapped with the arguments; decompress declares no checked exceptions, so the wrapped
 * result is unchecked.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.SequenceInputStream;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

/**
 * Expands a BZip2 archive entry. The entries are stored without the 4-byte stream header, so
 * "BZh1" is put back in front before commons-compress reads them.
 */
final class Decompressor {
    /**
     * Expands the storedSize bytes of archive at offset into the first size bytes of output.
     */
    static final void decompress(byte[] output, int size, byte[] archive, int storedSize, int offset) {
        try {
            decompressCount++;
            DataInputStream in = new DataInputStream(new BZip2CompressorInputStream(new SequenceInputStream(
                    new ByteArrayInputStream(new byte[] {'B', 'Z', 'h', '1'}), new ByteArrayInputStream(archive, offset, storedSize))));
            // If the stream ends before size bytes, readFully throws EOFException, which is
            // wrapped below; bytes beyond size are left unread.
            in.readFully(output, 0, size);
        } catch (IOException ioexception) {
            throw IsaacRandom.wrap(ioexception, "Decompressor.decompress(" + (output != null ? "{...}" : "null") + ',' + size + ',' + (archive != null ? "{...}" : "null") + ',' + storedSize + ',' + offset + ')');
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "Decompressor.decompress(" + (output != null ? "{...}" : "null") + ',' + size + ',' + (archive != null ? "{...}" : "null") + ',' + storedSize + ',' + offset + ')');
        }
    }

    static int decompressCount;
}
