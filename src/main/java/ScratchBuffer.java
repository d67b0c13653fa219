final class ScratchBuffer {
    /**
     * BlockCache's sector buffer: an 8-byte header and up to 512 data bytes.
     */
    static byte[] buf = new byte[520];
}
