/**
 * Stand-in content: the program that made stubs/content/media, the media archive that the
 * content server stand-in serves. Run from the project folder it writes the file again:
 * {@code java -cp target/test-classes MediaArchive [file]}.
 *
 * The archive holds one entry, logo.tga (stored), a plain placeholder logo: an 8-bit colour-mapped
 * image, width and height little-endian in bytes 12-15, a 256-entry palette of blue, green, red
 * from byte 18, then the rows bottom-up from byte 786, as WrapperException.buildImage reads it.
 * The picture is a frame around bands that run from dark red to gold.
 */
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the media archive file: logo builds the colour-mapped image bytes, archive wraps them as
 * one stored entry under a hash of its name, and main saves the result to the given path or the
 * default one.
 */
public final class MediaArchive {
    static final int WIDTH = 300;
    static final int HEIGHT = 80;

    static byte[] logo() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int[] header = {0, 1, 1, 0, 0, 0, 1, 24, 0, 0, 0, 0, WIDTH & 255, WIDTH >> 8, HEIGHT & 255, HEIGHT >> 8, 8, 0};
        for (int value : header)
            out.write(value);
        for (int i = 0; i < 256; i++) {
            out.write(i / 8);                     // blue
            out.write(i * 3 / 4);                 // green
            out.write(96 + i * 159 / 255);        // red
        }
        for (int row = HEIGHT - 1; row >= 0; row--) {
            for (int column = 0; column < WIDTH; column++) {
                boolean frame = row < 3 || row >= HEIGHT - 3 || column < 3 || column >= WIDTH - 3;
                out.write(frame ? 255 : row * 200 / HEIGHT);
            }
        }
        return out.toByteArray();
    }

    static byte[] archive(String name, byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int hash = 0;
        for (char c : name.toUpperCase().toCharArray())
            hash = hash * 61 + c - 32;
        int[] table = {0, 1, hash >>> 24, hash >> 16 & 255, hash >> 8 & 255, hash & 255,
                body.length >> 16, body.length >> 8 & 255, body.length & 255,
                body.length >> 16, body.length >> 8 & 255, body.length & 255};
        for (int value : table)
            out.write(value);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        try (FileOutputStream out = new FileOutputStream(args.length > 0 ? args[0] : "stubs/content/media")) {
            out.write(archive("logo.tga", logo()));
        }
    }
}
