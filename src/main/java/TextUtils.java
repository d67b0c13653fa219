/**
 * Looks up a named entry in an archive byte array and rewrites text by repeated substring
 * splicing. readEntry passes the name, archive and extraBytes to ArchiveIndex.lookupEntry, and
 * replaceAll splices the replacement over each match of the target. Static counters record how
 * often each helper runs; the other static fields are shared state that these two methods never
 * touch.
 */
final class TextUtils {
   static final byte[] readEntry(String name, boolean guard, byte[] archive, int extraBytes) {
      try {
         if(guard) {
            replaceAll(50, null, null, null);
         }

         ++decodeCount;
         return ArchiveIndex.lookupEntry(archive, (byte)-127, extraBytes, null, name);
      } catch (RuntimeException ex) {
         throw IsaacRandom.wrap(ex, "gb.A(" + (name != null?"{...}":"null") + ',' + guard + ',' + (archive != null?"{...}":"null") + ',' + extraBytes + ')');
      }
   }

   static String[] sellMessages = new String[]{"Type the number of items to sell and press enter"};
   static int replaceCount = 0;
   static int[] contentCrcs = new int[12];
   static Platform source = null;
   static String[] dialogMessages;
   static int callCount;
   static String[] linkTexts;
   static String[] tutorialMessages = new String[]{"Are you sure you wish to skip the tutorial", "and teleport to Lumbridge?"};
   static int decodeCount = 0;
   static GameFrame cache = null;

   // Replaces every occurrence of target in text with replacement.
   static final String replaceAll(int guard, String replacement, String target, String text) {
      int flag = client.controlFlag;

      try {
         ++replaceCount;
         if(guard != 520331208) {
            readEntry(null, false, null, 10);
         }

         int index = text.indexOf(target);
         boolean skipCheck = flag != 0;

         while(skipCheck || index != -1) {
            skipCheck = false;
            text = text.substring(0, index) + replacement + text.substring(index + target.length());
            // Searching resumes just past the inserted replacement, so that text is never
            // rescanned. With target "a" and replacement "aa", "aa" becomes "aaa" and then "aaaa",
            // and the search from index 4 ends the loop.
            index = text.indexOf(target, index + replacement.length());
         }

         return text;
      } catch (RuntimeException ex) {
         throw ex;
      }
   }
}
