/**
 * Tables filled by SpriteRenderer.loadDefinitions, and the flag it reads after a load.
 */
final class NameTable {
    /**
     * Static arrays start as null; one copy serves the whole program.
     */
    static int[] baseIds;
    static String[] altNames;
    static int guardToggle;
}
