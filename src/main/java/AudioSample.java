/**
 * One sound effect: signed 8-bit mono samples and the rate they were recorded at. An entry of the
 * sound archive holds the rate in two bytes, high byte first, then the samples.
 */
final class AudioSample {
    byte[] data;
    int rate;
    static int loadCount;

    AudioSample(byte[] entry) {
        try {
            loadCount++;
            // The first two bytes give the rate, high byte first: bytes 0x56 and 0x22 give 22050.
            rate = (entry[0] & 0xff) << 8 | entry[1] & 0xff;
            // A two-byte entry gives no samples, and an entry shorter than that fails on the rate
            // bytes before this line.
            data = new byte[entry.length - 2];
            ArrayUtil.copy(entry, 2, data, 0, data.length);
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "AudioSample.<init>(" + (entry != null ? "{...}" : "null") + ')');
        }
    }
}
