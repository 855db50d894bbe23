/*
 * Remembers a printer by name, taken either from a print service or from a saved configuration
 * string. toConfigString writes the name back through TabEscapes, and applyToJob selects the print
 * service whose name matches. Configuration text is read as newline-separated lines after
 * unescaping.
 */
package unnamed;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.PrintService;

class PrinterBinding {

  String printerName;

  private static final String[] labels;
  // Decodes the string table.
  static {
    String[] chunks = new String[2];
    String s="";
    int sLen = s.length();
    int i = -1;
    char stride = 8;
    for(int idx = 0;;) {
      chunks[idx++] = decode(88, prepareKey(s.substring(++i, (i = i + stride))));
      if(i >= sLen)
        break;
      stride = s.charAt(i);
    }
    labels = chunks;
  }

  PrinterBinding(PrintService ps) {
    printerName = ps.getName();
  }

  PrinterBinding(String config) {
    String un = TabEscapes.unescape(config, 0, config.length());
    String[] lines = un.split("\n");
    // Each adjacent pair of lines is checked; a line equal to labels[1] makes the following line
    // the name, so later matches overwrite earlier ones and the last line is never taken as a
    // label.
    for (int i = 0; i < lines.length - 1; i++) {
      String label = lines[i];
      String val = lines[i + 1];
      if (label.equals(labels[1])) {
        printerName = val;
        continue;
      }
    }
  }

  public String toConfigString() {
    StringBuilder result = new StringBuilder();
    // With no name the escaped result is built from empty text.
    if (printerName != null) {
      result.append(labels[0]);
      result.append(printerName);
      result.append('\n');
    }
    return TabEscapes.escape(result.toString(), true);
  }

  public void applyToJob(PrinterJob job) {
    if (printerName != null) {
      // If no service matches, or setPrintService throws PrinterException, the job keeps whatever
      // service it already had.
      PrintService[] pss = PrinterJob.lookupPrintServices();
      for (PrintService ps : pss) {
        if (printerName.equals(ps.getName())) {
          try {
            job.setPrintService(ps);
            return;
          } catch (PrinterException e) {
            return;
          }
        }
      }
      return;
    }
  }

  private static char[] prepareKey(final String raw) {
    final char[] r = raw.toCharArray();
    // Only single-character chunks get their first character flipped with 0x60.
    r[0] ^= r.length < 2 ? 0x60 : 0x0;
    return r;
  }

  private static String decode(int sig, final char[] raw) {
    for(int i = 0, l = raw.length; i < l; i++)
      raw[i] ^= sig ^ (i % 7 == 0 ? 68 : i % 7 == 1 ? 103 : i % 7 == 2 ? 86 :
          i % 7 == 3 ? 47 : i % 7 == 4 ? 62 : i % 7 == 5 ? 60 : 96);
    return new String(raw).intern();
  }
}
