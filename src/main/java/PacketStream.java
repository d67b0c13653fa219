/*
 * Frames outgoing packets in one Buffer and rebuilds length-prefixed incoming packets, optionally
 * masking the opcode byte with IsaacRandom key streams. A packet is opened with startPacket,
 * filled through buffer and closed by endPacket, which writes a one- or two-byte length header and
 * moves writePos past the packet. flushIfReady then passes bytes 0 to writePos to sendBytes and
 * rewinds. decodeBuffer and readPacket keep pendingLength across calls, so a packet that is not
 * yet fully available is finished on a later call. I/O failures are stored in hasError and
 * errorMessage and thrown as an IOException by the next flushIfReady.
 */
import java.awt.image.ImageConsumer;
import java.io.IOException;

class PacketStream {
   static int fillCount = 0;
   int timeLimit;
   private int idleCounter;
   static int[] intBuffer = null;
   static int writeCount = 0;
   private IsaacRandom inKeyStream;
   static int checkCount = 0;
   static ImageConsumer imageConsumer = null;

   private final void readFrame(boolean flag, int length, byte[] data) throws IOException {
      try {
         this.readFully(length, data, 0, (byte)-20);
         ++retryCount;
         if (flag) {
            return;
         }

         this.startPacket(-121, 32);
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "q.J(" + flag + ',' + length + ',' + (data != null?"{...}":"null") + ')');
      }
   }

   private final int readPacket(byte[] data, byte mode) {
      try {
         ++decodeCount;

         try {
            ++readAttempts;
            // readAttempts counts calls since the last complete packet; once it passes a positive
            // timeLimit, the limit doubles, the error is recorded and 0 is returned, while a
            // timeLimit of zero turns the check off.
            if (this.timeLimit > 0 && readAttempts > this.timeLimit) {
               this.timeLimit <<= 1;
               this.hasError = true;
               this.errorMessage = "time-out";
               return 0;
            } else {
               // lengths of 160 and above take a second byte
               if (this.pendingLength == 0 && this.available(true) >= 2) {
                  this.pendingLength = this.readUnsignedByte(255);
                  if (this.pendingLength >= 160) {
                     // Two-byte form: 256*first - 40960 + second equals 256*(first - 160) +
                     // second, so bytes 161 and 44 give 300.
                     this.pendingLength = 256 * this.pendingLength - (40960 + -this.readUnsignedByte(255));
                  }
               }

               if (mode <= 102) {
                  this.hasPending((byte)77);
               }

               // Nothing is consumed until all pendingLength bytes are available, and
               // pendingLength is kept on return so the header is not read twice.
               if (this.pendingLength <= 0 || ~this.available(true) > ~this.pendingLength) {
                  return 0;
               } else {
                  if (this.pendingLength < 160) {
                     // Short packets carry their last byte right after the length byte, as
                     // endPacket writes them, so that byte goes to the end of data before the rest
                     // fill from index 0.
                     data[this.pendingLength - 1] = (byte)this.readUnsignedByte(255);
                     if (~this.pendingLength < -2) {
                        this.readFrame(true, -1 + this.pendingLength, data);
                        if (client.controlFlag != 0) {
                           this.readFrame(true, this.pendingLength, data);
                        }
                     }
                  } else {
                     this.readFrame(true, this.pendingLength, data);
                  }

                  // Clearing pendingLength and readAttempts closes this packet and restarts the
                  // time-out count.
                  int length = this.pendingLength;
                  this.pendingLength = 0;
                  readAttempts = 0;
                  return length;
               }
            }
         } catch (IOException ex) {
            // Read errors are not thrown here: they are recorded for flushIfReady to throw, and
            // the caller sees 0, just as when no packet has arrived yet.
            this.hasError = true;
            this.errorMessage = ex.getMessage();
            return 0;
         }
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "q.S(" + (data != null?"{...}":"null") + ',' + mode + ')');
      }
   }

   final void finishWrite(boolean flag) throws IOException {
      try {
         closeCount++;
         this.endPacket(2020);
         if (!flag) {
            // With flag false, both key streams are rebuilt from a null seed before the flush, and
            // the flush uses threshold 0, so any committed bytes go out.
            this.setKeys(-122, (int[])null);
         }

         this.flushIfReady(-103, 0);
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "q.M(" + flag + ')');
      }
   }

   final void startPacket(int opcode, int offset) {
      try {
         ++writeCount;
         // With the 5000-byte buffer, a flush starts once more than 4000 bytes are committed; a
         // flush failure is only recorded, so the new packet can still be started.
         if (this.writePos > this.bufferSize * 4 / 5) {
            try {
               this.flushIfReady(-20 ^ offset, 0);
            } catch (IOException ex) {
               this.hasError = true;
               this.errorMessage = ex.getMessage();
            }
         }

         // endPacket treats writePos + 2 as the opcode byte and the two bytes before it as the
         // length header.
         this.buffer.position = -offset + this.writePos;
         this.buffer.writeByte(opcode, (byte)95);
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "q.N(" + opcode + ',' + offset + ')');
      }
   }

   void sendBytes(int length, byte[] data, boolean flag, int offset) throws IOException {
      try {
         ++fillCount;
         if (flag) {
            return;
         }

         this.decodeOpcode(23, (byte)-109);
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "q.F(" + length + ',' + (data != null?"{...}":"null") + ',' + flag + ',' + offset + ')');
      }
   }

   final int decodeOpcode(int value, byte mode) {
      try {
         if (mode < 66) {
            this.hasPending((byte)110);
         }

         ++bitCount;
         // Subtracting the key modulo 256 undoes endPacket's addition: value 10 with key 300 gives
         // 222 here, and 222 + 300 cast to a byte is 10 again.
         return value - this.inKeyStream.next(26) & 255;
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "q.L(" + value + ',' + mode + ')');
      }
   }

   static byte[] largeBuffer = new byte[100000];

   void readFully(int length, byte[] data, int offset, byte mode) throws IOException {
      try {
         ++errorCount;
         int adjusted = mode - -73;
         int divisor = adjusted / 52;
         int check = -122 / divisor;
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "q.B(" + length + ',' + (data != null?"{...}":"null") + ',' + offset + ',' + mode + ')');
      }
   }

   private final int readByte(byte mode) throws IOException {
      try {
         if (mode != 55) {
            this.readAttempts = 71;
         }

         ++readCalls;
         return this.readUnsignedByte(255);
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "q.H(" + mode + ')');
      }
   }

   final void endPacket(int mode) {
      try {
         if (this.outKeyStream != null) {
            // This masks the byte right after the two header bytes with the next outKeyStream value,
            // and the cast wraps the sum into one byte.
            int current = this.buffer.data[2 + this.writePos] & 255;
            this.buffer.data[2 - -this.writePos] = (byte)(current + this.outKeyStream.next(26));
         }

         ++flushCount;
         if (mode != 2020) {
            return;
         } else {
            // write the packet length header in front of the packet
            int length = -2 + this.buffer.position - this.writePos;
            // ~length > -161 means length < 160: the length takes one byte and the packet's final
            // byte moves into the second header slot, so length 5 is sent as 5, the last byte,
            // then the other four bytes.
            if (~length > -161) {
               this.buffer.data[this.writePos] = (byte)length;
               --this.buffer.position;
               this.buffer.data[1 + this.writePos] = this.buffer.data[this.buffer.position];
               if (client.controlFlag != 0) {
                  this.buffer.data[this.writePos] = (byte)(160 + length / 256);
                  this.buffer.data[1 + this.writePos] = (byte)SoundMixer.bitAnd(length, 255);
               }
            } else {
               // Lengths of 160 and up are sent as 160 + length/256 followed by the low byte, the
               // form readPacket decodes.
               this.buffer.data[this.writePos] = (byte)(160 + length / 256);
               this.buffer.data[1 + this.writePos] = (byte)SoundMixer.bitAnd(length, 255);
            }

            // Per-opcode statistics are kept only when bufferSize is at most 10000: one count per
            // packet and its total bytes, header included.
            if (~this.bufferSize >= -10001) {
               int opcode = 255 & this.buffer.data[2 - -this.writePos];
               BlockCipher.counts[opcode]++;
               ByteUtil.table[opcode] += this.buffer.position - this.writePos;
            }

            // Moving writePos commits the packet; bytes past writePos are not flushed.
            this.writePos = this.buffer.position;
         }
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "q.Q(" + mode + ')');
      }
   }

   final long readLong(boolean flag) throws IOException {
      try {
         ++longCount;
         // Reads four big-endian unsigned shorts, most significant first; with flag false one
         // short is still consumed before -73 is returned.
         long high = (long)this.readUnsignedShort(125);
         if (!flag) {
            return -73L;
         } else {
            // shift counts are taken modulo 64, giving 48, 32 and 16
            return (high << 1914410608) - -((long)this.readUnsignedShort(83) << 53212448) - -((long)this.readUnsignedShort(102) << 1055414672) - -(long)this.readUnsignedShort(91);
         }
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "q.P(" + flag + ')');
      }
   }

   final void flushIfReady(int mode, int threshold) throws IOException {
      try {
         ++resetCount;
         // A recorded error rewinds the buffer and drops every unsent packet; because hasError is
         // cleared first, each error is thrown only once.
         if (this.hasError) {
            this.buffer.position = 3;
            this.hasError = false;
            this.writePos = 0;
            throw new IOException(this.errorMessage);
         } else {
            ++this.idleCounter;
            // Returns until idleCounter reaches threshold, so a threshold of 0 or 1 lets every
            // call through.
            if (~this.idleCounter > ~threshold) {
               return;
            } else {
               // ~writePos < -1 means writePos > 0: committed bytes are sent, and only then is
               // idleCounter reset.
               if (~this.writePos < -1) {
                  this.idleCounter = 0;
                  this.sendBytes(this.writePos, this.buffer.data, true, 0);
               }

               int adjusted = mode - -64;
               int divisor = adjusted / 35;
               int check = 77 % divisor;
               // Position 3 with writePos 0 puts the buffer back in the state the constructor sets
               // up.
               this.buffer.position = 3;
               this.writePos = 0;
            }
         }
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "q.I(" + mode + ',' + threshold + ')');
      }
   }

   int available(boolean flag) throws IOException {
      try {
         if (!flag) {
            return -54;
         } else {
            ++checkCount;
            return 0;
         }
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "q.E(" + flag + ')');
      }
   }

   static int[] lookupTable = new int[512];
   private int pendingLength = 0;
   static int ackCount = 0;
   private IsaacRandom outKeyStream;
   static int[] cacheIndex = null;
   static int opCount = 0;
   static int zeroCount = 0;
   static int bitCount = 0;
   static int retryCount = 0;
   static int longCount = 0;
   static int shortCount = 0;
   static int tickCount = 0;
   static int decodeCount = 0;
   static String[] labels = null;
   static int flagCount = 0;
   static ContentWorker mixerWorker = null;
   Buffer buffer;
   private int bufferSize;
   static int flushCount = 0;
   static long lastTime = 0L;
   static int closeCount = 0;
   static int errorCount = 0;
   static int readCalls = 0;
   private int writePos;
   private int readAttempts;
   String errorMessage;
   static int initCount = 0;
   static int resetCount = 0;
   boolean hasError;

   final int decodeBuffer(boolean clearError, Buffer packet) {
      try {
         if (clearError) {
            this.errorMessage = null;
         }

         ++opCount;
         packet.position = 0;
         // Mode 124 is above 102, so this read does not go through hasPending and leaves
         // largeBuffer in place.
         return this.readPacket(packet.data, (byte)124);
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "q.R(" + clearError + ',' + (packet != null?"{...}":"null") + ')');
      }
   }

   private final int readUnsignedShort(int mode) throws IOException {
      try {
         ++shortCount;
         int adjusted = 2 - mode;
         int divisor = adjusted / 47;
         int check = 1 % divisor;
         int high = this.readByte((byte)55);
         int low = this.readByte((byte)55);
         // Big-endian: bytes 0x12 then 0x34 give 0x1234.
         return low + high * 256;
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "q.O(" + mode + ')');
      }
   }

   void close(int mode) {
      try {
         if (mode != -28417) {
            return;
         } else {
            ++ackCount;
         }
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "q.C(" + mode + ')');
      }
   }

   final void setKeys(int mode, int[] seed) {
      try {
         // Both streams come from the same seed: inKeyStream drives decodeOpcode and outKeyStream the
         // byte masked in endPacket.
         this.inKeyStream = new IsaacRandom(seed);
         ++initCount;
         // Any mode but 28568 draws one value from inKeyStream first, which puts it a step ahead of
         // outKeyStream.
         if (mode != 28568) {
            this.decodeOpcode(48, (byte)101);
         }

         this.outKeyStream = new IsaacRandom(seed);
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "q.G(" + mode + ',' + (seed != null?"{...}":"null") + ')');
      }
   }

   int readUnsignedByte(int mask) throws IOException {
      try {
         if (mask != 255) {
            // Any mask other than 255 returns -124; with 255 this class counts the call and
            // returns 0.
            return -124;
         } else {
            ++zeroCount;
            return 0;
         }
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "q.D(" + mask + ')');
      }
   }

   final boolean hasPending(byte mode) {
      try {
         if (mode != -81) {
            // Any mode other than -81 releases the shared 100000-byte largeBuffer, and both
            // readPacket and decodeOpcode pass other modes.
            largeBuffer = null;
         }

         ++flagCount;
         // True while committed but unsent packet bytes remain.
         return this.writePos > 0;
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "q.K(" + mode + ')');
      }
   }

   public PacketStream() {
      this.idleCounter = 0;
      this.timeLimit = 0;
      this.writePos = 0;
      this.bufferSize = 5000;
      this.readAttempts = 0;
      this.errorMessage = "";
      this.hasError = false;

      try {
         this.buffer = new Buffer(this.bufferSize);
         this.buffer.position = 3;
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "q.<init>(" + ')');
      }
   }
}
