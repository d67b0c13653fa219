/*
 * When enabled is true, calls a named JavaScript function with no arguments on the applet's page
 * window; otherwise returns null.
 */
import java.applet.Applet;

import netscape.javascript.JSObject;

final class JsBridge {
    static final Object callJavaScript(String functionName, boolean enabled, Applet applet) throws java.lang.Throwable {
        try {
            if (enabled) return JSObject.getWindow(applet).call(functionName, null);
            return null;
        } catch (RuntimeException runtimeexception) {
            throw runtimeexception;
        }
    }
}
