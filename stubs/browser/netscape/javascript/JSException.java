/* Browser stand-in: the error a failed JavaScript call raises (see JSObject). */
package netscape.javascript;

public class JSException extends RuntimeException {
    /**
     * Only the message constructor exists here; the public JSException also has a no-argument one.
     */
    public JSException(String message) {
        super(message);
    }
}
