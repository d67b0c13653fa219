/*
 * Runs a software audio mixer that update polls. Each poll measures how far the output drained
 * since the last one, tops it up to a target of level + offset samples, and resets that target
 * once per 2000-tick window of Clock.now. Each 256-sample block goes through mix, which clears the
 * buffer, sometimes walks a tree of Node sources through eight priority buckets under a work cap,
 * and then has the root source add its samples. openDevice, closeDevice, bufferedSamples and
 * writeBlock are the device hooks; here they only count calls. update, setSource and release all
 * lock this object.
 */
import java.awt.Component;

class AudioMixer {

    /**
     * Takes this mixer out of both slots of the shared worker. If both slots end up empty, it
     * stops the worker, waits for it to finish and drops it. It then closes the device, sets
     * finished so later update calls return at once, and drops buffer.
     */
    final synchronized void release(byte guard) {
        try {
            if (PacketStream.mixerWorker != null) {
                boolean flag = true;
                for (int l = 0; l < 2; l++) {
                    if (this == PacketStream.mixerWorker.slots[l]) {
                        PacketStream.mixerWorker.slots[l] = null;
                    }
                    if (PacketStream.mixerWorker.slots[l] != null)
                        flag = false;
                }

                if (flag) {
                    PacketStream.mixerWorker.stopped = true;
                    if (client.controlFlag != 0)
                        ContentChecker.delay(-99, 50L);
                    // Polls in 50-unit delays until the worker clears running, so the worker is
                    // not discarded while it is still in its loop.
                    for (; PacketStream.mixerWorker.running; ContentChecker.delay(-99, 50L))
                        ;
                    PacketStream.mixerWorker = null;
                }
            }
            releaseCalls++;
            closeDevice();
            finished = true;
            int k = -39 % ((guard - 78) / 35);
            buffer = null;
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, (new StringBuilder()).append("j.J(").append(guard).append(')').toString());
        }
    }

    void writeBlock() throws Exception {
        try {
            advanceCalls++;
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, (new StringBuilder()).append("j.M(").append(')').toString());
        }
    }

    /**
     * Called only from update, always with 256 samples. The priority walk runs only when budget
     * has run out. At other times the existing source tree is mixed unchanged.
     */
    private final void mix(int buf[], int lenInput) {
        int i = lenInput - 0;
        int k = i;
        if(ContentChecker.stereo)
            k <<= 1;

        // When ContentChecker.stereo is set the buffer holds two ints per sample, so twice lenInput
        // entries are cleared.
        ArrayUtil.clear(buf, 0, k);

        // budget counts down by the samples produced. For example, if outputRate >> 4 were 1378,
        // the walk runs at budgets -256 and then -158, which is about every fifth or sixth call.
        budget -= lenInput;

        if(source != null && budget <= 0) {
            budget += Constants.outputRate >> 4;

            ArraySorter.sort(source, -45);
            // The root enters the buckets with its own priority. Every other node gets a priority
            // scaled down from its parent's.
            insert(source, (byte)-123, source.getPriority());

            int j = 0;

            // walk the priority buckets until the work limit is reached
            outer:
            for(int channels = 255, depth = 7; channels != 0; depth--) {
                int bucket;
                int layer;

                // Depths 7..0 visit buckets 7..0 at layer 0. Negative depths cycle through buckets
                // 3..0 with a rising layer: -1 gives bucket 3 at layer 1, -4 gives bucket 0 at
                // layer 1, and -5 gives bucket 3 at layer 2.
                if(depth < 0) {
                    bucket = depth & 3;
                    layer = -(depth >> 2);
                } else {
                    bucket = depth;
                    layer = 0;
                }

                // Selects the bit of this bucket and every fourth bit above it. Each inner pass
                // moves bucket up by 4 and layer up by 1, so one depth can serve two buckets.
                int flag = channels >>> bucket & 0x11111111;
                while(flag != 0) {
                    if((flag & 1) != 0) {
                        channels &= ~(1 << bucket);

                        Node node = null;
                        Node node1 = heads[bucket];
                        while(node1 != null) {
                            NodeGroup group = node1.group;
                            // A node whose group has already used more than the current layer
                            // allows stays in its list, and the bucket is flagged again. The outer
                            // loop ends only when no bucket was flagged again.
                            if(group != null && ((group.usage > layer))) {
                                channels |= 1 << bucket;
                                node = node1;
                                node1 = node1.next;
                                continue;
                            }

                            node1.processed = true;
                            int cost = node1.available();
                            j += cost;
                            if(group != null) {
                                group.usage += cost;

                            }
                            // The cost of every node visited so far counts toward the cap of
                            // limit, which is 32. Once the cap is reached, the remaining nodes are
                            // simply dropped when the buckets are emptied below.
                            if(j >= limit) {
                                break outer;
                            }

                            Node node3 = node1.firstChild();
                            if(node3 != null) {
                                int l = node1.priority;
                                while(node3 != null) {
                                    // The child priority is the parent priority times the child's
                                    // own, divided by 256. For example, 200 and 128 give 100,
                                    // which goes to bucket 3.
                                    insert(node3, (byte)-121, (l * node3.getPriority()) >> 8);
                                    node3 = node1.nextChild();
                                }
                            }

                            // Unlinks the processed node and repairs head or tail. node stays on
                            // the last node that was kept, so a kept node can be followed by later
                            // removals.
                            Node node2 = node1.next;
                            node1.next = null;
                            if(node != null) {
                                node.next = node2;
                            } else {
                                heads[bucket] = node2;
                            }
                            if(node2 == null) {
                                tails[bucket] = node;
                            }
                            node1 = node2;
                        }
                    }
                    bucket += 4;
                    layer++;
                    flag >>>= 4;
                }
            }

            // Empties all eight buckets and clears each next link, so no node carries a stale link
            // into the next walk.
            for(int bin = 0; bin < 8; bin++) {
                Node node4 = heads[bin];
                Node node5 = heads[bin];
                tails[bin] = heads[bin] = null;
                for(; node5 != null; node5 = node4) {
                    node4 = node5.next;
                    node5.next = null;
                }
            }

        }

        // Stops budget from sinking far below zero while there is no source. That way the walk
        // runs at the first call after a source is set.
        if(budget < 0)
            budget = 0;
        if(source != null) {
            source.mixInto(buf, 0, lenInput);
        }
        // Marking the time here keeps the catch-up loop in update idle while mixing keeps up.
        lastTime = Clock.now((byte)69);
    }


    void openDevice(int count) throws Exception {
        try {
            skipCalls++;
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, (new StringBuilder()).append("j.K(").append(count).append(')').toString());
        }
    }

    /**
     * Returns how many samples are still queued; update reads this as its fill position. This
     * class answers with capacity.
     */
    int bufferedSamples() throws Exception {
        try {
            readCalls++;
            return capacity;
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, (new StringBuilder()).append("j.B(").append(')').toString());
        }
    }

    /**
     * Combines three values with integer division by 8 and weights of 1, 32 and 1024, then negates
     * the result and subtracts 1. For example, A=16, C=24 and D=8 give -3 - 32 - 1 - 2048 = -2084.
     * Any registerB other than 1024 sets mode to -42.
     */
    static final int computeOffset(int registerA, int registerB, int registerC, int registerD) {
        try {
            if (registerB != 1024)
                mode = -42;
            mixCalls++;
            return -(registerC / 8) + -(registerD / 8) * 32 - 1 + -(registerA / 8) * 1024;
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, (new StringBuilder()).append("j.A(").append(registerA).append(',').append(registerB).append(',').append(registerC).append(',').append(registerD).append(')').toString());
        }
    }

    void closeDevice() {
        try {
            markCalls++;
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, (new StringBuilder()).append("j.F(").append(')').toString());
        }
    }

    /**
     * Returns true only for ASCII digits, upper-case letters and lower-case letters. Accented and
     * other Unicode letters return false.
     */
    static final boolean isWordChar(char c, byte b) {
        try {
            int k = 22 % ((5 - b) / 36);
            charCalls++;
            if (c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z') {
                return true;
            } else {
                return false;
            }
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, (new StringBuilder()).append("j.I(").append(c).append(',').append(b).append(')').toString());
        }
    }

    /**
     * Bitwise OR of the two values; for example, 0x0F and 0xF0 give 0xFF.
     */
    static int combineBits(int a, int b) {
        try {
            return a | b;
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, (new StringBuilder()).append("j.G(").append(a).append(',').append(b).append(')').toString());
        }
    }

    /**
     * Called repeatedly. It first catches up on time that was missed, then refills the device,
     * then adapts the target once per window. Any checked failure closes the device and schedules
     * a retry 2000 ticks later.
     */
    final synchronized void update(byte guard) {
        try {
            updateCalls++;
            if (finished) {
                return;
            }
            long timeMs = Clock.now((byte)127);
            try {
                // A lag of more than 500000 is cut to 500000. The loop then skips 256 samples at a
                // time, advancing lastTime by 256000 / outputRate, until it is within 5000 of the
                // clock.
                if ((lastTime + 500000L) < timeMs) {
                    lastTime = timeMs + -500000L;
                }
                for (; lastTime + 5000L < timeMs; lastTime += 256000 / Constants.outputRate)
                    consume(256, 108);

            } catch (Exception exception) {
                // If skipping fails, the remaining lag is dropped instead of being retried.
                lastTime = timeMs;
            }
            if (buffer == null) {
                return;
            }

            try {
                // After a failure or a silent window, nothing is mixed until pendingTime passes.
                // Then openDevice is called with capacity and dirty is set.
                if (pendingTime != 0L) {
                    if (pendingTime > timeMs) {
                        return;
                    }
                    openDevice(capacity);
                    pendingTime = 0L;
                    dirty = true;
                }

                int pos = bufferedSamples();

                if (guard >= -124)
                    lastPeak = 23;

                // prev - pos is how much drained since the last call. peak keeps the largest drain
                // seen in the current window.
                if (-pos + prev > peak)
                    peak = -pos + prev;

                int threshold = level + offset;

                // Same as threshold > 16128, so threshold + 256 never exceeds the 16384 cap on
                // capacity.
                if (~(threshold + 256) < -16385)
                    threshold = 16128;

                // with the obfuscator's flag set, one block is mixed before the first check
                boolean mixFirst = false;
                // When the target nears capacity, capacity grows by 1024 up to 16384. If it is
                // still too small, the target drops to capacity - 256, and level is adjusted so
                // level + offset matches the new target.
                if (capacity < threshold + 256) {
                    capacity += 1024;
                    if (capacity > 16384) {
                        capacity = 16384;
                    }
                    closeDevice();
                    pos = 0;

                    openDevice(capacity);

                    if (threshold + 256 > capacity) {
                        threshold = -256 + capacity;
                        level = -offset + threshold;
                    }
                    dirty = true;
                    mixFirst = client.controlFlag != 0;
                }

                // Mixes and writes 256-sample blocks until the fill reaches the target. For
                // example, pos 1000 and a threshold of 2000 write four blocks and stop at 2024.
                while (mixFirst || threshold > pos) {
                    mix(buffer, 256);
                    writeBlock();
                    pos += 256;
                    mixFirst = false;
                }
                // The first window after the device is opened or grown only clears dirty. This is
                // because its drain figures span a change in the device.
                if (timeMs > deadline) {
                    check: {
                        if (dirty) {
                            dirty = false;
                            if (client.controlFlag == 0) {
                                break check;
                            }
                        }
                        // Both tests mean the value is zero. If nothing drained in this window or
                        // the last one, the device is closed and refilling waits 2000 ticks.
                        if (~peak == -1 && ~lastPeak == -1) {
                            closeDevice();

                            pendingTime = timeMs + 2000L;
                            return;
                        }
                        // The new level is the smaller of the last two window peaks, so one
                        // unusually heavy window does not raise the target alone.
                        level = Math.min(lastPeak, peak);
                        lastPeak = peak;
                    }
                    peak = 0;
                    deadline = timeMs + 2000L;
                }
                prev = pos;
            } catch (Exception exception1) {
                // Closing and setting pendingTime sends the next calls through the wait-and-reopen
                // branch at the top.
                closeDevice();

                pendingTime = timeMs + 2000L;
            }
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, (new StringBuilder()).append("j.N(").append(guard).append(')').toString());
        }
    }

    /**
     * Locked like update, so a mix never sees the source change partway through. A false flag also
     * sets lastPeak to -40.
     */
    final synchronized void setSource(Node node, boolean flag) {
        try {
            if (!flag)
                lastPeak = -40;
            setSourceCalls++;
            source = node;
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, (new StringBuilder()).append("j.D(").append(node != null ? "{...}" : "null").append(',').append(flag).append(')').toString());
        }
    }

    /**
     * Advances the source by amount samples without mixing them, and charges the same amount to
     * budget, clamped at zero.
     */
    private final void consume(int amount, int b) {
        try {
            budget -= amount;
            resetCalls++;
            if (budget < 0) {
                budget = 0;
            }
            int l = 62 / ((51 - b) / 55);
            if (source == null) {
                return;
            }
            source.skipSamples(amount);
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, (new StringBuilder()).append("j.H(").append(amount).append(',').append(b).append(')').toString());
        }
    }

    /**
     * If ActionQueue.sharedState exists, it seeks to 0 and writes buf.data there; any exception
     * from that is ignored. Any registerA other than 2000 also calls computeOffset and discards
     * the result.
     */
    static final void notifyListener(Buffer buf, int registerA, int registerB) {
        try {
            if (ActionQueue.sharedState != null)
                try {
                    ActionQueue.sharedState.seek((byte)125, 0L);
                    ActionQueue.sharedState.write(registerB, 110, buf.data, 24);
                } catch (Exception _ex) { }
            notifyCalls++;
            if (registerA == 2000) {
                return;
            } else {
                computeOffset(76, -55, 117, 1);
            }
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, (new StringBuilder()).append("j.C(").append(buf != null ? "{...}" : "null").append(',').append(registerA).append(',').append(registerB).append(')').toString());
        }
    }

    /**
     * Appends node to the tail of bucket k >> 5 and records k as its priority. Priorities 0..255
     * therefore fill buckets 0..7; for example, k = 100 goes to bucket 3.
     */
    private final void insert(Node node, byte b, int k) {
        try {
            insertCalls++;
            // only the low five bits of the shift count apply, so this is k >> 5
            int index = k >> 703449957;
            Node node2 = tails[index];
            if (node2 != null) {
                node2.next = node;
            } else {
                heads[index] = node;
                if (client.controlFlag != 0) {
                    node2.next = node;
                }
            }
            tails[index] = node;
            node.priority = k;
            // Both callers pass -123 or -121, so they return here and lastPeak is left unchanged.
            if (b <= -119) {
                return;
            }
            lastPeak = -124;
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, (new StringBuilder()).append("j.O(").append(node != null ? "{...}" : "null").append(',').append(b).append(',').append(k).append(')').toString());
        }
    }

    void attach(Component component) throws Exception {
        try {
            attachCalls++;
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, (new StringBuilder()).append("j.L(").append(component != null ? "{...}" : "null").append(')').toString());
        }
    }

    /**
     * Added to level to give the target fill that update keeps.
     */
    int offset;
    /**
     * The device buffer size in samples. update grows it by 1024 up to 16384 and reopens the
     * device with the new size.
     */
    int capacity;
    private boolean finished;
    private long lastTime;
    private int peak;
    private int level;
    private int prev;
    /**
     * The most node cost that one priority walk may spend.
     */
    private int limit;
    private boolean dirty;
    private int lastPeak;
    private long deadline;
    /**
     * Samples left before mix runs the priority walk again.
     */
    private int budget;
    /**
     * Zero means no retry is pending. Otherwise it is the clock time before which update does
     * nothing.
     */
    private long pendingTime;
    int[] buffer;
    private Node source;
    /**
     * Heads and tails of the eight singly linked buckets that insert appends to and mix drains.
     * They are always emptied before a walk ends.
     */
    private Node heads[];
    private Node tails[];

    /**
     * dirty starts true, so the first window never changes level. lastTime starts at the current
     * time, so the first update has nothing to catch up.
     */
    public AudioMixer() {
        finished = false;
        limit = 32;
        lastTime = Clock.now((byte)125);
        dirty = true;
        deadline = 0L;
        budget = 0;
        pendingTime = 0L;
        peak = 0;
        prev = 0;
        tails = new Node[8];
        heads = new Node[8];
        lastPeak = 0;
    }

    static int mode;
    /**
     * Each of these counters is increased by exactly one method of this class. mode is set only by
     * computeOffset.
     */
    static int insertCalls;
    static int resetCalls;
    static int skipCalls;
    static int updateCalls;
    static int mixCalls;
    static int advanceCalls;
    static int releaseCalls;
    static int setSourceCalls;
    static int notifyCalls;
    static int markCalls;
    static int readCalls;
    static int attachCalls;
    static int charCalls;
}
