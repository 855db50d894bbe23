package unnamed;

import java.io.File;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * A file‐chooser filter based on the file’s “kind” defined by FilterRegistry.
 */
public final class FileKindFilter extends FileFilter {

   public static final int ALL_FILES     = -1;
   public static final int SOURCE_FILES  = -2;
   private static FileKindFilter[] CACHE;
   private static FileKindFilter[] EXTRA_CACHE;
   private final int kind;
   private final boolean includeExtra;
   private static final String[] labels;

   static {
      java.lang.String[] decoded = new java.lang.String[6];
      int count = 0;
      java.lang.String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u0005';
      int pos = -1;
  outer : 
      while (true) {
         int key = 125;
         pos++;
         java.lang.String chunk = packed.substring(pos, pos + chunkLength);
         int stage = -1;
         while (true) {
            java.lang.String value = FileKindFilter.decryptString(key, FileKindFilter.toXorChars(chunk));
            switch (stage) {
               case 0:
                  decoded[count++] = value;
                  if ((pos += chunkLength) < packedLength) {
                     chunkLength = packed.charAt(pos);
                     break;
                  }
                  labels = decoded;
                  break outer;
               default:
                  decoded[count++] = value;
                  if ((pos += chunkLength) < packedLength) {
                     chunkLength = packed.charAt(pos);
                     continue outer;
                  }
                  packed = "";
                  packedLength = "".length();
                  chunkLength = '\u0010';
                  pos = -1;
                  break;
            }
            key = 120;
            pos++;
            chunk = packed.substring(pos, pos + chunkLength);
            stage = 0;
         }
      }
   }

   private FileKindFilter(int kind, boolean includeExtra) {
      this.kind = kind;
      this.includeExtra = includeExtra;
   }

   /** Cache‐backed instance for any kind ≥ –2 */
   public static FileKindFilter ofKind(final int kind) {
      if(CACHE == null) {
         CACHE = new FileKindFilter[FilterRegistry.getCount() + 2];
      }
      if(CACHE[kind + 2] == null)
         CACHE[kind + 2] = new FileKindFilter(kind, false);
      return CACHE[kind + 2];
   }

   /** Like ofKind, but also taking the extra files; cached apart from the plain filters. */
   public static FileKindFilter ofKindExtra(final int kind) {
      if(EXTRA_CACHE == null) {
         EXTRA_CACHE = new FileKindFilter[FilterRegistry.getCount() + 2];
      }
      if(EXTRA_CACHE[kind + 2] == null) {
         EXTRA_CACHE[kind + 2] = new FileKindFilter(kind, true);
      }
      return EXTRA_CACHE[kind + 2];
   }

   @Override
   public boolean accept(final File file) {
      if(file.isDirectory() || kind == ALL_FILES)
         return true;

      List<Integer> kinds = ChooserCache.kindsOf(FileUtil.parentAbsolutePath(file),
         file.getName());
      if(includeExtra &&
         file.getName().endsWith(labels[1])) {
         kinds.add(3);
      }
      if(kinds.isEmpty()) {
         //  with no known kind, only project files and archives count as source
         return kind == SOURCE_FILES &&
            (Project.isProjectFile(file) ||
               FileExtensions.isArchive(file.getName()));
      }
      for(final int k : kinds) {
         if(kind == SOURCE_FILES) {
            if(k != 10 || Project.isProjectFile(file))
               return true;
         }
         else if(k == kind)
            return true;
      }
      return false;
   }

   @Override
   public boolean equals(final Object o) {
      if(!(o instanceof FileKindFilter))
         return false;
      FileKindFilter other = (FileKindFilter)o;
      return this.kind == other.kind && this.includeExtra == other.includeExtra;
   }

   @Override
   public String getDescription() {
      if(kind == ALL_FILES)
         return labels[5];
      if(kind == SOURCE_FILES)
         return labels[4];
      return FilterRegistry.nameOf(kind) + labels[2];
   }

   public String[] getExtensions() {
      if(kind < 0)
         return new String[0];
      return FilterRegistry.extensionsOf(kind);
   }

   public int getKind() { return kind; }

   public String getKindName() {
      if(kind == ALL_FILES)
         return labels[0];
      if(kind == SOURCE_FILES)
         return labels[3];
      return FilterRegistry.nameOf(kind);
   }

   @Override
   public int hashCode() {
      return includeExtra ? (kind + 10001) : kind;
   }

   @Override
   public String toString() {
      return getDescription();
   }

   private static char[] toXorChars(java.lang.String text) {
      char[] chars = text.toCharArray();
      if (chars.length < 2) 
         chars[0] ^= 68;
      return chars;
   }

   private static String decryptString(int key, char[] chars) {
      int length = chars.length;
      char[] target = chars;
      int mask = key;
      int index = 0;
      while (length > index) {
         target[index] ^= mask ^ 
               switch (index % 7) {
                  case 0 -> 90;
                  case 1 -> 42;
                  case 2 -> 105;
                  case 3 -> 78;
                  case 4 -> 125;
                  case 5 -> 101;
                  default -> 68;
               };
         ++index;
      }
      return new java.lang.String(chars).intern();
   }
}
