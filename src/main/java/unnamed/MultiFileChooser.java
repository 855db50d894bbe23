package unnamed;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;

/**
 * Dialog for selecting multiple files and directories to compile.
 */
public class MultiFileChooser
  extends CharsetFileChooser
{
  private static final String[] labels4;

  static {
    String[] decoded = new String[9];
    int count = 0;
    String packed = "";
    int length = "".length();
    char chunkLength = '\u0010';
    int pos = -1;
    outer:
    while (true) {
      int seed = 47;
      pos++;
      String chunk = packed.substring(pos, pos + chunkLength);
      int stage = -1;
      while (true) {
        String str = keyOf(seed, decrypt(chunk));
        switch (stage) {
          case 0:
            decoded[count++] = str;
            if ((pos += chunkLength) < length) {
              chunkLength = packed.charAt(pos);
              break;
            }
            labels4 = decoded;
            break outer;
          default:
            decoded[count++] = str;
            if ((pos += chunkLength) < length) {
              chunkLength = packed.charAt(pos);
              continue outer;
            }
            packed = "";
            length = "".length();
            chunkLength = '\u0005';
            pos = -1;
            break;
        }
        seed = 97;
        pos++;
        chunk = packed.substring(pos, pos + chunkLength);
        stage = 0;
      }
    }
  }
  
  /**
   * Creates the multi-file compile dialog.
   */
  public MultiFileChooser(Component parent)
  {
    super(DialogType.SEARCH, parent, null, null, null, EnumSet.noneOf(DialogOption.class), EnumSet.noneOf(ChooserOption.class), null);
    setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    setDialogTitle(labels4[8]);
    setMultiSelectionEnabled(true);
    ContentPanel panel = getContentPanel();
    final JCheckBox recursiveBox = new JCheckBox(labels4[2], true);
    panel.add(recursiveBox, 33817);
    final JCheckBox summaryBox = new JCheckBox(labels4[3], true);
    panel.add(summaryBox, 33817);
    rescanCurrentDirectory();
    getDialog().setTitle(labels4[6]);
    setApproveButtonText(labels4[4]);
    setApproveButtonMnemonic('C');
    setApproveButtonToolTipText(labels4[1]);
    setFilterIndex(3);
    addActionListener(e -> {
      if (!e.getActionCommand().equals(labels4[0])) {
          return;
      }
      BusyCursor.begin();
      File[] selected = getSelectedFiles();
      ArrayList<File> files = new ArrayList<>();
      collectFiles(files, selected, recursiveBox.isSelected());
      compileFiles(files, summaryBox.isSelected());
      BusyCursor.end();
    });
  }
  
  private void compileFiles(List<? extends File> files, final boolean showSummary)
  {
    if (!ExecUtils.confirm(TaskType.COMPILE, this, null, labels4[5], true)) {
      return;
    }
    SequentialFileRunner runner = new SequentialFileRunner(this, showSummary, files);
    CompileOptions options = new CompileOptions(0, false, false);
    runner.run(options);
  }
  
  private static void collectFiles(List<? super File> out, File[] roots, boolean recursive) {
     HashSet<File> visited = new HashSet<>();
     for (File file : roots) {
       collectRecursive(visited, out, file, recursive);
     }
   }
   
   private static void collectRecursive(Set<? super File> visited, List<? super File> out, File path, boolean recursive)
   {
     if (!path.isDirectory()) {
       if (FileNameUtils.matches(path.getName(), labels4[7])) {
         out.add(path);
       }
       return;
     }
     // Visited directories are only tracked when descending recursively
     if (recursive) {
       if (visited.contains(path)) {
         return;
       }
       visited.add(path);
     }
     File[] children = path.listFiles();
     if (children == null) {
       return;
     }
     for (File child : children) {
       if ((!child.isDirectory()) || (recursive)) {
         collectRecursive(visited, out, child, recursive);
       }
     }
   }

   private static char[] decrypt(String encrypted)
   {
     char[] chars = encrypted.toCharArray();
     if (chars.length < 2) {
       chars[0] = ((char)(chars[0] ^ 0x42));
     }
     return chars;
   }

   private static String keyOf(int seed, char[] src)
   {
     int n = src.length;
     int i = 0;
     while (true)
     {
       if (n <= i) {
         return new String(src).intern();
       }
       char c = src[i];
       int mask;
       switch (i % 7)
       {
         case 0:
           mask = '%';
           break;
         case 1:
           mask = '@';
           break;
         case 2:
           mask = 'E';
           break;
         case 3:
           mask = '\023';
           break;
         case 4:
           mask = 'P';
           break;
         case 5:
           mask = 'M';
           break;
         default:
           mask = 'B';
           break;
       }
       src[i] = (char) (c ^ (seed ^ mask));
       i++;
     }
   }
}
