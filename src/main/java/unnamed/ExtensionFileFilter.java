package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.filechooser.FileFilter;

public class ExtensionFileFilter extends FileFilter {
   private List<String> patterns = new ArrayList<>();
   private final String fixedDescription;
   private String description;
   private boolean acceptAll;
   private final boolean quoted;
   private static final String[] strings;

   // Decodes the packed string table chunk by chunk; each following chunk length is read from the data
   static {
      String[] decoded = new String[5];
      int count = 0;
      String encoded = "";
      int length = "".length();
      char chunkLength = '\u0002';
      int pos = -1;
      outer:
      while (true) {
         int seed = 22;
         pos++;
         String chunk = encoded.substring(pos, pos + chunkLength);
         int stage = -1;
         while (true) {
            String value = decodeXor(seed, toXorChars(chunk));
            switch (stage) {
               case 0:
                  decoded[count++] = value;
                  if ((pos += chunkLength) < length) {
                     chunkLength = encoded.charAt(pos);
                     break;
                  }
                  strings = decoded;
                  break outer;
               default:
                  decoded[count++] = value;
                  if ((pos += chunkLength) < length) {
                     chunkLength = encoded.charAt(pos);
                     continue outer;
                  }
                  encoded = "";
                  length = "".length();
                  chunkLength = '\u0002';
                  pos = -1;
                  break;
            }
            seed = 43;
            pos++;
            chunk = encoded.substring(pos, pos + chunkLength);
            stage = 0;
         }
      }
   }

   public ExtensionFileFilter(String patterns) {
      this(patterns, false, null);
   }

   public ExtensionFileFilter(String patterns, boolean isQuoted) {
      this(patterns, isQuoted, null);
   }

   public ExtensionFileFilter(String patterns, String description) {
      this(patterns, false, description);
   }

   private ExtensionFileFilter(String patterns, boolean isQuoted, String description) {
      this.quoted = isQuoted;
      this.fixedDescription = description;
      this.parsePatterns(patterns);
   }

   @Override
   public boolean accept(File file) {
      if (!this.acceptAll && !file.isDirectory()) {
         String fileName = file.getName();
         if (this.patterns.isEmpty()) {
            return !fileName.contains("");
         } else {
            for (String pattern : this.patterns) {
               if (FileNameUtils.matches(fileName, pattern)) {
                  return true;
               }
            }

            return false;
         }
      } else {
         return true;
      }
   }

   @Override
   public String getDescription() {
      if (this.fixedDescription != null) {
         return this.fixedDescription;
      } else {
         return this.quoted ? "" + this.description + "" : this.description;
      }
   }

   public String getPattern(int idx) {
      return this.patterns.get(idx);
   }

   public int patternCount() {
      return this.patterns.size();
   }

   public boolean parsePatterns(String patternDef) {
      if (patternDef.equals(this.description)) {
         return false;
      } else {
         StringBuilder newDesc = new StringBuilder();
         StringTokenizer st = new StringTokenizer(patternDef);
         int tokenCount = st.countTokens();
         List<String> newPatterns = new ArrayList<>();
         boolean isAcceptAll = false;

         for (int i = 0; i < tokenCount; i++) {
            String nextToken = st.nextToken();
            String nextPattern;
            if (nextToken.startsWith("")) {
               if (nextToken.length() < 2) {
                  continue;
               }

               nextPattern = nextToken;
            } else if (nextToken.startsWith(strings[3])) {
               if (nextToken.length() < 3) {
                  continue;
               }

               nextPattern = nextToken.substring(1);
            } else {
               nextPattern = "" + nextToken;
            }

            if (nextPattern.equals(strings[0])) {
               isAcceptAll = true;
               newPatterns.clear();
               newDesc = new StringBuilder(strings[1]);
               break;
            }

            newPatterns.add(nextPattern);
            if (newDesc.length() > 0) {
               newDesc.append(strings[4]);
            }

            newDesc.append("");
            newDesc.append(nextPattern);
         }

         this.description = newDesc.toString();
         if (this.description.isEmpty()) {
            this.description = strings[2];
         }

         if (this.acceptAll == isAcceptAll && this.patterns.equals(newPatterns)) {
            return false;
         } else {
            this.patterns = newPatterns;
            this.acceptAll = isAcceptAll;
            return true;
         }
      }
   }

   @Override
   public String toString() {
      return this.getDescription();
   }

   private static char[] toXorChars(String string) {
      char[] chars = string.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 89);
      }

      return chars;
   }

   // XORs each char with the seed and a key cycling over seven values
   private static String decodeXor(final int seed, final char[] chars) {
      int length = chars.length;
      char[] buffer = chars;
      int index = 0;

      while (length > index) {
         buffer[index] ^= seed ^ switch (index % 7) {
            case 0 -> 30;
            case 1 -> 4;
            case 2 -> 86;
            case 3 -> 49;
            case 4 -> 4;
            case 5 -> 79;
            case 6 -> 89;
            default -> 89;
         };
         index++;
         length = buffer.length;
      }

      return new String(buffer).intern();
   }
}
