/*
 * A top-level AWT window that hosts a ConnectionHandler panel and shifts coordinates so the
 * panel's origin sits below the title area. paint is forwarded to the panel, getGraphics returns a
 * context moved 24 pixels down, and processEvent moves mouse y up by the same 24, so drawing and
 * clicks share one origin. The constructor stores sizes and the panel, then shows, raises and
 * resizes the window with a title allowance added to the height. A static helper maps bytes
 * through ImageScaler.translationTable.
 */
import java.awt.AWTEvent;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

final class GameFrame extends Frame {
	/**
	 * Adds titleOffset, 28, or 48 for tall frames when controlFlag is 0, to the height, so a
	 * 503-pixel request becomes 531.
	 */
	public final void resize(int newWidth, int newHeight) {
		try {
			super.resize(newWidth, newHeight + titleOffset);
			resizeCalls++;
		} catch (RuntimeException runtimeexception) {
			throw IsaacRandom
					.wrap(runtimeexception, new StringBuffer("f.resize(" + newWidth + ',' + newHeight + ')').toString());
		}
	}

	public final void paint(Graphics graphics) {
		try {
			panel.paint(graphics);
			paintCalls++;
		} catch (RuntimeException runtimeexception) {
			throw IsaacRandom
					.wrap(runtimeexception, (new StringBuffer("f.paint(") + (graphics != null ? "{...}" : "null") + ')'));
		}
	}

	public final Graphics getGraphics() {
		try {
			getGraphicsCalls++;
			Graphics graphics = super.getGraphics();
			// With hasOffset set, the context moves 5 pixels left and is returned at once when
			// controlFlag is 0; otherwise it moves 24 pixels down.
			if (hasOffset != 0) {
				graphics.translate(-5, 0);
				if (client.controlFlag == 0)
					return graphics;
			}
			graphics.translate(0, 24);
			return graphics;
		} catch (RuntimeException runtimeexception) {
			throw IsaacRandom.wrap(runtimeexception, new StringBuffer("f.getGraphics(" + ')').toString());
		}
	}

	/**
	 * Builds length bytes, each looked up in ImageScaler.translationTable from src[offset + index].
	 */
	static final byte[] translateBytes(int length, int guard, int offset, byte[] src) {
		try {
			int flag = client.controlFlag;
			decodeCalls++;
			int index = 0;
			byte[] dest = new byte[length];
			// a non-zero control flag skips the bounds check on the first pass
			boolean skipCheck = flag != 0;
			// ~length < ~index is the same test as index < length.
			while (skipCheck || ~length < ~index) {
				dest[index] = ImageScaler.translationTable[SoundMixer.bitAnd(255, src[index + offset])];
				index++;
				skipCheck = false;
			}
			// Any guard other than -4009 clears cacheNames.
			if (guard != -4009)
				cacheNames = null;
			return dest;
		} catch (RuntimeException runtimeexception) {
			throw IsaacRandom.wrap(runtimeexception, (new StringBuffer("f.A(" + length + ',' + guard + ',' + offset
					+ ',') + (src != null ? "{...}" : "null") + ')'));
		}
	}

	GameFrame(ConnectionHandler owner, int frameWidth, int frameHeight, String title, boolean resizable, boolean tall) {
		try {
			// Fields are set before show and resize because the overridden resize reads
			// titleOffset.
			height = frameHeight;
			if (tall) {
				titleOffset = 48;
				if (client.controlFlag != 0)
					titleOffset = 28;
			} else
				titleOffset = 28;
			width = frameWidth;
			panel = owner;
			setTitle(title);
			setResizable(resizable);
			show();
			toFront();
			resize(width, height);
			getGraphics();
		} catch (RuntimeException runtimeexception) {
			throw IsaacRandom.wrap(runtimeexception,
					(new StringBuffer("f.<init>(") + (owner != null ? "{...}" : "null") + ',' + frameWidth + ',' + frameHeight
							+ ',') + (title != null ? "{...}" : "null") + ',' + resizable + ',' + tall + ')');
		}
	}

	protected final void processEvent(AWTEvent event) {
		try {
			if (event instanceof MouseEvent) {
				MouseEvent mouseevent = (MouseEvent) event;
				// Mouse y drops by 24 to match getGraphics: a click at frame y 124 reaches
				// listeners as 100.
				event = new MouseEvent(mouseevent.getComponent(), mouseevent.getID(), mouseevent.getWhen(),
						mouseevent.getModifiers(), mouseevent.getX(), -24 + mouseevent.getY(), mouseevent.getClickCount(),
						mouseevent.isPopupTrigger());
			}
			processEventCalls++;
			super.processEvent(event);
		} catch (RuntimeException runtimeexception) {
			throw IsaacRandom.wrap(runtimeexception,
					(new StringBuffer("f.processEvent(") + (event != null ? "{...}" : "null") + ')'));
		}
	}

	static int[] pixelBuffer;
	static int[] indexTable;
	static boolean[] flags = new boolean[12];
	static String[] titles;
	static String[] itemNames;
	static int frameCounter = 0;
	static String[] labels = new String[100];
	private int height;
	static ConnectionHandler shell;
	static String[] cacheNames = new String[100];
	private int titleOffset = 28;
	static int[] palette;
	private ConnectionHandler panel;
	static int paintCalls;
	private int width;
	static int processEventCalls;
	static int getGraphicsCalls;
	static int decodeCalls;
	static int resizeCalls;
	private int hasOffset = 0;
}
