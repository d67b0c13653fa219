/**
 * Keeps a 256-word pseudo-random generator in the ISAAC style, alongside shared trig and character
 * lookup tables and helpers for list links and exception wrapping. The constructor copies the seed
 * into output, then mix stirs it into state and calls regenerate, which refills all 256 output
 * words and leaves index at 256. Each next call steps index down and returns output[index], so a
 * batch is handed out from slot 255 down to slot 0 before regenerate runs again. The static
 * initializer fills sine and cosine tables and a 64-symbol character table with its inverse, and
 * wrap is the exception helper that the other methods here call from their catch blocks.
 */
final class IsaacRandom {
    /**
     * Running result word: regenerate adds the refill count to it, then sets it to each new output
     * word in turn, so every output word feeds into the next one.
     */
    private int accumulator;

    final int next(int guard) {
        try {
            // Post-decrement: when index is 0 it becomes -1, the batch is refilled and index is
            // reset to 255. Right after construction index is 256, so the first call returns
            // output[255] without a refill.
            if (index-- == 0) {
                // With guard 26 the XOR gives 0x1BF45B77 ^ 0x1A = 0x1BF45B6D = 468999021, the one
                // value that makes regenerate skip its nested next call.
                regenerate(guard ^ 0x1BF45B77);
                index = 255;
            }

            if (guard != 26) {
                state = null;
            }

            nextCount++;

            return output[index];
        } catch (RuntimeException e) {
            throw wrap(e, "fa.B(" + guard + ')');
        }
    }

    static BufferedFile shared = null;

    /**
     * Inserts newNode directly after node in a doubly linked ring. node.next must be non-null,
     * otherwise updating the neighbour's prev throws NullPointerException, which is wrapped with
     * the call-site text.
     */
    static final void link(int guard, LinkedNode node, LinkedNode newNode) {
        try {
            linkCount++;

            // A node whose next link is still set is first passed to unlink before it is relinked
            // here.
            if (newNode.next != null) {
                newNode.unlink((byte) -71);
            }

            if (guard != 12726) {
                decodeTable = null;
            }

            // The order matters: newNode's own links are set first so that newNode.next and
            // newNode.prev can then reach both neighbours. For node A followed by B the ring
            // becomes A, newNode, B.
            newNode.prev = node;
            newNode.next = node.next;
            newNode.next.prev = newNode;
            newNode.prev.next = newNode;
        } catch (RuntimeException e) {
            throw wrap(e, "fa.A(" + guard + ',' + (node != null ? "{...}" : "null") + ',' + (newNode != null ? "{...}" : "null") + ')');
        }
    }

    // Scrambles the golden-ratio words, then folds the output and state arrays into the state.
    private final void mix(int guard) {
        int flag = client.controlFlag;
        try {
            mixCount++;
            // -1640531527 is 0x9E3779B9 read as a signed int; all eight working words start from
            // it.
            int w2 = -1640531527;
            int w3 = -1640531527;
            int w4 = -1640531527;
            int w5 = -1640531527;
            int w6 = -1640531527;
            int w7 = -1640531527;
            int w8 = -1640531527;
            int w9 = -1640531527;

            int round = 0;
            int more;

            // With client.controlFlag zero, each loop below tests its bound before every step; a
            // nonzero flag runs the step once before the first test.
            if (flag != 0) {
                more = 0;
            } else {
                more = 1;
            }

            while (true) {
                if (more != 0) {
                    // Four scrambling rounds on the working words alone run before either array is
                    // read.
                    if (round >= 4) {
                        int base = 0;
                        int more2;

                        if (flag != 0) {
                            more2 = 0;
                        } else {
                            more2 = 1;
                        }

                        while (true) {
                            if (more2 != 0) {
                                // ~base <= -257 is base >= 256, so the first pass ends after 32
                                // groups of eight words.
                                if (~base <= -257) {
                                    if (guard != -5) {
                                        accumulator = 19;
                                    }

                                    int off = 0;
                                    int more3;

                                    if (flag != 0) {
                                        more3 = 0;
                                    } else {
                                        more3 = 1;
                                    }

                                    while (true) {
                                        if (more3 != 0) {
                                            if (off >= 256) {
                                                // Both passes are done. With guard -5 this passes
                                                // 468999021, the one value for which regenerate
                                                // skips its extra next call.
                                                regenerate(guard + 468999026);
                                                // 256 marks the fresh batch as unread, so the next
                                                // call of next steps down to slot 255 first.
                                                index = 256;
                                                return;
                                            }

                                            more3 = 0;
                                        } else {
                                            // Second pass: each group of eight state words is
                                            // added into the running words, mixed, and written
                                            // back, so every state word depends on all groups
                                            // before it.
                                            int t16 = w9 + state[off];
                                            int t17 = w6 + state[off + 3];
                                            int t18 = w7 + state[off + 2];
                                            int t19 = w5 + state[4 + off];
                                            int t20 = w3 + state[6 + off];
                                            int t21 = w2 + state[7 + off];
                                            int t22 = w8 + state[off + 1];
                                            int t23 = w4 + state[5 + off];
                                            // Java keeps only the low five bits of an int shift
                                            // distance, so the shifts below act as << 11, >>> 2,
                                            // << 8, >>> 16, << 10, >>> 4, << 8 and >>> 9; the
                                            // first pass and the plain rounds use the same
                                            // effective shifts.
                                            int t24 = t16 ^ t22 << 575355915;
                                            int t25 = t22 + t18;
                                            int t26 = t17 + t24;
                                            int t27 = t25 ^ t18 >>> 1505400162;
                                            int t28 = t19 + t27;

                                            int t29 = t18 + t26 ^ t26 << -1415888248;
                                            int t30 = t26 + t28;
                                            int t31 = t23 + t29;
                                            w6 = t30 ^ t28 >>> -1201971440;
                                            int t32 = t20 + w6;
                                            w5 = t28 + t31 ^ t31 << -684949974;
                                            int t33 = t31 + t32;
                                            int t34 = t21 + w5;
                                            w4 = t33 ^ t32 >>> -406013404;
                                            int t35 = t32 + t34;

                                            int t36 = t24 + w4;
                                            w3 = t35 ^ t34 << 165181608;
                                            w8 = t27 + w3;
                                            w2 = t34 + t36 ^ t36 >>> 962096489;
                                            w9 = t36 + w8;
                                            w7 = t29 + w2;

                                            state[off] = w9;
                                            state[off - -1] = w8;
                                            state[2 + off] = w7;
                                            state[3 + off] = w6;
                                            state[4 + off] = w5;
                                            state[off - -5] = w4;
                                            state[6 + off] = w3;
                                            state[7 + off] = w2;

                                            off += 8;
                                            more3 = 1;
                                        }
                                    }
                                }

                                more2 = 0;
                            } else {
                                // First pass: the seed held in output is added eight words at a
                                // time, and the mixed words are written into state, not back into
                                // output.
                                int t14 = w3 + output[base + 6];
                                int t15 = w5 + output[4 + base];
                                int t16 = w6 + output[base - -3];
                                int t17 = w2 + output[7 + base];
                                int t18 = w8 + output[base - -1];
                                int t19 = w7 + output[base - -2];
                                int t20 = w9 + output[base];
                                int t21 = w4 + output[base + 5];

                                int t22 = t20 ^ t18 << 103505899;
                                int t23 = t18 + t19;
                                int t24 = t16 + t22;
                                int t25 = t23 ^ t19 >>> 681302306;
                                int t26 = t15 + t25;

                                int t27 = t19 + t24 ^ t24 << -823418328;
                                int t28 = t24 + t26;
                                int t29 = t21 + t27;
                                w6 = t28 ^ t26 >>> 1683950736;
                                int t30 = t14 + w6;
                                w5 = t26 + t29 ^ t29 << 247920522;
                                int t31 = t29 + t30;
                                int t32 = t17 + w5;
                                w4 = t31 ^ t30 >>> 1665435684;
                                int t33 = t22 + w4;

                                w3 = t30 + t32 ^ t32 << -2041656888;
                                w8 = t25 + w3;
                                w2 = t32 + t33 ^ t33 >>> 1027358249;
                                w7 = t27 + w2;
                                w9 = t33 + w8;

                                state[base] = w9;
                                state[1 + base] = w8;
                                state[base - -2] = w7;
                                state[3 + base] = w6;
                                state[4 + base] = w5;
                                state[base - -5] = w4;
                                state[6 + base] = w3;
                                state[base - -7] = w2;

                                base += 8;
                                more2 = 1;
                            }
                        }
                    }

                    more = 0;
                } else {
                    // A plain round with no array input, run four times and counted by round, so
                    // the starting words are spread before the seed is added.
                    int t12 = w9 ^ w8 << 2075941643;
                    int t13 = w8 + w7;
                    int t14 = w6 + t12;
                    int t15 = t13 ^ w7 >>> -108622910;
                    int t16 = w7 + t14;
                    int t17 = w5 + t15;

                    int t18 = t16 ^ t14 << -1934420184;
                    int t19 = t14 + t17;
                    int t20 = w4 + t18;
                    w6 = t19 ^ t17 >>> -1788956592;
                    int t21 = w3 + w6;
                    w5 = t17 + t20 ^ t20 << -1893113462;
                    int t22 = t20 + t21;
                    int t23 = w2 + w5;
                    w4 = t22 ^ t21 >>> -98183484;

                    int t24 = t12 + w4;
                    w3 = t21 + t23 ^ t23 << 1224003144;
                    w8 = t15 + w3;
                    w2 = t23 + t24 ^ t24 >>> 507636905;
                    w7 = t18 + w2;
                    w9 = t24 + w8;

                    round++;
                    more = 1;
                }
            }
        } catch (RuntimeException e) {
            throw wrap(e, "fa.D(" + guard + ')');
        }
    }

    /**
     * Refills all 256 output words from state in one pass, rewriting each state word in place;
     * mixWord, accumulator and rounds carry over from one refill to the next.
     */
    private final void regenerate(int guard) {
        int flag = client.controlFlag;
        try {
            regenCount++;
            // rounds is incremented before it is added, so the first refill adds 1, the second 2,
            // and so on.
            accumulator += ++rounds;

            // Any guard other than 468999021 first draws one value through next(112).
            if (guard != 468999021) {
                next(112);
            }

            int index2 = 0;
            int more;

            if (flag != 0) {
                more = 0;
            } else {
                more = 1;
            }

            while (true) {
                if (more != 0) {
                    // ~index2 <= -257 means index2 >= 256, so exactly 256 words are refreshed.
                    if (~index2 <= -257) {
                        return;
                    }

                    more = 0;
                } else {
                    int value = state[index2];
                    // The shift applied to mixWord cycles with index2 & 3 as << 13, >>> 6, << 2
                    // and >>> 16 once Java masks the distances to five bits. With controlFlag zero
                    // each case breaks out after its own shift; ~phase == -3 is phase == 2.
                    int phase = index2 & 3;

                    shift: {
                        if (phase == 0) {
                            mixWord ^= mixWord << 468999021;
                            if (flag == 0) {
                                break shift;
                            }
                        }

                        if (phase == 1) {
                            mixWord ^= mixWord >>> 2085816198;
                            if (flag == 0) {
                                break shift;
                            }
                        }

                        if (~phase == -3) {
                            mixWord ^= mixWord << -1483119294;
                            if (flag == 0) {
                                break shift;
                            }
                        }

                        if (phase == 3) {
                            mixWord ^= mixWord >>> -553769936;
                        }
                    }

                    // Adds the word half the array away, wrapping through & 0xFF: for index2 200
                    // it reads state[72].
                    mixWord += state[index2 + 128 & 0xFF];

                    int mixed;
                    // - -mixWord adds mixWord. The state index is the SoundMixer.bitAnd result
                    // shifted right by 2, since -439707134 masks to a shift of 2.
                    state[index2] = mixed = accumulator + (state[SoundMixer.bitAnd(value, 1020) >> -439707134] - -mixWord);
                    // The two right shifts mask to 8 and 2, so the lookup uses bits from 10 upward
                    // of the new state word. The output word also becomes the accumulator for the
                    // next slot.
                    output[index2] = accumulator = state[SoundMixer.bitAnd(255, mixed >> -943035000 >> -1815212894)] + value;

                    index2++;
                    more = 1;
                }
            }
        } catch (RuntimeException e) {
            throw wrap(e, "fa.E(" + guard + ')');
        }
    }

    /**
     * Maps a character code back to its 0-63 slot in encodeTable; codes never set stay 0.
     */
    static int[] decodeTable = new int[256];
    /**
     * Word shifted and added into every new state word; it carries across refills.
     */
    private int mixWord;
    /**
     * Holds the seed before mix runs, then the current batch that next hands out from the high
     * index to the low.
     */
    private int[] output;
    /**
     * Refills done so far; added to accumulator at the start of each refill.
     */
    private int rounds;
    static int nextCount;
    static String[] labels = new String[200];
    static int[] fineTrigTable = new int[2048];
    static int mixCount;
    /**
     * Next slot to hand out, counting down; 256 right after a refill.
     */
    private int index;
    /**
     * Internal 256-word memory that mix fills and regenerate reads and rewrites.
     */
    private int[] state;
    /**
     * Entries 0-255 hold sine and 256-511 cosine, scaled so that 32768 stands for 1.0.
     */
    static int[] sinTable = new int[512];
    static int linkCount;
    private static byte[] encodeTable = new byte[64];
    static int wrapCount;
    static int regenCount;
    static int[][] tables;

    static {
        // 0.02454369 is about 2π/256, so 256 steps cover one full turn: sinTable[64] is 32768 *
        // sin(π/2) = 32768, and sinTable[256 + 64] truncates to 0.
        for (int i = 0; ~i > -257; i++) {
            sinTable[i] = (int) (32768.0 * Math.sin(0.02454369 * i));
            sinTable[256 + i] = (int) (Math.cos(i * 0.02454369) * 32768.0);
        }

        for (int i = 0; i < 1024; i++) {
            // Finer table: 0.00613592315 is about 2π/1024, giving 1024 sine entries followed by
            // 1024 cosine entries with the same scale.
            fineTrigTable[i] = (int) (32768.0 * Math.sin(i * 0.00613592315));
            fineTrigTable[1024 + i] = (int) (Math.cos(i * 0.00613592315) * 32768.0);
        }

        // ~i > -11 means i < 10: codes 48-57 ('0'-'9') take slots 0-9, then 'A'-'Z' take slots
        // 10-35 and 'a'-'z' slots 36-61, 64 slots in all with the two below.
        for (int i = 0; ~i > -11; i++) {
            encodeTable[i] = (byte) (i + 48);
        }

        for (int i = 0; ~i > -27; i++) {
            encodeTable[10 + i] = (byte) (65 + i);
        }

        for (int i = 0; i < 26; i++) {
            encodeTable[i - -36] = (byte) (i + 97);
        }

        // Slot 63 holds 36 ('$') and slot 62 holds -93, which is 163 as an unsigned byte;
        // decodeTable maps both codes back.
        encodeTable[63] = 36;
        encodeTable[62] = -93;

        // Inverse of encodeTable: decodeTable[65] = 10 because encodeTable[10] = 65.
        for (int i = 0; ~i > -11; i++) {
            decodeTable[i + 48] = i;
        }

        for (int i = 0; i < 26; i++) {
            decodeTable[65 - -i] = 10 + i;
        }

        for (int i = 0; i < 26; i++) {
            decodeTable[i + 97] = i - -36;
        }

        decodeTable[36] = 63;
        decodeTable[163] = 62;
    }

    // Wraps a throwable once and appends further call-site context to the existing wrapper.
    static final WrapperException wrap(Throwable cause, String message) {
        try {
            wrapCount++;

            WrapperException wrapper;

            // The first wrap records the cause and call-site text; later wraps reuse that object
            // and append, so a failure in regenerate during construction reads "fa.E(468999021)
            // fa.D(-5) fa.<init>({...})", in the order the exception travelled outward.
            if (!(cause instanceof WrapperException)) {
                wrapper = new WrapperException(cause, message);
            } else {
                wrapper = (WrapperException) cause;
                wrapper.message = wrapper.message + ' ' + message;
            }

            return wrapper;
        } catch (RuntimeException e) {
            throw e;
        }
    }

    /**
     * Seeds the generator with up to 256 words. A longer array throws
     * ArrayIndexOutOfBoundsException and a null one NullPointerException, both wrapped; slots past
     * initial.length stay 0.
     */
    IsaacRandom(int[] initial) {
        int guard = client.controlFlag;
        try {
            output = new int[256];
            state = new int[256];

            int pos = 0;
            int go;

            if (guard != 0) {
                go = 0;
            } else {
                go = 1;
            }

            while (true) {
                if (go != 0) {
                    // ~pos <= ~initial.length is pos >= initial.length.
                    if (~pos <= ~initial.length) {
                        // mix(-5) ends with a refill and index 256, so the object is ready for
                        // next as soon as the constructor returns.
                        mix(-5);
                        return;
                    }

                    go = 0;
                } else {
                    output[pos] = initial[pos];
                    pos++;
                    go = 1;
                }
            }
        } catch (RuntimeException e) {
            throw wrap(e, "fa.<init>(" + (initial != null ? "{...}" : "null") + ')');
        }
    }
}
