/**
 * Static routines: a gated error printer, a lookup of a named entry's body offset in a hashed
 * index, and an unrolled loop that fills an output span from a 128-wide source table,
 * re-projecting every 16 outputs. The class also holds an identity character table, two prompt
 * strings and call counters.
 */
final class SoundMixer {
	/**
	 * Prints only when i is 20291; the text first passes through TextUtils.replaceAll with "\n"
	 * and "%0a".
	 */
	static final void logError(int i, String string) {
		try {
			if (i != 20291)
				return;
			System.out.println(new StringBuffer("Error: ").append(TextUtils.replaceAll(520331208, "\n", "%0a", string)).toString());
			errorCount++;
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	/**
	 * Hashes the upper-cased name as hash * 61 + char - 32, so "AB" gives 33, then 2047. It then
	 * scans count 10-byte entries that start at index 2. Bodies follow the table one after
	 * another, so a match returns the sum of the earlier lengths past the table; no match returns
	 * 0.
	 */
	static final int lookupOffset(byte[] data, byte flag, String name) {
		try {
			callCount++;
			int count = Buffer.readUShortFrom(data, (byte) -14, 0);
			int hash = 0;
			name = name.toUpperCase();
			for (int index = 0; ~name.length() < ~index; index++)
				hash = -32 + name.charAt(index) + 61 * hash;
			// With 3 entries the first body starts at 32; if its length is 100, the second starts
			// at 132.
			int offset = 2 - -(10 * count);
			// logError returns at once for -103, so this prints nothing.
			if (flag != -32)
				logError(-103, null);
			for (int entry = 0; entry < count; entry++) {
				// Bytes 0–3 of an entry hold the hash and bytes 7–9 the body length, both
				// big-endian; bytes 4–6 are not read here.
				int entryHash = ((0xff & data[2 + 10 * entry]) * 16777216 + (65536 * (0xff & data[3 + 10 * entry]))
						- (-(256 * (data[4 + entry * 10] & 0xff)) - (0xff & data[5 + entry * 10])));
				int bodyLength = ((0xff & data[10 * entry - -11]) + 65536 * (data[9 + entry * 10] & 0xff)
						- -(256 * (data[10 * entry - -10] & 0xff)));
				if (entryHash == hash)
					return offset;
				offset += bodyLength;
			}
			return 0;
		} catch (RuntimeException runtimeexception) {
			throw IsaacRandom.wrap(runtimeexception,
					new StringBuffer("s.D(").append(data != null ? "{...}" : "null").append(',').append(flag).append(',')
							.append(name != null ? "{...}" : "null").append(')').toString());
		}
	}

	/**
	 * Does nothing for an outCount of 0 or less. The source index is (u & 16256) + (fracI >> 7),
	 * where u picks a row of 128 and fracI a column. Bits 21–22 of shiftBits, added to fracI,
	 * select one of four 16384-entry sections, and shiftBits >> 23 sets the right shift applied to
	 * each value. Section and shift are refreshed every four outputs as shiftBits advances by
	 * shiftStep.
	 */
	static final void renderSamples(int outCount, int zStep, int u, int shiftStep, int xPos, int yPos, int[] dst,
			byte _unused2, int outIndex, int xStep, int shiftBits, int[] src, int fracI, int yStep, int depth) {
		try {
			renderCount++;
			if (~outCount >= -1)
				return;
			int nextFrac = 0;
			int nextU = 0;
			// Throws ArithmeticException unless _unused2 is at most -2 or at least 74.
			int guard = 20 / ((_unused2 - 36) / 38);
			int shiftOut = 0;
			// A nonzero depth re-derives u and fracI as yPos / depth and xPos / depth times 128;
			// otherwise the passed values are used.
			if (depth != 0) {
				u = (yPos / depth) << 1453790983;
				fracI = (xPos / depth) << 1818141543;
			}
			// One step of x, y and depth gives the targets for the end of the first 16 outputs.
			// fracI values are clamped to 0..16256, while u wraps through its mask.
			xPos += xStep;
			if (~fracI > -1)
				fracI = 0;
			else if (fracI > 16256)
				fracI = 16256;
			yPos += yStep;
			depth += zStep;
			if (~depth != -1) {
				nextFrac = (xPos / depth) << -369913913;
				nextU = (yPos / depth) << 754218631;
			}
			if (nextFrac < 0)
				nextFrac = 0;
			else if (~nextFrac < -16257)
				nextFrac = 16256;
			// Per-output steps are the target differences divided by 16: from 0 to 1600 the step
			// is 100.
			int fracStep = nextFrac - fracI >> -148342076;
			int uStep = nextU + -u >> 1932526532;
			// Blocks of 16 samples; the steps are recomputed after each block
			for (int blocks = outCount >> -2118569852; blocks > 0; blocks--) {
				int shift = shiftBits >> -1810622889;
				fracI += 0x600000 & shiftBits;
				shiftBits += shiftStep;
				dst[outIndex++] = (src[bitAnd(16256, u) - -(fracI >> -2068633337)] >>> shift);
				fracI += fracStep;
				u += uStep;
				dst[outIndex++] = (src[(fracI >> 1174928967) + bitAnd(16256, u)] >>> shift);
				u += uStep;
				fracI += fracStep;
				dst[outIndex++] = (src[bitAnd(u, 16256) + (fracI >> -1863452025)] >>> shift);
				u += uStep;
				fracI += fracStep;
				dst[outIndex++] = (src[(fracI >> -161049625) + bitAnd(u, 16256)] >>> shift);
				u += uStep;
				// Later groups keep only the low 14 bits of fracI before the section bits are
				// added again.
				fracI = (0x3fff & fracI + fracStep) + (shiftBits & 0x600000);
				int groupShift = shiftBits >> 1869924823;
				dst[outIndex++] = (src[(fracI >> 1958292999) + bitAnd(u, 16256)] >>> groupShift);
				shiftBits += shiftStep;
				fracI += fracStep;
				u += uStep;
				dst[outIndex++] = (src[bitAnd(u, 16256) - -(fracI >> 429402311)] >>> groupShift);
				u += uStep;
				fracI += fracStep;
				dst[outIndex++] = (src[(fracI >> 71323783) + bitAnd(16256, u)] >>> groupShift);
				u += uStep;
				fracI += fracStep;
				dst[outIndex++] = (src[bitAnd(u, 16256) + (fracI >> -1405186233)] >>> groupShift);
				fracI += fracStep;
				u += uStep;
				groupShift = shiftBits >> 1680192471;
				fracI = (0x3fff & fracI) - -(0x600000 & shiftBits);
				dst[outIndex++] = (src[bitAnd(16256, u) - -(fracI >> 1547419495)] >>> groupShift);
				shiftBits += shiftStep;
				fracI += fracStep;
				u += uStep;
				dst[outIndex++] = (src[(fracI >> -2134238169) + bitAnd(16256, u)] >>> groupShift);
				u += uStep;
				fracI += fracStep;
				dst[outIndex++] = (src[bitAnd(u, 16256) - -(fracI >> -1792496473)] >>> groupShift);
				fracI += fracStep;
				u += uStep;
				dst[outIndex++] = (src[(fracI >> 282375431) + bitAnd(u, 16256)] >>> groupShift);
				fracI += fracStep;
				u += uStep;
				shiftOut = shiftBits >> -1850034185;
				fracI = (0x3fff & fracI) - -(0x600000 & shiftBits);
				shiftBits += shiftStep;
				dst[outIndex++] = (src[bitAnd(16256, u) - -(fracI >> -120528249)] >>> shiftOut);
				u += uStep;
				fracI += fracStep;
				dst[outIndex++] = (src[bitAnd(16256, u) - -(fracI >> -1389210617)] >>> shiftOut);
				u += uStep;
				fracI += fracStep;
				dst[outIndex++] = (src[(fracI >> -75317593) + bitAnd(16256, u)] >>> shiftOut);
				u += uStep;
				fracI += fracStep;
				dst[outIndex++] = (src[(fracI >> -2040108921) + bitAnd(16256, u)] >>> shiftOut);
				// Lands exactly on the targets instead of the sum of rounded steps, then projects
				// the next ones.
				u = nextU;
				fracI = nextFrac;
				yPos += yStep;
				xPos += xStep;
				depth += zStep;
				if (~depth != -1) {
					nextFrac = (xPos / depth) << -1566757305;
					nextU = (yPos / depth) << 2138244359;
				}
				if (nextFrac < 0)
					nextFrac = 0;
				else if (nextFrac > 16256)
					nextFrac = 16256;
				fracStep = -fracI + nextFrac >> 1623271108;
				uStep = -u + nextU >> -766904156;
			}
			// Handles the outCount & 15 leftover outputs: 37 gives two blocks and 5 here, with
			// shift and section refreshed at rem 0 and 4.
			for (int rem = 0; rem < (outCount & 0xf); rem++) {
				if ((rem & 0x3) == 0) {
					fracI = (shiftBits & 0x600000) + (0x3fff & fracI);
					shiftOut = shiftBits >> 1008196183;
					shiftBits += shiftStep;
				}
				dst[outIndex++] = src[bitAnd(16256, u) + (fracI >> -1623595129)] >>> shiftOut;
				fracI += fracStep;
				u += uStep;
			}
		} catch (RuntimeException runtimeexception) {
			throw IsaacRandom.wrap(runtimeexception,
					new StringBuffer("s.C(").append(outCount).append(',').append(zStep).append(',').append(u)
							.append(',').append(shiftStep).append(',').append(xPos).append(',').append(yPos)
							.append(',').append(dst != null ? "{...}" : "null").append(',').append(_unused2).append(',')
							.append(outIndex).append(',').append(xStep).append(',').append(shiftBits).append(',')
							.append(src != null ? "{...}" : "null").append(',').append(fracI).append(',')
							.append(yStep).append(',').append(depth).append(')').toString());
		}
	}

	static String[] messages;
	static int[] samples = null;
	private static char[] charTable = new char[256];
	static {
		// Every code 0–255 maps to the char of the same value, including the entries set below.
		for (int i = 0; i < 256; i++)
			charTable[i] = (char) (i);
		charTable[46] = '.';
		charTable[59] = ';';
		charTable[42] = '*';
		charTable[34] = '"';
		charTable[61] = '=';
		charTable[45] = '-';
		charTable[124] = '|';
		charTable[44] = ',';
		charTable[47] = '/';
		charTable[33] = '!';
		charTable[92] = '\\';
		charTable[43] = '+';
		messages = new String[] { "Please enter the number of items to withdraw", "and press enter" };
	}

	static int errorCount = 0;
	static int callCount;

	static int bitAnd(int a, int b) {
		try {
			return b & a;
		} catch (RuntimeException runtimeexception) {
			throw IsaacRandom.wrap(runtimeexception, new StringBuffer("s.B(").append(a).append(',').append(b).append(')').toString());
		}
	}

	static int renderCount = 0;

	static int[] intBuffer = new int[100];
}
