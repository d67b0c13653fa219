/**
 * Tables filled by SpriteRenderer.loadDefinitions.
 */
final class LinkTable {
    /**
     * Static arrays start as null; one copy serves the whole program.
     */
    static int[] callShorts;
    static int[] drawInts;
    static int linkCount;
}
