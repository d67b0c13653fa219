/**
 * Tables filled by SpriteRenderer.loadDefinitions.
 */
final class AttributeTable {
    /**
     * Both stay null until SpriteRenderer.loadDefinitions assigns them, like any static array.
     */
    static int[] attributes;
    static int[] linkAttributes;
}
