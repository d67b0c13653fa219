/*
 * Joins two SocketStreams over loopback and checks that a packet framed on one end arrives whole
 * at the other. The opcode byte is masked in transit and restored with decodeOpcode. Also tests
 * the read time limit, the RSA login block checked against the server's private exponent, and the
 * chat text codec as a round trip. Both ends share one ConnectionHandler that does nothing.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import org.junit.Test;

public class NetTest {
    private static final ConnectionHandler shell = new ConnectionHandler() {
        void startup() {
        }

        void tick() {
        }

        void draw() {
        }
    };

    /** Two SocketStreams joined over loopback. */
    private static SocketStream[] pair() throws IOException {
        // A backlog of 1 on loopback is enough because exactly one connection is made. The
        // listener closes once it has been accepted.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Socket near = new Socket("127.0.0.1", server.getLocalPort());
        SocketStream[] ends = {new SocketStream(near, shell), new SocketStream(server.accept(), shell)};
        server.close();
        return ends;
    }

    /**
     * Polls decodeBuffer every millisecond until it returns a non-zero length, and fails the test
     * after 5 seconds.
     */
    private static int receive(PacketStream stream, Buffer packet) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        int length;
        while ((length = stream.decodeBuffer(false, packet)) == 0) {
            assertTrue("no packet", System.currentTimeMillis() < end);
            Thread.sleep(1);
        }
        return length;
    }

    @Test
    public void framesGoToThePeerAndBackWithMaskedOpcodes() throws Exception {
        SocketStream[] ends = pair();
        for (SocketStream end : ends)
            end.setKeys(28568, new int[] {11, 22, 33, 44});
        Buffer packet = new Buffer(5000);
        // 159 and 160 sit on either side of one boundary, and 300 is longer than both.
        for (int size : new int[] {1, 159, 160, 300}) {
            byte[] sent = new byte[size];
            for (int index = 1; index < size; index++)
                sent[index] = (byte) (index * 7 + size);
            // Byte 0 is the opcode; size % 200 keeps it in range. For example, 300 gives 100.
            sent[0] = (byte) (size % 200);
            byte[] data = sent;
            // there, then the received bytes back
            for (int leg = 0; leg < 2; leg++) {
                PacketStream from = ends[leg];
                from.startPacket(data[0] & 255, -2);
                // Only the size - 1 bytes after the opcode go into the body, since startPacket
                // already took the opcode.
                from.buffer.writeBytes(-637, 1, data, size - 1);
                from.finishWrite(true);
                // The received length counts the opcode byte too.
                assertEquals(size, receive(ends[1 - leg], packet));
                assertNotEquals("opcode sent unmasked", data[0], packet.data[0]);
                // The opcode is unmasked before the bytes are echoed, so the return leg masks the
                // plain value again.
                packet.data[0] = (byte) ends[1 - leg].decodeOpcode(packet.data[0] & 255, (byte) 100);
                data = Arrays.copyOf(packet.data, size);
            }
            assertArrayEquals("size " + size, sent, data);
        }
    }

    @Test
    public void aReadWaitingPastTheTimeLimitTimesOut() throws Exception {
        SocketStream stream = pair()[0];
        // The first three empty reads leave no error. The fourth returns 0, and the next
        // flushIfReady throws "time-out".
        stream.timeLimit = 3;
        Buffer packet = new Buffer(10);
        for (int call = 0; call < 3; call++)
            stream.decodeBuffer(false, packet);
        assertFalse(stream.hasError);
        assertEquals(0, stream.decodeBuffer(false, packet));
        try {
            stream.flushIfReady(-103, 0);
            fail();
        } catch (IOException ioexception) {
            assertEquals("time-out", ioexception.getMessage());
        }
    }

    @Test
    public void aLoginBlockDecryptsWithThePrivateKey() {
        Buffer block = new Buffer(128);
        block.writeByte(10, (byte) 95);
        block.writeInt(-123456789, 17899);
        block.writeString("secret", 110);
        byte[] written = Arrays.copyOf(block.data, block.position);
        // After encryption, the block holds a length byte followed by the ciphertext, which is why
        // it is read back that way below.
        block.encrypt(client.loginExponent, client.loginModulus, false);
        block.position = 0;
        byte[] encrypted = new byte[block.readUByte(255)];
        System.arraycopy(block.data, 1, encrypted, 0, encrypted.length);
        // BigInteger.toByteArray drops leading zero bytes. The comparison holds because the first
        // written byte, 10, is not zero.
        assertArrayEquals(written, new BigInteger(encrypted).modPow(GameServer.PRIVATE_EXPONENT, client.loginModulus).toByteArray());
    }

    @Test
    public void chatTextRoundTripsThroughTheCodec() {
        Dispatcher.setCurrent((byte) -120, new Cache());
        StringBuilder upperHalf = new StringBuilder();
        // The test text is every non-zero character of charTable, then characters 160 to 255.
        for (char c : LinkedNode.charTable)
            if (c != 0)
                upperHalf.append(c);
        for (char c = 160; c < 256; c++)
            upperHalf.append(c);
        for (String text : new String[] {"", "Hello there, 42 ~{|}", upperHalf.toString()}) {
            Buffer buffer = new Buffer(300);
            int written = ContentChecker.encodeString((byte) 120, text, buffer);
            buffer.position = 0;
            assertEquals(text, ByteUtil.readString(200, buffer, (byte) 77));
            // The reader consumes exactly as many bytes as encodeString reported writing.
            assertEquals(written, buffer.position);
        }
    }
}
