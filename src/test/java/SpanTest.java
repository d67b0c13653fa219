/*
 * Calls three span drawers directly, each on a small destination array, and compares every pixel.
 * A marker value of -1 around each span shows that nothing is written outside it. greys() supplies
 * a palette in which each entry's colour is easy to predict.
 */
import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** The span drawers: pixels land where expected and stop at the span's length. */
public class SpanTest {

    /** Palette entry i is the grey 0x10101 * i. */
    private static int[] greys() {
        int[] palette = new int[256];
        for (int index = 0; index < 256; index++)
            palette[index] = 0x10101 * index;
        return palette;
    }

    @Test
    public void texturedSpanSamplesRowAndShadesEveryFourPixels() {
        int[] texture = new int[4096];
        // Only texture row 1 (indices 64 to 127) is filled, with (column + 1) << 8; all other rows
        // stay 0.
        for (int column = 0; column < 64; column++)
            texture[64 + column] = (column + 1) << 8;
        int[] dest = new int[22];
        java.util.Arrays.fill(dest, -1);
        // scale 1: u = dyNum << 6 (row 1, fixed), v = dxNum << 6 stepping 16 texels per 16
        // pixels; 16 unrolled pixels then a tail of 4; shade starts at 1 (startRem bit 20) and
        // rises by one every 4 pixels (fillVal << 2)
        ImageScaler.drawRow(0, 0, 1, 20, 1, 786432, texture, dest, 1 << 20, 0, 0, 16, 1 << 18, 0, 1);
        int[] expected = new int[22];
        // The span starts at index 1 and covers 20 pixels, so both ends keep their -1 marker.
        expected[0] = expected[21] = -1;
        for (int k = 0; k < 20; k++)
            expected[1 + k] = ((k + 1) << 8) >>> (k / 4 + 1);
        assertArrayEquals(expected, dest);
    }

    @Test
    public void paletteSpanTakesNextColourEveryFourPixels() {
        int[] palette = greys();
        int[] dest = new int[22];
        java.util.Arrays.fill(dest, -1);
        // pos 2 << 8 starts at palette[2]; step 64 is 256 per four pixels, one palette entry;
        // length -20 is one 16-pixel block and a tail of 4
        SocketStream.fillRow((byte) 120, 2 << 8, -20, 1, 0, dest, palette, 64);
        int p2 = 0x20202, p3 = 0x30303, p4 = 0x40404, p5 = 0x50505, p6 = 0x60606;
        assertArrayEquals(new int[] {-1, p2, p2, p2, p2, p3, p3, p3, p3, p4, p4, p4, p4,
                p5, p5, p5, p5, p6, p6, p6, p6, -1}, dest);
    }

    @Test
    public void blendedSpanTailTakesOnePaletteEntryPerFourPixels() {
        int[] palette = greys();
        int[] dest = new int[9];
        // a tail of 9 pixels only, to the end of the array, over black, so each pixel is its
        // palette colour
        BlockCipher.blendSpan(0, palette, 100, -9, 2 << 8, 0, dest, 64);
        int p2 = 0x20202, p3 = 0x30303, p4 = 0x40404;
        assertArrayEquals(new int[] {p2, p2, p2, p2, p3, p3, p3, p3, p4}, dest);
    }
}
