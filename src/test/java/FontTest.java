/*
 * Loads fonts by name into numbered slots of ResourceCache.fonts and checks the glyph table layout
 * and text widths on a Surface. Also checks how the bold and plain variants interact through
 * GameFrame.flags, and how WrapperException.buildImage decodes a paletted, bottom-up image. One
 * do-nothing ConnectionHandler, made once per class, serves every load.
 */
import static org.junit.Assert.*;

import java.awt.Image;
import java.awt.image.BufferedImage;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Fonts loaded through FontLoader.loadFont and ConnectionHandler.loadGlyph, and the logo decoder
 * WrapperException.buildImage. Needs a display.
 */
public class FontTest {
    /**
     * Every printable character the font covers, including '£' and space, so widths compare whole
     * glyph sets.
     */
    static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!\"\u00a3$%^&*()-_=+[{]};:'@#~,<.>/?\\| ";
    static ConnectionHandler shell;

    @BeforeClass
    public static void makeShell() {
        // The lifecycle methods are empty because the shell is used only to load resources and to
        // back a Surface.
        shell = new ConnectionHandler() {
            void startup() {
            }

            void tick() {
            }

            void draw() {
            }
        };
    }

    @Test
    public void fontHas95HeadersAndWidthsGrowWithSizeAndBold() {
        // Mixed case and a ".jf" suffix are both accepted in font names.
        assertTrue(FontLoader.loadFont(shell, 5, "h12p", (byte) 116));
        assertTrue(FontLoader.loadFont(shell, 6, "helveticah16p.jf", (byte) 116));
        assertTrue(FontLoader.loadFont(shell, 7, "H12b", (byte) 116));
        byte[] font = ResourceCache.fonts[5];
        // 95 headers, whose bitmaps follow them back to back up to the end of the font.
        int end = 95 * 9;
        for (int i = 0; i < 95; i++) {
            // The first three bytes of each 9-byte header are a big-endian 24-bit bitmap offset,
            // and bytes 3 and 4 multiply to the bitmap size. So the first glyph must start at 95 *
            // 9 = 855.
            int offset = ((font[i * 9] & 255) << 16) + ((font[i * 9 + 1] & 255) << 8) + (font[i * 9 + 2] & 255);
            assertEquals(end, offset);
            end += (font[i * 9 + 3] & 255) * (font[i * 9 + 4] & 255);
        }
        assertEquals(font.length, end);
        Surface surface = new Surface(1, 1, 0, shell);
        int plain12 = surface.getTextWidth(5, 9008, ALPHABET);
        // A larger size and the bold weight both widen the same text.
        assertTrue(plain12 < surface.getTextWidth(6, 9008, ALPHABET));
        assertTrue(plain12 < surface.getTextWidth(7, 9008, ALPHABET));
    }

    @Test
    public void boldNameLoadsItsPlainVariantWhenFlagged() {
        // With flag 8 set, loading the bold name clears the flag.
        GameFrame.flags[8] = true;
        assertTrue(FontLoader.loadFont(shell, 8, "h13b", (byte) 116));
        assertFalse(GameFrame.flags[8]);
        // "f13p" is loaded next, and it loads "d13p" into the same slot.
        assertTrue(FontLoader.loadFont(shell, 9, "d13p", (byte) 116));
        // Identical bytes show that slot 8 ended up holding the same font as slot 9.
        assertArrayEquals(ResourceCache.fonts[9], ResourceCache.fonts[8]);
    }

    @Test
    public void malformedNameFails() {
        try {
            // 'x' is neither of the accepted weight letters, and parsing fails with a wrapped
            // NumberFormatException.
            FontLoader.loadFont(shell, 10, "h12x", (byte) 116);
            fail();
        } catch (WrapperException e) {
            assertTrue(e.cause instanceof NumberFormatException);
        }
    }

    @Test
    public void buildImageHasStoredSizeAndPaletteColours() {
        // 3 by 2 pixels; palette entry 1 is red and entry 2 blue (stored blue, green, red).
        byte[] bytes = new byte[786 + 6];
        // Byte 12 holds the width and byte 14 the height. The palette starts at 18 with 3 bytes
        // per entry, so pixels start at 18 + 256 * 3 = 786.
        bytes[12] = 3;
        bytes[14] = 2;
        // Red is the third byte of an entry, so entry 1's red is at 18 + 3 + 2; entry 2's blue is
        // its first byte, at 18 + 6.
        bytes[18 + 3 + 2] = (byte) 255;
        bytes[18 + 6] = (byte) 255;
        // Rows are stored bottom-up: the stored first row is the bottom one.
        bytes[786] = 1;
        // The second stored row begins 3 bytes in, at 786 + 3, and + 2 is its third pixel.
        bytes[786 + 3 + 2] = 2;
        Image image = WrapperException.buildImage((byte) -13, shell, bytes);
        assertEquals(3, image.getWidth(null));
        assertEquals(2, image.getHeight(null));
        BufferedImage copy = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
        assertTrue(copy.getGraphics().drawImage(image, 0, 0, null));
        // The stored first row is the bottom row, so its pixel 0 appears at (0, 1). The second
        // stored row's third pixel appears top-right at (2, 0), and palette entry 0 is black.
        assertEquals(0xff0000, copy.getRGB(0, 1) & 0xffffff);
        assertEquals(0x0000ff, copy.getRGB(2, 0) & 0xffffff);
        assertEquals(0, copy.getRGB(1, 0) & 0xffffff);
        // Size bytes are unsigned: width 200.
        bytes = new byte[786 + 200];
        // If the size byte were read as signed, this width would come out as -56.
        bytes[12] = (byte) 200;
        bytes[14] = 1;
        assertEquals(200, WrapperException.buildImage((byte) -13, shell, bytes).getWidth(null));
    }
}
