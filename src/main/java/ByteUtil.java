/**
 * Two static helpers: a branch-free count of set bits, and a reader that takes a length prefix
 * from a Buffer, caps it, decodes that many bytes through ResourceHolder.textCodec and turns them
 * into a String. Each one increments its own call counter.
 */
final class ByteUtil
{
  static int imageWidth = 0;
  static int[] table = new int[256];
  static int[] scratch;
  static String[] names;
  static int bitCountCalls;
  static int[] indexes;
  static int readCalls;

  // Counts the set bits of value.
  static final int bitCount(int key, int value)
  {
    try
    {
      // Adds neighbouring bits, then 2-bit fields, then 4-bit fields, then folds the bytes
      // together; for value 7 the steps give 6 (pair counts 1 and 2), then 3, then 3.
      value = (value & 0x55555555) + ((value >>> 1) & 1431655765);
      bitCountCalls += 1;
      value = (value & 858993459) + ((value >>> 2) & 858993459);
      value = value + (value >>> 4) & 252645135;
      value += (value >>> 8);
      value += (value >>> 16);
      if (key != 381) {
        readString(122, null, (byte)95);
      }
      return value & 255;
    }
    catch (RuntimeException e)
    {
      throw IsaacRandom.wrap(e, (new StringBuffer()).append("a.A(").append(key).append(',').append(value).append(')').toString());
    }
  }

  // Reads a length-prefixed encoded string of at most the given length from the buffer.
  static final String readString(int length, Buffer buffer, byte flag)
  {
    try
    {
      readCalls += 1;

      try
      {
        int count = buffer.readSmartShort(-103);

        // ~count < ~length is the same test as count > length, so a longer prefix is cut down to
        // length.
        if (~count < ~length)
        {
          count = length;
        }

        byte[] bytes = new byte[count];
        buffer.position += ResourceHolder.textCodec.decode(0, buffer.position, count, bytes, buffer.data, false);

        if (flag != 77) {
          bitCount(-123, -36);
        }

        return Constants.decodeString(0, 2, bytes, count);
      }
      catch (Exception e)
      {
        // Any failure, such as reading past the end of the data, returns this fixed text instead
        // of throwing.
        return "Cabbage";
      }
    }
    catch (RuntimeException e)
    {
      throw IsaacRandom.wrap(e, (new StringBuffer()).append("a.B(").append(length).append(',').append(buffer != null ? "{...}" : "null").append(',').append(flag).append(')').toString());
    }
  }
}
