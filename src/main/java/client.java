import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * The start: reads the settings, creates the platform and the shell, opens the window and runs
 * the start-up and the loop. Settings, as arguments or as applet parameters: content base URL,
 * cache folder, game server host, game server port, members (true or false).
 */
public final class client extends ConnectionHandler {
    /**
     * The obfuscator's opaque flag: always 0.
     */
    static int controlFlag = 0;

    static URL contentBase;
    static File cacheFolder;
    static String serverHost;
    static int serverPort;
    static boolean members;

    static final void configure(String base, String cache, String host, String port, String membersFlag) throws IOException {
        contentBase = new URL(base != null ? base : "http://127.0.0.1:8080/");
        cacheFolder = new File(cache != null ? cache : "cache");
        serverHost = host != null ? host : "127.0.0.1";
        serverPort = Integer.parseInt(port != null ? port : "43594");
        members = "true".equals(membersFlag);
    }

    public static void main(String[] args) throws IOException {
        configure(args.length > 0 ? args[0] : null, args.length > 1 ? args[1] : null, args.length > 2 ? args[2] : null,
                args.length > 3 ? args[3] : null, args.length > 4 ? args[4] : null);
        client game = new client();
        TextUtils.source = RemoteLoader.provider = new Platform(null, cacheFolder);
        game.startApplication(512, 346, "Game client");
    }

    public final void init() {
        try {
            configure(getParameter("content"), getParameter("cache"), getParameter("host"), getParameter("port"),
                    getParameter("members"));
            TextUtils.source = RemoteLoader.provider = new Platform(this, cacheFolder);
            startApplet(512, 346);
        } catch (IOException ioexception) {
            RemoteLoader.reportError("init", 732, ioexception);
        }
    }

    /**
     * Runs once on the loop thread, each step advancing the loading bar.
     */
    final void startup() throws Exception {
        loadFonts();
        loadLogo();
        ContentChecker.checkContent(this, (byte) 40, contentBase);
        loadDefinitions();
        loadSounds();
        showLogin();
    }

    /**
     * Archive number index of the content: from the cache when its CRC matches the one the content
     * check gave, else downloaded and stored into the cache.
     */
    static final byte[] loadArchive(String file, int index) throws IOException {
        byte[] data = RemoteLoader.cache != null ? RemoteLoader.cache.read(index, 755915472) : null;
        if (data == null || WrapperException.crc32(0, data.length, 256, data) != TextUtils.buffer[index]) {
            data = FontLoader.downloadFile(-16657, new URL(contentBase, file), true);
            if (RemoteLoader.cache != null)
                RemoteLoader.cache.write(data.length, 0, index, data);
        }
        return data;
    }

    // --- fonts, logo, screens: issues 5 and 6 ---
    final void loadFonts() throws Exception {
    }

    final void loadLogo() throws Exception {
    }

    final void showLogin() {
    }

    // --- definitions: issue 4 ---
    final void loadDefinitions() throws Exception {
    }

    static final int parseNumber(byte guard, String text) {
        return 0;
    }

    // --- sound: issue 8 ---
    final void loadSounds() throws Exception {
    }

    // --- game connection: issue 7 ---
}
