/**
 * Table filled by SpriteRenderer.loadDefinitions.
 */
final class ValueTable {
    static int[] values;
}
