/*
 * Wraps a socket so that writes are queued and sent by a background thread while reads block on
 * the socket directly. sendBytes copies bytes into a 5000-byte ring buffer under the object's lock
 * and calls notify; run, handed to handler.startThread by the constructor, waits on the same lock,
 * writes the pending span to the socket output and flushes once it has caught up. readPos and
 * writePos2 are the shared ring indices: run advances readPos and sendBytes advances writePos2.
 * close marks the stream closed and stopped, closes the streams and socket, and wakes the writer
 * so run returns.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

final class SocketStream extends PacketStream implements Runnable {

    // Queues bytes into the ring buffer drained by the writer thread.
    final void sendBytes(int count, byte[] data, boolean state, int offset) throws IOException {
        int guard = client.controlFlag;
        try {
            writeCount2++;

            if (closed == state) {
                return;
            }

            // Allocated on first write; close clears it again.
            if (ringBuffer == null) {
                ringBuffer = new byte[5000];
            }

            // The copy and the overflow test run under the lock that run waits on, so run sees a
            // consistent writePos2.
            synchronized (this) {
                int k = 0;
                int go;

                if (guard != 0) {
                    go = 1;
                } else {
                    go = 0;
                }

                while (true) {
                    if (go != 0) {
                        ringBuffer[writePos2] = data[k + offset];
                        writePos2 = (writePos2 + 1) % 5000;

                        // Throws once the unsent span would reach 4900 bytes: with readPos 0,
                        // storing the 4900th byte moves writePos2 to 4900 and throws, so at most
                        // 4899 bytes can be pending. Bytes already copied stay queued, and the
                        // IOException passes out unwrapped.
                        if ((4900 + readPos) % 5000 == writePos2) {
                            throw new IOException("buffer overflow");
                        }

                        k++;
                        go = 0;
                    } else if (count <= k) {
                        notify();
                        return;
                    } else {
                        go = 1;
                    }
                }
            }
        } catch (RuntimeException e) {
            throw IsaacRandom.wrap(e, "fb.F(" + count + ',' + (data != null ? "{...}" : "null") + ',' + state + ',' + offset + ')');
        }
    }

    /**
     * closed stops further reads and writes; stopped is the separate signal that ends the writer
     * loop.
     */
    private boolean closed;
    static byte[] scratch;
    static int writeCount2;
    static int readCount;
    static int paletteCount;
    static int availableCount;
    static int spare;

    /**
     * Writes -len pixels into dest starting at out, each group of four sharing one color from
     * palette, with pos advanced by step * 4 per group. len must be negative: zero or positive
     * returns at once.
     */
    static final void fillRow(byte tag, int pos, int len, int out, int color, int[] dest, int[] palette, int step) {
        int guard = client.controlFlag;
        try {
            paletteCount++;
            if (len >= 0) {
                return;
            }

            // Every shift distance in this method masks to 8, and each mask used has 0xFF as its
            // high byte, so every lookup uses bits 8-15 of pos: pos 0x1234 selects palette[0x12].
            // The incoming color argument is replaced here.
            color = palette[pos >> -1580203800 & 0xff];
            step <<= 2;
            pos += step;

            // blocks counts up from len / 16 toward 0. For len -37, blocks is -2, giving 32
            // pixels, and the remainder loop writes the last -(-37 % 16) = 5.
            int blocks = len / 16;
            int go;

            if (guard != 0) {
                go = 0;
            } else {
                go = 1;
            }

            while (true) {
                if (go != 0) {
                    // ~blocks <= -1 is blocks >= 0, so all full blocks are done.
                    if (~blocks <= -1) {
                        if (tag <= 117) {
                            fillRow((byte) -86, 42, -58, 121, 71, null, null, -80);
                        }

                        int rem = -(len % 16);
                        int k = 0;
                        int go2;

                        if (guard != 0) {
                            go2 = 0;
                        } else {
                            go2 = 1;
                        }

                        while (true) {
                            if (go2 != 0) {
                                if (k >= rem) {
                                    return;
                                }

                                go2 = 0;
                            } else {
                                dest[out++] = color;

                                // ~(k & 3) == -4 is k & 3 == 3: the color is refreshed after every
                                // fourth remainder pixel.
                                if (~(k & 3) == -4) {
                                    color = palette[(0xFFFA & pos) >> -1466004120];
                                    pos += step;
                                }

                                k++;
                                go2 = 1;
                            }
                        }
                    }

                    go = 0;
                } else {
                    // One block is sixteen pixels in four runs of four; the color for each run
                    // after the first is looked up just before its first pixel is written.
                    dest[out++] = color;
                    dest[out++] = color;
                    dest[out++] = color;
                    dest[out++] = color;

                    color = palette[pos >> -350559192 & 0xff];
                    dest[out++] = color;
                    pos += step;

                    dest[out++] = color;
                    dest[out++] = color;
                    dest[out++] = color;

                    color = palette[(pos & 0xFF7A) >> 580077096];
                    dest[out++] = color;
                    pos += step;

                    dest[out++] = color;
                    dest[out++] = color;
                    dest[out++] = color;

                    color = palette[pos >> -1475863960 & 0xff];
                    dest[out++] = color;
                    pos += step;

                    dest[out++] = color;
                    dest[out++] = color;
                    dest[out++] = color;

                    // The color for the next block's first run is read here and carried over, so
                    // runs keep advancing across block boundaries.
                    color = palette[(pos & 0xFF16) >> -171691032];
                    pos += step;
                    blocks++;

                    go = 1;
                }
            }
        } catch (RuntimeException e) {
            throw IsaacRandom.wrap(e, "fb.A(" + tag + ',' + pos + ',' + len + ',' + out + ',' + color + ',' + (dest != null ? "{...}" : "null") + ',' + (palette != null ? "{...}" : "null") + ',' + step + ')');
        }
    }

    static int errorCode = 0;
    private InputStream input;
    private OutputStream output;
    private Socket socket;

    final void close(int code) {
        try {
            super.close(code);
            closeCount2++;
            closed = true;

            // Closed in the order input, output, socket; an IOException from one skips the later
            // closes and is only printed.
            try {
                if (input != null) {
                    input.close();
                }

                if (output != null) {
                    output.close();
                }

                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                System.out.println("Error closing stream");
            }

            // stopped plus the notify below wakes a writer blocked in wait, and run returns once
            // it sees stopped.
            stopped = true;

            synchronized (this) {
                notify();
            }

            // Dropped after the writer has been woken; sendBytes allocates a fresh buffer if it
            // gets past its first check again.
            ringBuffer = null;
        } catch (RuntimeException e) {
            throw IsaacRandom.wrap(e, "fb.C(" + code + ')');
        }
    }

    static int closeCount2;

    /**
     * Returns 0 once closed, otherwise the socket input's own count of bytes readable without
     * blocking.
     */
    final int available(boolean flag) throws IOException {
        try {
            if (!flag) {
                errorCode = 11;
            }

            availableCount++;

            if (closed) {
                return 0;
            }

            return input.available();
        } catch (RuntimeException e) {
            throw IsaacRandom.wrap(e, "fb.E(" + flag + ')');
        }
    }

    static int[] table;
    static int runCount;

    /**
     * stopped stays true until both streams are obtained; an IOException from the socket
     * propagates unwrapped and no thread is started.
     */
    SocketStream(Socket socket, ConnectionHandler handler) throws IOException {
        try {
            closed = false;
            stopped = true;
            singleByte = new byte[1];
            readPos = 0;
            writePos2 = 0;
            this.socket = socket;
            input = this.socket.getInputStream();
            output = this.socket.getOutputStream();
            stopped = false;
            // The Runnable is handed over only after the streams, indices and flags are set, since
            // run reads them at once.
            handler.startThread((byte) 126, this);
        } catch (RuntimeException e) {
            throw IsaacRandom.wrap(e, "fb.<init>(" + (socket != null ? "{...}" : "null") + ',' + (handler != null ? "{...}" : "null") + ')');
        }
    }

    private boolean stopped;
    private byte[] ringBuffer;

    /**
     * Blocks until count bytes fill buffer from offset; a count of 0 returns without reading. A
     * partial fill followed by end of stream leaves the bytes already read in buffer.
     */
    final void readFully(int count, byte[] buffer, int offset, byte mode) throws IOException {
        int guard = client.controlFlag;
        try {
            readFullyCount++;

            if (closed) {
                return;
            }

            // Modes from -124 to -22 make the divisor zero, which throws ArithmeticException and
            // is wrapped below.
            int check = 76 / ((mode - -73) / 52);
            int filled = 0;
            int unused = 0;
            int go;

            if (guard != 0) {
                go = 0;
            } else {
                go = 1;
            }

            while (true) {
                if (go != 0) {
                    if (filled >= count) {
                        return;
                    }

                    go = 0;
                } else {
                    int read;

                    // ~read >= -1 means read <= 0, so both -1 at end of stream and a zero-length
                    // read throw EOF.
                    if (~(read = input.read(buffer, offset + filled, count + -filled)) >= -1) {
                        throw new IOException("EOF");
                    }

                    filled += read;
                    go = 1;
                }
            }
        } catch (RuntimeException e) {
            throw IsaacRandom.wrap(e, "fb.B(" + count + ',' + (buffer != null ? "{...}" : "null") + ',' + offset + ',' + mode + ')');
        }
    }

    static int readFullyCount;
    static String[] names;
    private byte[] singleByte;
    /**
     * Next ring index the writer will send.
     */
    private int readPos;
    static String[] messages = new String[100];

    // Writer thread: drains the ring buffer to the socket until the stream is stopped.
    public final void run() {
        int guard = client.controlFlag;
        try {
            runCount++;

            int go;

            if (guard != 0) {
                go = 1;
            } else {
                go = 0;
            }

            while (true) {
                if (go != 0) {
                    int start;
                    int count;

                    synchronized (this) {
                        // Waits only while the buffer is empty and the stream not stopped. An interrupt
                        // is ignored, and stopped is checked after every wake.
                        if (writePos2 == readPos && !stopped) {
                            try {
                                wait();
                            } catch (InterruptedException e) {
                            }
                        }

                        if (stopped) {
                            return;
                        }

                        // start and count are captured under the lock so the socket write runs
                        // without holding it and sendBytes can keep queuing.
                        start = readPos;

                        // A span that wraps past index 4999 goes out in two turns: with readPos
                        // 4800 and writePos2 200, the 200 bytes from 4800 go first, readPos wraps
                        // to 0, and the next turn sends the other 200.
                        if (readPos <= writePos2) {
                            count = -readPos + writePos2;

                            if (guard != 0) {
                                count = -readPos + 5000;
                            }
                        } else {
                            count = -readPos + 5000;
                        }
                    }

                    if (count > 0) {
                        try {
                            output.write(ringBuffer, start, count);
                        } catch (IOException e) {
                            // A failed write records the error in hasError and errorMessage, but
                            // readPos still advances, so those bytes are dropped rather than
                            // retried.
                            hasError = true;
                            errorMessage = "Twriter:" + e;
                        }

                        readPos = (count + readPos) % 5000;

                        try {
                            // Flushes only once the buffer is drained, so a burst of small sends
                            // shares a single flush.
                            if (writePos2 == readPos) {
                                output.flush();
                                go = 0;
                                continue;
                            }
                        } catch (IOException e) {
                            errorMessage = "Twriter:" + e;
                            hasError = true;
                        }

                        go = 0;
                    } else {
                        go = 0;
                    }
                } else if (stopped) {
                    return;
                } else {
                    go = 1;
                }
            }
        } catch (RuntimeException e) {
            throw IsaacRandom.wrap(e, "fb.run(" + ')');
        }
    }

    final int readUnsignedByte(int code) throws IOException {
        try {
            readCount++;

            // Returns 0 once closed, without reading.
            if (closed) {
                return 0;
            }

            if (code != 255) {
                return 35;
            }

            // Blocks until one byte arrives; end of stream throws EOF from readFully.
            readFully(1, singleByte, 0, (byte) 92);
            // Mode 92 gives readFully a divisor of (92 + 73) / 52 = 3. The mask maps the signed
            // byte to 0-255, so byte -1 returns 255.
            return singleByte[0] & 0xff;
        } catch (RuntimeException e) {
            throw IsaacRandom.wrap(e, "fb.D(" + code + ')');
        }
    }

    /**
     * Next free ring index; equal to readPos when nothing is pending.
     */
    private int writePos2;
}
