/**
 * Tables filled by SpriteRenderer.loadDefinitions.
 */
final class SlotTable {
    /**
     * Static arrays start as null; one copy serves the whole program.
     */
    static int[] sortKeys;
    static String[] pendingLabels;
    static int drawTextCalls;
    static int[] slotIndices;
    static String[] slotNames;
}
