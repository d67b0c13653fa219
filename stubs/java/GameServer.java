/**
 * GAME SERVER STAND-IN, not part of the client: a small loopback server for local runs of the
 * game connection. Usage: {@code java GameServer <port> <accounts file>}; each line of the
 * accounts file is "name password item item ..." (item ids of the definitions; # starts a comment line).
 *
 * It reads the client's frames (one length byte below 160, the last byte of the packet in the
 * second slot, else 160 + high and low), decrypts the RSA login block with the private half of the
 * key (the client holds the public half), answers 2 (logged in) or 3 (wrong name or password),
 * and from then on masks opcodes with ISAAC streams from the seeds of the block, as the client
 * does. After login it sends a welcome message (1), the items (2) and a sound (3); a chat line
 * (1) comes back as a message, an item command (2) is answered with a message naming it and a
 * sound. Text goes through the client's own codec (Cache).
 */
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public final class GameServer {
    /** The private half of the login key; the modulus is the client's. */
    static final BigInteger PRIVATE_EXPONENT = new BigInteger(
            "369a878a11a5b29d0d82c3234d3a8a355f8dd33dfb31c9b7997dae51cee8dd9778d02c9b7e835cb7af7795cc239deb34a"
                    + "17297678109fd0c46125c7a794bf6bac72df027a73d1def86bcc0469adc8dd4e437152c0a043d032e7eab75b8f7ff61", 16);

    /** The accounts by the base-37 hash of their name. */
    private static final Map<Long, String[]> accounts = new HashMap<Long, String[]>();
    private final Socket socket;
    private DataInputStream in;
    private OutputStream out;
    private IsaacRandom inKeys;
    private IsaacRandom outKeys;

    private GameServer(Socket socket) {
        this.socket = socket;
    }

    public static void main(String[] args) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(args[1]));
        for (String line; (line = reader.readLine()) != null; ) {
            String[] fields = line.trim().split("\\s+");
            if (fields.length >= 2 && !fields[0].startsWith("#"))
                accounts.put(BlockCipher.hashName(fields[0], (byte) 93), fields);
        }
        reader.close();
        Dispatcher.setCurrent((byte) -120, new Cache());
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 10, InetAddress.getByName("127.0.0.1"));
        System.out.println("Game server stand-in listening on 127.0.0.1:" + server.getLocalPort());
        while (true) {
            final GameServer session = new GameServer(server.accept());
            new Thread(new Runnable() {
                public void run() {
                    session.serve();
                }
            }).start();
        }
    }

    private void serve() {
        try {
            in = new DataInputStream(socket.getInputStream());
            out = socket.getOutputStream();
            String[] account = login();
            if (account == null)
                return;
            send(1, text("Welcome, " + account[0] + "."));
            Buffer items = new Buffer(600);
            items.writeByte(account.length - 2, (byte) 95);
            for (int index = 2; index < account.length; index++)
                items.writeShort(Integer.parseInt(account[index]), -121);
            send(2, items);
            sendSound();
            while (true) {
                Buffer packet = new Buffer(readFrame());
                int opcode = packet.readUByte(255);
                if (opcode == 1) {
                    send(1, text(account[0] + ": " + ByteUtil.readString(100, packet, (byte) 77)));
                } else if (opcode == 2) {
                    int item = packet.readUShort(100);
                    int start = packet.position;
                    while (packet.data[packet.position] != 0)
                        packet.position++;
                    String command = Constants.decodeString(start, 2, packet.data, packet.position - start);
                    send(1, text("You chose \"" + command + "\" on item " + item + "."));
                    sendSound();
                }
            }
        } catch (IOException ioexception) {
            System.out.println("Game server stand-in: connection closed (" + ioexception.getMessage() + ")");
        } finally {
            try {
                socket.close();
            } catch (IOException ioexception) {
            }
        }
    }

    /** Reads and checks the login block; answers 2 and returns the account, or answers 3 and returns null. */
    private String[] login() throws IOException {
        Buffer frame = new Buffer(readFrame());
        frame.position = 1;
        byte[] encrypted = new byte[frame.readUByte(255)];
        System.arraycopy(frame.data, frame.position, encrypted, 0, encrypted.length);
        Buffer block = new Buffer(new BigInteger(encrypted).modPow(PRIVATE_EXPONENT, client.loginModulus).toByteArray());
        block.position = 1;
        int[] seeds = new int[4];
        for (int index = 0; index < 4; index++)
            seeds[index] = block.readInt(100);
        long name = block.readLong(-710884448);
        String password = Constants.decodeString(block.position, 2, block.data, block.data.length - 1 - block.position);
        String[] account = accounts.get(name);
        if (account == null || !account[1].equals(password)) {
            out.write(3);
            out.flush();
            return null;
        }
        out.write(2);
        out.flush();
        inKeys = new IsaacRandom(seeds);
        outKeys = new IsaacRandom(seeds);
        return account;
    }

    private void sendSound() throws IOException {
        Buffer sound = new Buffer(2);
        sound.writeShort(0, -121);
        send(3, sound);
    }

    private static Buffer text(String text) {
        Buffer buffer = new Buffer(300);
        ContentChecker.encodeString((byte) 120, text, buffer);
        return buffer;
    }

    /** One frame from the client: the opcode (unmasked once the keys are set) then the rest. */
    private byte[] readFrame() throws IOException {
        int first = in.readUnsignedByte();
        byte[] data;
        if (first < 160) {
            data = new byte[first];
            data[first - 1] = in.readByte();
            in.readFully(data, 0, first - 1);
        } else {
            data = new byte[(first - 160) * 256 + in.readUnsignedByte()];
            in.readFully(data);
        }
        if (inKeys != null)
            data[0] = (byte) (data[0] - inKeys.next(26));
        return data;
    }

    /** Sends opcode (masked) and body.data[0 .. body.position) as one frame. */
    private void send(int opcode, Buffer body) throws IOException {
        int length = 1 + body.position;
        byte[] data = new byte[length];
        data[0] = (byte) (opcode + outKeys.next(26));
        System.arraycopy(body.data, 0, data, 1, body.position);
        if (length < 160) {
            out.write(length);
            out.write(data[length - 1]);
            out.write(data, 0, length - 1);
        } else {
            out.write(160 + length / 256);
            out.write(length & 255);
            out.write(data);
        }
        out.flush();
    }
}
