/**
 * Finds named entries in a packed archive byte array and copies or decompresses their data, and
 * also offers a pair sort and a fixed-width name formatter. lookupEntry hashes the upper-cased
 * name and walks a table of 10-byte entries that follows a two-byte count. It keeps a running data
 * offset, so each entry's data is found by adding up the stored sizes of the entries before it.
 * Each of the three static methods bumps its own call counter and rethrows any RuntimeException
 * through IsaacRandom.wrap with a summary of its arguments, in which arrays and strings show only
 * as {...} or null.
 */
final class ArchiveIndex {
   static int[][] tables;

   static final byte[] lookupEntry(byte[] archive, byte mode, int extra, byte[] output, String name) {
      int flag = client.controlFlag;

      try {
         ++lookupCount;
         // Big-endian entry count from the first two bytes, so bytes 0x01 0x02 give 258; the entry
         // table starts at byte 2.
         int entryCount = (archive[0] & 255) * 256 + (255 & archive[1]);
         // Upper-casing makes names that differ only in letter case hash to the same value.
         name = name.toUpperCase();
         int nameHash = 0;
         int guard = 28 % ((-70 - mode) / 56);
         int index = 0;
         int state;
         if (flag != 0) {
            state = 0;
         } else {
            state = 1;
         }

         // hash the name, then scan the 10-byte entry table for a matching hash
         while(true) {
            if (state != 0) {
               if (name.length() <= index) {
                  // Data for entry 0 starts right after the table, for example at 2 + 3*10 = 32
                  // for three entries, and later entries' data follows in table order.
                  int offset = entryCount * 10 + 2;
                  int entry = 0;
                  int entryState;
                  if (flag != 0) {
                     entryState = 0;
                  } else {
                     entryState = 1;
                  }

                  while(true) {
                     if (entryState != 0) {
                        if (entryCount <= entry) {
                           return null;
                        }

                        entryState = 0;
                        continue;
                     }

                     // Entry fields, counted from 2 + 10*entry: bytes 0-3 are a big-endian name
                     // hash, bytes 4-6 the 24-bit unpacked size and bytes 7-9 the 24-bit stored
                     // size.
                     int entryHash = (255 & archive[10 * entry + 5]) + ((archive[4 + 10 * entry] & 255) * 256 + (archive[10 * entry + 3] & 255) * 65536 + (255 & archive[2 + 10 * entry]) * 16777216);
                     int size = (255 & archive[6 + 10 * entry]) * 65536 + ((archive[7 + entry * 10] & 255) * 256 + (archive[entry * 10 + 8] & 255));
                     int storedSize = (archive[11 + entry * 10] & 255) + (255 & archive[10 + 10 * entry]) * 256 + (255 & archive[entry * 10 + 9]) * 65536;
                     // Complementing both sides leaves plain equality of the two hashes.
                     if (~nameHash == ~entryHash) {
                        if (output == null) {
                           // A caller-supplied array is used as is and must hold at least size
                           // bytes; otherwise a new array of size + extra bytes is made, which
                           // leaves extra spare bytes after the data.
                           output = new byte[size - -extra];
                        }

                        // stored uncompressed when both sizes match
                        if (size == storedSize) {
                           int pos = 0;
                           int copyState;
                           if (flag != 0) {
                              copyState = 0;
                           } else {
                              copyState = 1;
                           }

                           while(true) {
                              if (copyState != 0) {
                                 // Ends once pos has reached size, so exactly size bytes are
                                 // copied from offset.
                                 if (~size >= ~pos) {
                                    if (flag != 0) {
                                       break;
                                    }

                                    return output;
                                 }

                                 copyState = 0;
                              } else {
                                 output[pos] = archive[pos + offset];
                                 ++pos;
                                 copyState = 1;
                              }
                           }
                        }

                        Decompressor.decompress(output, size, archive, storedSize, offset);
                        return output;
                     }

                     // Skipping by the stored size rather than the unpacked size keeps offset on
                     // the next entry's data.
                     offset += storedSize;
                     ++entry;
                     entryState = 1;
                  }
               }

               state = 0;
               continue;
            }

            // Rolling hash with wrapping int arithmetic: for "AB", 0*61 + 65 - 32 = 33, then 33*61
            // + 66 - 32 = 2047.
            nameHash = -32 + nameHash * 61 + name.charAt(index);
            ++index;
            state = 1;
         }
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "r.C(" + (archive != null?"{...}":"null") + ',' + mode + ',' + extra + ',' + (output != null?"{...}":"null") + ',' + (name != null?"{...}":"null") + ')');
      }
   }

   static final void sortPairs(byte mode, Object[] values, int[] keys) {
      try {
         // Passes keys.length - 1 as the last index so the whole array is covered, and values goes
         // along beside keys; an empty keys array passes -1.
         ArraySorter.sort(values, 0, keys, -1 + keys.length, (byte)-116);
         int guard = -46 / ((mode - -36) / 37);
         ++sortCount;
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "r.A(" + mode + ',' + (values != null?"{...}":"null") + ',' + (keys != null?"{...}":"null") + ')');
      }
   }

   static final String normalizeName(String text, int mode, int length) {
      int flag = client.controlFlag;

      try {
         ++nameCount;
         String result = "";
         // Any mode other than -4923 yields null instead of a string.
         if (mode != -4923) {
            return null;
         } else {
            int pos = 0;
            int state;
            if (flag != 0) {
               state = 0;
            } else {
               state = 1;
            }

            while(true) {
               if (state != 0) {
                  if (length <= pos) {
                     // With controlFlag zero, the result has exactly length characters (empty when
                     // length is zero or less), so text "ab-1" with length 6 gives "ab_1  ".
                     return result;
                  }

                  state = 0;
                  continue;
               }

               // pad past the end with spaces, keep letters and digits, replace the rest with '_'
               step: {
                  if (pos >= text.length()) {
                     result = new StringBuffer(String.valueOf(result)).append(" ").toString();
                     if (flag == 0) {
                        break step;
                     }
                  }

                  char ch = text.charAt(pos);
                  // Letters keep their case here, unlike hashName in BlockCipher, which
                  // lower-cases them.
                  if (ch < 'a' || ch > 'z') {
                     if (ch < 'A' || ch > 'Z') {
                        if (ch >= '0' && ch <= '9') {
                           result = new StringBuffer(String.valueOf(result)).append(ch).toString();
                           if (flag == 0) {
                              break step;
                           }
                        }

                        result = new StringBuffer(String.valueOf(result)).append('_').toString();
                        if (flag == 0) {
                           break step;
                        }
                     }

                     result = new StringBuffer(String.valueOf(result)).append(ch).toString();
                     if (flag == 0) {
                        break step;
                     }
                  }

                  result = new StringBuffer(String.valueOf(result)).append(ch).toString();
               }

               ++pos;
               state = 1;
            }
         }
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "r.B(" + (text != null?"{...}":"null") + ',' + mode + ',' + length + ')');
      }
   }

   static int status = 0;
   static int sortCount = 0;
   static byte[] integerData = null;
   static int lookupCount = 0;
   static int nameCount = 0;
}
