/*
 * Starts the game client as an application or an applet and reads five settings, each with a
 * default. It then runs a start-up on the loop thread: fonts, logo, content check, definitions and
 * sounds, then the login screen. After login, each tick reads server packets and rebuilds the item
 * list when the inventory changes. A press of kind 2 over an item opens its option menu. Chat
 * lines and item commands go out over the stream that login set up. The static settings and
 * content are shared, so configure must run before anything reads them, and loadSounds must run
 * before playSound.
 */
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

    /**
     * Archive names such as "config", "sounds" and "media" are resolved relative to this base.
     */
    static URL contentBase;
    /**
     * Set by configure before the Platform that receives it is built.
     */
    static File cacheFolder;
    static String serverHost;
    static int serverPort;
    static boolean members;

    /**
     * Each null setting takes its default. A port that is not decimal makes parseInt throw
     * NumberFormatException, and a malformed base makes the URL constructor throw
     * MalformedURLException, so nothing after configure runs. Members is true only for the exact
     * text "true", so "TRUE" or null give false.
     */
    static final void configure(String base, String cache, String host, String port, String membersFlag) throws IOException {
        contentBase = new URL(base != null ? base : "http://127.0.0.1:8080/");
        cacheFolder = new File(cache != null ? cache : "cache");
        serverHost = host != null ? host : "127.0.0.1";
        serverPort = Integer.parseInt(port != null ? port : "43594");
        members = "true".equals(membersFlag);
    }

    public static void main(String[] args) throws IOException {
        // Arguments are positional, and missing trailing ones become null and take their defaults.
        // For example, two arguments set only the base and the cache folder.
        configure(args.length > 0 ? args[0] : null, args.length > 1 ? args[1] : null, args.length > 2 ? args[2] : null,
                args.length > 3 ? args[3] : null, args.length > 4 ? args[4] : null);
        client game = new client();
        // Both statics share one Platform. The application passes no component here, while init
        // passes the applet itself.
        TextUtils.source = RemoteLoader.provider = new Platform(null, cacheFolder);
        game.startApplication(512, 346, "Game client");
    }

    public final void init() {
        try {
            // Applet parameters take the place of the arguments. An absent parameter gives null
            // and so the default.
            configure(getParameter("content"), getParameter("cache"), getParameter("host"), getParameter("port"),
                    getParameter("members"));
            TextUtils.source = RemoteLoader.provider = new Platform(this, cacheFolder);
            startApplet(512, 346);
        } catch (IOException ioexception) {
            // A bad content URL or port ends here: the error is reported and startApplet is never
            // reached.
            RemoteLoader.reportError("init", 732, ioexception);
        }
    }

    /**
     * Runs once on the loop thread, each step advancing the loading bar.
     */
    final void startup() throws Exception {
        loadFonts();
        loadLogo();
        // Must come before loadDefinitions and loadSounds, because loadArchive compares cached
        // data against the CRCs this check provides.
        ContentChecker.checkContent(this, (byte) 40, contentBase);
        loadDefinitions();
        loadSounds();
        // Last, because showLogin builds the surface and the panels that tick and draw use.
        showLogin();
    }

    /**
     * Archive number index of the content: from the cache when its CRC matches the one the content
     * check gave, else downloaded and stored into the cache.
     */
    static final byte[] loadArchive(String file, int index) throws IOException {
        // With no cache, data stays null and the archive is always downloaded.
        byte[] data = RemoteLoader.cache != null ? RemoteLoader.cache.read(index, 755915472) : null;
        // A cached copy is kept only when the CRC-32 over all of its bytes equals the expected CRC
        // for this index. A stale or corrupt copy fails the test and is fetched again.
        if (data == null || WrapperException.crc32(0, data.length, 256, data) != TextUtils.contentCrcs[index]) {
            data = FontLoader.downloadFile(-16657, new URL(contentBase, file), true);
            // The download overwrites the cache entry, so the next start can use the cached copy.
            if (RemoteLoader.cache != null)
                RemoteLoader.cache.write(data.length, 0, index, data);
        }
        return data;
    }

    // --- fonts, logo, screens ---
    /**
     * The fonts all text is drawn with, by id: 0 "h11p", 1 "h12b", 2 "h12p", 3 "h13b", 4 "h14b".
     */
    static String[] fontNames = {"h11p", "h12b", "h12p", "h13b", "h14b"};
    /**
     * Each counter is incremented once per call of the matching method.
     */
    static int fontLoads;
    static int logoLoads;
    static int loginShows;
    static int tickCount;
    static int drawCount;
    static int messageCount;
    static int menuOpens;
    static int menuChoices;
    private WidgetMenu loginPanel;
    /**
     * Handles returned by the add methods, used later to test clicks and to set or read text.
     */
    private int nameField;
    private int passwordField;
    private int loginButton;
    private int cancelButton;
    private int loginMessage;
    private WidgetMenu gamePanel;
    private int messageList;
    private int chatField;
    private int itemList;
    /**
     * The inventory array last copied into itemList. tick compares it by reference to spot a new
     * item packet.
     */
    private int[] shownItems;
    /**
     * Chooses which panel tick and draw serve. Only tryLogin sets it.
     */
    private boolean loggedIn;
    private ActionQueue menu;
    private boolean menuOpen;
    /**
     * Top-left corner of the open menu. openMenu clamps it to the screen, tick reuses it for the
     * hit test, and draw reuses it for painting.
     */
    private int menuLeft;
    private int menuTop;

    final void loadFonts() throws Exception {
        try {
            fontLoads++;
            // Progress reads 0, 20, 40, 60 and 80 for the five fonts (4 * 100 / 5 = 80), then 100.
            for (int font = 0; font < fontNames.length; font++) {
                ReaderState.showProgress(font * 100 / fontNames.length, "Loading fonts", -2);
                // The first font that fails stops start-up, with its name in the message.
                if (!FontLoader.loadFont(this, font, fontNames[font], (byte) 116))
                    throw new IOException("Couldn't load font " + fontNames[font]);
            }
            ReaderState.showProgress(100, "", -2);
        } catch (RuntimeException runtimeexception) {
            // Runtime errors are wrapped with the method name for reporting, while IOExceptions
            // pass through unchanged. The same pattern recurs in every method below.
            throw IsaacRandom.wrap(runtimeexception, "client.loadFonts(" + ')');
        }
    }

    /**
     * The logo image of the media archive, fetched straight from the content base since the
     * content check has not run yet, then shown on the loading screen.
     */
    final void loadLogo() throws Exception {
        try {
            logoLoads++;
            ReaderState.showProgress(0, "Loading logo", -2);
            // The media archive is neither read from nor written to the cache here.
            byte[] archive = FontLoader.downloadFile(-16657, new URL(contentBase, "media"), true);
            // logo.tga is an entry inside the media archive. The image goes to logo, a field not
            // declared in this class.
            logo = WrapperException.buildImage((byte) -13, this, TextUtils.readEntry("logo.tga", false, archive, 0));
            ReaderState.showProgress(100, "", -2);
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "client.loadLogo(" + ')');
        }
    }

    /**
     * Makes the surface and both screens, and shows the login panel: name, masked password, the
     * Login and Cancel buttons and a line for messages. The game screen has the message list, the
     * chat input and the list of the items held.
     */
    final void showLogin() {
        try {
            loginShows++;
            // The surface matches the window size given at start.
            Surface screen = new Surface(screenWidth, screenHeight, 50, this);
            Sprites.loadUi((byte) 7, screen);
            loginPanel = new WidgetMenu(screen, 20);
            loginPanel.addPanel(340, 200, 185, (byte) -120, 256);
            // An x of 256 is half of the 512-pixel width.
            loginPanel.addLabel(true, "Welcome", 4, 256, 112, 100);
            loginPanel.addLabel(true, "Enter your username and password", 2, 256, 135, 100);
            loginPanel.addLabel(true, "Username:", 1, 150, 165, 100);
            loginPanel.addBevelBox(-15, 180, 22, 165, 290);
            nameField = loginPanel.addTextInput(165, 172, true, 12, (byte) 59, 2, 22, false, 206);
            loginPanel.addLabel(true, "Password:", 1, 150, 195, 100);
            loginPanel.addBevelBox(-15, 180, 22, 195, 290);
            // Differs from the name field only in its y, its 20 versus 12, and the masking flag.
            passwordField = loginPanel.addTextInput(195, 172, true, 20, (byte) 59, 2, 22, true, 206);
            loginPanel.addBevelBox(-15, 90, 26, 235, 200);
            loginPanel.addLabel(true, "Login", 3, 200, 235, 100);
            // Each click area has the same position and size as its bevel box, so a press on the
            // drawn button registers.
            loginButton = loginPanel.addClickArea((byte) -50, 235, 90, 200, 26);
            loginPanel.addBevelBox(-15, 90, 26, 235, 312);
            loginPanel.addLabel(true, "Cancel", 3, 312, 235, 100);
            cancelButton = loginPanel.addClickArea((byte) -50, 235, 90, 312, 26);
            // Starts empty. tryLogin writes status and error text into it.
            loginMessage = loginPanel.addLabel(true, "", 2, 256, 265, 100);
            // Focus starts in the name field, so typing goes there at once.
            loginPanel.setFocus((byte) -10, nameField);
            gamePanel = new WidgetMenu(screen, 10);
            gamePanel.addPanel(350, 300, 155, (byte) -120, 180);
            messageList = gamePanel.addScrollList(50, 290, 12020, 2, 10, 10, 340, true);
            gamePanel.addLabel(true, "Chat:", 1, 27, 325, 100);
            chatField = gamePanel.addTextInput(325, 300, true, 80, (byte) 59, 2, 20, false, 50);
            gamePanel.addPanel(140, 330, 170, (byte) -120, 432);
            gamePanel.addLabel(true, "Items", 3, 432, 20, 100);
            itemList = gamePanel.addHoverList(367, 30, 30, 130, false, 2, true, 300);
            gamePanel.setFocus((byte) -10, chatField);
            // A single menu is reused for every item. openMenu clears it before filling it.
            menu = new ActionQueue(screen, 2, "Choose option");
            // surface is assigned only once both panels and the menu exist.
            surface = screen;
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "client.showLogin(" + ')');
        }
    }

    /**
     * A line for the message list of the game screen.
     */
    public final void addMessage(String text) {
        try {
            messageCount++;
            // Needs gamePanel from showLogin; if it is not there yet, the call throws.
            gamePanel.insertOption(true, (byte) -40, messageList, text, null, null);
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "client.addMessage(" + (text != null ? "{...}" : "null") + ')');
        }
    }

    // Hands the pointer, the last press and the typed keys to the screen shown, and acts on them.
    final void tick() throws Exception {
        try {
            tickCount++;
            // The press is read once per tick, so the same value serves the menu, the item list
            // and the panel.
            int click = takeClick();
            if (!loggedIn) {
                loginPanel.handleMouse(mouseX, mouseButton, mouseY, click, -76);
                // Keys are drained until nextKey gives -1, so every key typed this frame reaches
                // the panel.
                for (int key = nextKey(); key != -1; key = nextKey())
                    loginPanel.handleTextInput((byte) -100, key);
                if (loginPanel.isClicked(100, cancelButton)) {
                    loginPanel.setWidgetText(-28015, nameField, "");
                    loginPanel.setWidgetText(-28015, passwordField, "");
                    loginPanel.setWidgetText(-28015, loginMessage, "");
                    loginPanel.setFocus((byte) -10, nameField);
                }
                if (loginPanel.isClicked(100, nameField))
                    loginPanel.setFocus((byte) -10, passwordField);
                // The non-short-circuit | queries both widgets on every tick. A click on the Login
                // button or on the password field starts tryLogin.
                if (loginPanel.isClicked(100, loginButton) | loginPanel.isClicked(100, passwordField))
                    tryLogin();
                // Returning here keeps handlePackets from running before any game stream exists.
                return;
            }
            handlePackets();
            // handlePackets stores a new array for each item packet, so the list is rebuilt only
            // then. On the first tick shownItems is null and inventory is the empty array, so the
            // list is rebuilt once with zero rows.
            if (inventory != shownItems) {
                shownItems = inventory;
                gamePanel.clearList((byte) 24, itemList);
                for (int slot = 0; slot < shownItems.length; slot++)
                    gamePanel.setOptionEntry(itemList, slot, GameFrame.itemNames[shownItems[slot]], (byte) -110, null, null);
            }
            if (menuOpen && click != 0) {
                // Any press closes the menu; a left press on a row chooses it.
                menuOpen = false;
                // The row is found from the press position and the menu's stored corner.
                int row = menu.rowAt(5515, clickX, menuTop, clickY, menuLeft);
                if (click == 1 && row >= 0)
                    chooseOption(row);
                // Zeroed so that the press that closed the menu reaches neither the item list nor
                // the panel.
                click = 0;
            }
            if (click == 2) {
                // A negative result means no row is hovered, and then no menu opens.
                int slot = gamePanel.getHoveredEntry(itemList, -100);
                if (slot >= 0)
                    openMenu(slot);
            }
            gamePanel.handleMouse(mouseX, mouseButton, mouseY, click, -76);
            for (int key = nextKey(); key != -1; key = nextKey())
                gamePanel.handleTextInput((byte) -100, key);
            // The text is sent without any check, so an empty line is sent as well.
            if (gamePanel.isClicked(100, chatField)) {
                sendChat(gamePanel.getValue(true, chatField));
                gamePanel.setWidgetText(-28015, chatField, "");
            }
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "client.tick(" + ')');
        }
    }

    // An empty name or password is refused here; otherwise login's answer decides.
    private final void tryLogin() throws Exception {
        try {
            String user = loginPanel.getValue(true, nameField);
            String password = loginPanel.getValue(true, passwordField);
            if (user.length() == 0 || password.length() == 0) {
                loginPanel.setWidgetText(-28015, loginMessage, "@yel@You must enter both a username and a password");
                return;
            }
            loginPanel.setWidgetText(-28015, loginMessage, "Connecting to server...");
            // Drawn at once so "Connecting to server..." is on screen while login blocks on the
            // socket.
            draw();
            String message = login(user, password);
            if (message != null) {
                loginPanel.setWidgetText(-28015, loginMessage, "@yel@" + message);
                return;
            }
            loggedIn = true;
            // The name stays in its field, while the password and the message are wiped.
            loginPanel.setWidgetText(-28015, passwordField, "");
            loginPanel.setWidgetText(-28015, loginMessage, "");
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "client.tryLogin(" + ')');
        }
    }

    /**
     * Opens the option menu at the last press for the item in the given slot: its command (if it
     * has one) and Examine, each with the item's name, then Cancel. Rows keep the action (1
     * command, 2 examine, 3 cancel) as their kind and the item as their id.
     */
    private final void openMenu(int slot) {
        try {
            menuOpens++;
            // The slot comes from the hovered row of itemList, which keeps the order of
            // shownItems.
            int item = shownItems[slot];
            String name = GameFrame.itemNames[item];
            menu.clear((byte) -60);
            // With a command text of "Eat", the rows are Eat, Examine and Cancel. With empty text,
            // only Examine and Cancel appear.
            if (TextTable.texts[item].length() > 0)
                menu.pushSimple(slot, 1, TextTable.texts[item], name, item);
            menu.pushSimple(slot, 2, "Examine", name, item);
            menu.pushSimple(slot, 3, "Cancel", "", item);
            int menuWidth = menu.getMaxWidth((byte) 50);
            int menuHeight = menu.getHeight(13294);
            // The menu is centred on the press, then kept on screen. With width 100 and clickX 30:
            // 30 - 50 = -20, clamped to 0. With clickX 500: min(450, 412) = 412.
            menuLeft = Math.max(0, Math.min(clickX - menuWidth / 2, screenWidth - menuWidth));
            // The top sits 7 pixels above the press and is kept within the 346-pixel height.
            menuTop = Math.max(0, Math.min(clickY - 7, screenHeight - menuHeight));
            menuOpen = true;
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "client.openMenu(" + slot + ')');
        }
    }

    private final void chooseOption(int row) {
        try {
            menuChoices++;
            // Kind 3 (Cancel) matches neither branch below, so choosing it only closes the menu.
            int kind = menu.getKind(9261, row);
            int item = menu.getId(row, -13107);
            if (kind == 1)
                sendCommand(item, menu.getText(row, (byte) 100));
            if (kind == 2)
                addMessage(PacketStream.labels[item]);
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "client.chooseOption(" + row + ')');
        }
    }

    // Paints the screen shown on the surface and puts the surface in the window.
    final void draw() throws Exception {
        try {
            drawCount++;
            surface.resetBounds((byte) 125);
            // The whole screen is filled before the panels draw, so nothing of the previous frame
            // remains.
            surface.fillRect(screenWidth, 0, screenHeight, (byte) 0, 0, 0);
            if (!loggedIn)
                loginPanel.drawAllWidgets((byte) -120);
            else {
                gamePanel.drawAllWidgets((byte) -120);
                if (menuOpen)
                    menu.draw(mouseY, menuTop, mouseX, 100, menuLeft);
            }
            java.awt.Graphics graphics = getGraphics();
            surface.draw(graphics, 0, 0);
            // A new Graphics is taken every frame, so each one is disposed here.
            graphics.dispose();
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "client.draw(" + ')');
        }
    }

    // --- definitions ---
    /**
     * The game definitions from the config archive (index 0); members-only entries are replaced
     * unless members is set.
     */
    final void loadDefinitions() throws Exception {
        try {
            definitionLoads++;
            ReaderState.showProgress(50, "Loading definitions", -2);
            SpriteRenderer.loadDefinitions(loadArchive("config", 0), (byte) 127, members);
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "client.loadDefinitions(" + ')');
        }
    }

    /**
     * The decimal number in text: "-12" gives -12.
     */
    static final int parseNumber(byte guard, String text) {
        try {
            parseCount++;
            // A guard from -127 to 71 makes the divisor zero, so the division throws.
            int check = 61 / ((guard + 28) / 100);
            // Only a guard of -128 or from 72 to 127 reaches this line. For example, 72 gives (72
            // + 28) / 100 = 1, and -128 gives -1. Null or non-decimal text throws
            // NumberFormatException, which is wrapped like any other runtime error.
            return Integer.parseInt(text);
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "client.parseNumber(" + guard + ',' + (text != null ? "{...}" : "null") + ')');
        }
    }

    static int definitionLoads;
    static int parseCount;

    // --- sound ---
    static AudioSample[] sounds;
    static SampleQueue soundQueue;
    static ViewportController soundMixer;
    static int soundLoads;
    static int playCount;
    static int shutdownCount;

    /**
     * The samples of the sound archive (index 2; sound id n is entry "n.pcm"), then the mixer pump:
     * a ContentWorker whose slot 0 holds a ViewportController mixing soundQueue to the sound
     * device.
     */
    final void loadSounds() throws Exception {
        try {
            soundLoads++;
            ReaderState.showProgress(75, "Loading sound effects", -2);
            byte[] archive = loadArchive("sounds", 2);
            // The first two bytes hold a big-endian count of sounds. For example, 0x01 0x2C gives
            // 300.
            sounds = new AudioSample[(archive[0] & 0xff) << 8 | archive[1] & 0xff];
            for (int id = 0; id < sounds.length; id++)
                sounds[id] = new AudioSample(TextUtils.readEntry(id + ".pcm", false, archive, 0));
            ContentWorker worker = new ContentWorker();
            worker.owner = TextUtils.source;
            PacketStream.mixerWorker = worker;
            // The worker is started here, but its slot is filled only at the end, once the mixer
            // is configured and attached.
            startThread((byte) 126, worker);
            soundMixer = new ViewportController(TextUtils.source, 0);
            // The buffer doubles from 256 to 512 ints when stereo is set.
            soundMixer.buffer = new int[ContentChecker.stereo ? 512 : 256];
            // samples kept in the device beyond the measured need: 50 ms
            soundMixer.offset = Constants.outputRate / 20;
            soundQueue = new SampleQueue();
            soundMixer.setSource(soundQueue, true);
            soundMixer.attach(this);
            // Putting the mixer in slot 0 is what lets the running worker pump it.
            worker.slots[0] = soundMixer;
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "client.loadSounds(" + ')');
        }
    }

    /**
     * Plays sound id once, at its own rate and full volume.
     */
    static final void playSound(int id) {
        try {
            playCount++;
            // An id outside the sounds array throws, and so does any call before loadSounds has
            // created soundQueue.
            soundQueue.enqueue(sounds[id], sounds[id].rate, 256);
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "client.playSound(" + id + ')');
        }
    }

    /**
     * Frees the mixer's slot, which stops the pump and closes the sound device. Closed while
     * still loading, there may be no mixer yet.
     */
    final void shutdown() {
        try {
            shutdownCount++;
            if (soundMixer != null)
                soundMixer.release((byte) 8);
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "client.shutdown(" + ')');
        }
    }

    // --- game connection ---
    /**
     * The public half of the game server's RSA key, which the login block is encrypted with.
     */
    static final java.math.BigInteger loginExponent = new java.math.BigInteger("65537");
    /**
     * Parsed as hexadecimal (radix 16) and used with loginExponent by Buffer.encrypt.
     */
    static final java.math.BigInteger loginModulus = new java.math.BigInteger(
            "c1eaf19bdbb4ed331463c75fc07d8250c2ec41c08dd3d7d8506bfac6e40af037ccd57cb52912f05dd5c333849c822961b"
                    + "80777080b615a8011b71801f20b26d6b06e9b08a105f68cd41c342930f98df93f9686b93c21b129e77c0ba22c468989", 16);

    /**
     * The item ids the player holds, as the server last sent them.
     */
    int[] inventory = new int[0];
    /**
     * Set only by a successful login. handlePackets, sendChat and sendCommand all use it.
     */
    SocketStream gameStream;
    /**
     * One 5000-byte buffer is reused for every decoded packet. Byte 0 holds the masked opcode.
     */
    private final Buffer packet = new Buffer(5000);

    /**
     * Logs in: the login block (a marker byte 10, four ISAAC seeds, the base-37 name as two ints,
     * the password) goes out RSA-encrypted as packet 0, and one response byte comes back: 2 logs
     * in, after which both ends mask opcodes with ISAAC streams from the seeds, and 3 is a wrong
     * name or password. Returns null once logged in, else the text for the login panel.
     */
    final String login(String user, String password) {
        try {
            loginCount++;
            Dispatcher.setCurrent((byte) -120, new Cache());
            SocketStream stream = null;
            try {
                // A connect failure throws IOException, which the catch below turns into panel
                // text.
                stream = new SocketStream(new java.net.Socket(serverHost, serverPort), this);
                int[] seeds = new int[4];
                Buffer block = new Buffer(128);
                block.writeByte(10, (byte) 95);
                for (int index = 0; index < 4; index++) {
                    // Each seed is a random int from 0 to 99999998.
                    seeds[index] = (int) (Math.random() * 99999999.0);
                    block.writeInt(seeds[index], 17899);
                }
                long name = BlockCipher.hashName(user, (byte) 93);
                // The 64-bit name hash is written high half first. For example, 0x0000000100000002
                // gives the ints 1, then 2.
                block.writeInt((int) (name >> 32), 17899);
                block.writeInt((int) name, 17899);
                block.writeString(password, 110);
                block.encrypt(loginExponent, loginModulus, false);
                stream.startPacket(0, -2);
                // Copies block.position bytes of the encrypted block after the opcode.
                stream.buffer.writeBytes(-637, 0, block.data, block.position);
                stream.finishWrite(true);
                // Blocks until the server answers with one byte.
                int response = stream.readUnsignedByte(255);
                if (response == 2) {
                    // Mode 28568 starts both streams at the same point, as the server does.
                    stream.setKeys(28568, seeds);
                    gameStream = stream;
                    return null;
                }
                stream.close(-28417);
                // Any other response closes the socket. For example, a response of 5 gives
                // "Unexpected server response: 5".
                return response == 3 ? "Invalid username or password." : "Unexpected server response: " + response;
            } catch (IOException ioexception) {
                // stream is still null when the socket could not be created.
                if (stream != null)
                    stream.close(-28417);
                return "Could not connect: " + ioexception.getMessage();
            }
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "client.login(" + (user != null ? "{...}" : "null") + ','
                    + (password != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Reads the packets that have arrived, once a frame: 1 a message, 2 the items held (a count
     * byte, then a short per item), 3 a sound id. A broken connection is closed and reported in
     * the messages.
     */
    final void handlePackets() {
        try {
            packetCount++;
            try {
                // Loops while decodeBuffer reports a positive length, so every complete packet
                // received this frame is handled.
                while (gameStream.decodeBuffer(false, packet) > 0) {
                    int opcode = gameStream.decodeOpcode(packet.data[0] & 255, (byte) 100);
                    // The payload starts after the opcode byte. The position is reset because the
                    // buffer is shared by all packets.
                    packet.position = 1;
                    // Opcodes other than 1, 2 and 3 are skipped without reading their payload.
                    if (opcode == 1)
                        addMessage(ByteUtil.readString(100, packet, (byte) 77));
                    else if (opcode == 2) {
                        // The count byte limits the list to 255 items. For example, a count of 3
                        // is followed by three shorts.
                        int[] items = new int[packet.readUByte(255)];
                        for (int index = 0; index < items.length; index++)
                            items[index] = packet.readUShort(100);
                        // A fresh array on every packet, which tick notices by reference.
                        inventory = items;
                    } else if (opcode == 3)
                        playSound(packet.readUShort(100));
                }
                // A stored read or write error is thrown here.
                gameStream.flushIfReady(-103, 0);
            } catch (IOException ioexception) {
                // Errors from reading and from the flush share this one handler.
                dropConnection(ioexception);
            }
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "client.handlePackets(" + ')');
        }
    }

    /**
     * Sends a chat line as packet 1, through the text codec.
     */
    final void sendChat(String text) {
        try {
            chatCount++;
            gameStream.startPacket(1, -2);
            ContentChecker.encodeString((byte) 120, text, gameStream.buffer);
            // A write failure comes here as an IOException and drops the connection instead of
            // escaping.
            gameStream.finishWrite(true);
        } catch (IOException ioexception) {
            dropConnection(ioexception);
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "client.sendChat(" + (text != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Sends an item's menu command as packet 2: the item id as a short, then the command text.
     */
    final void sendCommand(int item, String command) {
        try {
            commandCount++;
            gameStream.startPacket(2, -2);
            // The item id goes out as a short ahead of the command text.
            gameStream.buffer.writeShort(item, -121);
            gameStream.buffer.writeString(command, 110);
            gameStream.finishWrite(true);
        } catch (IOException ioexception) {
            dropConnection(ioexception);
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "client.sendCommand(" + item + ',' + (command != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Closes the game connection; the closed stream then reads nothing and drops what is written.
     */
    private final void dropConnection(IOException ioexception) {
        try {
            dropCount++;
            gameStream.close(-28417);
            // loggedIn stays true, so the game screen remains shown with this line in its
            // messages.
            addMessage("Connection lost: " + ioexception.getMessage());
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "client.dropConnection(" + (ioexception != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Per-call counters for the connection methods, like the counters above.
     */
    static int loginCount;
    static int packetCount;
    static int chatCount;
    static int commandCount;
    static int dropCount;
}
