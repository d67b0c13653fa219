/**
 * Table filled by SpriteRenderer.loadDefinitions.
 */
final class KeyTable {
    /**
     * Null until SpriteRenderer.loadDefinitions assigns it, like any static array.
     */
    static String[] keys;
}
