/*
 * Tests start-up and process-level helpers. Main.main must fail only inside ArgParser's static
 * initializer. The main window must act as the ConsoleListener for a parent process. TextJoiner
 * must write to the parent channel only while enabled. FileNameUtils and CharsetRegistry supply
 * name matching, newline folding and byte-order marks.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

class StartPartTest {

    @Test
    void startStopsOnlyAtTheHiddenStringsOfArgParser() {
        // Any other error, or none, fails the test, and the cause's stack must show ArgParser's
        // <clinit>, its class initializer.
        ExceptionInInitializerError error = assertThrows(ExceptionInInitializerError.class,
                () -> Main.main(new String[0]));
        assertTrue(java.util.Arrays.stream(error.getCause().getStackTrace())
                .anyMatch(f -> f.getClassName().equals(ArgParser.class.getName()) && f.getMethodName().equals("<clinit>")));
    }

    @Test
    void mainWindowTakesTheParentProcessCommands() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        ActionRouter[] router = new ActionRouter[1];
        SwingUtilities.invokeAndWait(() -> router[0] = new ActionRouter());
        ConsoleListener listener = router[0];
        // These calls come from the test thread, and the empty invokeAndWait below waits for
        // queued UI work before the label is read.
        listener.show();
        listener.showMessage("compiled", -1, 'T');
        SwingUtilities.invokeAndWait(() -> { });
        // The status label is the first child of the container in the content pane's BorderLayout
        // SOUTH slot.
        JLabel status = (JLabel) ((java.awt.Container) ((java.awt.BorderLayout) router[0].getContentPane().getLayout())
                .getLayoutComponent(java.awt.BorderLayout.SOUTH)).getComponent(0);
        assertEquals("compiled", status.getText());
        assertTrue(router[0].isVisible());
        javax.swing.JPanel panel = new javax.swing.JPanel();
        SwingUtilities.invokeAndWait(() -> router[0].showPanel(panel));
        listener.close();
        assertFalse(router[0].isDisplayable());
        // Closing through the listener also disposes windows opened by showPanel.
        assertFalse(SwingUtilities.getWindowAncestor(panel).isDisplayable(), "the panel windows end with the program");
        assertTrue(ActionRouter.getInstance() == router[0]);
    }

    @Test
    void parentChannelWritesLinesOnlyWhenEnabled() {
        // Before enable, nothing is written and 0 is returned.
        assertEquals(0, TextJoiner.write("lost"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        TextJoiner.enable(new PrintStream(bytes, true, StandardCharsets.UTF_8));
        try {
            // The count is the text length, 6 for Thello, without the line separator written after
            // it.
            assertEquals(6, TextJoiner.write("Thello"));
            assertEquals("Thello" + System.lineSeparator(), bytes.toString(StandardCharsets.UTF_8));
        } finally {
            // Setting null again restores the disabled state for the other tests.
            TextJoiner.enable(null);
        }
    }

    @Test
    void fileNamesMatchEndingsAndWildcardsIgnoringCase() {
        // A pattern that starts with a dot matches a name ending with case ignored, and .javax
        // fails because it ends differently.
        assertTrue(FileNameUtils.matches("Main.JAVA", ".java"));
        assertFalse(FileNameUtils.matches("Main.javax", ".java"));
        // The star matches any run of characters and ? matches one, and the whole name must match,
        // so xml2 fails.
        assertTrue(FileNameUtils.matches("Build.xml", "b*.?ml"));
        assertFalse(FileNameUtils.matches("build.xml2", "b*.?ml"));
        assertTrue(FileNameUtils.compareNames("a", "B") < 0);
        // Case is ignored first, so a sorts before B, and on a tie B sorts before b.
        assertTrue(FileNameUtils.compareNames("B", "b") < 0);
    }

    @Test
    void newlinesAreFoldedToLineFeeds() {
        char[] text = "a\r\nb\rc\n".toCharArray();
        // Folding works in place, turning both \r\n and a lone \r into \n, so the 7 chars given
        // shrink to the returned length 6.
        int length = FileNameUtils.normalizeNewlines(text, text.length);
        assertEquals("a\nb\nc\n", new String(text, 0, length));
    }

    @Test
    void onlyUnicodeCharsetsHaveAByteOrderMark() {
        assertArrayEquals(new byte[] {(byte) 0xFE, (byte) 0xFF}, CharsetRegistry.bomBytes(StandardCharsets.UTF_16BE));
        assertNull(CharsetRegistry.bomBytes(StandardCharsets.ISO_8859_1));
        // The first registry entry carries no charset.
        assertNull(CharsetRegistry.getEntries().get(0).getCharset());
    }
}
