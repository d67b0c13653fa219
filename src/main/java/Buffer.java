/*
 * Reads and writes big-endian values in a byte array at a moving cursor: each call uses position
 * and advances it by the value's width, so readers must follow the writer's order. Variable-size
 * smart values, NUL-terminated CP1252 text, raw copies and a BigInteger modPow pass are built on
 * these same primitives. Most methods take an extra argument that must hold one value; other
 * values move position, null data or add an extra read or write. Each method counts its calls and
 * rethrows runtime failures through IsaacRandom.wrap.
 */
import java.math.BigInteger;

class Buffer extends LinkedNode {
	/**
	 * Stores the low 8 bits of value and advances one; any tag other than 95 only counts the call.
	 */
	final void writeByte(int value, byte tag) {
		try {
			writeByteCalls++;
			if (tag != 95)
				return;
			this.data[this.position++] = (byte) value;
		} catch (RuntimeException runtimeexception) {
			throw IsaacRandom.wrap(runtimeexception, new StringBuffer("e.N(" + value + ',' + tag + ')').toString());
		}
	}
	/**
	 * Writes a 0 lead byte, the CP1252 text, then a closing 0, the layout readString expects; a
	 * false bool first moves position to 33.
	 */
	final void writeCString(boolean bool, String s) {
		try {
			writeCStringCalls++;
			int i = s.indexOf('\0');
			if (!bool)
				position = 33;
			if (i >= 0)
				throw new IllegalArgumentException("NUL character at " + i + " - cannot pjstr2");
			data[position++] = (byte) (0);
			position += RemoteLoader.encodeCp1252Into(s, s.length(), 0, data, 80, position);
			data[position++] = (byte) (0);
		} catch (RuntimeException runtimeexception) {
			throw IsaacRandom.wrap(runtimeexception, (new StringBuffer("e.AA(" + bool + ',') + (s != null ? "{...}" : "null") + ')'));
		}
	}

	/**
	 * Steps back over the last 4 bytes and compares a WrapperException.crc32 result with the int
	 * stored there; readInt leaves position where it began, and ~k == ~j holds exactly when k ==
	 * j.
	 */
	final boolean checkChecksum(int i) {
		try {
			position -= 4;
			if (i != -16384)
				data = null;
			checkSumCalls++;
			int j = WrapperException
					.crc32(0, position, 16640 + i, data);
			int k = readInt(76);
			return ~k == ~j;
		} catch (RuntimeException runtimeexception) {
			throw IsaacRandom.wrap(runtimeexception, new StringBuffer("e.Q(" + i + ')').toString());
		}
	}

	/**
	 * Any i other than -1 nulls data, so the read throws and is wrapped.
	 */
	final byte readByte(int i) {
		try {
			if (i != -1)
				data = null;
			readByteCalls++;
			return data[position++];
		} catch (RuntimeException runtimeexception) {
			throw IsaacRandom.wrap(runtimeexception, new StringBuffer("e.S(" + i + ')').toString());
		}
	}

	Buffer(final byte[] data) {
		try {
			this.data = data;
			position = 0;
		} catch (RuntimeException runtimeexception) {
			throw IsaacRandom.wrap(runtimeexception, (new StringBuffer("e.<init>(") + (data != null ? "{...}" : "null") + ')'));
		}
	}

	Buffer(final int size) {
		try {
			data = ByteLoader.allocate(-93, size);
			position = 0;
		} catch (RuntimeException runtimeexception) {
			throw IsaacRandom.wrap(runtimeexception, new StringBuffer("e.<init>(" + size + ')').toString());
		}
	}

	/**
	 * Encodes 0..127 as one byte and 128..32767 as a short with the top bit set: 300 becomes 33068
	 * (0x81 0x2C), which readSmartShort turns back into 300; the -121 keeps writeShort from
	 * appending an int.
	 */
	final void writeSmart(int value, int i) {
		try {
			writeSmartCalls++;
			if (value >= 0 && value < 128)
				writeByte(value, (byte) (95));
			else if (value >= 0 && value < 32768)
				writeShort(32768 + value, -121);
			else {
				if (i >= -73)
					readSmartShort(112);
				throw new IllegalArgumentException();
			}
		} catch (RuntimeException runtimeexception) {
			throw IsaacRandom.wrap(runtimeexception, new StringBuffer("e.W(" + value + ',' + i + ')').toString());
		}
	}

	/**
	 * Joins two big-endian ints, high first; masking the low half stops its sign from reaching the
	 * high half, and a long shift keeps six bits of its count, so it shifts by 32.
	 */
	final long readLong(int i) {
		try {
			if (i != -710884448)
				position = 105;
			readLongCalls++;
			long high = 0xFFFFFFFFL & readInt(57);
			long low = 0xFFFFFFFFL & readInt(105);
			return low + (high << -710884448);
		} catch (RuntimeException runtimeexception) {
			throw IsaacRandom.wrap(runtimeexception, new StringBuffer("e.BA(" + i + ')').toString());
		}
	}

	/**
	 * Java keeps five bits of an int shift count, so the shifts are 24, 16 and 8: bytes 00 00 01
	 * 2C give 300. An i of 31 or less forces position to 25.
	 */
	final int readInt(int i) {
		try {
			position += 4;
			if (i <= 31)
				position = 25;
			readIntCalls++;
			return ((data[position - 3] & 255) << 1086367632) + (((255 & data[-4 + position]) << 1428473080)
					+ ((data[-2 + position] << -1944256120 & 0xff00) - -(255 & data[-1 + position])));
		} catch (RuntimeException runtimeexception) {
			throw IsaacRandom.wrap(runtimeexception, new StringBuffer("e.H(" + i + ')').toString());
		}
	}

	/**
	 * Reads the big-endian short at src[i] without touching position; the guard divides by zero,
	 * throwing a wrapped ArithmeticException, for b from -1 to 95.
	 */
	final static int readUShortFrom(byte[] src, byte b, int i) {
		try {
			int guard = -98 / ((47 - b) / 49);
			readShortStaticCalls++;
			return (src[i + 1] & 255) + ((255 & src[i]) << 857859144);
		} catch (RuntimeException runtimeexception) {
			throw IsaacRandom.wrap(runtimeexception, (new StringBuffer("e.K(") + (src != null ? "{...}" : "null") + ',' + b
					+ ',' + i + ')'));
		}
	}

	/**
	 * Maps 32768..65535 onto -32768..-1, so FF FE gives -2; b of 37 or less returns 111 without
	 * reading.
	 */
	final int readSignedShort(byte b) {
		try {
			if (b <= 37)
				return 111;
			readSignedShortCalls++;
			position += 2;
			int i = (255 & data[-1 + position]) + ((data[-2 + position]) << 1802478696 & 0xff00);
			if (i > 32767)
				i -= 65536;
			return i;
		} catch (RuntimeException runtimeexception) {
			throw IsaacRandom.wrap(runtimeexception, new StringBuffer("e.L(" + b + ')').toString());
		}
	}

	/**
	 * A first byte with its top bit set marks a 4-byte value with that bit masked off; otherwise 2
	 * bytes are read.
	 */
	final int readSmart(int i) {
		try {
			if (i != 2147483647)
				position = 9;
			readSmartCalls++;
			if (data[position] < 0)
				return (readInt(86)) & 2147483647;
			return readUShort(80);
		} catch (RuntimeException runtimeexception) {
			throw IsaacRandom.wrap(runtimeexception, new StringBuffer("e.O(" + i + ')').toString());
		}
	}

	/**
	 * Shift counts reduce to 24, 16 and 8, giving big-endian order.
	 */
	final void writeInt(int value, int i) {
		try {
			data[position++] = ((byte) (value >> 71897624));
			if (i != 17899)
				readByte(-21);
			writeIntCalls++;
			data[position++] = ((byte) (value >> 1844561200));
			data[position++] = ((byte) (value >> -1185131288));
			data[position++] = ((byte) value);
		} catch (RuntimeException runtimeexception) {
			throw IsaacRandom.wrap(runtimeexception, new StringBuffer("e.EA(" + value + ',' + i + ')').toString());
		}

	}
	/**
	 * position - start includes the terminator, so i adjusts the length: "ab" with i = -1 gives 3
	 * - 1 = 2.
	 */
	final String readString(int i) {
		try {
			readStringCalls++;
			if (data[position++] != 0)
				throw new IllegalStateException("Bad version number in gjstr2");
			int start = position;
			while (data[position++] != 0) {
				/* empty */
			}
			int length = i + (position - start);
			if (length == 0)
				return "";
			return Constants.decodeString(start, 3 + i, data, length);
		} catch (RuntimeException runtimeexception) {
			throw IsaacRandom.wrap(runtimeexception, new StringBuffer("e.DA(" + i + ')').toString());
		}
	}

	final byte[] toByteArray(boolean flag) {
		try {
			int i = client.controlFlag;
			toByteArrayCalls++;
			int index = 0;
			byte[] bytes = new byte[position];
			// a non-zero control flag skips the bounds check on the first pass
			boolean skipCheck = i != 0;
			// ~position < ~index is the same test as index < position.
			while (skipCheck || ~position < ~index) {
				bytes[index] = data[index];
				index++;
				skipCheck = false;
			}
			if (flag)
				position = 125;
			return bytes;
		} catch (RuntimeException runtimeexception) {
			throw IsaacRandom.wrap(runtimeexception, new StringBuffer("e.R(" + flag + ')').toString());
		}
	}

	/**
	 * Only the low 16 bits survive; an i above -98 also appends writeInt(-48, -46).
	 */
	final void writeShort(int value, int i) {
		try {
			writeShortCalls++;
			data[position++] = ((byte) (value >> -335524472));
			data[position++] = ((byte) value);
			if (i > -98)
				writeInt(-48, -46);
		} catch (RuntimeException runtimeexception) {
			throw IsaacRandom.wrap(runtimeexception, new StringBuffer("e.U(" + value + ',' + i + ')').toString());
		}
	}

	/**
	 * Any i other than 255 nulls data, so the read throws and is wrapped.
	 */
	final int readUByte(int i) {
		try {
			if (i != 255)
				data = null;
			readUByteCalls++;
			return 255 & data[position++];
		} catch (RuntimeException runtimeexception) {
			throw IsaacRandom.wrap(runtimeexception, new StringBuffer("e.J(" + i + ')').toString());
		}
	}

	/**
	 * Treats the written bytes as a two's-complement BigInteger, applies modPow, and rewrites the
	 * buffer from 0 as a one-byte length then the result.
	 */
	final void encrypt(BigInteger exponent, BigInteger modulus, boolean bool) {
		try {
			encryptCalls++;
			int length = position;
			// readBytesInto reads from position, so it restarts at 0 to take the whole content.
			position = 0;
			byte[] src = new byte[length];
			readBytesInto(0, length, src, (byte) (-85));
			BigInteger big = new BigInteger(src);
			if (bool)
				position = 80;
			big = big.modPow(exponent, modulus);
			byte[] bs = big.toByteArray();
			position = 0;
			writeByte(bs.length, (byte) (95));
			writeBytes(-637, 0, bs, bs.length);
		} catch (RuntimeException runtimeexception) {
			throw IsaacRandom.wrap(runtimeexception, (new StringBuffer("e.M(") + (exponent != null ? "{...}" : "null") + ','
					+ (modulus != null ? "{...}" : "null") + ',' + bool + ')'));
		}
	}

	/**
	 * A tag of -81 or more first runs readInt(5), leaving position at 25; encrypt's -85 skips it.
	 */
	private final void readBytesInto(int start, int count, byte[] dest, byte tag) {
		try {
			int flag = client.controlFlag;
			readBytesCalls++;
			if (tag >= -81)
				readInt(5);
			int pos = start;
			// a non-zero control flag skips the bounds check on the first pass
			boolean skipCheck = flag != 0;
			while (true) {
				// ~pos <= ~(count + start) is the same as pos >= start + count.
				if (!skipCheck && ~pos <= ~(count + start))
					break;
				dest[pos] = data[position++];
				pos++;
				skipCheck = false;
			}
		} catch (RuntimeException runtimeexception) {
			throw IsaacRandom.wrap(runtimeexception, (new StringBuffer("e.V(" + start + ',' + count + ',') + (dest != null ? "{...}" : "null") + ',' + tag + ')'));
		}
	}

	/**
	 * Unlike writeCString there is no leading 0; an i below 65 then runs readUShort(-44), moving
	 * position to 68.
	 */
	final void writeString(String s, int i) {
		try {
			writeStringCalls++;
			int j = s.indexOf((char) 0);
			if (j >= 0)
				throw new IllegalArgumentException("NUL character at " + j + " - cannot pjstr");
			int written = RemoteLoader.encodeCp1252Into(s, s.length(), 0, data, 123, position);
			position += written;
			data[position++] = (byte) (0);
			if (i >= 65)
				return;
			readUShort(-44);
		} catch (RuntimeException runtimeexception) {
			throw IsaacRandom.wrap(runtimeexception, (new StringBuffer("e.CA(") + (s != null ? "{...}" : "null") + ',' + i + ')'));
		}
	}

	/**
	 * Any tag other than -637 also appends writeInt(-105, 1).
	 */
	final void writeBytes(int tag, int offset, byte[] src, int length) {
		try {
			writeBytesCalls++;
			int flag = client.controlFlag;
			int pos = offset;
			// a non-zero control flag skips the bounds check on the first pass
			boolean skipCheck = flag != 0;
			while (true) {
				if (!skipCheck && ~pos <= ~(offset + length))
					break;
				data[position++] = src[pos];
				pos++;
				skipCheck = false;
			}
			if (tag != -637)
				writeInt(-105, 1);
		} catch (RuntimeException runtimeexception) {
			throw IsaacRandom.wrap(runtimeexception, (new StringBuffer("e.T(" + tag + ',' + offset + ',') + (src != null ? "{...}" : "null") + ',' + length + ')'));
		}

	}

	/**
	 * An i of 32 or less first moves position to 66; 01 2C returns 300.
	 */
	final int readUShort(int i) {
		try {
			readUShortCalls++;
			if (i <= 32)
				position = 66;
			position += 2;
			return ((data[-2 + position] & 255) << 1975824200) - -(data[position - 1] & 255);
		} catch (RuntimeException runtimeexception) {
			throw IsaacRandom.wrap(runtimeexception, new StringBuffer("e.I(" + i + ')').toString());
		}
	}

	/**
	 * The guard divides by zero, and the error is wrapped, for i from -86 to 8.
	 */
	final int readSmartShort(int i) {
		try {
			int guard = 36 / ((-39 - i) / 48);
			readSmartShortCalls++;
			if ((255 & data[position]) < 128)
				return readUByte(255);
			return readUShort(55) - 32768;
		} catch (RuntimeException runtimeexception) {
			throw IsaacRandom.wrap(runtimeexception, new StringBuffer("e.P(" + i + ')').toString());
		}
	}

	/**
	 * Call counters shared by every buffer, one per method.
	 */
	static int readByteCalls;
	static int checkSumCalls;
	static int encryptCalls;
	static int readBytesCalls;
	static int readLongCalls;
	static int readIntCalls;
	static int readShortStaticCalls;
	static int readSignedShortCalls;
	static int readUByteCalls;
	static int readSmartCalls;
	static int readUShortCalls;
	static int writeStringCalls;
	static int writeBytesCalls;
	static int writeIntCalls;
	static int writeSmartCalls;
	static int writeCStringCalls;
	static int writeShortCalls;
	static int writeByteCalls;
	static int readSmartShortCalls;
	static int toByteArrayCalls;
	static int readStringCalls;
	byte[] data;
	/**
	 * After writes this equals the bytes written, which toByteArray and encrypt depend on.
	 */
	int position;
}
