/**
 * Tables filled by SpriteRenderer.loadDefinitions.
 */
final class TextTable {
    /**
     * Indexed by item id. openMenu offers an entry as a command row only when it is non-empty.
     */
    static String[] texts;
    static int[] extraBytes;
    static int pairCount;
}
