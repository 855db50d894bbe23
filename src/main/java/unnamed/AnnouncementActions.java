/*
 * Static helpers that act on announcement links. open and openLink check that the desktop supports
 * browsing, turn the text into a URI and, in open, show any failure in an error dialog. execute
 * tells a web address from an update file by looking for "://" and passes anything else to the
 * downloader, showing the error text it returns. relativize only normalises separators and strips
 * a matching prefix.
 */
package unnamed;

import java.awt.Component;
import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/** Carries out the links and actions of announcements: opens web pages, downloads updates. */
public final class AnnouncementActions {
    private AnnouncementActions() {
    }

    /** The path as seen from the base (the part after it), or the path itself if it is not below the base. */
    public static String relativize(String path, String base) {
        String normalized = path.replace('\\', '/');
        // Only the path is normalised, so the base must already use '/': "C:\a\b" with base "C:/a"
        // gives "/b", and no match returns the normalised path.
        return normalized.startsWith(base) ? normalized.substring(base.length()) : normalized;
    }

    /** Whether web pages can be opened in the desktop's browser. */
    public static boolean isEnabled() {
        return Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE);
    }

    /** Opens a web page in the desktop's browser; tells the user if that fails. */
    public static void open(String uri, Component parent) {
        try {
            openLink(uri);
        } catch (IOException ex) {
            OptionDialog.showError(parent, uri + ": " + ex.getMessage());
        }
    }

    /** Opens a web page in the desktop's browser. */
    public static void openLink(String uri) throws IOException {
        if (!isEnabled()) {
            throw new IOException("No web browser is available.");
        }
        try {
            Desktop.getDesktop().browse(new URI(uri));
        } catch (URISyntaxException ex) {
            // Wrapping the syntax error gives callers one exception type, and open shows its
            // message in the dialog.
            throw new IOException(ex.getMessage(), ex);
        }
    }

    /**
     * Carries out the action of an announcement's button: a web address is opened, any other
     * action names the update file to download and install.
     */
    public static void execute(String action, Component parent) {
        if (action.contains("://")) {
            open(action, parent);
            return;
        }
        // A null result from the downloader means success; any other value is the error text shown
        // to the user.
        String error = FileDownloader.downloadFile(action, false, false);
        if (error != null) {
            OptionDialog.showError(parent, error);
        }
    }
}
