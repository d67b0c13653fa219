/**
 * Tables filled by SpriteRenderer.loadDefinitions.
 */
final class ColumnTable {
    /**
     * Both arrays stay null until SpriteRenderer.loadDefinitions assigns them.
     */
    static int[] columnBytes;
    static int[] columnKeys;
}
