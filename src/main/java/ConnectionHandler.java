/*
 * Runs the client in an AWT component, either its own GameFrame window or the applet itself, and
 * drives it from one loop thread. startApplication or startApplet records the size, attaches the
 * mouse and key listeners and starts the thread that runs run(). The AWT event thread writes
 * pointer, press and key state under the lock on this object, and the loop thread takes them
 * through the synchronized nextKey and takeClick. paint copies the subclass's surface to the
 * screen. The static loadGlyph rasterizes one font character into the shared
 * PacketStream.largeBuffer and moves ActionQueue.fontDataEnd forward.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

/**
 * The applet shell. Run as a program it opens a GameFrame and draws there; run as an applet it
 * draws on itself. Its loop thread runs startup() once, then tick() and draw() every 20 ms. Mouse
 * and keys of the window are kept here for the screens: the pointer position, the button held
 * (0 none, 1 left, 2 right), the last press (taken once by takeClick) and the typed keys (taken
 * one by one by nextKey).
 */
abstract class ConnectionHandler extends Applet implements Runnable {
    static int loadGlyphCount;
    static int startThreadCount;
    static int runCount;
    /**
     * Null when running as an applet, so getGraphics then falls back to the applet's own graphics.
     */
    GameFrame frame;
    /**
     * Set from the size given to startApplication or startApplet; nothing in this class changes it
     * later.
     */
    int screenWidth;
    int screenHeight;
    Image logo;
    /**
     * Null until the subclass assigns it; until then paint shows the loading progress instead of a
     * picture.
     */
    Surface surface;
    /**
     * Volatile because the window listener and destroy set it on other threads, while the loop
     * thread reads it on each pass.
     */
    volatile boolean stopped;
    /**
     * The AWT event thread writes the pointer fields and the loop thread reads them; volatile
     * makes each read see the latest write.
     */
    volatile int mouseX;
    volatile int mouseY;
    volatile int mouseButton;
    /**
     * Guarded by the lock on this, since both mousePressed and takeClick hold it; 0 means no press
     * is waiting to be taken.
     */
    int clickButton;
    int clickX;
    int clickY;
    /**
     * Ring buffer of typed chars: keyWrite is the next slot to fill and keyRead the next to take,
     * and equal indexes mean it is empty. Both indexes move only under the lock on this.
     */
    private int[] keys = new int[128];
    private int keyRead;
    private int keyWrite;

    /**
     * Runs once on the loop thread before the first tick; if it throws, the loop never starts and
     * the error is reported.
     */
    abstract void startup() throws Exception;

    /**
     * Called on every pass just before draw; the two calls share the 20 ms budget of a pass.
     */
    abstract void tick() throws Exception;

    abstract void draw() throws Exception;

    // Run when the window is closed or the applet destroyed, before the program ends.
    void shutdown() {
        // Nothing of the shell's own needs releasing; client adds what it holds.
    }

    /**
     * Closing the frame stops the loop, runs shutdown and exits the JVM. The thread is started
     * last so that every field is set before run reads it, because Thread.start orders earlier
     * writes before the new thread's reads.
     */
    final void startApplication(int width, int height, String title) {
        try {
            screenWidth = width;
            screenHeight = height;
            frame = new GameFrame(this, width, height, title, false, false);
            listen(frame);
            frame.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent event) {
                    // Set before shutdown so that the loop thread starts no new pass once it next
                    // checks the flag.
                    stopped = true;
                    shutdown();
                    System.exit(0);
                }
            });
            new Thread(this).start();
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "ConnectionHandler.startApplication(" + width + ',' + height + ','
                    + (title != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * The shell is its own component here, so frame stays null and the listeners go on the applet.
     */
    final void startApplet(int width, int height) {
        try {
            screenWidth = width;
            screenHeight = height;
            listen(this);
            new Thread(this).start();
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "ConnectionHandler.startApplet(" + width + ',' + height + ')');
        }
    }

    /**
     * Called at the end of the applet's life. The loop leaves at its next check of stopped, and
     * shutdown runs on the calling thread, not on the loop thread.
     */
    public final void destroy() {
        try {
            stopped = true;
            shutdown();
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "ConnectionHandler.destroy(" + ')');
        }
    }

    private final void listen(Component target) {
        try {
            // With focus traversal off, Tab reaches keyPressed instead of moving the focus to
            // another component.
            target.setFocusTraversalKeysEnabled(false);
            MouseAdapter mouse = new MouseAdapter() {
                public void mousePressed(MouseEvent event) {
                    synchronized (ConnectionHandler.this) {
                        // The live pointer and the stored click are set in one locked step, so a
                        // press's button and place change together.
                        mouseX = clickX = event.getX();
                        mouseY = clickY = event.getY();
                        // isMetaDown is true for the right button, so the right button is stored
                        // as 2 and every other button as 1.
                        mouseButton = clickButton = event.isMetaDown() ? 2 : 1;
                    }
                }

                public void mouseReleased(MouseEvent event) {
                    // A release clears only the held button; a press that takeClick has not yet
                    // taken stays stored.
                    mouseButton = 0;
                }

                public void mouseMoved(MouseEvent event) {
                    mouseX = event.getX();
                    mouseY = event.getY();
                }

                // Dragging also moves the pointer, so the position keeps following the mouse while
                // a button is held.
                public void mouseDragged(MouseEvent event) {
                    mouseX = event.getX();
                    mouseY = event.getY();
                }
            };
            target.addMouseListener(mouse);
            target.addMouseMotionListener(mouse);
            target.addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent event) {
                    // Keys with no character, such as the arrows or Shift, report CHAR_UNDEFINED
                    // and are dropped.
                    char ch = event.getKeyChar();
                    if (ch == KeyEvent.CHAR_UNDEFINED)
                        return;
                    synchronized (ConnectionHandler.this) {
                        // Stores the char at keyWrite, then advances it with wrap-around, so index
                        // 127 goes back to 0.
                        keys[keyWrite] = ch;
                        keyWrite = (keyWrite + 1) % keys.length;
                    }
                }
            });
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "ConnectionHandler.listen(" + (target != null ? "{...}" : "null") + ')');
        }
    }

    // The next typed key, or -1 when none is waiting.
    final synchronized int nextKey() {
        try {
            // Equal indexes mean nothing has been typed since the last read.
            if (keyRead == keyWrite)
                return -1;
            int key = keys[keyRead];
            keyRead = (keyRead + 1) % keys.length;
            return key;
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "ConnectionHandler.nextKey(" + ')');
        }
    }

    // The button of the press since the last call (0 for none); clickX and clickY hold its place.
    final synchronized int takeClick() {
        try {
            // Reading and clearing under the lock returns each press once. A second press made
            // before this call overwrites the first.
            int button = clickButton;
            clickButton = 0;
            return button;
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "ConnectionHandler.takeClick(" + ')');
        }
    }

    /**
     * Registers this object as GameFrame.shell, which paint checks, then runs startup and loops
     * until stopped is set. Any Throwable, from startup or from any pass, ends the loop and is
     * passed to RemoteLoader.reportError.
     */
    public final void run() {
        try {
            runCount++;
            try {
                GameFrame.shell = this;
                startup();
                while (!stopped) {
                    long start = Clock.now((byte) 103);
                    tick();
                    draw();
                    // Waits for whatever is left of 20 ms, but at least 1 ms. A pass of 8 ms waits
                    // 12 ms, and a pass of 25 ms gives -5, so it waits 1 ms.
                    long wait = 20L - (Clock.now((byte) 103) - start);
                    ContentChecker.delay(-97, wait < 1L ? 1L : wait);
                }
            } catch (Throwable throwable) {
                RemoteLoader.reportError(null, 732, throwable);
            }
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "ConnectionHandler.run(" + ')');
        }
    }

    /**
     * A daemon thread, so it does not keep the JVM running by itself. With any guard other than
     * 126 no thread starts, yet the call is still counted.
     */
    final void startThread(byte guard, Runnable runnable) {
        try {
            startThreadCount++;
            if (guard != 126)
                return;
            Thread thread = new Thread(runnable);
            thread.setDaemon(true);
            thread.start();
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "ConnectionHandler.startThread(" + guard + ',' + (runnable != null ? "{...}" : "null") + ')');
        }
    }

    // Run as a program, the drawing goes to the window, moved below its title bar.
    public Graphics getGraphics() {
        try {
            // Only startApplication sets frame, so an applet always gets the graphics of its own
            // component.
            if (frame != null)
                return frame.getGraphics();
            return super.getGraphics();
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "ConnectionHandler.getGraphics(" + ')');
        }
    }

    // Draws the current picture again: the screen's surface, or before it the loading screen.
    public final void paint(Graphics graphics) {
        try {
            // Only the shell that run registered draws anything; before run sets GameFrame.shell,
            // paint does nothing.
            if (GameFrame.shell != this)
                return;
            // Copied into a local so that the null test and the draw always use the same surface,
            // even if another thread changes the field between them.
            Surface screen = surface;
            if (screen == null) {
                // With no surface yet, the progress screen is drawn again at the last percent
                // reached.
                ReaderState.showProgress(ReaderState.lastPercent, "", -2);
                return;
            }
            // Draws through getGraphics rather than the graphics passed in, so a program window
            // draws into its frame; the new graphics is disposed right after.
            Graphics target = getGraphics();
            screen.draw(target, 0, 0);
            target.dispose();
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "ConnectionHandler.paint(" + (graphics != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Calls paint directly, skipping the default clearing of the background before the picture is
     * drawn.
     */
    public final void update(Graphics graphics) {
        try {
            paint(graphics);
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "ConnectionHandler.update(" + (graphics != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Draws character ch (number index of the font alphabet) and stores it in
     * PacketStream.largeBuffer: the bitmap, one byte per pixel (0 clear to 255 full), at
     * ActionQueue.fontDataEnd, which is then advanced past it, and the 9-byte header at index * 9:
     * bitmap offset (3 bytes, high first), width, height, x offset from the pen, top row above
     * the baseline (both signed), advance and the font's line height (ascent plus descent). A "d"
     * font (prefixD) is drawn smoothed. Returns false when the bitmap does not fit in the buffer.
     */
    static final boolean loadGlyph(int index, boolean prefixD, ConnectionHandler component, int guard, Font font,
            FontMetrics metrics, char ch, int fontId) {
        try {
            loadGlyphCount++;
            if (guard != 10458)
                return false;
            // advance is this character's pen step; ascent is the largest height above the
            // baseline of any glyph in the font.
            int advance = metrics.charWidth(ch);
            int ascent = metrics.getMaxAscent();
            // The box has ascent spare on the left and right and is twice the font's full height
            // tall. With advance 7, ascent 10 and descent 3 it is 27 by 26, with the baseline at y
            // 20.
            int boxWidth = advance + 2 * ascent;
            int boxHeight = 2 * (ascent + metrics.getMaxDescent());
            // A TYPE_INT_RGB image starts black, so every pixel with nonzero blue after drawing in
            // white belongs to the glyph.
            BufferedImage image = new BufferedImage(boxWidth, boxHeight, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                    prefixD ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            graphics.setFont(font);
            graphics.setColor(Color.white);
            // The pen starts at ascent, ascent: room on every side for parts outside the advance.
            graphics.drawString(String.valueOf(ch), ascent, 2 * ascent);
            graphics.dispose();
            int left = boxWidth;
            int top = boxHeight;
            int right = 0;
            int bottom = 0;
            // Finds the bounding box of the lit pixels; left and top are inclusive, right and
            // bottom one past the last lit pixel.
            for (int y = 0; y < boxHeight; y++) {
                for (int x = 0; x < boxWidth; x++) {
                    if ((image.getRGB(x, y) & 0xff) != 0) {
                        left = Math.min(left, x);
                        top = Math.min(top, y);
                        right = Math.max(right, x + 1);
                        bottom = Math.max(bottom, y + 1);
                    }
                }
            }
            // right stays 0 only when no pixel is lit, for example for a space. Such a glyph gets
            // an empty box at the pen, width and height 0, but keeps its advance.
            if (right == 0) {
                left = ascent;
                top = 2 * ascent;
                right = left;
                bottom = top;
            }
            int width = right - left;
            int height = bottom - top;
            int offset = ActionQueue.fontDataEnd;
            byte[] buffer = PacketStream.largeBuffer;
            // Returns before writing anything, so a full buffer leaves fontDataEnd and every
            // header unchanged.
            if (offset + width * height > buffer.length)
                return false;
            // The low byte of each RGB pixel is the blue channel; with white text it is the
            // coverage, 0 to 255, stored as a signed byte.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++)
                    buffer[offset + y * width + x] = (byte) image.getRGB(left + x, top + y);
            }
            ActionQueue.fontDataEnd = offset + width * height;
            // Headers are indexed from the start of the buffer, separately from fontDataEnd, so
            // the header area and the bitmap area must not overlap.
            int header = index * 9;
            // Three bytes hold the offset, which fits bitmap offsets up to 16777215.
            buffer[header] = (byte) (offset >> 16);
            buffer[header + 1] = (byte) (offset >> 8);
            buffer[header + 2] = (byte) offset;
            buffer[header + 3] = (byte) width;
            buffer[header + 4] = (byte) height;
            // In the example above, a glyph whose first lit column is 11 and whose top row is 8
            // stores an x offset of 1 and a top of 12.
            buffer[header + 5] = (byte) (left - ascent);
            buffer[header + 6] = (byte) (2 * ascent - top);
            buffer[header + 7] = (byte) advance;
            // Uses getAscent and getDescent, not the maximum values that sized the box.
            buffer[header + 8] = (byte) (metrics.getAscent() + metrics.getDescent());
            return true;
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "ConnectionHandler.loadGlyph(" + index + ',' + prefixD + ','
                    + (component != null ? "{...}" : "null") + ',' + guard + ',' + (font != null ? "{...}" : "null") + ','
                    + (metrics != null ? "{...}" : "null") + ',' + ch + ',' + fontId + ')');
        }
    }
}
