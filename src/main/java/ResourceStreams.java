/*
 * Opens the content of a URL given as a string for reading, and lets the caller choose whether the
 * connection may answer from a cached copy.
 */
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

final class ResourceStreams {
    static int openCount;

    // Opens url for reading; with useCaches false every read goes to its source.
    static final InputStream open(String url, boolean useCaches) throws IOException {
        try {
            openCount++;
            // A malformed address makes new URL throw MalformedURLException, which is an
            // IOException, so it reaches the caller unwrapped.
            java.net.URLConnection connection = new URL(url).openConnection();
            // This must be set before getInputStream connects; URLConnection refuses the change
            // once the connection is open.
            connection.setUseCaches(useCaches);
            return connection.getInputStream();
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "ResourceStreams.open(" + (url != null ? "{...}" : "null") + ',' + useCaches + ')');
        }
    }
}
