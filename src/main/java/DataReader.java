/**
 * Static helpers that decode big-endian signed 16-bit and 32-bit values from byte arrays and put
 * the thread to sleep. They sit alongside shared arrays and a table of low-bit masks, and each
 * helper counts its calls.
 */
final class DataReader {
	static final int readShort(byte mode, byte[] bytes, int pos) {
		try {
			if (mode < 104) {
				readInt(false, null, 112);
			}
			shortReadCount++;
			// Combines two bytes big-endian, then folds values above 32767 down: 0xFF, 0xFE gives
			// 65534, then -2.
			int value = 256 * SoundMixer.bitAnd(255, bytes[pos]) + SoundMixer.bitAnd(255, bytes[1 + pos]);
			if (~value < -32768) {
				value -= 65536;
			}
			return value;
		} catch (RuntimeException runtimeexception) {
			throw IsaacRandom.wrap(runtimeexception,
					new StringBuffer("sa.B(").append(mode).append(',').append(bytes != null ? "{...}" : "null").append(',')
							.append(pos).append(')').toString());
		}
	}

	static final void pause(long millis, boolean enabled) {
		try {
			if (enabled) {
				// An interrupt ends the sleep early and is ignored.
				try {
					Thread.sleep(millis);
				} catch (InterruptedException e) {
				}
				sleepCount++;
			}
		} catch (RuntimeException runtimeexception) {
			throw IsaacRandom.wrap(runtimeexception,
					new StringBuffer("sa.C(").append(millis).append(',').append(enabled).append(')').toString());
		}
	}

	static final int readInt(boolean guard, byte[] bytes, int pos) {
		try {
			if (!guard)
				readInt(true, null, -65);
			intReadCount++;
			// Shift counts use only their low five bits, giving 24, 16 and 8. The third byte is
			// masked to 0xff00 after shifting, which undoes its sign extension.
			return ((bytes[pos] & 0xff) << -1347282600) + ((0xff & bytes[pos + 1]) << 60292304)
					+ (bytes[pos + 2] << -91334456 & 65280) + (0xff & bytes[pos + 3]);
		} catch (RuntimeException runtimeexception) {
			throw IsaacRandom.wrap(runtimeexception,
					new StringBuffer("sa.A(").append(guard).append(',').append(bytes != null ? "{...}" : "null")
							.append(',').append(pos).append(')').toString());
		}
	}

	static byte[][] byteCache = new byte[12][];

	/**
	 * Entry n has its lowest n bits set, running from 0 up to -1 for all 32.
	 */
	static int[] bitMasks = new int[] { 0, 1, 3, 7, 15, 31, 63, 127, 255, 511, 1023, 2047, 4095, 8191, 16383, 32767,
			65535, 131071, 262143, 524287, 1048575, 2097151, 4194303, 8388607, 16777215, 33554431, 67108863, 134217727,
			268435455, 536870911, 1073741823, Integer.MAX_VALUE, -1 };

	static int decodeCount = 0;

	static String[] labels = new String[100];

	static byte[] scratch;

	static int sleepCount = 0;

	static int shortReadCount = 0;

	static int offset = 0;
	static String[] stringCache = new String[100];
	static int intReadCount;
}
