import java.awt.Component;

/**
 * Only write and paint declare checked exceptions; the others must report failures unchecked.
 */
public interface Renderer {
    public abstract void write(int count, int slot, int guard) throws Exception;
    public abstract int compute(int slot, int guard);
    public abstract void setFlag(boolean discard, int slot);
    public abstract void paint(int rate, int guard, int slot, boolean stereo, Component component) throws Exception;
    public abstract void setBounds(int slot, int count);
    public abstract void fill(int slot, int buf[]);

}
