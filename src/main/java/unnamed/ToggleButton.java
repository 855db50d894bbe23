/*
 * JToggleButton itself switches between offIcon and onIcon as its selected state changes. Being
 * unfocusable, a click leaves keyboard focus where it was.
 */
package unnamed;

import javax.swing.Icon;
import javax.swing.JToggleButton;

/** A tool-bar button that stays down while its setting is on, showing one icon for each state. */
public class ToggleButton extends JToggleButton {
    private static final long serialVersionUID = 1L;

    public ToggleButton(Icon offIcon, Icon onIcon, String toolTip) {
        super(offIcon);
        setSelectedIcon(onIcon);
        setToolTipText(toolTip);
        setFocusable(false);
    }
}
