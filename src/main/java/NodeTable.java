/**
 * Tables filled by SpriteRenderer.loadDefinitions.
 */
final class NodeTable {
    /**
     * Static arrays start as null; one copy serves the whole program.
     */
    static String[] nodeNames;
    static int[] nodeInts;
    static int nodeLimit;
}
