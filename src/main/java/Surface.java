/*
 * Draws into an int array that a MemoryImageSource shares, so every drawing call writes straight
 * into memory and draw pushes the result to the screen image. Every filled shape goes through
 * drawBox, including lines, gradients and solid rectangles. Every pixel write goes through blend,
 * weighting the new colour over what is already there. The clip bounds persist across calls and
 * are read by drawBox, drawSpriteTile and drawString, so set them before drawing and reset them
 * afterwards. sendPixels is static and works apart from any surface: it feeds ScratchBuffer's
 * image consumer.
 */
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.MemoryImageSource;

/**
 * The pixel surface the panels and the option menu draw on: one int (0xRRGGBB) per pixel, shown
 * in the shell's window through a MemoryImageSource. Drawing is clipped to the bounds that
 * setBounds sets and resetBounds widens again to the whole surface. Text is drawn with the fonts
 * in ResourceCache.fonts (see ConnectionHandler.loadGlyph for their layout); a colour tag
 * such as "@yel@" in the text changes the colour of the text after it.
 */
final class Surface {
    static int redScale = 114;
    static int greenScale = 114;
    /**
     * These call counters are bumped on entry, before any guard is checked.
     */
    static int sendPixelsCount;
    static int drawCount;
    static int setBoundsCount;
    static int resetBoundsCount;
    static int fillAreaCount;
    static int fillRectCount;
    static int drawBoxCount;
    static int fillGradientCount;
    static int drawHorizontalLineCount;
    static int drawVerticalLineCount;
    static int drawSpriteCount;
    static int drawSpriteTileCount;
    static int getFontHeightCount;
    static int getTextWidthCount;
    static int drawStringCount;
    static int tagColorCount;
    static int charHeaderCount;
    static int blendCount;
    /**
     * Parallel to tagColors: the name at index i selects the colour at i, so yel gives 0xFFFF00.
     */
    private static String[] tagNames = {"whi", "cya", "yel", "red", "gre", "lre", "ora", "bla", "blu", "mag"};
    private static int[] tagColors = {16777215, 65535, 16776960, 16711680, 65280, 16748608, 16744448, 0, 255, 16711935};
    int width;
    int height;
    /**
     * Row-major, with pixel x, y at y * width + x; because the array is shared with source, writes
     * show at the next draw.
     */
    int[] pixels;
    /**
     * Indexed by sprite number. An unloaded sprite has height 0 and draws nothing.
     */
    int[][] spritePixels;
    int[] spriteWidths;
    int[] spriteHeights;
    /**
     * Left and top are inclusive, right and bottom exclusive; the clip starts as the whole
     * surface.
     */
    private int boundLeft;
    private int boundTop;
    private int boundRight;
    private int boundBottom;
    private MemoryImageSource source;
    private Image image;

    Surface(int width, int height, int spriteCount, Component component) {
        try {
            this.width = width;
            this.height = height;
            pixels = new int[width * height];
            spritePixels = new int[spriteCount][];
            spriteWidths = new int[spriteCount];
            spriteHeights = new int[spriteCount];
            boundRight = width;
            boundBottom = height;
            // The masks read each int as 0xRRGGBB and ignore the top byte; a scan length of width
            // matches the rows of pixels.
            source = new MemoryImageSource(width, height, new DirectColorModel(32, 16711680, 65280, 255), pixels, 0, width);
            // Animated with full buffer updates, so each newPixels resends the whole array.
            source.setAnimated(true);
            source.setFullBufferUpdates(true);
            image = component.createImage(source);
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "Surface.<init>(" + width + ',' + height + ',' + spriteCount + ','
                    + (component != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Hands the 8-bit pixels of the image that WrapperException.buildImage decodes to the consumer
     * of SpriteRenderer.imageProducer, at the size and with the palette buildImage stored.
     */
    static final void sendPixels(byte guard, byte[] pixels) {
        try {
            sendPixelsCount++;
            if (guard != 113)
                return;
            ImageConsumer consumer = PacketStream.imageConsumer;
            // With no consumer attached, the pixels are dropped, not kept for later.
            if (consumer != null) {
                consumer.setPixels(0, 0, ByteUtil.imageWidth, ImageInfo.height, WidgetMenu.colorModel, pixels, 0,
                        ByteUtil.imageWidth);
                // STATICIMAGEDONE tells the consumer the image is complete and no more frames
                // follow.
                consumer.imageComplete(ImageConsumer.STATICIMAGEDONE);
            }
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "Surface.sendPixels(" + guard + ',' + (pixels != null ? "{...}" : "null") + ')');
        }
    }

    // Shows the pixels at x, y of the graphics.
    final void draw(Graphics graphics, int x, int y) {
        try {
            drawCount++;
            // Pushes the current array to the image's consumers first; without this step the image
            // could still show an older frame.
            source.newPixels();
            graphics.drawImage(image, x, y, null);
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "Surface.draw(" + (graphics != null ? "{...}" : "null") + ',' + x + ',' + y + ')');
        }
    }

    // Clips drawing to left <= x < right, top <= y < bottom, within the surface.
    final void setBounds(int left, int top, int bottom, int right, int guard) {
        try {
            setBoundsCount++;
            if (guard != 0)
                return;
            // Only the outer edges are clamped. A left past right gives an empty clip that draws
            // nothing. Note that the arguments come bottom before right.
            boundLeft = left < 0 ? 0 : left;
            boundTop = top < 0 ? 0 : top;
            boundRight = right > width ? width : right;
            boundBottom = bottom > height ? height : bottom;
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "Surface.setBounds(" + left + ',' + top + ',' + bottom + ',' + right + ',' + guard + ')');
        }
    }

    final void resetBounds(byte guard) {
        try {
            resetBoundsCount++;
            if (guard != 125)
                return;
            boundLeft = 0;
            boundTop = 0;
            boundRight = width;
            boundBottom = height;
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "Surface.resetBounds(" + guard + ')');
        }
    }

    final void fillArea(int y, int height, int color, int width, int guard, int x) {
        try {
            fillAreaCount++;
            if (guard != -380156472)
                return;
            // An alpha of 256 paints solid, and passing 96 lets drawBox's guard pass.
            drawBox(x, color, width, height, 256, y, (byte) 96);
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "Surface.fillArea(" + y + ',' + height + ',' + color + ',' + width + ',' + guard + ',' + x + ')');
        }
    }

    final void fillRect(int width, int y, int height, byte guard, int x, int color) {
        try {
            fillRectCount++;
            // Unlike fillArea, no guard is checked, so every call paints.
            drawBox(x, color, width, height, 256, y, (byte) 96);
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "Surface.fillRect(" + width + ',' + y + ',' + height + ',' + guard + ',' + x + ',' + color + ')');
        }
    }

    // Blends color over the rectangle with weight alpha out of 256; 256 paints it solid.
    final void drawBox(int x, int color, int width, int height, int alpha, int y, byte guard) {
        try {
            drawBoxCount++;
            if (guard != 96)
                return;
            // Clamps the rectangle to the clip. For example, x -5 and width 10 under bounds 0 to
            // 100 paint columns 0 to 4. A zero or negative width leaves right at or below left and
            // paints nothing.
            int left = x < boundLeft ? boundLeft : x;
            int top = y < boundTop ? boundTop : y;
            int right = x + width > boundRight ? boundRight : x + width;
            int bottom = y + height > boundBottom ? boundBottom : y + height;
            for (int row = top; row < bottom; row++) {
                for (int column = left; column < right; column++)
                    pixels[row * this.width + column] = blend(color, pixels[row * this.width + column], alpha);
            }
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "Surface.drawBox(" + x + ',' + color + ',' + width + ',' + height + ',' + alpha + ',' + y + ',' + guard + ')');
        }
    }

    // Fills the rectangle row by row, from topColor on the first row towards bottomColor.
    final void fillGradient(int topColor, int bottomColor, int y, int height, int width, int guard, int x) {
        try {
            fillGradientCount++;
            if (guard != 65494)
                return;
            // Each row takes row * 256 / height of bottomColor: with height 4 the rows get 0, 64,
            // 128 and 192, so the last row stops one step short of bottomColor. A height of 0
            // draws nothing and divides by nothing.
            for (int row = 0; row < height; row++)
                drawBox(x, blend(bottomColor, topColor, row * 256 / height), width, 1, 256, y + row, (byte) 96);
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "Surface.fillGradient(" + topColor + ',' + bottomColor + ',' + y + ',' + height + ',' + width + ',' + guard + ',' + x + ')');
        }
    }

    final void drawHorizontalLine(int color, byte guard, int width, int y, int x) {
        try {
            drawHorizontalLineCount++;
            // guard + 144 cast to byte must equal 96 for drawBox to run, so only a guard of -48
            // draws a line.
            drawBox(x, color, width, 1, 256, y, (byte) (guard + 144));
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "Surface.drawHorizontalLine(" + color + ',' + guard + ',' + width + ',' + y + ',' + x + ')');
        }
    }

    final void drawVerticalLine(int color, int guard, int height, int x, int y) {
        try {
            drawVerticalLineCount++;
            if (guard != 5393)
                return;
            drawBox(x, color, 1, height, 256, y, (byte) 96);
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "Surface.drawVerticalLine(" + color + ',' + guard + ',' + height + ',' + x + ',' + y + ')');
        }
    }

    // Draws the sprite with its top-left corner at x, y; pixels of value 0 are transparent.
    final void drawSprite(int guard, int sprite, int x, int y) {
        try {
            drawSpriteCount++;
            // The guard is not checked; the sprite is drawn fully opaque through drawSpriteTile's
            // guard of -39.
            drawSpriteTile(x, sprite, (byte) -39, y, 256);
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "Surface.drawSprite(" + guard + ',' + sprite + ',' + x + ',' + y + ')');
        }
    }

    // Blends the sprite over the surface with weight alpha out of 256; pixels of value 0 are left out.
    final void drawSpriteTile(int x, int sprite, byte guard, int y, int alpha) {
        try {
            drawSpriteTileCount++;
            if (guard != -39)
                return;
            int spriteWidth = spriteWidths[sprite];
            int[] data = spritePixels[sprite];
            for (int row = 0; row < spriteHeights[sprite]; row++) {
                // Rows outside the clip are skipped whole; columns are tested pixel by pixel
                // below.
                if (y + row < boundTop || y + row >= boundBottom)
                    continue;
                for (int column = 0; column < spriteWidth; column++) {
                    int pixel = data[row * spriteWidth + column];
                    if (pixel != 0 && x + column >= boundLeft && x + column < boundRight) {
                        // The offset is computed only after the clip test passes, and the bounds
                        // lie within the surface, so it always lands inside pixels.
                        int offset = (y + row) * width + x + column;
                        pixels[offset] = blend(pixel, pixels[offset], alpha);
                    }
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "Surface.drawSpriteTile(" + x + ',' + sprite + ',' + guard + ',' + y + ',' + alpha + ')');
        }
    }

    // The line height of the font, kept in every character's header.
    final int getFontHeight(int font, byte guard) {
        try {
            getFontHeightCount++;
            // The guard must be -100 or lower; anything above it returns a height of 0.
            if (guard > -100)
                return 0;
            // The mask reads the byte unsigned, giving 0 to 255.
            return ResourceCache.fonts[font][8] & 0xff;
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "Surface.getFontHeight(" + font + ',' + guard + ')');
        }
    }

    // The sum of the characters' advances; colour tags take no room.
    final int getTextWidth(int font, int guard, String text) {
        try {
            getTextWidthCount++;
            if (guard != 9008)
                return 0;
            byte[] data = ResourceCache.fonts[font];
            int textWidth = 0;
            for (int i = 0; i < text.length(); i++) {
                // A recognised tag is skipped whole, since i += 4 plus the loop step passes its
                // five characters. An unknown tag such as @xyz@ is measured as ordinary text.
                if (tagColor(text, i) != -1) {
                    i += 4;
                    continue;
                }
                // Byte 7 of the character's header is its advance, read unsigned; for example,
                // advances of 6 and 5 make a two-letter text 11 wide.
                textWidth += data[7 + charHeader(text.charAt(i))] & 0xff;
            }
            return textWidth;
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "Surface.getTextWidth(" + font + ',' + guard + ',' + (text != null ? "{...}" : "null") + ')');
        }
    }

    // Draws text starting at x with its baseline at y; a glyph's bitmap bytes weigh its colour.
    final void drawString(int font, int color, int x, int guard, String text, int y) {
        try {
            drawStringCount++;
            byte[] data = ResourceCache.fonts[font];
            for (int i = 0; i < text.length(); i++) {
                int tagged = tagColor(text, i);
                if (tagged != -1) {
                    // A tag changes the colour for the rest of this text only; the caller's colour
                    // is not restored.
                    color = tagged;
                    i += 4;
                    continue;
                }
                int header = charHeader(text.charAt(i));
                // Header bytes 0 to 2 are the big-endian offset of the glyph's bitmap in the same
                // array, stored one byte per pixel, row-major.
                int offset = ((data[header] & 0xff) << 16) + ((data[header + 1] & 0xff) << 8) + (data[header + 2] & 0xff);
                int glyphWidth = data[header + 3] & 0xff;
                int glyphHeight = data[header + 4] & 0xff;
                // Bytes 5 and 6 are read signed, so a glyph may start left of x or reach below the
                // baseline.
                int left = x + data[header + 5];
                int top = y - data[header + 6];
                for (int row = 0; row < glyphHeight; row++) {
                    if (top + row < boundTop || top + row >= boundBottom)
                        continue;
                    for (int column = 0; column < glyphWidth; column++) {
                        int weight = data[offset + row * glyphWidth + column] & 0xff;
                        if (weight != 0 && left + column >= boundLeft && left + column < boundRight) {
                            int target = (top + row) * width + left + column;
                            // weight + 1 maps bitmap values 1 to 255 onto alphas 2 to 256, so 255
                            // paints the colour solid; a value of 0 was skipped above.
                            pixels[target] = blend(color, pixels[target], weight + 1);
                        }
                    }
                }
                // Advances by the unsigned byte 7 after every glyph, even one clipped away
                // entirely.
                x += data[header + 7] & 0xff;
            }
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "Surface.drawString(" + font + ',' + color + ',' + x + ',' + guard + ','
                    + (text != null ? "{...}" : "null") + ',' + y + ')');
        }
    }

    // The colour of a tag such as "@red@" starting at index, or -1 when none starts there.
    private static final int tagColor(String text, int index) {
        try {
            tagColorCount++;
            // A tag needs '@' at index and at index + 4. The length test runs before charAt(index
            // + 4), so a tag cut off at the end gives -1 rather than an exception.
            if (text.charAt(index) != '@' || index + 4 >= text.length() || text.charAt(index + 4) != '@')
                return -1;
            String name = text.substring(index + 1, index + 4);
            // A linear search over the ten names; matching is case-sensitive, so @YEL@ is not a
            // tag.
            for (int tag = 0; tag < tagNames.length; tag++) {
                if (tagNames[tag].equals(name))
                    return tagColors[tag];
            }
            return -1;
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "Surface.tagColor(" + (text != null ? "{...}" : "null") + ',' + index + ')');
        }
    }

    // The header offset of a character; characters past the table are drawn as absent ones.
    private static final int charHeader(char ch) {
        try {
            charHeaderCount++;
            // For example, a character coded 8364 uses the header at charIndex[0].
            return ch < 256 ? ContentChecker.charIndex[ch] : ContentChecker.charIndex[0];
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "Surface.charHeader(" + ch + ')');
        }
    }

    // color weighted alpha out of 256 over background.
    private static final int blend(int color, int background, int alpha) {
        try {
            blendCount++;
            int rest = 256 - alpha;
            // Red and blue are weighted together in one multiply and green in another. Each
            // channel times at most 256 fits its 16-bit slot, the masks keep the top byte of each
            // slot, and >>> 8 moves them back, unsigned because red can set the sign bit. For
            // example, 0xFFFFFF at alpha 128 over 0 gives 0x7F7F7F; alpha 256 returns color and
            // alpha 0 returns background.
            return ((color & 0xff00ff) * alpha + (background & 0xff00ff) * rest & 0xff00ff00)
                    + ((color & 0xff00) * alpha + (background & 0xff00) * rest & 0xff0000) >>> 8;
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "Surface.blend(" + color + ',' + background + ',' + alpha + ')');
        }
    }
}
