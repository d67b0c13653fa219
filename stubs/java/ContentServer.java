/*
 * Content server stand-in: no content server exists here, so this one plays it on 127.0.0.1.
 * - HTTP on the given port: serves the files of the content folder by name; any name that starts
 *   with "contentcrcs" gets the CRC file made from the served archives (12 big-endian CRC-32s,
 *   slots 0 config, 1 media, 2 sounds, 0 for absent slots, then the CRC-32 of those 48 bytes);
 *   "clienterror.ws" records the error report (its query) in reports and prints it. Each file
 *   request is printed too.
 * - The JAGGRAB fallback on port 443 (the port the client fixes): byte 17, "JAGGRAB /path\n\n",
 *   the same bytes back, then the connection closes.
 * Start: java ContentServer <content folder> <HTTP port>, e.g. java ContentServer stubs/content 8080
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.CRC32;

public final class ContentServer {
    static final String[] ARCHIVES = { "config", "media", "sounds" };

    final File folder;
    final int httpPort;
    final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    private final ServerSocket http;
    private final ServerSocket jaggrab;

    public ContentServer(File folder, int httpPort) throws IOException {
        this(folder, httpPort, true);
    }

    // Without the fallback only the HTTP side runs (port 443 may then be in use by another).
    public ContentServer(File folder, int httpPort, boolean fallback) throws IOException {
        this.folder = folder;
        http = listen(httpPort);
        jaggrab = fallback ? listen(443) : null;
        this.httpPort = http.getLocalPort();
        accept(http, true);
        if (fallback)
            accept(jaggrab, false);
    }

    public static void main(String[] args) throws IOException {
        ContentServer server = new ContentServer(new File(args.length > 0 ? args[0] : "stubs/content"),
                Integer.parseInt(args.length > 1 ? args[1] : "8080"));
        System.out.println("Content server: http://127.0.0.1:" + server.httpPort + "/ serving " + server.folder
                + ", JAGGRAB on 127.0.0.1:443");
    }

    public void stop() throws IOException {
        http.close();
        if (jaggrab != null)
            jaggrab.close();
    }

    private static ServerSocket listen(int port) throws IOException {
        ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        return socket;
    }

    private void accept(final ServerSocket server, final boolean isHttp) {
        new Thread("ContentServer " + server.getLocalPort()) {
            public void run() {
                while (!server.isClosed()) {
                    final Socket client;
                    try {
                        client = server.accept();
                    } catch (IOException closed) {
                        return;
                    }
                    Thread handler = new Thread() {
                        public void run() {
                            try {
                                if (isHttp)
                                    answerHttp(client);
                                else
                                    answerJaggrab(client);
                            } catch (IOException ignored) {
                            } finally {
                                try {
                                    client.close();
                                } catch (IOException ignored) {
                                }
                            }
                        }
                    };
                    handler.setDaemon(true);
                    handler.start();
                }
            }
        }.start();
    }

    // The bytes served under path, or null when there is no such file.
    byte[] content(String path) throws IOException {
        int query = path.indexOf('?');
        if (query >= 0)
            path = path.substring(0, query);
        // Only the last path segment is used, and percent escapes are not decoded, so /a/b%20c
        // looks up a file named b%20c.
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (name.startsWith("contentcrcs"))
            return crcFile();
        File file = new File(folder, name);
        return name.length() > 0 && file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    byte[] crcFile() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int slot = 0; slot < 12; slot++) {
            File file = slot < ARCHIVES.length ? new File(folder, ARCHIVES[slot]) : null;
            out.writeInt(file != null && file.isFile() ? crc(Files.readAllBytes(file.toPath())) : 0);
        }
        out.writeInt(crc(bytes.toByteArray()));
        return bytes.toByteArray();
    }

    static int crc(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return (int) crc.getValue();
    }

    private void answerHttp(Socket client) throws IOException {
        InputStream in = client.getInputStream();
        String request = readLine(in);
        // The headers are read and dropped.
        while (readLine(in).length() > 0) {
        }
        // "GET <target> HTTP/1.1": the target is kept as sent, spaces and all.
        int start = request.indexOf(' ') + 1;
        int end = request.lastIndexOf(" HTTP/");
        String target = end > start ? request.substring(start, end) : request.substring(start);
        byte[] body;
        if (target.startsWith("/clienterror.ws")) {
            String report = target.substring(target.indexOf('?') + 1);
            reports.add(report);
            System.out.println("Error report: " + report);
            body = new byte[0];
        } else {
            body = content(target);
            System.out.println("HTTP " + target + (body != null ? " (" + body.length + " bytes)" : " (not found)"));
        }
        OutputStream out = client.getOutputStream();
        String status = body != null ? "200 OK" : "404 Not Found";
        if (body == null)
            body = new byte[0];
        out.write(("HTTP/1.0 " + status + "\r\nContent-Type: application/octet-stream\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
        out.write(body);
        out.flush();
    }

    private void answerJaggrab(Socket client) throws IOException {
        InputStream in = client.getInputStream();
        if (in.read() != 17)
            return;
        String request = readLine(in);
        readLine(in);
        if (!request.startsWith("JAGGRAB "))
            return;
        byte[] body = content(request.substring(8));
        System.out.println(request + (body != null ? " (" + body.length + " bytes)" : " (not found)"));
        if (body != null) {
            OutputStream out = client.getOutputStream();
            out.write(body);
            out.flush();
        }
    }

    // One line up to '\n', without the line end.
    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int ch = in.read(); ch != -1 && ch != '\n'; ch = in.read())
            if (ch != '\r')
                line.append((char) ch);
        return line.toString();
    }
}
