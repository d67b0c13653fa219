/**
 * Tables filled by SpriteRenderer.loadDefinitions.
 */
final class ModelTable {
    /**
     * Static arrays start as null; one copy serves the whole program.
     */
    static String[] modelTexts;
    static int[] modelInts;
}
