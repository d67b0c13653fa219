/**
 * Holds a single static int, which stays zero until an image has been decoded.
 */
final class ImageInfo {
    /**
     * Height of the last image WrapperException.buildImage decoded.
     */
    static int height;
}
