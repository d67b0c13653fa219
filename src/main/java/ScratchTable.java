/**
 * Tables filled by SpriteRenderer.loadDefinitions.
 */
final class ScratchTable {
    static int countH;
    /**
     * Static arrays start as null; one copy serves the whole program.
     */
    static int[] ranges;
    static int[] scratch;
    static int[] scratchIds;
}
