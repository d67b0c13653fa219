/**
 * Holds a CRC-32 lookup table built once when the class loads, a base-37 name hasher and a
 * pixel-span blender, next to per-instance integer fields and shared per-opcode packet counters.
 * hashName reduces a string to lower-case letters, digits and spaces, trims it to at most 12
 * characters and packs it into a long. blendSpan halves the existing pixels and adds a palette
 * colour, which it re-reads every four pixels from a fixed-point position. Both static methods
 * count their calls and rethrow RuntimeExceptions through IsaacRandom.wrap.
 */
final class BlockCipher {
   int blockA;
   int blockB;
   int hashC2;
   int hashD;
   int hashE = 0;
   int hashF;
   int hashG;
   int hashH;
   int hashI;
   int hashJ;
   int hashK;
   int[] roundKeys = new int[12];
   /**
    * These are per-opcode packet counts, updated by PacketStream.endPacket.
    */
   static int[] counts = new int[256];
   int hashN;
   int hashO;
   int hashP;
   int hashQ;
   String label;
   int hashS;
   int hashT;
   int hashU;
   static int callCount = 0;
   int hashW;
   int hashX;
   int hashY;
   int hashZ;
   int[] blockAArr;
   int[] blockBArr;
   int hashC2b;
   static String[] messages = new String[]{"Enter number of items to stake and press enter"};
   /**
    * Filled by the static initializer below with the 256 reflected CRC-32 values for polynomial
    * 0xEDB88320.
    */
   static int[] crcTable = new int[256];
   String name;
   static int hashCount = 0;
   int hashH2;
   String text;
   static int staticCount = 0;
   int hashK2;
   int hashL;

   // CRC-32 lookup table
   static {
      for(int index = 0; index < 256; ++index) {
         int value = index;

         // ~bit > -9 means bit < 8, so each entry gets eight shift steps, one per bit of the index
         // byte.
         for(int bit = 0; ~bit > -9; ++bit) {
            // The test means the low bit is clear: such values only shift right, while a set low
            // bit shifts and XORs in the polynomial, so index 0 stays 0.
            if (~(1 & value) != -2) {
               value >>>= 1;
            } else {
               value = 0xedb88320 ^ value >>> 1;
            }
         }

         crcTable[index] = value;
      }

   }

   static final long hashName(String name, byte mode) {
      int flag = client.controlFlag;

      try {
         ++hashCount;
         String cleaned = "";
         int index = 0;
         int state;
         if (flag != 0) {
            state = 0;
         } else {
            state = 1;
         }

         while(true) {
            if (state != 0) {
               if (index >= name.length()) {
                  // Trimming drops the spaces that replaced leading and trailing punctuation, and
                  // the 12-character cap keeps the hash below 37^12, which fits in a signed long.
                  String trimmed = cleaned.trim();
                  if (trimmed.length() > 12) {
                     trimmed = trimmed.substring(0, 12);
                  }

                  long hash = 0L;
                  if (mode != 93) {
                     // Any mode other than 93 returns the constant 33 without hashing.
                     return 33L;
                  }

                  int pos = 0;
                  int hashState;
                  if (flag != 0) {
                     hashState = 0;
                  } else {
                     hashState = 1;
                  }

                  // base 37: letters count 1-26, digits 27-36
                  while(true) {
                     if (hashState != 0) {
                        if (trimmed.length() <= pos) {
                           return hash;
                        }

                        hashState = 0;
                        continue;
                     }

                     hash *= 37L;
                     char letter = trimmed.charAt(pos);
                     if (letter < 'a' || letter > 'z') {
                        // ~letter <= -49 means letter >= '0', so digits add letter - 21 and '0'
                        // counts 27; an inner space adds nothing, so "a b" hashes to 1*37*37 +
                        // 0*37 + 2 = 1371.
                        if (~letter <= -49 && letter <= '9') {
                           hash += (long)(-21 - -letter);
                           if (flag != 0) {
                              hash += (long)(-96 - -letter);
                           }
                        }
                     } else {
                        hash += (long)(-96 - -letter);
                     }

                     ++pos;
                     hashState = 1;
                  }
               }

               state = 0;
               continue;
            }

            char ch = name.charAt(index);
            // lower-case letters, keep digits, turn everything else into spaces
            step: {
               if (ch < 'a' || ch > 'z') {
                  if (ch < 'A' || ch > 'Z') {
                     // ~ch < -58 means ch > '9', so anything outside 0-9 that reaches here becomes
                     // a space.
                     if (ch < '0' || ~ch < -58) {
                        cleaned = new StringBuffer(String.valueOf(cleaned)).append(' ').toString();
                        if (flag == 0) {
                           break step;
                        }
                     }

                     cleaned = new StringBuffer(String.valueOf(cleaned)).append(ch).toString();
                     if (flag == 0) {
                        break step;
                     }
                  }

                  // Upper-case letters move up by 32 to lower case, so 'Q' (81) becomes 'q' (113).
                  cleaned = new StringBuffer(String.valueOf(cleaned)).append((char)(ch - -97 - 65)).toString();
                  if (flag == 0) {
                     break step;
                  }
               }

               cleaned = new StringBuffer(String.valueOf(cleaned)).append(ch).toString();
            }

            ++index;
            state = 1;
         }
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "ra.B(" + (name != null?"{...}":"null") + ',' + mode + ')');
      }
   }

   static final void blendSpan(int color, int[] palette, int mode, int count, int position, int offset, int[] pixels, int step) {
      int flag = client.controlFlag;

      try {
         ++callCount;
         // Only a negative count draws anything, and its magnitude is the number of pixels blended
         // from offset.
         if (count >= 0) {
            return;
         }

         // position advances by this step*4 once per four pixels, which averages step per pixel.
         step <<= 2;
         // Shift counts are taken modulo 32, so this large count is a shift by 8 and the palette
         // index is bits 8-15 of position.
         color = palette[(0xff1c & position) >> 455438984];
         position += step;
         // Java division truncates toward zero, so count = -37 gives blocks = -2 (32 pixels) and a
         // tail of -(count % 16) = 5 pixels.
         int blocks = count / 16;
         int state;
         if (flag != 0) {
            state = 0;
         } else {
            state = 1;
         }

         // blends the palette colour over half of each existing pixel, 16 pixels per pass, then the remainder
         while(true) {
            if (state != 0) {
               if (blocks >= 0) {
                  int remaining = -(count % 16);
                  int pixel = 0;
                  int tailState;
                  if (flag != 0) {
                     tailState = 0;
                  } else {
                     tailState = 1;
                  }

                  while(true) {
                     if (tailState != 0) {
                        if (pixel >= remaining) {
                           if (mode < 55) {
                              hashName(null, (byte)49);
                              return;
                           }

                           return;
                        }

                        tailState = 0;
                     } else {
                        // 0xFEFEFE (16711422) clears the low bit of each channel, so the shift by
                        // 1 halves red, green and blue without bits crossing channels; the
                        // unhalved palette colour is then added.
                        pixels[offset] = color - -(SoundMixer.bitAnd(pixels[offset++], 16711422) >> -591650911);
                        // ~(pixel & 3) == -4 means pixel & 3 == 3, so the colour is re-read after
                        // pixels 3, 7 and 11, matching the four-pixel groups of the main loop.
                        if (~(pixel & 3) == -4) {
                           color = palette[position >> -958790744 & 255];
                           position += step;
                        }

                        ++pixel;
                        tailState = 1;
                     }
                  }
               }

               state = 0;
            } else {
               // Each of the 16 writes halves the existing pixel per channel and adds color, using
               // either the mask 0x7F7F7F (8355711) after the shift or 0xFEFEFF before it.
               pixels[offset] = color - -SoundMixer.bitAnd(8355711, pixels[offset++] >> -1479027647);
               pixels[offset] = (SoundMixer.bitAnd(16711423, pixels[offset++]) >> -1234932063) + color;
               pixels[offset] = SoundMixer.bitAnd(8355711, pixels[offset++] >> 1853365185) + color;
               pixels[offset] = color - -SoundMixer.bitAnd(pixels[offset++] >> 1106738977, 8355711);
               color = palette[position >> 630703944 & 255];
               position += step;
               pixels[offset] = color + (SoundMixer.bitAnd(16711423, pixels[offset++]) >> 543631681);
               pixels[offset] = color - -SoundMixer.bitAnd(8355711, pixels[offset++] >> 1509885249);
               pixels[offset] = SoundMixer.bitAnd(8355711, pixels[offset++] >> 675833697) + color;
               pixels[offset] = SoundMixer.bitAnd(8355711, pixels[offset++] >> 54223841) + color;
               color = palette[position >> -1600314776 & 255];
               pixels[offset] = (SoundMixer.bitAnd(pixels[offset++], 16711423) >> 2136401121) + color;
               position += step;
               pixels[offset] = color - -(SoundMixer.bitAnd(16711422, pixels[offset++]) >> -949921471);
               pixels[offset] = SoundMixer.bitAnd(pixels[offset++] >> 1867222465, 8355711) + color;
               pixels[offset] = SoundMixer.bitAnd(8355711, pixels[offset++] >> 2042674273) + color;
               color = palette[(position & 0xff55) >> -1118673528];
               position += step;
               pixels[offset] = SoundMixer.bitAnd(8355711, pixels[offset++] >> -1608131199) + color;
               pixels[offset] = color + (SoundMixer.bitAnd(pixels[offset++], 16711423) >> -660651487);
               pixels[offset] = SoundMixer.bitAnd(8355711, pixels[offset++] >> 1737987457) + color;
               pixels[offset] = (SoundMixer.bitAnd(pixels[offset++], 16711423) >> -13250015) + color;
               color = palette[255 & position >> 572408936];
               position += step;
               ++blocks;
               state = 1;
            }
         }
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "ra.A(" + color + ',' + (palette != null?"{...}":"null") + ',' + mode + ',' + count + ',' + position + ',' + offset + ',' + (pixels != null?"{...}":"null") + ',' + step + ')');
      }
   }

   BlockCipher() {
      this.hashI = 0;
      this.hashN = 0;
      this.hashT = 0;
      this.hashQ = 0;
      this.hashJ = 0;
      this.hashO = 0;
      this.hashD = -1;
      this.blockBArr = new int[10];
      this.hashW = 0;
      this.blockAArr = new int[10];
      this.hashH = 0;
      this.hashY = 0;
      this.hashK2 = 0;
   }
}
