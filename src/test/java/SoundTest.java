/*
 * Drives AudioMixer through a Device subclass that records each mixed block and can be made to
 * fail. It checks that queued samples add up, that a long sample runs across blocks at its own
 * rate, and that a device failure pauses the mixer for about two seconds. The last test runs
 * ContentWorker's pump on a thread and checks that it stops and unregisters itself from
 * PacketStream.mixerWorker once both of its slots are released.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The sound mixer, the sample streams and the mixer pump. */
public class SoundTest {
    /** A mixer whose device hooks keep each mixed block; the device fails while failing is set. */
    static final class Device extends AudioMixer {
        /**
         * Blocks are cloned because the mixer reuses its one buffer for every block.
         */
        final List<int[]> blocks = new ArrayList<int[]>();
        int opened;
        boolean failing;

        Device(Node source) {
            // Each mixed block is 256 samples long.
            buffer = new int[256];
            offset = 512;
            setSource(source, true);
        }

        void writeBlock() {
            blocks.add(buffer.clone());
        }

        int bufferedSamples() throws Exception {
            if (failing)
                throw new Exception("device lost");
            return 0;
        }

        /**
         * Counting openings lets the failure test see when the device is reopened.
         */
        void openDevice(int count) {
            opened++;
        }
    }

    private static AudioSample sample(int rate, int value, int length) {
        // The first two bytes hold the rate big-endian; every sample after them equals value.
        byte[] entry = new byte[2 + length];
        entry[0] = (byte) (rate >> 8);
        entry[1] = (byte) rate;
        Arrays.fill(entry, 2, entry.length, (byte) value);
        return new AudioSample(entry);
    }

    @Test
    public void twoQueuedSamplesMixToTheirSum() {
        SampleQueue queue = new SampleQueue();
        // The third argument scales each sample. The first 50 outputs are (10 - 3) * 256 = 1792;
        // outputs 50 to 99 carry only the first sample, 10 * 256 = 2560; and from 100 both samples
        // have ended.
        queue.enqueue(sample(22050, 10, 100), 22050, 256);
        queue.enqueue(sample(22050, -3, 50), 22050, 256);
        Device device = new Device(queue);
        device.update((byte) -125);
        int[] block = device.blocks.get(0);
        assertEquals(7 * 256, block[0]);
        assertEquals(7 * 256, block[49]);
        assertEquals(10 * 256, block[50]);
        assertEquals(0, block[100]);
    }

    @Test
    public void aLongSampleIsPlayedAcrossBlocksAtItsRateThenLeavesTheQueue() {
        SampleQueue queue = new SampleQueue();
        // 150 samples at half the output rate last 300 output samples
        queue.enqueue(sample(11025, 5, 150), 11025, 128);
        Device device = new Device(queue);
        device.update((byte) -125);
        assertEquals(2, device.blocks.size());
        assertEquals(640, device.blocks.get(0)[255]);
        assertEquals(640, device.blocks.get(1)[43]);
        assertEquals(0, device.blocks.get(1)[44]);
        // A sample that has played to its end is removed from the queue.
        assertNull(queue.firstChild());
    }

    @Test
    public void updatePausesTwoSecondsAfterTheDeviceFailsThenResumes() throws Exception {
        Device device = new Device(new SampleQueue());
        // The first update opens the device once and writes a block.
        device.update((byte) -125);
        assertEquals(1, device.opened);
        device.failing = true;
        // Across these three updates only two blocks are written in all, and the device is not
        // reopened during the pause.
        device.update((byte) -125);
        device.failing = false;
        device.update((byte) -125);
        assertEquals(2, device.blocks.size());
        Thread.sleep(2050);
        // After the pause, the device is opened again and blocks go from 2 to 4.
        device.update((byte) -125);
        assertEquals(2, device.opened);
        assertEquals(4, device.blocks.size());
    }

    @Test
    public void releasingBothSlotsStopsThePump() throws Exception {
        ContentWorker worker = new ContentWorker();
        worker.owner = new Platform(null, null);
        Device first = new Device(null);
        Device second = new Device(null);
        worker.slots[0] = first;
        worker.slots[1] = second;
        // The worker is registered where the pump expects it, so the pump can clear the field when
        // it ends.
        PacketStream.mixerWorker = worker;
        Thread pump = new Thread(worker);
        pump.start();
        first.release((byte) 8);
        Thread.sleep(50);
        // With one slot still held, the pump keeps running and stays registered.
        assertTrue(pump.isAlive());
        assertSame(worker, PacketStream.mixerWorker);
        second.release((byte) 8);
        // Once both slots are released, the thread ends within a second and mixerWorker becomes
        // null.
        pump.join(1000);
        assertFalse(pump.isAlive());
        assertNull(PacketStream.mixerWorker);
    }
}
