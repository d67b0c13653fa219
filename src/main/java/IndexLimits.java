/**
 * One above the largest cache index that SpriteRenderer.loadDefinitions has read.
 */
final class IndexLimits {
    /**
     * Starts at zero, Java's default for a static int, until an index is read.
     */
    static int cacheIndexLimit;
}
