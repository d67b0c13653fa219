/*
 * Wraps one RandomAccessFile opened for reading and writing and offers counted seek, read, write
 * and length calls. Reads and writes happen at the file pointer that seek sets and move it
 * forward, so a transfer that does not follow the previous one needs a seek first. The guards of
 * length and getFile select a sentinel result; the other guards only appear in the error text.
 * Only RuntimeExceptions are wrapped; IOExceptions reach the caller unchanged.
 */
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * One cache file, read and written in place through a RandomAccessFile; BufferedFile stages its
 * reads and writes over it.
 */
final class DataSource {
    static int lengthCount;
    static int seekCount;
    static int readCount;
    static int writeCount;
    static int fileCount;
    /**
     * Kept only to hand back through getFile.
     */
    private File file;
    private RandomAccessFile access;

    // Opens file for reading and writing, creating it when absent.
    DataSource(File file) throws IOException {
        try {
            this.file = file;
            // "rw" creates a missing file, but throws FileNotFoundException, an IOException, when
            // the file cannot be opened or created.
            access = new RandomAccessFile(file, "rw");
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "DataSource.<init>(" + (file != null ? "{...}" : "null") + ')');
        }
    }

    // Any guard other than -110 gives -1.
    final long length(byte guard) throws IOException {
        try {
            if (guard != -110)
                return -1L;
            lengthCount++;
            // The current size in bytes, which grows when a write goes past the end.
            return access.length();
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "DataSource.length(" + guard + ')');
        }
    }

    final void seek(int guard, long pos) throws IOException {
        try {
            seekCount++;
            // Seeking past the end is allowed; the file grows only when a write follows.
            access.seek(pos);
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "DataSource.seek(" + guard + ',' + pos + ')');
        }
    }

    // Reads up to len bytes into buf at off; -1 at the end of the file.
    final int read(int off, int len, byte guard, byte[] buf) throws IOException {
        try {
            readCount++;
            // May return fewer than len bytes even before the end, so a caller that needs exactly
            // len bytes must loop; a len of 0 returns 0.
            return access.read(buf, off, len);
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "DataSource.read(" + off + ',' + len + ',' + guard + ','
                    + (buf != null ? "{...}" : "null") + ')');
        }
    }

    final void write(int len, int guard, byte[] buf, int off) throws IOException {
        try {
            writeCount++;
            // Writes all len bytes at the file pointer, overwriting the file or extending it.
            access.write(buf, off, len);
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "DataSource.write(" + len + ',' + guard + ','
                    + (buf != null ? "{...}" : "null") + ',' + off + ')');
        }
    }

    // Any guard other than 26 gives null.
    final File getFile(byte guard) {
        try {
            if (guard != 26)
                return null;
            fileCount++;
            return file;
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "DataSource.getFile(" + guard + ')');
        }
    }
}
