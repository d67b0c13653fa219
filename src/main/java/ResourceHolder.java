import java.net.URL;

final class ResourceHolder
{
	/**
	 * Returns the next unsigned byte of ArchiveIndex.integerData and advances the shared
	 * ReadCursor.offset.
	 */
	static final int nextByte(int guard)
	{
		try
		{
			nextByteCalls++;
			int value = 255 & ArchiveIndex.integerData[ReadCursor.offset];
			ReadCursor.offset++;
			// Any guard other than 1000 clears stringTable.
			if (guard != 1000)
				stringTable = null;
			return value;
		}
		catch (RuntimeException runtimeexception)
		{
			throw IsaacRandom
					.wrap(runtimeexception, new StringBuffer("eb.A(" + guard + ')').toString());
		}
	}

	static byte[][] byteCache = new byte[1000][];
	static BufferedFile dataFile = null;
	static URL baseUrl = null;
	static Cache textCodec;
	static int stringOffset;
	static String[] messages = {"Enter number of items to remove and press enter"};
	static String[] stringTable = new String[100];
	static int nextByteCalls;
}
