import java.awt.Component;

/**
 * Only openLine and prepareLine declare checked exceptions; the others must report failures unchecked.
 */
public interface Renderer {
    public abstract void openLine(int count, int slot, int guard) throws Exception;
    public abstract int bufferedSamples(int slot, int guard);
    public abstract void closeLine(boolean discard, int slot);
    public abstract void prepareLine(int rate, int guard, int slot, boolean stereo, Component component) throws Exception;
    public abstract void writeSamples(int slot, int count);
    public abstract void writeBlock(int slot, int buf[]);

}
