final class ActionQueue {
   static int initFlag = 0;
   private Surface owner;
   static int getAuxValueCount;
   static BufferedFile sharedState = null;
   static int findEntryCount;
   static int getCaptionCount;
   static int sortByAmountCount;
   static int spareCounter;
   static int drawCount;
   static int recomputeWidthCount;
   private int maxWidth;
   static int getDataCount;
   static int pushNamedCount;
   static int[] scratch;
   static int getHeightCount;
   static int getKindCount;
   private FontLoader[] entries;
   static int getMaxWidthCount;
   private int count;
   static int getAdvanceCount;
   static int auxMarker = 0;
   static int rowAtCount;
   static int getIdCount;
   static int pushCount;
   static int getTextCount;
   static int pushWithIndexCount;
   static int getAscentCount;
   static int sizeCount;
   static int clearCount;
   static int getNoteCount;
   private String label;
   static int enqueueCount;
   private int fontId;
   static int removeAtCount;
   static int spareFlag = 0;
   static int pushSimpleCount;
   private int height;
   static int pushPairCount;
   static int[] spareTable;
   static int pushWithTagCount;
   static int pushFullCount;
   static int nextPowerOfTwoCount;
   static int[] pairIds;
   // The end of the font bitmaps in PacketStream.largeBuffer, advanced by ConnectionHandler.loadGlyph.
   static int fontDataEnd;

   private final void push(int data, int id, String text, String subText, int amount, int index, int kind, int startIndex, String caption, String subCaption, int extra, String note) {
      int flag = client.controlFlag;

      try {
         if(this.count == this.entries.length) {
            FontLoader[] oldEntries = this.entries;
            this.entries = new FontLoader[10 + this.count];
            int slot = 0;
            boolean skipCheck = flag != 0;

            while(skipCheck || ~this.entries.length < ~slot) {
               skipCheck = false;
               if(this.count <= slot) {
                  this.entries[slot] = new FontLoader();
                  if(flag != 0) {
                     this.entries[slot] = oldEntries[slot];
                  }
               } else {
                  this.entries[slot] = oldEntries[slot];
               }

               ++slot;
            }
         }

         ++pushCount;
         this.entries[this.count++].configure(subCaption, text, note, amount, extra, kind, id, subText, index, caption, data, true);
         this.recomputeWidth(0);
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "ga.AA(" + data + ',' + id + ',' + (text != null?"{...}":"null") + ',' + (subText != null?"{...}":"null") + ',' + amount + ',' + index + ',' + kind + ',' + startIndex + ',' + (caption != null?"{...}":"null") + ',' + (subCaption != null?"{...}":"null") + ',' + extra + ',' + (note != null?"{...}":"null") + ')');
      }
   }

   // Rounds the value up to the next power of two.
   static final int nextPowerOfTwo(int value, boolean guard) {
      try {
         if(!guard) {
            nextPowerOfTwo(-109, true);
         }

         --value;
         ++nextPowerOfTwoCount;
         value |= value >>> -1529187327;
         value |= value >>> -1609671806;
         value |= value >>> -1661237340;
         value |= value >>> 1140546536;
         value |= value >>> -1793587568;
         return value + 1;
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "ga.N(" + value + ',' + guard + ')');
      }
   }

   final void enqueue(int extra, int index, int guard, int amount, int kind, String caption, int data, String text, int id) {
      try {
         if(guard > 75) {
            ++enqueueCount;
            this.push(data, id, text, null, amount, index, kind, 0, caption, null, extra, null);
         }
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "ga.DA(" + extra + ',' + index + ',' + guard + ',' + amount + ',' + kind + ',' + (caption != null?"{...}":"null") + ',' + data + ',' + (text != null?"{...}":"null") + ',' + id + ')');
      }
   }

   ActionQueue(Surface owner, int fontId) {
      this(owner, fontId, (String)null);
   }

   final int getData(int guard, int index) {
      try {
         if(guard < 103) {
            return 107;
         } else {
            ++getDataCount;
            return this.entries[index].data;
         }
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "ga.B(" + guard + ',' + index + ')');
      }
   }

   final String getCaption(int guard, int index) {
      try {
         ++getCaptionCount;
         if(guard != 0) {
            this.getCaption(121, 64);
         }

         return this.entries[index].caption;
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "ga.P(" + guard + ',' + index + ')');
      }
   }

   final void pushNamed(String caption, boolean queryWidth, int kind, String text, int index, int id) {
      try {
         ++pushNamedCount;
         this.push(0, id, text, null, 0, index, kind, 0, caption, null, 0, null);
         if(queryWidth) {
            this.getMaxWidth((byte)-11);
         }
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "ga.H(" + (caption != null?"{...}":"null") + ',' + queryWidth + ',' + kind + ',' + (text != null?"{...}":"null") + ',' + index + ',' + id + ')');
      }
   }

   // Optionally draws the list and returns the row under the point: -2 for the title, -1 for none.
   private final int findEntry(boolean draw, int top, int pointX, int guard, int left, int pointY) {
      int flag = client.controlFlag;

      try {
         ++findEntryCount;
         if(this.maxWidth != 0 && ~this.height != -1) {
            if(draw) {
               this.owner.drawBox(left, 13684944, this.maxWidth, this.height, 160, top, (byte)96);
            }

            int rowHeight = this.owner.getFontHeight(this.fontId, (byte)-114) - -1;
            int rowY = -3 + rowHeight + top;
            int result = -1;
            if(this.label != null) {
               if(pointX > left && rowY + (3 + -rowHeight) < pointY && ~(3 + rowY) < ~pointY && ~pointX > ~(left + this.maxWidth)) {
                  result = -2;
                  if(!draw) {
                     return -2;
                  }
               }

               if(draw) {
                  this.owner.drawString(this.fontId, '\uffff', 2 + left, guard ^ 25644, this.label, rowY);
               }

               rowY += rowHeight;
            }

            if(guard != 25704) {
               this.getMaxWidth((byte)28);
            }

            int row = 0;
            boolean skipCheck = flag != 0;

            while(skipCheck || this.count > row) {
               skipCheck = false;
               int color = 16777215;
               if(pointX > left && ~pointY < ~(3 + rowY - rowHeight) && rowY + 3 > pointY && ~(left - -this.maxWidth) < ~pointX) {
                  color = 16776960;
                  result = row;
                  if(!draw) {
                     break;
                  }
               }

               if(draw) {
                  this.owner.drawString(this.fontId, color, left - -2, 40, this.entries[row].text + " " + this.entries[row].caption, rowY);
               }

               rowY += rowHeight;
               ++row;
            }

            return result;
         } else {
            return -1;
         }
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "ga.S(" + draw + ',' + top + ',' + pointX + ',' + guard + ',' + left + ',' + pointY + ')');
      }
   }

   final String getNote(int index, int guard) {
      try {
         ++getNoteCount;
         if(guard <= 98) {
            this.label = null;
         }

         return this.entries[index].note;
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "ga.R(" + index + ',' + guard + ')');
      }
   }

   final void removeAt(int index, int guard) {
      int flag = client.controlFlag;

      try {
         ++removeAtCount;
         if(~index <= -1 && this.count > index) {
            int guardCheck = 87 % ((61 - guard) / 51);
            FontLoader removed = this.entries[index];
            int slot = index;
            boolean skipCheck = flag != 0;

            while(skipCheck || ~(this.count - 1) < ~slot) {
               skipCheck = false;
               this.entries[slot] = this.entries[1 + slot];
               ++slot;
            }

            // The removed entry is parked past the end so its object is reused.
            this.entries[--this.count] = removed;
            this.recomputeWidth('\u0000');
         }
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "ga.J(" + index + ',' + guard + ')');
      }
   }

   // Sorts the entries by their advance value.
   final void sortByAmount(int guard) {
      int flag = client.controlFlag;

      try {
         ++sortByAmountCount;
         if(!(~this.count == -1)) {
            if(guard == 1) {
               int[] keys = new int[this.count];
               Object[] values = new Object[this.count];
               int index = 0;
               boolean skipCheck = flag != 0;

               while(skipCheck || ~this.count < ~index) {
                  skipCheck = false;
                  FontLoader entry = this.entries[index];
                  keys[index] = entry.amount;
                  values[index] = entry;
                  ++index;
               }

               ArchiveIndex.sortPairs((byte)124, values, keys);
               int slot = 0;
               skipCheck = flag != 0;

               while(skipCheck || this.count > slot) {
                  skipCheck = false;
                  this.entries[slot] = (FontLoader)values[slot];
                  ++slot;
               }
            }
         }
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "ga.O(" + guard + ')');
      }
   }

   final void pushSimple(int index, int kind, String text, String caption, int id) {
      try {
         ++pushSimpleCount;
         this.push(0, id, text, null, 0, index, kind, 0, caption, null, 0, null);
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "ga.Q(" + index + ',' + kind + ',' + (text != null?"{...}":"null") + ',' + (caption != null?"{...}":"null") + ',' + id + ')');
      }
   }

   final void pushWithTag(int kind, int id, String caption, int data, String text, int index, int extra) {
      try {
         this.push(data, id, text, null, 0, index, kind, 0, caption, null, extra, null);
         ++pushWithTagCount;
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "ga.G(" + kind + ',' + id + ',' + (caption != null?"{...}":"null") + ',' + data + ',' + (text != null?"{...}":"null") + ',' + index + ',' + extra + ')');
      }
   }

   final int getId(int index, int guard) {
      try {
         ++getIdCount;
         if(guard != -13107) {
            this.removeAt(26, 52);
         }

         return this.entries[index].id;
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "ga.I(" + index + ',' + guard + ')');
      }
   }

   final int getExtra(int index, byte guard) {
      try {
         int guardCheck = -109 / ((guard - 16) / 51);
         ++getAscentCount;
         return this.entries[index].extra;
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "ga.M(" + index + ',' + guard + ')');
      }
   }

   final void pushFull(int index, int id, String caption, String text, int data, int kind, int guard, int extra) {
      try {
         if(guard < 61) {
            this.removeAt(-44, -38);
         }

         ++pushFullCount;
         this.push(data, id, text, null, 0, index, kind, 0, caption, null, extra, null);
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "ga.E(" + index + ',' + id + ',' + (caption != null?"{...}":"null") + ',' + (text != null?"{...}":"null") + ',' + data + ',' + kind + ',' + guard + ',' + extra + ')');
      }
   }

   final String getText(int index, byte guard) {
      try {
         ++getTextCount;
         int guardCheck = -91 / ((guard - 25) / 45);
         return this.entries[index].text;
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "ga.D(" + index + ',' + guard + ')');
      }
   }

   final int getAuxValue(int index, int guard) {
      try {
         if(guard >= -1) {
            auxMarker = -14;
         }

         ++getAuxValueCount;
         return this.entries[index].index;
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "ga.CA(" + index + ',' + guard + ')');
      }
   }

   final int getAmount(int guard, int index) {
      try {
         ++getAdvanceCount;
         int guardCheck = 76 % ((guard - -52) / 63);
         return this.entries[index].amount;
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "ga.A(" + guard + ',' + index + ')');
      }
   }

   private final void recomputeWidth(int startIndex) {
      int flag = client.controlFlag;

      try {
         ++recomputeWidthCount;
         int rowHeight = this.owner.getFontHeight(this.fontId, (byte)-120) - -1;
         if(this.label != null) {
            this.height = rowHeight;
            this.maxWidth = this.owner.getTextWidth(this.fontId, startIndex ^ 9008, this.label) - -5;
            if(flag != 0) {
               this.maxWidth = 0;
               this.height = 0;
            }
         } else {
            this.maxWidth = 0;
            this.height = 0;
         }

         int index = startIndex;
         boolean skipCheck = flag != 0;

         while(skipCheck || this.count > index) {
            skipCheck = false;
            this.height += rowHeight;
            int width = 5 + this.owner.getTextWidth(this.fontId, '\u2330', this.entries[index].text + " " + this.entries[index].caption);
            if(this.maxWidth < width) {
               this.maxWidth = width;
            }

            ++index;
         }

      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "ga.C(" + startIndex + ')');
      }
   }

   final void clear(byte guard) {
      try {
         this.count = 0;
         ++clearCount;
         if(guard <= -52) {
            this.recomputeWidth('\u0000');
         }
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "ga.BA(" + guard + ')');
      }
   }

   final int size(int guard) {
      try {
         ++sizeCount;
         if(guard != -28623) {
            pairIds = null;
         }

         return this.count;
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "ga.L(" + guard + ')');
      }
   }

   final void pushPair(String note, String caption, int startIndex, int kind, String text, String subText) {
      try {
         ++pushPairCount;
         this.push(0, 0, text, subText, 0, 0, kind, startIndex, caption, null, startIndex, note);
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "ga.V(" + (note != null?"{...}":"null") + ',' + (caption != null?"{...}":"null") + ',' + startIndex + ',' + kind + ',' + (text != null?"{...}":"null") + ',' + (subText != null?"{...}":"null") + ')');
      }
   }

   final void pushWithIndex(String text, int kind, String caption, int guard) {
      try {
         ++pushWithIndexCount;
         int guardCheck = 69 / ((guard - 23) / 57);
         this.push(0, 0, text, null, 0, 0, kind, 0, caption, null, 0, null);
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "ga.EA(" + (text != null?"{...}":"null") + ',' + kind + ',' + (caption != null?"{...}":"null") + ',' + guard + ')');
      }
   }

   final int getMaxWidth(byte guard) {
      try {
         if(guard <= 46) {
            return -111;
         } else {
            ++getMaxWidthCount;
            return this.maxWidth;
         }
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "ga.K(" + guard + ')');
      }
   }

   final int getHeight(int guard) {
      try {
         if(guard != 13294) {
            this.getKind(-33, -98);
         }

         ++getHeightCount;
         return this.height;
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "ga.T(" + guard + ')');
      }
   }

   final int draw(int pointY, int top, int pointX, int guard, int left) {
      try {
         ++drawCount;
         return guard < 16?88:this.findEntry(true, top, pointX, 25704, left, pointY);
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "ga.W(" + pointY + ',' + top + ',' + pointX + ',' + guard + ',' + left + ')');
      }
   }

   final int getKind(int guard, int index) {
      try {
         if(guard != 9261) {
            this.getHeight(-114);
         }

         ++getKindCount;
         return this.entries[index].kind;
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "ga.F(" + guard + ',' + index + ')');
      }
   }

   final int rowAt(int guard, int pointX, int top, int pointY, int left) {
      try {
         if(guard != 5515) {
            this.sortByAmount(8);
         }

         ++rowAtCount;
         return this.findEntry(false, top, pointX, 25704, left, pointY);
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "ga.U(" + guard + ',' + pointX + ',' + top + ',' + pointY + ',' + left + ')');
      }
   }

   ActionQueue(Surface owner, int fontId, String label) {
      int flag = client.controlFlag;
      this.maxWidth = 0;
      this.count = 0;
      this.height = 0;

      try {
         this.label = label;
         this.owner = owner;
         this.fontId = fontId;
         this.entries = new FontLoader[10];
         int index = 0;
         boolean skipCheck = flag != 0;

         while(skipCheck || index < this.entries.length) {
            skipCheck = false;
            this.entries[index] = new FontLoader();
            ++index;
         }

         this.recomputeWidth(0);
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "ga.<init>(" + (owner != null?"{...}":"null") + ',' + fontId + ',' + (label != null?"{...}":"null") + ')');
      }
   }
}
