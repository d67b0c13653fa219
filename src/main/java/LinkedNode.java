class LinkedNode {
   // Maps separators to '_' and accented letters to plain ones; other characters are lower-cased.
   static final char foldChar(int guard, char ch) {
      try {
         ++callCount;
         if(guard <= 16) {
            return '\u0001';
         } else {
            char current = ch;
            if(current != ' ' && current != '\u00a0' && current != '_' && current != '-') {
               if(current == '[' || current == ']' || current == '#') {
                  return ch;
               }

               if(current == '\u00e0' || current == '\u00e1' || current == '\u00e2' || current == '\u00e4' || current == '\u00e3' || current == '\u00c0' || current == '\u00c1' || current == '\u00c2' || current == '\u00c4' || current == '\u00c3') {
                  return 'a';
               }

               if(current == '\u00e8' || current == '\u00e9' || current == '\u00ea' || current == '\u00eb' || current == '\u00c8' || current == '\u00c9' || current == '\u00ca' || current == '\u00cb') {
                  return 'e';
               }

               if(current == '\u00ed' || current == '\u00ee' || current == '\u00ef' || current == '\u00cd' || current == '\u00ce' || current == '\u00cf') {
                  return 'i';
               }

               if(current == '\u00f2' || current == '\u00f3' || current == '\u00f4' || current == '\u00f6' || current == '\u00f5' || current == '\u00d2' || current == '\u00d3' || current == '\u00d4' || current == '\u00d6' || current == '\u00d5') {
                  return 'o';
               }

               if(current == '\u00f9' || current == '\u00fa' || current == '\u00fb' || current == '\u00fc' || current == '\u00d9' || current == '\u00da' || current == '\u00db' || current == '\u00dc') {
                  return 'u';
               }

               if(current == '\u00e7' || current == '\u00c7') {
                  return 'c';
               }

               if(current == '\u00ff' || current == '\u0178') {
                  return 'y';
               }

               if(current == '\u00f1' || current == '\u00d1') {
                  return 'n';
               }

               if(current != '\u00df') {
                  return Character.toLowerCase(ch);
               }

               if(client.controlFlag == 0) {
                  return 'b';
               }
            }

            return '_';
         }
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "h.A(" + guard + ',' + ch + ')');
      }
   }

   static String[] messages = new String[]{"Please enter the number of items to deposit", "and press enter"};
   static int unlinkCount = 0;
   static char[] charTable = new char[]{'\u20ac', '\u0000', '‚', 'ƒ', '„', '…', '†', '‡', 'ˆ', '‰', 'Š', '‹', 'Œ', '\u0000', 'Ž', '\u0000', '\u0000', '‘', '’', '“', '”', '•', '–', '—', '˜', '™', 'š', '›', 'œ', '\u0000', 'ž', 'Ÿ'};
   LinkedNode prev;
   LinkedNode next;
   static int callCount = 0;
   static String loadingText = "";
   static int[] widths;

   final void unlink(byte guard) {
      try {
         if(guard != -71) {
            widths = null;
         }

         ++unlinkCount;
         if(this.next != null) {
            this.next.prev = this.prev;
            this.prev.next = this.next;
            this.next = null;
            this.prev = null;
         }
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "h.B(" + guard + ')');
      }
   }

   public LinkedNode() {
   }
}
