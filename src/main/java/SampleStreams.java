/**
 * Plays one AudioSample into the mix: its samples stepped at rate against Constants.outputRate and
 * scaled by volume (256 is full, so a sample value of 100 adds 25600), into one int per sample, or
 * the same value into both ints of a pair when ContentChecker.stereo is set. Played to its
 * end, it unlinks itself from the queue that holds it.
 */
final class SampleStreams extends Node {
    /**
     * Its data bytes are read signed, from -128 to 127.
     */
    private AudioSample sample;
    private int volume;
    // source samples per output sample and the read position, both with 16 fraction bits
    private int step;
    private long position;
    /**
     * These count calls to the matching methods.
     */
    static int createCount;
    static int mixCount;
    static int skipCount;
    static int availableCount;
    static int childCount;

    /**
     * The new node starts with position 0, at the first byte of the sample.
     */
    static final Node create(AudioSample sample, int rate, int volume) {
        try {
            createCount++;
            return new SampleStreams(sample, rate, volume);
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "SampleStreams.create(" + (sample != null ? "{...}" : "null") + ',' + rate + ',' + volume + ')');
        }
    }

    private SampleStreams(AudioSample sample, int rate, int volume) {
        try {
            this.sample = sample;
            this.volume = volume;
            // e.g. 11025 against 22050 gives 0x8000: each sample is played twice
            this.step = (int) (((long) rate << 16) / Constants.outputRate);
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "SampleStreams.<init>(" + (sample != null ? "{...}" : "null") + ',' + rate + ',' + volume + ')');
        }
    }

    /**
     * A sample stream has no children.
     */
    final Node firstChild() {
        try {
            childCount++;
            return null;
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "SampleStreams.firstChild(" + ')');
        }
    }

    final Node nextChild() {
        try {
            childCount++;
            return null;
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "SampleStreams.nextChild(" + ')');
        }
    }

    /**
     * One unit of work while samples are left, none once played out.
     */
    final int available() {
        try {
            availableCount++;
            // position >> 16 is the index of the next source sample. For example, with step
            // 0x8000, three outputs take position to 0x18000, which is index 1.
            return position >> 16 < sample.data.length ? 1 : 0;
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "SampleStreams.available(" + ')');
        }
    }

    final void mixInto(int[] samples, int offset, int count) {
        try {
            mixCount++;
            byte[] data = sample.data;
            int end = offset + count;
            // Stops early at the end of data, so a sample that runs out leaves the rest of the
            // range untouched.
            for (int index = offset; index < end && position >> 16 < data.length; index++) {
                // Takes the nearest sample without interpolating; the fraction bits only decide
                // when the index moves on.
                int value = data[(int) (position >> 16)] * volume;
                if (ContentChecker.stereo) {
                    // In stereo, output index i fills ints 2i and 2i + 1, so samples must hold 2 *
                    // (offset + count) ints.
                    samples[index << 1] += value;
                    samples[(index << 1) + 1] += value;
                } else {
                    // += adds to whatever other nodes have already mixed into the buffer.
                    samples[index] += value;
                }
                position += step;
            }
            // Checked after the loop, so the node unlinks in the same call that plays its last
            // sample.
            if (position >> 16 >= data.length)
                unlink((byte) -71);
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "SampleStreams.mixInto(" + (samples != null ? "{...}" : "null") + ',' + offset + ',' + count + ')');
        }
    }

    final void skipSamples(int count) {
        try {
            skipCount++;
            // The long multiply keeps large counts from overflowing; for example, step 0x20000
            // times 20000 would pass the int range.
            position += (long) step * count;
            // Skipping past the end unlinks the node just as playing to the end does.
            if (position >> 16 >= sample.data.length)
                unlink((byte) -71);
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "SampleStreams.skipSamples(" + count + ')');
        }
    }
}
