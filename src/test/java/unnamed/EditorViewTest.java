/*
 * Loads and saves the graphical view's XML and checks its split, join and collapse steps. Every
 * test builds its view with a listener that counts content changes and fails the test on any
 * message. A load that fails leaves the view as it was, and only real changes to the layout raise
 * the counter.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/** The graphical view of a document window: its XML, and splitting it into two desktops. */
class EditorViewTest {
    /**
     * Counts contentChanged calls across the current test's views.
     */
    private int changes;

    private MainWindow view() {
        return new MainWindow(null, false, true, false, new ViewListener() {
            @Override
            public void contentChanged() {
                changes++;
            }

            @Override
            public void showMessage(String message, String detail, boolean highlight) {
                // Any message the view shows fails the test, so every load and layout step here
                // must pass quietly.
                throw new AssertionError(message);
            }

            @Override
            public void contextChanged() {
            }
        });
    }

    private static Document parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    @Test
    void savedSettingsLoadAgain() throws Exception {
        MainWindow view = view();
        view.load(parse("<canvas showGrid='true' snap='false' split='true' project='demo'/>"), 100);
        assertTrue(view.isGridShown());
        assertFalse(view.isSnapToGrid());
        assertTrue(view.isSplit());
        assertEquals("demo", view.getProjectName());

        Document out = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        // The element is built in a separate document and appended before loading, so the second
        // view reads exactly what the first wrote.
        Element root = view.toElement(out);
        assertEquals(MainWindow.ROOT, root.getTagName());
        assertEquals("true", root.getAttribute("split"));
        assertEquals("demo", root.getAttribute("project"));
        out.appendChild(root);
        MainWindow again = view();
        again.load(out, 100);
        assertTrue(again.isSplit() && again.isGridShown());
    }

    @Test
    void failedLoadKeepsTheDocument() throws Exception {
        MainWindow view = view();
        view.split();
        XmlParseException e = assertThrows(XmlParseException.class,
                () -> view.load(parse("<canvas><frame bounds='1 2 x 4'>v</frame></canvas>"), 100));
        assertTrue(e.getMessage().contains("1 2 x 4"));
        assertTrue(view.isSplit());
        // A root element that is not the view's own tag is refused as well, and the earlier split
        // survives both failures.
        assertThrows(XmlParseException.class, () -> view.load(parse("<other/>"), 100));
        assertTrue(view.isSplit());
    }

    @Test
    void splitJoinAndCollapseChangeTheDocument() {
        MainWindow view = view();
        view.split();
        // A second split of a view that is already split is not counted as a change.
        view.split();
        assertEquals(1, changes);
        // Collapsing does not count as a content change.
        view.setCollapsed(true);
        assertEquals(1, changes);
        view.join();
        assertFalse(view.isSplit());
        assertEquals(2, changes);
        // Joining a view that is not split counts nothing, so the total stays at 2.
        view.join();
        assertEquals(2, changes);
    }
}
