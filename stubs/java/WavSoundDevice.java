/**
 * Sound device stand-in, for machines without a sound card: a Java Sound mixer provider
 * (registered by stubs/resources/META-INF/services/javax.sound.sampled.spi.MixerProvider) with one
 * mixer whose source lines take 16-bit signed little-endian PCM, drain their buffer against the
 * clock at the format's rate as a real device does, and record every byte written to them into
 * one WAV file per run, named by the system property "sound.wav" (without it nothing is recorded).
 * The WAV header is brought up to date after each write, so the file is readable at any time.
 */
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

public class WavSoundDevice extends MixerProvider {
    static final Mixer.Info INFO = new Mixer.Info("WAV recorder", "stand-in", "Sound device stand-in recording to a WAV file", "1") {
    };
    static final DataLine.Info LINE = new DataLine.Info(SourceDataLine.class,
            new AudioFormat[] {new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, 16,
                    AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false)},
            4, 1 << 20);
    static final Mixer MIXER = new WavMixer();
    private static RandomAccessFile wav;
    private static long dataBytes;

    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] {INFO};
    }

    public Mixer getMixer(Mixer.Info info) {
        if (info == null || info.equals(INFO))
            return MIXER;
        throw new IllegalArgumentException("not this provider's mixer: " + info);
    }

    /** Appends data to the recording, which is created with format at the first write. */
    static synchronized void record(AudioFormat format, byte[] data, int offset, int length) {
        String path = System.getProperty("sound.wav");
        if (path == null)
            return;
        try {
            if (wav == null) {
                wav = new RandomAccessFile(new File(path), "rw");
                wav.setLength(0);
                int channels = format.getChannels();
                int rate = (int) format.getSampleRate();
                wav.writeBytes("RIFF");
                wav.writeInt(0);
                wav.writeBytes("WAVEfmt ");
                wav.writeInt(Integer.reverseBytes(16));
                wav.writeShort(Short.reverseBytes((short) 1));
                wav.writeShort(Short.reverseBytes((short) channels));
                wav.writeInt(Integer.reverseBytes(rate));
                wav.writeInt(Integer.reverseBytes(rate * channels * 2));
                wav.writeShort(Short.reverseBytes((short) (channels * 2)));
                wav.writeShort(Short.reverseBytes((short) 16));
                wav.writeBytes("data");
                wav.writeInt(0);
            }
            wav.seek(44 + dataBytes);
            wav.write(data, offset, length);
            dataBytes += length;
            wav.seek(4);
            wav.writeInt(Integer.reverseBytes((int) (36 + dataBytes)));
            wav.seek(40);
            wav.writeInt(Integer.reverseBytes((int) dataBytes));
        } catch (IOException e) {
            throw new IllegalStateException("sound.wav: " + e, e);
        }
    }

    /**
     * Unlike a real Java Sound mixer, open and close do nothing, isOpen is always true,
     * getSourceLines returns an empty array even while lines it made are open, and listeners are
     * dropped.
     */
    static final class WavMixer implements Mixer {
        public Mixer.Info getMixerInfo() { return INFO; }
        public Line.Info[] getSourceLineInfo() { return new Line.Info[] {LINE}; }
        public Line.Info[] getTargetLineInfo() { return new Line.Info[0]; }
        public Line.Info[] getSourceLineInfo(Line.Info info) { return info.matches(LINE) ? getSourceLineInfo() : new Line.Info[0]; }
        public Line.Info[] getTargetLineInfo(Line.Info info) { return new Line.Info[0]; }
        public boolean isLineSupported(Line.Info info) { return info.matches(LINE); }
        public Line getLine(Line.Info info) {
            if (!info.matches(LINE))
                throw new IllegalArgumentException("not supported: " + info);
            return new WavLine();
        }
        public int getMaxLines(Line.Info info) { return info.matches(LINE) ? AudioSystem.NOT_SPECIFIED : 0; }
        public Line[] getSourceLines() { return new Line[0]; }
        public Line[] getTargetLines() { return new Line[0]; }
        public void synchronize(Line[] lines, boolean maintainSync) { throw new IllegalArgumentException("no synchronization"); }
        public void unsynchronize(Line[] lines) { throw new IllegalArgumentException("no synchronization"); }
        public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) { return false; }
        public Line.Info getLineInfo() { return new Line.Info(Mixer.class); }
        public void open() { }
        public void close() { }
        public boolean isOpen() { return true; }
        public Control[] getControls() { return new Control[0]; }
        public boolean isControlSupported(Control.Type type) { return false; }
        public Control getControl(Control.Type type) { throw new IllegalArgumentException("no controls"); }
        public void addLineListener(LineListener listener) { }
        public void removeLineListener(LineListener listener) { }
    }

    /** A line that plays (drops) its buffered frames at the format's frame rate while started. */
    static final class WavLine implements SourceDataLine {
        private AudioFormat format = new AudioFormat(44100, 16, 2, true, false);
        private int bufferBytes;
        private boolean open;
        private boolean running;
        private long written;
        private double played;
        private long lastNanos;

        private synchronized void advance() {
            long now = System.nanoTime();
            if (running)
                played = Math.min(written, played + (now - lastNanos) * (double) format.getFrameRate() / 1e9);
            lastNanos = now;
        }

        public synchronized void open(AudioFormat format, int bufferSize) {
            if (!LINE.isFormatSupported(format))
                throw new IllegalArgumentException("not supported: " + format);
            this.format = format;
            int frame = format.getFrameSize();
            if (bufferSize == AudioSystem.NOT_SPECIFIED)
                bufferSize = (int) format.getFrameRate() / 2 * frame;
            bufferBytes = Math.max(frame, bufferSize - bufferSize % frame);
            written = 0;
            played = 0;
            open = true;
        }

        public void open(AudioFormat format) { open(format, AudioSystem.NOT_SPECIFIED); }
        public void open() { open(format, AudioSystem.NOT_SPECIFIED); }

        /**
         * The Java Sound SourceDataLine throws IllegalArgumentException when length is not a whole
         * number of frames; this write instead drops the trailing partial frame and returns only
         * the bytes of whole frames.
         */
        public int write(byte[] data, int offset, int length) {
            int frame = format.getFrameSize();
            int done = 0;
            while (done < length - length % frame) {
                int count;
                synchronized (this) {
                    if (!open)
                        break;
                    count = Math.min(available(), length - length % frame - done);
                    if (count > 0) {
                        record(format, data, offset + done, count);
                        written += count / frame;
                        done += count;
                    }
                }
                if (count <= 0)
                    sleep();
            }
            return done;
        }

        private static void sleep() {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        public synchronized int available() {
            if (!open)
                return 0;
            advance();
            return bufferBytes - (int) (written - (long) played) * format.getFrameSize();
        }

        public void drain() {
            while (isRunning() && available() < bufferBytes)
                sleep();
        }

        public synchronized void flush() {
            advance();
            written = (long) played;
        }

        public synchronized void start() {
            advance();
            running = true;
        }

        public synchronized void stop() {
            advance();
            running = false;
        }

        public synchronized void close() {
            advance();
            running = false;
            open = false;
        }

        public synchronized boolean isRunning() { return running && open; }
        public boolean isActive() { return isRunning(); }
        public boolean isOpen() { return open; }
        public AudioFormat getFormat() { return format; }
        public int getBufferSize() { return bufferBytes; }
        public int getFramePosition() { return (int) getLongFramePosition(); }
        public synchronized long getLongFramePosition() { advance(); return (long) played; }
        public long getMicrosecondPosition() { return (long) (getLongFramePosition() * 1e6 / format.getFrameRate()); }
        public float getLevel() { return AudioSystem.NOT_SPECIFIED; }
        public Line.Info getLineInfo() { return LINE; }
        public Control[] getControls() { return new Control[0]; }
        public boolean isControlSupported(Control.Type type) { return false; }
        public Control getControl(Control.Type type) { throw new IllegalArgumentException("no controls"); }
        /**
         * Listeners are ignored, so no OPEN, START, STOP or CLOSE LineEvent is ever sent, unlike a
         * real line.
         */
        public void addLineListener(LineListener listener) { }
        public void removeLineListener(LineListener listener) { }
    }
}
