/**
 * Declares three fixed-size static arrays: two of byte arrays, one of strings.
 */
final class ResourceCache {
	static byte[][] blockCache = new byte[50][];

	static byte[][] fonts = new byte[50][];

	static String[] nameCache = new String[200];
}
