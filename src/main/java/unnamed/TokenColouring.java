/*
 * Acts as both the text area's UI and a listener on its document. Every document change runs mark,
 * which asks the TokenSource for one flag per character. When Swing paints, the views built by
 * create split each unselected span into runs of equal colour. Runs with a colour are drawn here,
 * and the rest go to the normal drawing.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicTextAreaUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.PlainView;
import javax.swing.text.Segment;
import javax.swing.text.TabExpander;
import javax.swing.text.Utilities;
import javax.swing.text.View;
import javax.swing.text.WrappedPlainView;

/**
 * Syntax colouring of a text area: whenever the text changes, the language's highlighter marks the style of
 * every character (see {@link TokenSource#markTokens}), and the area draws each character in its style's colour.
 */
final class TokenColouring extends BasicTextAreaUI implements DocumentListener {
    /** Colour by style code: 1 string, 2 keyword, 3 comment, 4 number, 7 annotation; the others keep the text colour. */
    static final Color[] COLOURS = {null, new Color(0x2A8A2A), new Color(0x1F3FBF), new Color(0x808080),
            new Color(0xB05000), null, null, new Color(0x8A2A8A)};

    /**
     * Kept so that create can read the wrap settings and mark can read the text.
     */
    private final JTextArea area;
    private final TokenSource source;
    /**
     * Holds one flag per character of the text at the last mark. It is replaced wholesale, never
     * patched.
     */
    private char[] flags;

    TokenColouring(JTextArea area, TokenSource source) {
        this.area = area;
        this.source = source;
        // Installing itself as UI makes Swing call create for the views that do the coloured
        // drawing.
        area.setUI(this);
        area.getDocument().addDocumentListener(this);
        // The listener only reports later changes, so the text already in the area is marked here.
        mark();
    }

    private void mark() {
        char[] text = area.getText().toCharArray();
        flags = new char[text.length];
        // The array is new and all zero, so no position carries the 0x100 or 0x200 skip bits and
        // the whole text is marked. Each pass starts from IndentInfo.of(0), and the returned end
        // state is not kept.
        source.markTokens(FormModel.getInstance(), text, flags, 0, text.length, IndentInfo.of(0), IndentInfo.of(0), null);
        area.repaint();
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        // Each insert, removal or attribute change marks the entire text again, so the work grows
        // with the document's length.
        mark();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        mark();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        mark();
    }

    private Color colourAt(int offset) {
        // Only the low six style bits count. A flag of 0x42 (token start plus style 2) gives style
        // 2. Codes 8 to 63 fall outside COLOURS and give null.
        int style = flags[offset] & 0x3f;
        return style < COLOURS.length ? COLOURS[style] : null;
    }

    private interface Drawer {
        float draw(float x, int p0, int p1) throws BadLocationException;
    }

    /** Draws the text from p0 to p1 in runs of one colour; a run of no colour is drawn as plain. */
    private float draw(View view, TabExpander tabs, Graphics2D g, float x, float y, int p0, int p1, Drawer plain)
            throws BadLocationException {
        Segment segment = new Segment();
        while (p0 < p1) {
            Color colour = colourAt(p0);
            int end = p0 + 1;
            // Colours are compared by reference. Equal styles share one COLOURS entry and so join
            // a run, and every null style merges too. For example, styles 2,2,0,5 make a
            // two-character coloured run and a two-character plain run.
            while (end < p1 && colourAt(end) == colour) {
                end++;
            }
            if (colour == null) {
                // A run with no colour goes to the superclass drawing, so it keeps the area's own
                // text colour.
                x = plain.draw(x, p0, end);
            } else {
                g.setColor(colour);
                view.getDocument().getText(p0, end - p0, segment);
                // Passing p0 as the start offset keeps tab stops aligned with the document
                // position. The returned x becomes the start of the next run.
                x = Utilities.drawTabbedText(segment, x, y, g, tabs, p0);
            }
            p0 = end;
        }
        return x;
    }

    @Override
    public View create(Element element) {
        // The choice between a wrapped and an unwrapped view is made each time Swing asks for a
        // view.
        if (area.getLineWrap()) {
            return new WrappedPlainView(element, area.getWrapStyleWord()) {
                @Override
                protected float drawUnselectedText(Graphics2D g, float x, float y, int p0, int p1)
                        throws BadLocationException {
                    // Each view passes itself as the TabExpander and wraps its superclass method
                    // as the plain drawer. Selected text is not overridden and draws as usual.
                    return draw(this, this, g, x, y, p0, p1, (x0, a, b) -> super.drawUnselectedText(g, x0, y, a, b));
                }
            };
        }
        return new PlainView(element) {
            @Override
            protected float drawUnselectedText(Graphics2D g, float x, float y, int p0, int p1)
                    throws BadLocationException {
                return draw(this, this, g, x, y, p0, p1, (x0, a, b) -> super.drawUnselectedText(g, x0, y, a, b));
            }
        };
    }
}
