/*
 * Checks that RemoteLoader.reportError writes one log line and sends one report to a ContentServer
 * at the applet's code base. The log line holds the failure and its call context, and the report
 * carries the same text URL-escaped. Also checks that JsBridge.callJavaScript reaches a function
 * defined on the page's window through JSObject.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.applet.Applet;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import netscape.javascript.JSObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ErrorReportTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    // An applet whose code base is url, hosted as the applet host stand-in hosts the client.
    private static Applet applet(String url) throws Exception {
        Applet applet = new Applet();
        // The stub's first string becomes the applet's code base, which is where the report is
        // sent.
        applet.setStub(new AppletHost(new String[] {url}));
        return applet;
    }

    @Test
    public void logsTheCallContextsAndSendsTheEscapedTextToTheCodeBase() throws Exception {
        ContentServer server = new ContentServer(temp.newFolder(), 0, false);
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        try {
            // A Platform built on an applet whose code base is the local server makes reportError
            // send its report there.
            RemoteLoader.provider = new Platform(applet("http://127.0.0.1:" + server.httpPort + "/"), null);
            Throwable failure = null;
            try {
                // Reading from an empty buffer fails inside readByte. The failure arrives as a
                // WrapperException, whose text begins with the call context "e.S(-1)".
                new Buffer(new byte[0]).readByte(-1);
            } catch (WrapperException wrapped) {
                failure = wrapped;
            }
            // Output is captured only around reportError, so the log holds just the report.
            System.setOut(new PrintStream(log, true));
            RemoteLoader.reportError("at 1:2 @a&b #3", 732, failure);
        } finally {
            // Restoring System.out and stopping the server happen in finally, so a failure above
            // does not leave either changed for later tests.
            System.setOut(out);
            server.stop();
        }
        // The first line; the stand-in prints the report it got after it.
        String logged = log.toString().split("\\R")[0];
        assertTrue(logged, logged.startsWith("Error: e.S(-1) java.lang.ArrayIndexOutOfBoundsException"));
        assertTrue(logged, logged.endsWith(" | at 1:2 @a&b #3"));
        assertEquals(1, server.reports.size());
        String sent = server.reports.get(0);
        String text = sent.substring(sent.indexOf("&e=") + 3);
        assertTrue(sent, sent.startsWith("c=" + ClientInfo.flag + "&u="));
        // The escaping turns ':' into %3a, '@' into %40, '&' into %26 and '#' into %23. A raw '&'
        // or '#' would otherwise cut the query string short.
        assertTrue(text, text.startsWith("e.S(-1) java.lang.ArrayIndexOutOfBoundsException%3a "));
        assertTrue(text, text.endsWith(" | at 1%3a2 %40a%26b %233"));
        assertFalse(text, text.matches(".*[:@&#].*"));
    }

    @Test
    public void callsThePagesFunctionThroughTheBrowser() throws Throwable {
        Applet page = applet("http://127.0.0.1/");
        JSObject.getWindow(page).define("answer", args -> "forty-two");
        // With true, the function's return value comes back to Java; with false, the same call
        // returns null.
        assertEquals("forty-two", JsBridge.callJavaScript("answer", true, page));
        assertNull(JsBridge.callJavaScript("answer", false, page));
    }
}
