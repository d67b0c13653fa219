/**
 * Tables filled by SpriteRenderer.loadDefinitions.
 */
final class FrameTable {
    /**
     * tableCount starts at 0, and both arrays stay null until loadDefinitions assigns them.
     */
    static int[] table;
    static String[] names;
    static int tableCount;
}
