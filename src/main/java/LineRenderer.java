import java.awt.Component;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

/**
 * The sound device: one javax.sound.sampled SourceDataLine per mixer slot, fed 16-bit signed
 * little-endian samples, one channel or two. The mixers call paint to get the line, write to
 * (re)open it with a buffer of count samples, compute for the samples it still holds, fill with each
 * mixed block and setFlag to close it.
 */
final class LineRenderer implements Renderer {
    private AudioFormat[] formats = new AudioFormat[2];
    private SourceDataLine[] lines = new SourceDataLine[2];
    // buffer size of each open line in samples, 0 while closed
    private int[] sizes = new int[2];
    // the last block of each slot as bytes, for setBounds
    private byte[][] blocks = new byte[2][];
    static int openCount;
    static int sizeCount;
    static int positionCount;
    static int writeCount;
    static int closeCount;

    /**
     * Gets the line of slot for rate samples a second, two channels when stereo.
     */
    public final void paint(int rate, int guard, int slot, boolean stereo, Component component) throws Exception {
        try {
            openCount++;
            formats[slot] = new AudioFormat(rate, 16, stereo ? 2 : 1, true, false);
            lines[slot] = AudioSystem.getSourceDataLine(formats[slot]);
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "LineRenderer.paint(" + rate + ',' + guard + ',' + slot + ',' + stereo + ',' + (component != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Opens the line of slot with room for count samples and starts it.
     */
    public final void write(int count, int slot, int guard) throws Exception {
        try {
            sizeCount++;
            int frame = formats[slot].getFrameSize();
            lines[slot].open(formats[slot], count * frame);
            lines[slot].start();
            sizes[slot] = lines[slot].getBufferSize() / frame;
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "LineRenderer.write(" + count + ',' + slot + ',' + guard + ')');
        }
    }

    /**
     * The samples written to the line of slot and not yet played.
     */
    public final int compute(int slot, int guard) {
        try {
            positionCount++;
            return sizes[slot] - lines[slot].available() / formats[slot].getFrameSize();
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "LineRenderer.compute(" + slot + ',' + guard + ')');
        }
    }

    /**
     * Closes the line of slot, discarding what it still holds.
     */
    public final void setFlag(boolean discard, int slot) {
        try {
            closeCount++;
            lines[slot].flush();
            lines[slot].close();
            sizes[slot] = 0;
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "LineRenderer.setFlag(" + discard + ',' + slot + ')');
        }
    }

    /**
     * Turns a mixed block (one int per sample and channel) into bytes, each value clipped to 16
     * bits, and writes them to the line of slot.
     */
    public final void fill(int slot, int[] buf) {
        try {
            writeCount++;
            if (blocks[slot] == null)
                blocks[slot] = new byte[buf.length * 2];
            byte[] block = blocks[slot];
            for (int index = 0; index < buf.length; index++) {
                int value = Math.max(-32768, Math.min(32767, buf[index]));
                block[index * 2] = (byte) value;
                block[index * 2 + 1] = (byte) (value >> 8);
            }
            setBounds(slot, buf.length / formats[slot].getChannels());
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "LineRenderer.fill(" + slot + ',' + (buf != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Writes the first count samples of the last block of slot to its line.
     */
    public final void setBounds(int slot, int count) {
        try {
            writeCount++;
            lines[slot].write(blocks[slot], 0, count * formats[slot].getFrameSize());
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "LineRenderer.setBounds(" + slot + ',' + count + ')');
        }
    }
}
