/**
 * Thin wrappers over System.arraycopy and Arrays.fill. Each counts its calls and rethrows bounds
 * or null errors wrapped with its arguments.
 */
final class ArrayUtil {
    static int copyCount;
    static int clearCount;

    // Copies length bytes from src[srcOff] to dst[dstOff]; the ranges may overlap.
    static final void copy(byte[] src, int srcOff, byte[] dst, int dstOff, int length) {
        try {
            copyCount++;
            // Bad offsets or lengths throw IndexOutOfBoundsException and a null array throws
            // NullPointerException; both are RuntimeExceptions and are wrapped below.
            System.arraycopy(src, srcOff, dst, dstOff, length);
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "ArrayUtil.copy(" + (src != null ? "{...}" : "null") + ',' + srcOff + ','
                    + (dst != null ? "{...}" : "null") + ',' + dstOff + ',' + length + ')');
        }
    }

    // Zeroes length ints of buf from offset.
    static final void clear(int[] buf, int offset, int length) {
        try {
            clearCount++;
            // Clears buf[offset .. offset+length), so offset 4 with length 3 zeroes indexes 4, 5
            // and 6. A negative length makes fill throw, because its from index is then past its
            // to index.
            java.util.Arrays.fill(buf, offset, offset + length, 0);
        } catch (RuntimeException runtimeexception) {
            throw IsaacRandom.wrap(runtimeexception, "ArrayUtil.clear(" + (buf != null ? "{...}" : "null") + ',' + offset + ',' + length + ')');
        }
    }
}
