/**
 * Tables filled by SpriteRenderer.loadDefinitions.
 */
final class StyleTable {
    /**
     * Static arrays start as null; one copy serves the whole program.
     */
    static String[] styleNames;
    static int[] styleShorts;
}
