/*
 * Carries a cause and a growing text of call-site frames for the wrapping done by
 * IsaacRandom.wrap, and also holds two static byte-array helpers. buildImage reads an 8-bit
 * indexed image laid out as a header, a 256-entry color table and bottom-up pixel rows; it
 * publishes the size in ImageInfo.height and ByteUtil.imageWidth and the palette in
 * WidgetMenu.colorModel, then returns an AWT Image. crc32 computes a table-driven checksum over a
 * byte range.
 */
import java.awt.Component;
import java.awt.Image;
import java.awt.image.IndexColorModel;

/**
 * The cause and text live only in the fields cause and message; the RuntimeException superclass is
 * built with no arguments and does not hold them.
 */
final class WrapperException extends RuntimeException {
    static int loadCount = 0;

    // Decodes an 8-bit indexed image: palette from offset 18, pixel rows stored bottom-up from offset 786.
    static final Image buildImage(byte mode, Component component, byte[] bs) {
        int guard = client.controlFlag;
        try {
            imageCount++;

            // Height and width are stored little-endian, in bytes 14-15 and 12-13. The width goes
            // into ByteUtil.imageWidth.
            ImageInfo.height = 256 * (bs[15] & 0xff) + (bs[14] & 0xff);
            ByteUtil.imageWidth = (bs[13] & 0xff) * 256 - -(bs[12] & 0xff);

            byte[] reds = new byte[256];
            byte[] greens = new byte[256];
            byte[] blues = new byte[256];
            int paletteIndex = 0;
            int more;

            if (guard != 0) {
                more = 0;
            } else {
                more = 1;
            }

            while (true) {
                if (more != 0) {
                    if (~paletteIndex <= -257) {
                        WidgetMenu.colorModel = new IndexColorModel(8, 256, reds, greens, blues);

                        // One byte per pixel; width * height must fit in the bytes after offset
                        // 786, otherwise indexing throws and is wrapped.
                        byte[] pixels = new byte[ByteUtil.imageWidth * ImageInfo.height];
                        int pixelIndex = 0;
                        // Rows are read from the last stored row down to the first, so the result
                        // is top-down: with width 2 and height 2, pixels[0..1] come from
                        // bs[788..789] and pixels[2..3] from bs[786..787].
                        int row = -1 + ImageInfo.height;
                        int go;

                        if (guard != 0) {
                            go = 0;
                        } else {
                            go = 1;
                        }

                        while (true) {
                            if (go != 0) {
                                if (row < 0) {
                                    if (mode != -13) {
                                        flag = -122;
                                    }

                                    // The same pixels are sent and the image prepared three times
                                    // in turn before the image is returned.
                                    Image image = component.createImage(SpriteRenderer.imageProducer);
                                    Surface.sendPixels((byte) 113, pixels);
                                    component.prepareImage(image, SpriteRenderer.imageProducer);
                                    Surface.sendPixels((byte) 113, pixels);
                                    component.prepareImage(image, SpriteRenderer.imageProducer);
                                    Surface.sendPixels((byte) 113, pixels);
                                    component.prepareImage(image, SpriteRenderer.imageProducer);
                                    return image;
                                }

                                go = 0;
                            } else {
                                int col = 0;
                                int go2;

                                if (guard != 0) {
                                    go2 = 0;
                                } else {
                                    go2 = 1;
                                }

                                while (true) {
                                    if (go2 != 0) {
                                        if (ByteUtil.imageWidth <= col) {
                                            row--;
                                            go = 1;
                                            break;
                                        }

                                        go2 = 0;
                                    } else {
                                        pixels[pixelIndex++] = bs[col + 786 + row * ByteUtil.imageWidth];
                                        col++;
                                        go2 = 1;
                                    }
                                }
                            }
                        }
                    }

                    more = 0;
                } else {
                    // Each color entry is three bytes in blue, green, red order from offset 18, so
                    // 256 entries end at 18 + 768 = 786, where the pixel rows begin.
                    reds[paletteIndex] = bs[paletteIndex * 3 + 20];
                    greens[paletteIndex] = bs[paletteIndex * 3 + 19];
                    blues[paletteIndex] = bs[18 + paletteIndex * 3];
                    paletteIndex++;
                    more = 1;
                }
            }
        } catch (RuntimeException e) {
            throw IsaacRandom.wrap(e, "g.B(" + mode + ',' + (component != null ? "{...}" : "null") + ',' + (bs != null ? "{...}" : "null") + ')');
        }
    }

    Throwable cause;
    String message;
    static int flag;
    static String[] labels;
    static int imageCount;
    static int hashCount;

    /**
     * CRC-32 over bs[start] to bs[end - 1], using the byte-indexed table BlockCipher.crcTable.
     */
    static final int crc32(int start, int end, int marker, byte[] bs) {
        int guard = client.controlFlag;
        try {
            crcCount++;

            // crc starts at -1 and is inverted on return, so an empty range (end <= start) returns
            // 0.
            int crc = -1;
            int index = start;
            int go;

            if (guard != 0) {
                go = 0;
            } else {
                go = 1;
            }

            while (true) {
                if (go != 0) {
                    if (end <= index) {
                        if (marker != 256) {
                            buildImage((byte) -95, null, null);
                        }

                        return ~crc;
                    }

                    go = 0;
                } else {
                    // The shift distance masks to 8, so each byte folds in as (crc >>> 8) ^
                    // crcTable[(crc ^ byte) & 0xff].
                    crc = crc >>> 895249256 ^ BlockCipher.crcTable[0xff & (bs[index] ^ crc)];
                    index++;
                    go = 1;
                }
            }
        } catch (RuntimeException e) {
            throw IsaacRandom.wrap(e, "g.A(" + start + ',' + end + ',' + marker + ',' + (bs != null ? "{...}" : "null") + ')');
        }
    }

    static int crcCount;
    static int[] membersOnly;

    /**
     * Stores the values as given; wrap later appends further frames to message.
     */
    WrapperException(Throwable cause, String message) {
        try {
            this.message = message;
            this.cause = cause;
        } catch (RuntimeException e) {
            throw e;
        }
    }
}
