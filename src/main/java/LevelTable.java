/**
 * Tables filled by SpriteRenderer.loadDefinitions.
 */
final class LevelTable {
    /**
     * Both stay null until SpriteRenderer.loadDefinitions assigns them.
     */
    static int[] levels;
    static String[] linkNames;
}
