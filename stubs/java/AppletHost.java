/*
 * Applet host stand-in: no browser hosts the applet here, so this does only the host's part: a
 * frame, an AppletStub with the code base (the content server's URL) and the parameters, then
 * init and start of the applet.
 * Start: java AppletHost [code base] [content] [cache] [host] [port] [members],
 * e.g. java AppletHost http://127.0.0.1:8080/ http://127.0.0.1:8080/ /tmp/cache 127.0.0.1 43594 true
 */
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.net.URL;

public final class AppletHost implements AppletStub {
    private final URL codeBase;
    private final String[] names = { "content", "cache", "host", "port", "members" };
    private final String[] values = new String[names.length];
    private Frame frame;

    AppletHost(String[] args) throws MalformedURLException {
        codeBase = new URL(args.length > 0 ? args[0] : "http://127.0.0.1:8080/");
        values[0] = codeBase.toString();
        for (int i = 1; i < args.length && i <= names.length; i++)
            values[i - 1] = args[i];
    }

    public static void main(String[] args) throws MalformedURLException {
        AppletHost host = new AppletHost(args);
        host.frame = new Frame("Game client");
        host.frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                System.exit(0);
            }
        });
        client applet = new client();
        applet.setStub(host);
        applet.setPreferredSize(new Dimension(512, 346));
        host.frame.add(applet);
        host.frame.pack();
        host.frame.setVisible(true);
        applet.init();
        applet.start();
    }

    public boolean isActive() {
        return true;
    }

    public URL getDocumentBase() {
        // A browser gives the hosting page's URL here; this host gives back the code base.
        return codeBase;
    }

    public URL getCodeBase() {
        return codeBase;
    }

    // The named parameter, or null when it was not given (client then uses its default).
    public String getParameter(String name) {
        for (int i = 0; i < names.length; i++)
            if (names[i].equals(name))
                return values[i];
        return null;
    }

    public AppletContext getAppletContext() {
        // A browser supplies an AppletContext here; this host gives null.
        return null;
    }

    public void appletResize(int width, int height) {
        // width and height are ignored; the frame just repacks around the applet.
        frame.pack();
    }
}
