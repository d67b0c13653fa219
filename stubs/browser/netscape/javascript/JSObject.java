/*
 * Browser stand-in: no browser hosts the applet here, so this class plays the page's window.
 * The page's JavaScript functions are registered by name (define) and call runs them.
 * Only used when the JDK's jdk.jsobject module is left out at run time (--limit-modules).
 */
package netscape.javascript;

import java.applet.Applet;
import java.util.HashMap;
import java.util.Map;

/**
 * The public JSObject is abstract and also offers eval, getMember and setMember; this one is
 * concrete and has only getWindow and call, plus define.
 */
public class JSObject {
    /** A JavaScript function of the page. */
    public interface Function {
        Object apply(Object[] args);
    }

    private static final Map<Applet, JSObject> windows = new HashMap<Applet, JSObject>();
    private final Map<String, Function> functions = new HashMap<String, Function>();

    /** The window of the page that hosts applet. */
    public static synchronized JSObject getWindow(Applet applet) {
        JSObject window = windows.get(applet);
        if (window == null) {
            window = new JSObject();
            windows.put(applet, window);
        }
        return window;
    }

    /** Defines a function on this window, as a page's script would. */
    public synchronized void define(String name, Function function) {
        functions.put(name, function);
    }

    /** Calls the named function with args; an undefined name fails as a browser's call does. */
    public synchronized Object call(String name, Object[] args) {
        Function function = functions.get(name);
        if (function == null)
            throw new JSException(name + " is not a function");
        return function.apply(args == null ? new Object[0] : args);
    }
}
