/**
 * Stand-in content: the program that made stubs/content/sounds, the sound archive that the content
 * server stand-in serves. Run from the project folder it writes the file again:
 * {@code java -cp target/test-classes SoundArchive [file]}.
 *
 * Entries are stored as they are (size equal to stored size), named by sound id: "0.pcm", "1.pcm",
 * ... Each holds the sample rate in two bytes, high byte first, then signed 8-bit mono samples.
 * 0: 0.5 s, 660 Hz at 11025 Hz, peak 100, fading out (the game server stand-in plays it);
 * 1: 0.2 s, 440 Hz square wave at 22050 Hz, level 60; 2: 0.3 s, falling 900 to 300 Hz at 8000 Hz, peak 80.
 */
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the sound archive file: entry makes one clip (rate, then 8-bit samples of a sweeping sine
 * that fades, or a square wave at fixed level), and main writes the count, a table of name hashes
 * and sizes, then the clips.
 */
public final class SoundArchive {
    private static byte[] entry(int rate, double seconds, double from, double to, int peak, boolean square) {
        int count = (int) (rate * seconds);
        byte[] entry = new byte[2 + count];
        entry[0] = (byte) (rate >> 8);
        entry[1] = (byte) rate;
        double phase = 0;
        for (int index = 0; index < count; index++) {
            phase += 2 * Math.PI * (from + (to - from) * index / count) / rate;
            double wave = square ? Math.signum(Math.sin(phase)) : Math.sin(phase);
            double level = square ? peak : peak * (1.0 - (double) index / count);
            entry[2 + index] = (byte) Math.round(wave * level);
        }
        return entry;
    }

    public static void main(String[] args) throws IOException {
        byte[][] entries = {entry(11025, 0.5, 660, 660, 100, false), entry(22050, 0.2, 440, 440, 60, true),
                entry(8000, 0.3, 900, 300, 80, false)};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(entries.length >> 8);
        out.write(entries.length);
        for (int id = 0; id < entries.length; id++) {
            int hash = 0;
            for (char c : (id + ".pcm").toUpperCase().toCharArray())
                hash = hash * 61 + c - 32;
            int size = entries[id].length;
            out.write(new byte[] {(byte) (hash >> 24), (byte) (hash >> 16), (byte) (hash >> 8), (byte) hash,
                    (byte) (size >> 16), (byte) (size >> 8), (byte) size, (byte) (size >> 16), (byte) (size >> 8), (byte) size});
        }
        for (byte[] entry : entries)
            out.write(entry);
        FileOutputStream file = new FileOutputStream(args.length > 0 ? args[0] : "stubs/content/sounds");
        file.write(out.toByteArray());
        file.close();
    }
}
