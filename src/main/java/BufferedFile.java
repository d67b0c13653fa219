/*
 * Gives random-access reads and writes over a DataSource through one read-ahead buffer and one
 * write-back buffer. seek only moves the logical position. read takes bytes from the pending
 * buffer, the read-ahead buffer or the source, then lays pending writes over them. write grows the
 * pending buffer or, when the data is too large for it, goes straight to the source. Bytes sent to
 * the source are copied into any overlapping read-ahead range so later reads agree.
 * RuntimeExceptions are rethrown through IsaacRandom.wrap with a text naming the call.
 */
import java.io.EOFException;
import java.io.File;
import java.io.IOException;

final class BufferedFile {
	/**
	 * Its first bufferLength bytes mirror the source from bufferStart onward.
	 */
	private byte[] readBuffer;

	/**
	 * Minimum -1 makes any byte left unread end in an EOFException.
	 */
	final void readFully(boolean check, byte[] buffer) throws IOException {
		try {
			read(buffer.length, -1, 0, buffer);
			readCallCount++;
			if (check) {
				getFile(110);
			}
		} catch (RuntimeException runtimeexception) {
			throw IsaacRandom.wrap(runtimeexception,
					new StringBuffer("t.B(").append(check).append(',').append((buffer != null ? "{...}" : "null"))
							.append(')').toString());
		}
	}

	/**
	 * The result includes unflushed writes; an argument of 8 or less returns -30 instead.
	 */
	final long getLength(int i) {
		try {
			lengthCalls++;
			if (i <= 8) {
				return -30L;
			}
			return length;
		} catch (RuntimeException runtimeexception) {
			throw IsaacRandom.wrap(runtimeexception, new StringBuffer("t.G(").append(i).append(')').toString());
		}
	}

	/**
	 * Only records position; a negative one raises IOException naming the source's file.
	 */
	final void seek(byte i, long pos) throws IOException {
		try {
			seekCalls++;
			if (pos >= 0L) {
				// Throws ArithmeticException unless i is at most -82 or at least 42.
				int guard = -105 % ((i - -20) / 62);
				position = pos;
			} else {
				throw new IOException(
						new StringBuffer("Invalid seek to ").append(pos).append(" in file ").append(getFile(2))
								.toString());
			}
		} catch (RuntimeException runtimeexception) {
			throw IsaacRandom.wrap(runtimeexception,
					new StringBuffer("t.C(").append(i).append(',').append(pos).append(')').toString());
		}
	}

	/**
	 * Refills readBuffer from position, seeking only when fileOffset differs. The loop runs until
	 * the buffer is full or the source returns -1, so near the end of the source fewer bytes may
	 * be cached.
	 */
	private final void fillBuffer(byte i) throws IOException {
		try {
			bufferLength = 0;
			fillCalls++;
			if (~position != ~fileOffset) {
				source.seek(0, position);
				fileOffset = position;
			}
			bufferStart = position;
			if (i <= 67) {
				getFile(-116);
			}
			while (~bufferLength > ~readBuffer.length) {
				int toRead = readBuffer.length - bufferLength;
				if (toRead > 200000000) {
					toRead = 200000000;
				}
				int count = source.read(bufferLength, toRead, (byte) -73, readBuffer);
				if (count == -1) {
					break;
				}
				bufferLength += count;
				fileOffset += count;
			}
		} catch (RuntimeException runtimeexception) {
			throw IsaacRandom.wrap(runtimeexception, new StringBuffer("t.A(").append(i).append(')').toString());
		}
	}

	/**
	 * Writes the pending bytes at dirtyStart and raises start if the source grew. It then copies
	 * the written range into any overlapping part of readBuffer and marks the write buffer empty.
	 */
	private final void flushPending(int i) throws IOException {
		try {
			if (~dirtyStart != 0L) {
				if (fileOffset != dirtyStart) {
					source.seek(0, dirtyStart);
					fileOffset = dirtyStart;
				}
				source.write(pendingLength, -113, writeBuffer, 0);
				fileOffset += pendingLength;
				if (~fileOffset < ~start)
					start = fileOffset;
				long overlapStart = -1L;
				// Overlap of the cache and the written range: cache [100,200) and pending
				// [150,250) give 150 to 200, so writeBuffer[0..50) lands in readBuffer[50..100).
				if (dirtyStart < bufferStart || ~(bufferStart - -bufferLength) >= ~dirtyStart) {
					if (dirtyStart <= bufferStart && bufferStart < dirtyStart - -pendingLength)
						overlapStart = bufferStart;
				} else
					overlapStart = dirtyStart;
				long overlapEnd = -1L;
				if (bufferStart >= pendingLength + dirtyStart || ~(bufferStart - -bufferLength) > ~(pendingLength
						+ dirtyStart)) {
					if (bufferLength + bufferStart > dirtyStart && (dirtyStart + pendingLength
							>= bufferLength + bufferStart))
						overlapEnd = bufferStart + bufferLength;
				} else
					overlapEnd = pendingLength + dirtyStart;
				if (~overlapStart < 0L && ~overlapEnd < ~overlapStart)
					ArrayUtil.copy(writeBuffer, (int) ((overlapStart - dirtyStart)), readBuffer,
							(int) ((overlapStart - bufferStart)), (int) ((-overlapStart + overlapEnd)));
				pendingLength = 0;
				dirtyStart = -1L;
			}
			if (i >= -62)
				pendingLength = 30;
			flushCalls++;
		} catch (RuntimeException runtimeexception) {
			throw IsaacRandom.wrap(runtimeexception, new StringBuffer("t.D(").append(i).append(')').toString());
		}
	}

	/**
	 * Only 2 reaches the source's file; other values return null.
	 */
	private final File getFile(int n) {
		try {
			if (n != 2)
				return null;
			fileCalls++;
			return source.getFile((byte) 26);
		} catch (RuntimeException runtimeexception) {
			throw IsaacRandom.wrap(runtimeexception, new StringBuffer("t.F(").append(n).append(')').toString());
		}
	}

	/**
	 * File position of readBuffer[0]; -1 before the first fill.
	 */
	private long bufferStart = -1L;
	/**
	 * Valid bytes in writeBuffer, counted from dirtyStart.
	 */
	private int pendingLength = 0;
	private int bufferLength;
	private byte[] writeBuffer;
	/**
	 * start and length begin at the source length; readSize also sets the size above which reads
	 * skip the cache.
	 */
	BufferedFile(DataSource dataSource, int readSize, int writeSize) throws IOException {
		try {
			source = dataSource;
			start = dataSource.length((byte) -110);
			length = start;
			writeBuffer = new byte[writeSize];
			readBuffer = new byte[readSize];
			position = 0L;
		} catch (RuntimeException runtimeexception) {
			throw IsaacRandom.wrap(runtimeexception, new StringBuffer("t.<init>(")
					.append(dataSource != null ? "{...}" : "null").append(',').append(readSize).append(',')
					.append(writeSize).append(')').toString());
		}
	}

	private DataSource source;
	/**
	 * Highest source end reached by writes; starts at the source length.
	 */
	private long start;
	/**
	 * File position of writeBuffer[0], or -1 when nothing is pending; tests also spell this as
	 * ~dirtyStart != 0L.
	 */
	private long dirtyStart = -1L;
	private long position;
	private long length;
	/**
	 * Where the source cursor is believed to be; -1 after an IOException forces the next access to
	 * seek.
	 */
	private long fileOffset;

	/**
	 * Keeps buffering while position stays within or right after the pending bytes, and otherwise
	 * flushes first. Writes larger than writeBuffer go straight to the source.
	 */
	final void write(int srcOff, int guard, byte[] src, int len) throws IOException {
		try {
			writeCalls++;
			try {
				if (length < position - -len)
					length = position - -len;
				if (dirtyStart != -1L && (~dirtyStart < ~position || ~(dirtyStart - -pendingLength) > ~position))
					flushPending(-107);
				// Overrun example: a buffer of 1000 with dirtyStart 0, position 900 and len 300
				// takes 100 bytes, flushes, then goes on with position 1000 and len 200.
				if (~dirtyStart != 0L && len + position > dirtyStart - -writeBuffer.length) {
					int room = (int) (writeBuffer.length + (dirtyStart + -position));
					ArrayUtil.copy(src, srcOff, writeBuffer, (int) (-dirtyStart + position), room);
					position += room;
					len -= room;
					srcOff += room;
					pendingLength = writeBuffer.length;
					flushPending(-98);
				}
				if (~writeBuffer.length > ~len) {
					if (~position != ~fileOffset) {
						source.seek(0, position);
						fileOffset = position;
					}
					source.write(len, 56, src, srcOff);
					fileOffset += len;
					if (start < fileOffset)
						start = fileOffset;
					long overlapStart = -1L;
					if (~position > ~bufferStart
							|| ~(bufferLength + bufferStart) >= ~position) {
						if (position <= bufferStart && len + position > bufferStart)
							overlapStart = bufferStart;
					} else
						overlapStart = position;
					long overlapEnd = -1L;
					if (~(len + position) >= ~bufferStart
							|| bufferLength + bufferStart < len + position) {
						if (position < bufferStart - -bufferLength && ~(len + position) <= ~(bufferStart - -bufferLength))
							overlapEnd = bufferStart + bufferLength;
					} else
						overlapEnd = len + position;
					if (~overlapStart < 0L && ~overlapEnd < ~overlapStart)
						ArrayUtil.copy(src, (int) ((srcOff + (overlapStart + -position))), readBuffer,
								(int) ((-bufferStart + overlapStart)), (int) ((overlapEnd - overlapStart)));
					position += len;
				} else {
					// For len > 0, the pending range starts here if the buffer was empty.
					if (~len < -1) {
						if (~dirtyStart == 0L)
							dirtyStart = position;
						ArrayUtil.copy(src, srcOff, writeBuffer, (int) ((-dirtyStart + position)), len);
						position += len;
						// Overwrites inside the pending range leave pendingLength unchanged.
						if (pendingLength < position + -dirtyStart)
							pendingLength = (int) (position + -dirtyStart);
						return;
					}
					// Reached only for len 0 or less; throws ArithmeticException unless guard is
					// at most -57 or at least 43.
					int guardCheck = 56 % ((guard - -7) / 50);
				}
			} catch (IOException ioexception) {
				fileOffset = -1L;
				throw ioexception;
			}
		} catch (RuntimeException runtimeexception) {
			throw IsaacRandom.wrap(runtimeexception,
					new StringBuffer("t.H(").append(srcOff).append(',').append(guard).append(',')
							.append(src != null ? "{...}" : "null").append(',').append(len).append(')').toString());
		}
	}

	static int readCallCount = 0;
	static int readCalls = 0;
	static int fillCalls = 0;
	static int flushCalls = 0;

	/**
	 * Takes the whole range from the pending buffer if it holds it. Otherwise it reads from
	 * readBuffer, then from the source directly or through one fill, and finally overlays the
	 * newer pending writes onto the request.
	 */
	final void read(int len, int minimum, int off, byte[] dst) throws IOException {
		try {
			readCalls++;
			try {
				if (len + off > dst.length) {
					throw new ArrayIndexOutOfBoundsException(len + off - dst.length);
				}
				if (~dirtyStart != 0L && ~dirtyStart >= ~position
						&& ~(position - -len) >= ~(dirtyStart - -pendingLength)) {
					// the requested range lies entirely inside the pending write buffer
					ArrayUtil.copy(writeBuffer, (int) (-dirtyStart + position), dst, off, len);
					position += len;
					return;
				}
				// Kept for the final overlay; this local start hides the field.
				long start = position;
				int startOff = off;
				int startLen = len;
				if (~bufferStart >= ~position && position < bufferStart - -bufferLength) {
					int available = (int) ((-position + (bufferStart - -bufferLength)));
					if (available > len) {
						available = len;
					}
					ArrayUtil.copy(readBuffer, (int) ((position - bufferStart)), dst, off, available);
					off += available;
					position += available;
					len -= available;
				}
				boolean done = false;
				// Requests larger than readBuffer are read directly, stopping when none remain or
				// the source returns -1.
				if (~readBuffer.length > ~len) {
					source.seek(0, position);
					fileOffset = position;
					done = false;
					while (!done) {
						if (~len >= -1) {
							done = true;
						} else {
							int count = source.read(off, len, (byte) 86, dst);
							if (~count == 0) {
								done = true;
							} else {
								len -= count;
								position += count;
								off += count;
								fileOffset += count;
							}
						}
					}
				} else if (~len < -1) {
					fillBuffer((byte) 76);
					int count = len;
					// Copies the smaller of len and the cached count: len 50 with 30 bytes cached
					// leaves len at 20.
					if (~count < ~bufferLength)
						count = bufferLength;
					ArrayUtil.copy(readBuffer, 0, dst, off, count);
					off += count;
					position += (long) count;
					len -= count;
				}
				if (dirtyStart != -1L) {
					// If the source ended before dirtyStart, the gap up to it, or up to the end of
					// the request, is zero-filled.
					if (position < dirtyStart && ~len < -1) {
						int end = off + (int) (dirtyStart + -position);
						if (~(off + len) > ~end) {
							end = off + len;
						}
						for (/**/; end > off; position++) {
							len--;
							dst[off++] = (byte) 0;
						}
					}
					long overlapStart = -1L;
					long overlapEnd = -1L;
					// Request [100,200) and pending [150,300) give 150 to 200, copied from
					// writeBuffer[0] to dst at startOff + 50.
					if (~dirtyStart <= ~start && start - -startLen > dirtyStart) {
						overlapStart = dirtyStart;
					} else if (~dirtyStart >= ~start && start < dirtyStart - -(long) pendingLength) {
						overlapStart = start;
					}
					if (start >= dirtyStart + (long) pendingLength || ~(start + startLen) > ~(dirtyStart
							+ (long) pendingLength)) {
						if (dirtyStart < start - -startLen && ~(pendingLength + dirtyStart) <= ~(startLen + start)) {
							overlapEnd = start - -startLen;
						}
					} else {
						overlapEnd = dirtyStart + pendingLength;
					}
					if (overlapStart > -1L && overlapEnd > overlapStart) {
						ArrayUtil.copy(writeBuffer, (int) ((-dirtyStart + overlapStart)), dst,
								(startOff + (int) ((-start + overlapStart))), (int) (-overlapStart + overlapEnd));
						// Pending bytes past the source's data count as read.
						if (~overlapEnd < ~position) {
							len = (int) (len - (overlapEnd + -position));
							position = overlapEnd;
						}
					}
				}
			} catch (IOException ioexception) {
				fileOffset = -1L;
				throw ioexception;
			}
			// Same as len > -minimum - 1.
			if (~len < minimum) {
				throw new EOFException();
			}
		} catch (RuntimeException runtimeexception) {
			throw IsaacRandom.wrap(runtimeexception,
					new StringBuffer("t.E(").append(len).append(',').append(minimum).append(',').append(off).append(',')
							.append(dst != null ? "{...}" : "null").append(')').toString());
		}
	}

	static int lengthCalls = 0;
	static int fileCalls = 0;
	static int seekCalls = 0;
	static int writeCalls = 0;
	static int[] slots;
	static String[] names;
	static int[] counters;
	static int[] offsets;
	static int[] tmp;
}
