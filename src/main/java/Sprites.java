/**
 * The seven sprites the panels draw, from uiBase on: the scroll bar's up and down arrows, the
 * panel's four corners (top left, top right, bottom left, bottom right) and the 128-pixel tile of
 * the bevelled boxes. No art for them is served, so they are blank placeholders: every pixel 0,
 * which the surface leaves out.
 */
final class Sprites {
    /**
     * The sprites use slots uiBase to uiBase + 6, so the surface needs at least uiBase + 7 sprite
     * slots.
     */
    static int uiBase = 0;
    static int loadUiCount;
    /**
     * Parallel to uiHeights: the arrows are 11 by 12, the corners 7 by 7 and the tile 128 by 128.
     */
    private static int[] uiWidths = {11, 11, 7, 7, 7, 7, 128};
    private static int[] uiHeights = {12, 12, 7, 7, 7, 7, 128};

    static final void loadUi(byte guard, Surface surface) {
        try {
            loadUiCount++;
            // Only a guard of 7 loads; any other value leaves the surface as it is.
            if (guard != 7)
                return;
            for (int sprite = 0; sprite < uiWidths.length; sprite++) {
                surface.spriteWidths[uiBase + sprite] = uiWidths[sprite];
                surface.spriteHeights[uiBase + sprite] = uiHeights[sprite];
                // A new int array is all zeros, which drawSpriteTile skips, so these sprites draw
                // nothing; each call replaces the earlier arrays.
                surface.spritePixels[uiBase + sprite] = new int[uiWidths[sprite] * uiHeights[sprite]];
            }
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "Sprites.loadUi(" + guard + ',' + (surface != null ? "{...}" : "null") + ')');
        }
    }
}
