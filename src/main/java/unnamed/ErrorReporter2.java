/*
 * Assembles the text of an error report in two ways. build joins a title, a Java version line, the
 * error and a footer into an ErrorReport. report takes its text from a ReportInfoProvider, logs it
 * at once and shows it in an error dialog.
 */
package unnamed;

import javax.swing.SwingUtilities;

/** Builds the report of an unhandled error and hands it to the user. */
public final class ErrorReporter2 {
    private ErrorReporter2() {
    }

    /**
     * The report: title, the Java version the program runs on, the stack trace (when withTrace is set) and the footer.
     */
    public static ErrorReport build(Throwable error, int javaMajor, int javaMinor, int javaIncrement,
            String title, String footer, boolean withTrace) {
        StringBuilder sb = new StringBuilder();
        sb.append(title).append('\n');
        // The version line joins the three numbers with dots, for example 17, 0 and 2 give
        // "17.0.2".
        sb.append(javaMajor).append('.').append(javaMinor).append('.').append(javaIncrement).append('\n');
        // Without withTrace only the error's message is included, not its stack trace.
        sb.append(withTrace ? ThrowableFormatter.stackTraceToString(error) : ExceptionMessages.messageOf(error));
        sb.append('\n').append(footer);
        return new ErrorReport(sb.toString());
    }

    /** Logs the report on an error from a provider's information and shows it over the provider's window. */
    static void report(ReportInfoProvider info, Throwable error) {
        String text = info.getHeader() + "\n" + info.getDetails() + "\n" + info.getVersion() + " "
                + info.getBuild() + " " + info.getRelease() + "\n" + info.createReport(error) + "\n" + info.getUrl();
        // Logging happens right away on the caller's thread. The dialog is queued with invokeLater
        // so it is shown on the Swing event thread whichever thread reported the error.
        ErrorLogger.log(text);
        SwingUtilities.invokeLater(() -> OptionDialog.showError(info.getParentComponent(), text));
    }
}
