/*
 * Implements Renderer on javax.sound.sampled with two independent slots. Each slot has its own
 * format, line, buffer size and byte block, held in parallel arrays indexed by slot. prepareLine
 * must run first for a slot, because openLine and every later call read that slot's format and
 * line. openLine records the buffer size the line actually granted, which bufferedSamples needs.
 * writeBlock converts into the slot's reused byte block and then calls writeSamples. Only runtime
 * errors are wrapped; checked sound-system exceptions pass straight through.
 */
import java.awt.Component;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

/**
 * The sound device: one javax.sound.sampled SourceDataLine per mixer slot, fed 16-bit signed
 * little-endian samples, one channel or two. The mixers call prepareLine to get the line, openLine
 * to (re)open it with a buffer of count samples, bufferedSamples for the samples it still holds,
 * writeBlock with each mixed block and closeLine to close it.
 */
final class LineRenderer implements Renderer {
    /**
     * Entries stay null until prepareLine fills their slot; slot must be 0 or 1.
     */
    private AudioFormat[] formats = new AudioFormat[2];
    private SourceDataLine[] lines = new SourceDataLine[2];
    // buffer size of each open line in samples, 0 while closed
    private int[] sizes = new int[2];
    // the last block of each slot as bytes, for writeSamples
    private byte[][] blocks = new byte[2][];
    static int openCount;
    static int sizeCount;
    static int positionCount;
    static int writeCount;
    static int closeCount;

    /**
     * Gets the line of slot for rate samples a second, two channels when stereo.
     */
    public final void prepareLine(int rate, int guard, int slot, boolean stereo, Component component) throws Exception {
        try {
            openCount++;
            // 16-bit signed little-endian samples, so a frame is 2 bytes in mono and 4 bytes in
            // stereo.
            formats[slot] = new AudioFormat(rate, 16, stereo ? 2 : 1, true, false);
            // Gets a line that matches the format without opening it; throws when the system
            // offers none.
            lines[slot] = AudioSystem.getSourceDataLine(formats[slot]);
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "LineRenderer.prepareLine(" + rate + ',' + guard + ',' + slot + ',' + stereo + ',' + (component != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Opens the line of slot with room for count samples and starts it.
     */
    public final void openLine(int count, int slot, int guard) throws Exception {
        try {
            sizeCount++;
            // count is in samples, so 2048 stereo samples ask for 8192 bytes. The line may grant a
            // different size, so sizes keeps what getBufferSize reports, turned back into samples.
            int frame = formats[slot].getFrameSize();
            lines[slot].open(formats[slot], count * frame);
            // Once started, the line plays data as soon as it arrives.
            lines[slot].start();
            sizes[slot] = lines[slot].getBufferSize() / frame;
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "LineRenderer.openLine(" + count + ',' + slot + ',' + guard + ')');
        }
    }

    /**
     * The samples written to the line of slot and not yet played.
     */
    public final int bufferedSamples(int slot, int guard) {
        try {
            positionCount++;
            // available is the free room in bytes. On an 8192-byte stereo line with 6144 bytes
            // free, 2048 - 1536 = 512 samples are still queued.
            return sizes[slot] - lines[slot].available() / formats[slot].getFrameSize();
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "LineRenderer.bufferedSamples(" + slot + ',' + guard + ')');
        }
    }

    /**
     * Closes the line of slot, discarding what it still holds.
     */
    public final void closeLine(boolean discard, int slot) {
        try {
            closeCount++;
            // flush drops the queued data before the line is closed.
            lines[slot].flush();
            lines[slot].close();
            // 0 marks the slot as closed until openLine sets the size again.
            sizes[slot] = 0;
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "LineRenderer.closeLine(" + discard + ',' + slot + ')');
        }
    }

    /**
     * Turns a mixed block (one int per sample and channel) into bytes, each value clipped to 16
     * bits, and writes them to the line of slot.
     */
    public final void writeBlock(int slot, int[] buf) {
        try {
            writeCount++;
            // The byte block is made once per slot, sized for the first buf, and reused for every
            // later block.
            if (blocks[slot] == null)
                blocks[slot] = new byte[buf.length * 2];
            byte[] block = blocks[slot];
            for (int index = 0; index < buf.length; index++) {
                // Clips to the 16-bit range: 40000 becomes 32767 and -40000 becomes -32768.
                int value = Math.max(-32768, Math.min(32767, buf[index]));
                // Low byte first, as the little-endian format needs: 300 gives 44, then 1.
                block[index * 2] = (byte) value;
                block[index * 2 + 1] = (byte) (value >> 8);
            }
            // buf has one int per channel of each sample, so 512 ints in stereo are 256 samples,
            // which writeSamples turns back into 1024 bytes.
            writeSamples(slot, buf.length / formats[slot].getChannels());
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "LineRenderer.writeBlock(" + slot + ',' + (buf != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Writes the first count samples of the last block of slot to its line.
     */
    public final void writeSamples(int slot, int count) {
        try {
            writeCount++;
            // SourceDataLine.write blocks until all the bytes fit into the line's buffer, so a
            // full line holds up the calling thread.
            lines[slot].write(blocks[slot], 0, count * formats[slot].getFrameSize());
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "LineRenderer.writeSamples(" + slot + ',' + count + ')');
        }
    }
}
