/**
 * Tables filled by SpriteRenderer.loadDefinitions.
 */
final class AnchorTable {
    /**
     * Java leaves this null until loadDefinitions assigns it.
     */
    static String[] anchorNames;
    static int[] pairBytes;
    static int[] linkBytes;
}
