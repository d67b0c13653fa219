/*
 * Covers three jobs: it builds a 64-bit CRC lookup table when the class loads, downloads a remote
 * file by polling a RemoteLoader, and turns a Helvetica font name into rendered glyph data.
 * loadFont parses the name into a size and a bold flag, renders 95 characters through
 * ConnectionHandler.loadGlyph, and copies the shared output bytes into ResourceCache.fonts. A bold
 * or f-prefixed load may then load a related variant into the same slot, steered by
 * GameFrame.flags. Instances are plain records of strings and ints, filled in by configure.
 */
import java.awt.Font;
import java.awt.FontMetrics;
import java.io.IOException;
import java.net.URL;

final class FontLoader {

    static int[] pixelBuffer = new int[100];
    static int[] indexBuffer;
    static int callCount;
    static String[] fileNames = new String[100];
    static int downloadCount;
    static int configCount;
    static int[] glyphOffsets;
    static int loadCount;
    /**
     * Entry i is byte value i run through eight shift-right steps. Each step whose low bit is 1
     * also XORs in the constant, which is the usual table-driven, reflected CRC construction.
     */
    private static long[] crcTable = new long[256];
    String text;
    String caption;
    String note;
    int index;
    int id;
    int extra;
    int data;
    int amount;
    int kind;

    static {
        for (int i = 0; i < 256; i++) {
            long l = (long) i;
            for (int j = 0; ~j > -9; j++) {
                if (~(1L & l) == -2L) {
                    l = l >>> 1L ^ 0xc96c5795d7870f42L;
                } else {
                    l >>>= 1L;
                }
            }
            crcTable[i] = l;
        }
    }

    {
        text = null;
        caption = null;
    }

    /**
     * Returns the file's bytes, or null when guard is not -16657. The method blocks until the
     * loader connects, and throws IOException if the connected loader yields no buffer.
     */
    static final byte[] downloadFile(int guard, URL remoteFile, boolean showProgress) throws IOException {
        int flag = client.controlFlag;
        try {
            if (guard != -16657) {
                return null;
            }
            downloadCount++;
            // The 2000000 passed to the loader here is a size limit the rest of this method never
            // reads back.
            RemoteLoader loader = new RemoteLoader(TextUtils.source, remoteFile, 2000000);
            boolean poll = true;
            if (showProgress) {
                // guard + 16655 is -2 here, the same last argument as the 100% call below.
                ReaderState.showProgress(0, "", guard + 16655);
                if (flag != 0) {
                    poll = false;
                }
            }
            while (true) {
                // Each pass tries to connect with an argument of 5. On failure it leaves the inner
                // loop, pauses 50 ms and tries again, with no retry limit. A nonzero control flag
                // with progress shown skips the first try.
                while (poll) {
                    if (loader.tryConnect(5)) {
                        Buffer buffer = loader.getBuffer(false);
                        if (buffer == null) {
                            throw new IOException("Couldn't download file");
                        }
                        if (showProgress) {
                            ReaderState.showProgress(100, "", -2);
                        }
                        byte[] bytes = buffer.toByteArray(false);
                        return bytes;
                    }
                    poll = false;
                }
                ContentChecker.delay(-97, 50L);
                poll = true;
            }
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(
                    runtimeexception, ("hb.C(" + guard + ',' + (remoteFile != null ? "{...}" : "null") + ',' + showProgress + ')'));
        }
    }

    /**
     * Returns red shifted left by 8 plus green shifted left by 16 plus alpha; the shift counts
     * keep only their low five bits, giving 8 and 16. For example, 1, 2 and 3 give 256 + 131072 +
     * 3 = 131331. Blue serves only as a gate: any blue below 63 returns 95.
     */
    static final int packColor(int red, int green, int blue, int alpha) {
        try {
            callCount++;
            if (blue < 63) {
                return 95;
            }
            int l = (red << -126129912) + (green << -77849808) + alpha;
            return l;
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(
                    runtimeexception, ("hb.D(" + red + ',' + green + ',' + blue + ',' + alpha + ')'));
        }
    }

    /**
     * Copies the given values onto this instance. subCaption and subText are read only for the
     * error tag. A false retry also clears the static fileNames array shared by every instance.
     */
    final void configure(String subCaption, String text, String note, int amount, int extra, int kind, int id, String subText, int index, String caption, int data, boolean retry) {
        try {
            this.index = index;
            this.kind = kind;
            this.extra = extra;
            this.text = text;
            this.caption = caption;
            configCount++;
            if (!retry)
                fileNames = null;
            this.amount = amount;
            this.id = id;
            this.note = note;
            this.data = data;
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(
                    runtimeexception, ("hb.B(" + (subCaption != null ? "{...}" : "null") + ',' + (text != null ? "{...}" : "null") + ',' + (note != null ? "{...}" : "null") + ',' + amount + ',' + extra + ',' + kind + ',' + id + ',' + (subText != null ? "{...}" : "null")
                            + ',' + index + ',' + (caption != null ? "{...}" : "null") + ',' + data + ',' + retry + ')'));
        }
    }

    /**
     * Parses names such as helvetica12b.jf. The name is lowercased, and then helvetica, h, f and d
     * are stripped as prefixes and .jf, b and p as suffixes, in that order, leaving 12 with bold
     * style. Because b is checked before p, 12pb parses to 12, while 12bp leaves 12b and parseInt
     * throws. Returns false as soon as any glyph or nested load fails.
     */
    static final boolean loadFont(ConnectionHandler component, int fontId, String chars, byte guard) {
        try {
            loadCount++;
            boolean prefixD = false;
            chars = chars.toLowerCase();
            boolean prefixF = false;
            if (chars.startsWith("helvetica"))
                chars = chars.substring(9);
            if (chars.startsWith("h"))
                chars = chars.substring(1);
            if (chars.startsWith("f")) {
                chars = chars.substring(1);
                prefixF = true;
            }
            if (chars.startsWith("d")) {
                prefixD = true;
                chars = chars.substring(1);
            }
            if (chars.endsWith(".jf"))
                chars = chars.substring(0, chars.length() - 3);
            int style = 0;
            if (chars.endsWith("b")) {
                chars = chars.substring(0, -1 + chars.length());
                style = 1;
            }
            if (chars.endsWith("p"))
                chars = chars.substring(0, chars.length() - 1);
            if (guard < 91)
                loadFont(null, 70, null, (byte) 31);
            int fontSize = Integer.parseInt(chars);
            Font font = new Font("Helvetica", style, fontSize);
            FontMetrics fontmetrics = component.getFontMetrics(font);
            ActionQueue.fontDataEnd = 855;
            String text =
                    "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456"
                            + "789" + "!\"\u00a3$%^&*()-_=+[{]};:\'@#~,<.>/?\\| ";
            // The loop runs for i from 0 to 94, once for each character of the 95-character
            // string.
            for (int i = 0; ~i > -96; i++) {
                if (!ConnectionHandler.loadGlyph
                        (i, prefixD, component, 10458, font, fontmetrics, text.charAt(i), fontId))
                    return false;
            }
            // fontDataEnd is reset to 855 before the glyph loop and read only after it. Whatever
            // value it holds then sets how many bytes of largeBuffer are copied.
            ResourceCache.fonts[fontId] = new byte[ActionQueue.fontDataEnd];
            // Copies fontDataEnd bytes from the shared large buffer into the new slot.
            for (int byteIdx = 0; ~byteIdx > ~ActionQueue.fontDataEnd; byteIdx++)
                ResourceCache.fonts[fontId][byteIdx] = PacketStream.largeBuffer[byteIdx];
            // This branch is taken only when style is 1, meaning a b suffix was present.
            if (~style == -2) {
                if (GameFrame.flags[fontId]) {
                    GameFrame.flags[fontId] = false;
                    // Nested loads pass guard 92 or 116, both at least 91. An "f...p" load then
                    // reaches the prefixF block, so a set flag leads to the f and d variants both
                    // loading into the same fontId slot.
                    if (!loadFont(component, fontId, "f" + fontSize + "p", (byte) 92))
                        return false;
                }
            }
            // A load of f12p sets prefixF and, if the flag is clear, loads d12p. That d load has
            // neither prefix F nor bold, so the nesting ends there.
            if (prefixF) {
                if (!GameFrame.flags[fontId]) {
                    GameFrame.flags[fontId] = false;
                    if (!loadFont(component, fontId, "d" + fontSize + "p", (byte) 116))
                        return false;
                }
            }
            return true;
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(
                    runtimeexception, ("hb.A(" + (component != null ? "{...}" : "null") + ',' + fontId + ',' + (chars != null ? "{...}" : "null") + ',' + guard + ')'));
        }
    }
}
