package unnamed;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;

/** A slim button showing an icon (and text, when given), with an accessible name for readers. */
public class IconButton2 extends JButton {
    public IconButton2(String text, Icon icon, String name) {
        super(text, icon);
        setMargin(new Insets(1, 1, 1, 1));
        getAccessibleContext().setAccessibleName(name);
    }
}
