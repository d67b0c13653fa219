/*
 * Runs the download and content-check paths against a local ContentServer serving one "config"
 * file, plus two failing cases. The first failing case is a fallback connection that is reset at
 * once; the second is an HTTP server returning a bad checksum file. The static fields set in
 * start() (TextUtils.source, GameFrame.shell) are shared by every test. stop() shuts the server
 * down and clears RemoteLoader.cache, which the content check opens.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PlatformTest {
    @ClassRule
    public static TemporaryFolder temp = new TemporaryFolder();
    static ContentServer server;
    /**
     * The content check only needs the checksum of these bytes, so any text works.
     */
    static byte[] config = "config archive bytes".getBytes();

    @BeforeClass
    public static void start() throws Exception {
        File content = temp.newFolder();
        Files.write(new File(content, "config").toPath(), config);
        // Port 0 lets the server take a free port, which is then read back from httpPort.
        server = new ContentServer(content, 0);
        TextUtils.source = new Platform(null, temp.newFolder());
        // The loading bar of the content check is drawn on an off-screen shell.
        GameFrame.shell = new ConnectionHandler() {
            void startup() {
            }

            void tick() {
            }

            void draw() {
            }

            // Each call returns the graphics of a fresh 10 by 10 image, so nothing drawn needs a
            // window or is kept.
            public Graphics getGraphics() {
                return new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).getGraphics();
            }
        };
    }

    @AfterClass
    public static void stop() throws IOException {
        server.stop();
        // Clearing the static cache stops later test classes from finding the one the content
        // check opened.
        RemoteLoader.cache = null;
    }

    /** A port that nothing listens on. */
    private static int closedPort() throws IOException {
        // Binding port 0 yields a free port. Closing the socket leaves that port with no listener.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void downloadsOverHttpAndThroughTheJaggrabFallback() throws Exception {
        assertArrayEquals(config, FontLoader.downloadFile(-16657, new URL("http://127.0.0.1:" + server.httpPort + "/config"), false));
        int closed = closedPort();
        // Nothing answers HTTP there, so the file comes through port 443 of the same host.
        assertArrayEquals(config, FontLoader.downloadFile(-16657, new URL("http://127.0.0.1:" + closed + "/config"), false));
    }

    @Test
    public void aJaggrabRequestThatCannotBeSentFailsTheDownload() throws Exception {
        int closed = closedPort();
        // Port 443 of a second loopback address resets each connection as soon as it is taken.
        try (ServerSocket resetting = new ServerSocket(443, 5, InetAddress.getByName("127.0.0.2"))) {
            new Thread(() -> {
                try {
                    while (true) {
                        Socket peer = resetting.accept();
                        // A zero linger time makes close reset the connection instead of ending it
                        // normally. The loop ends when accept throws after the try block closes
                        // the listener.
                        peer.setSoLinger(true, 0);
                        peer.close();
                    }
                } catch (IOException stopped) {
                }
            }).start();
            FontLoader.downloadFile(-16657, new URL("http://127.0.0.2:" + closed + "/config"), false);
            fail();
        } catch (IOException expected) {
            assertEquals("Couldn't download file", expected.getMessage());
        }
    }

    @Test
    public void contentCheckKeepsTheCrcsAndOpensTheCache() throws Exception {
        ContentChecker.checkContent(GameFrame.shell, (byte) 40, new URL("http://127.0.0.1:" + server.httpPort + "/"));
        // Only the config file exists on the server, so checksum slot 0 holds its CRC and slot 1
        // stays 0.
        assertEquals(ContentServer.crc(config), TextUtils.contentCrcs[0]);
        assertEquals(0, TextUtils.contentCrcs[1]);
        assertNotNull(RemoteLoader.cache);
    }

    @Test
    public void aWrongChecksumFailsTheContentCheck() throws Exception {
        HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets 52 zero bytes, whose checksum does not match, so the check fails before
        // anything else is fetched.
        bad.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 52);
            exchange.getResponseBody().write(new byte[52]);
            exchange.close();
        });
        bad.start();
        try {
            ContentChecker.checkContent(GameFrame.shell, (byte) 40, new URL("http://127.0.0.1:" + bad.getAddress().getPort() + "/"));
            fail();
        } catch (IOException expected) {
            assertEquals("Invalid CRC in CRC check file", expected.getMessage());
        } finally {
            // Stopping with no delay in finally frees the port even when the assertion fails.
            bad.stop(0);
        }
    }
}
