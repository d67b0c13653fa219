/**
 * The one read position in integer.dat, shared by nextByte, nextShort and nextValue, and a table
 * filled by SpriteRenderer.loadDefinitions.
 */
final class ReadCursor {
    /**
     * Each nextShort call moves it on by 2.
     */
    static int offset;
    static int[] tableValues;
}
