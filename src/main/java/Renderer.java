import java.awt.Component;

/**
 * Only write and paint declare checked exceptions; the others must report failures unchecked.
 */
public interface Renderer {
    public abstract void write(int tick, int x, int y) throws Exception;
    public abstract int compute(int a, int b);
    public abstract void setFlag(boolean enabled, int level);
    public abstract void paint(int tick, int x, int y, boolean flag, Component component) throws Exception;
    public abstract void setBounds(int width, int height);
    public abstract void fill(int j, int buf[]);

}
