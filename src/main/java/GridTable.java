/**
 * Tables filled by SpriteRenderer.loadDefinitions.
 */
final class GridTable {
    /**
     * Each row of grid is a separate array; both fields start as null.
     */
    static int[][] grid;
    static int[] gridBytes;
}
