/*
 * Shows a reusable, non-modal dialog where the user enters text that is parsed and saved through
 * BaseFrame, under a header built from the runtime version, maximum icon size and display scale.
 * The show method builds the dialog and its button handler once, then only refreshes the input
 * selection. Every label and message comes from a static string table, which the static
 * initializer fills through toXorChars and decode before any instance exists.
 */
package unnamed;

import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.WindowConstants;

import solsavo.AutosizedIcon;
import solsavo.tool.SolsaVoDialog;

/**
 * Dialog that collects text from the user and stores it.
 */
public class ReportDialog
{
    /** Dialog hosting this panel. */
    private SolsaVoDialog dialog;

    /** Pattern box used for text entry. */
    private PatternBox inputPanel;

    /** Decoded string table. */
    private static final String[] strings;

    /**
     * Builds the dialog the first time it is shown and pops it above the
     * active frame. Subsequent calls reuse the same dialog and refresh the
     * input text.
     *
     * @param location text to load into the input box
     */
    public void show(String location)
    {
        // The dialog is built only when either field is still null, so the handler, header and
        // input box are created once and reused by later calls.
        if (dialog == null || inputPanel == null)
        {
            dialog = SolsaVoDialog.createDialog(ActionRouter.getInstance(), false);
            dialog.setDoublePack(true);
            dialog.setTitle(strings[0]);
            dialog.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
            ContentPanel panel = new ContentPanel();
            dialog.getContentPane().add(panel);
            String base = strings[12];
            double scale = AwtEventHooks.getScale();
            String scaleText;
            // Whole-number scales below 2^63 fit in a long without overflow, so they print without
            // a fraction: 2.0 gives "2", while 1.5 stays "1.5".
            if (scale == Math.floor(scale) && scale < 9223372036854775808.0)
            {
                scaleText = String.valueOf((long)scale);
            }
            else
            {
                scaleText = String.valueOf(scale);
            }
            // The feature release number of the running Java runtime, such as 17 for a 17.x
            // runtime.
            int rev = Runtime.version().feature();
            int maxSize = AutosizedIcon.getMaxSize();
            // The header joins the base text, runtime release, maximum icon size and scale text,
            // with table strings between them.
            String header = base + strings[21] + rev + strings[9] + maxSize + strings[7] + scaleText + strings[15];
            HeaderLabel headerLabel = new HeaderLabel(header);
            panel.add(headerLabel, 523);
            inputPanel = new PatternBox(20, 20, true, new String[] {
                strings[13], strings[5],
                strings[18], strings[16],
                strings[11], strings[10],
                strings[1], strings[17],
                strings[4]
            }, strings[8]);
            panel.add(inputPanel, 3);
            // Preloads the caller's location text into the pattern box.
            inputPanel.setSelectedItem(location);
            panel.addButtonBar(strings[3], strings[2], 515,
                event -> {
                    String action = event.getActionCommand();
                    // Only two action commands save; any other button returns before the input is
                    // read.
                    if (!action.equals(strings[14]) && !action.equals(strings[19]))
                    {
                        return;
                    }
                    try
                    {
                        String message = inputPanel.getCurrentText();
                        // Blank or whitespace-only input shows an error and leaves the dialog open
                        // with the text unchanged.
                        if (message.trim().isEmpty())
                        {
                            OptionDialog.showError(dialog, strings[6]);
                            return;
                        }
                        // A NumberFormatException thrown while parsing or saving lands in the
                        // catch below, so the input is not cleared and the dialog stays visible.
                        BaseFrame.save(BaseFrame.parse(message));
                        // The box is cleared only after a successful save, so failed input remains
                        // for the user to correct.
                        inputPanel.clear();
                    }
                    catch (NumberFormatException ignored)
                    {
                        OptionDialog.showError(dialog, strings[20]);
                        return;
                    }
                    // Of the two saving commands, only this one also hides the dialog; the other
                    // keeps it open for further entries.
                    if (action.equals(strings[19]))
                    {
                        dialog.setVisible(false);
                    }
                });
            panel.finishLayout();
            Font headerFont = headerLabel.getFont();
            if (headerFont != null)
            {
                FontMetrics metrics = headerLabel.getFontMetrics(headerFont);
                // The header label's width is set from the base text alone, not the full header,
                // before the dialog is packed.
                headerLabel.setSize(metrics.stringWidth(base), 100);
            }
            dialog.pack();
        }
        else
        {
            // On reuse only the selected text is refreshed; the handler and header from the first
            // build stay in place.
            inputPanel.setSelectedItem(location);
        }
        // Packing again on every call lets the dialog fit whatever text was just loaded.
        dialog.pack();
        // Centers the dialog on the component returned by ActionRouter.getInstance() before
        // showing it.
        dialog.setLocationRelativeTo(ActionRouter.getInstance());
        dialog.setVisible(true);
    }

    /**
     * Decodes the string table.
     */
    static
    {
        // The table is read from two sources in chunks: each chunk's length is the character that
        // follows the previous chunk, the first source uses key 54 and an initial length of 13,
        // and once it is exhausted the second uses key 45 and an initial length of 41.
        String[] table = new String[22];
        int count = 0;
        String source = "";
        int length = "".length();
        int chunk = '\r';
        int index = -1;
        outer:
        while (true)
        {
            int key = 54;
            index++;
            String part = source.substring(index, index + chunk);
            int stage = -1;
            while (true)
            {
                String decoded = decode(key, toXorChars(part));
                table[count++] = decoded;
                index += chunk;
                if (stage == 0)
                {
                    if (index < length)
                    {
                        chunk = source.charAt(index);
                    }
                    else
                    {
                        // Reaching the end of the second source ends decoding and publishes the
                        // table.
                        break outer;
                    }
                }
                else
                {
                    if (index < length)
                    {
                        chunk = source.charAt(index);
                        continue outer;
                    }
                    // second encoded block
                    source = "";
                    length = "".length();
                    chunk = ')';
                    index = -1;
                }
                key = 45;
                index++;
                part = source.substring(index, index + chunk);
                stage = 0;
            }
        }
        strings = table;
    }

    /**
     * Returns the given exception unchanged.
     * @param s exception
     * @return {@code s}
     */
    private static NumberFormatException passThrough(NumberFormatException s)
    {
        return s;
    }

    /**
     * Builds a char-array version of the supplied value, XORing
     * any single-character input against a fixed mask.
     *
     * @param s the value for which a char array is wanted
     * @return the char-array version
     */
    private static char[] toXorChars(String s)
    {
        char[] cs = s.toCharArray();
        // Single-character parts get an extra XOR with 43 before decode applies its per-position
        // masks.
        if (cs.length < 2)
        {
            cs[0] ^= 43;
        }
        return cs;
    }

    /**
     * Decodes the supplied encoded char array in place.
     *
     * @param key decoding key
     * @param cs encoded characters
     * @return decoded string, interned
     */
    private static String decode(int key, char[] cs)
    {
        int   len       = cs.length;

        for (int i = 0; len > i ; i++)
        {
            char       c       = cs[i];
            int        mask;

            // The mask cycles every seven characters, so position 7 reuses the mask of position 0.
            switch (i % 7)
            {
                case 0:   mask = 127;
                    break;
                case 1:   mask = 38;
                    break;
                case 2:   mask = 82;
                    break;
                case 3:   mask = 74;
                    break;
                case 4:   mask = 84;
                    break;
                case 5:   mask = 70;
                    break;
                default:  mask = 43;
            }
            cs[i] = (char) (c ^ (key ^ mask));
        }
        // Interning makes equal decoded strings share one instance.
        return new String(cs).intern();
    }
}
