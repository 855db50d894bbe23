/*
 * Every print request goes through print, which picks RTF export, PostScript file output or a
 * printer job from the print type, and reports any failure as one error dialog. Printer jobs start
 * on the printer saved in user preferences and save the chosen one after printing. The page format
 * from page setup is kept in a static field and used by every later job. Until then, jobs fall
 * back to FormModel's conversion of the job's default page.
 */
package unnamed;

import java.awt.Component;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.prefs.Preferences;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.swing.JFileChooser;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

/** Prints the text of text panels and remembers the printer chosen last. */
final class TextPrinter {
    private static final String PRINTER_KEY = "printer";
    /**
     * Null until page setup has run; a cancelled dialog returns the format passed in, so it stays
     * set once shown.
     */
    private static PageFormat pageFormat;

    private TextPrinter() {
    }

    private static Preferences preferences() {
        return Preferences.userNodeForPackage(TextPrinter.class);
    }

    /** A print job on the printer chosen last. */
    private static PrinterJob newJob() {
        PrinterJob job = PrinterJob.getPrinterJob();
        new PrinterBinding(preferences().get(PRINTER_KEY, "")).applyToJob(job);
        return job;
    }

    private static void remember(PrinterJob job) {
        // Nothing is saved when the job has no print service.
        if (job.getPrintService() != null) {
            preferences().put(PRINTER_KEY, new PrinterBinding(job.getPrintService()).toConfigString());
        }
    }

    static void showPageSetup() {
        PrinterJob job = newJob();
        // The first setup starts from FormModel's page built from the default page; later ones
        // start from the last result.
        pageFormat = job.pageDialog(pageFormat != null ? pageFormat : FormModel.getInstance().toPage(job.defaultPage()));
    }

    /** Prints the text of a text panel in the way asked for. */
    static void print(Component parent, AbstractTextPanel panel, PrintType type) {
        EditorComponent area = panel.getTextArea();
        try {
            switch (type) {
                case PRINT_RTF -> writeRtf(parent, area);
                case PRINT_PS_FILE -> writePostScript(parent, area);
                // All other types go to a printer job; PRINT_POSTSCRIPT and PRINT_JAVA change the
                // service or the dialog there.
                default -> printOnPrinter(parent, area, type);
            }
        } catch (PrinterException | IOException | BadLocationException e) {
            OptionDialog.showError(parent, "Printing failed: " + e.getMessage());
        }
    }

    private static void printOnPrinter(Component parent, EditorComponent area, PrintType type) throws PrinterException {
        PrinterJob job = newJob();
        if (type == PrintType.PRINT_POSTSCRIPT) {
            // Takes the first service that accepts PostScript input streams; if there is none, a
            // message is shown and no job runs.
            PrintService[] services = PrintServiceLookup.lookupPrintServices(DocFlavor.INPUT_STREAM.POSTSCRIPT, null);
            if (services.length == 0) {
                OptionDialog.showError(parent, "There is no PostScript printer.");
                return;
            }
            job.setPrintService(services[0]);
        }
        job.setPrintable(area.getPrintable(), pageFormat != null ? pageFormat : FormModel.getInstance().toPage(job.defaultPage()));
        // PRINT_JAVA passes an attribute set, which gives the cross-platform dialog instead of the
        // native one.
        boolean chosen = type == PrintType.PRINT_JAVA ? job.printDialog(new HashPrintRequestAttributeSet())
                : job.printDialog();
        if (chosen) {
            // Only a confirmed dialog prints, and the printer is saved only after print returns
            // without throwing.
            job.print();
            remember(job);
        }
    }

    private static File chooseFile(Component parent, String extension) {
        JFileChooser chooser = new JFileChooser();
        // Proposes a file named output with the given extension.
        chooser.setSelectedFile(new File("output" + extension));
        if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        return chooser.getSelectedFile();
    }

    private static void writePostScript(Component parent, EditorComponent area) throws IOException, PrinterException {
        // Looks for a stream service that turns a Printable into PostScript bytes.
        StreamPrintServiceFactory[] factories = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
                DocFlavor.SERVICE_FORMATTED.PRINTABLE, DocFlavor.BYTE_ARRAY.POSTSCRIPT.getMimeType());
        if (factories.length == 0) {
            OptionDialog.showError(parent, "PostScript output is not available.");
            return;
        }
        File file = chooseFile(parent, ".ps");
        if (file == null) {
            return;
        }
        try (OutputStream out = Files.newOutputStream(file.toPath())) {
            // A fresh job rather than newJob, so the saved printer is neither applied nor saved;
            // its service writes to the open stream.
            PrinterJob job = PrinterJob.getPrinterJob();
            job.setPrintService(factories[0].getPrintService(out));
            job.setPrintable(area.getPrintable(), pageFormat != null ? pageFormat : FormModel.getInstance().toPage(job.defaultPage()));
            job.print();
        }
    }

    private static void writeRtf(Component parent, EditorComponent area) throws IOException, BadLocationException {
        File file = chooseFile(parent, ".rtf");
        if (file == null) {
            return;
        }
        // Only the plain text is copied, without styles, so the RTF holds unstyled text.
        DefaultStyledDocument document = new DefaultStyledDocument();
        document.insertString(0, area.getText(), null);
        try (OutputStream out = Files.newOutputStream(file.toPath())) {
            new RTFEditorKit().write(out, document, 0, document.getLength());
        }
    }
}
