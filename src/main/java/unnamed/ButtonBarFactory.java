package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/** Makes the tool bars and tool-bar buttons of the program's windows. */
public final class ButtonBarFactory {
    private ButtonBarFactory() {
    }

    public static ButtonBar3 create() {
        return new ButtonBar3();
    }

    /**
     * The button that keeps a window above the others. While the mouse is on it, the status
     * label says what it does.
     */
    public static ToggleButton createAlwaysOnTopButton(JLabel statusLabel) {
        String hint = "Keep this window above the others";
        ToggleButton button = new ToggleButton(IconCatalog.getIcon(IconId.PIN_OFF), IconCatalog.getIcon(IconId.PIN), hint);
        button.addMouseListener(new MouseAdapter() {
            private String saved;

            @Override
            public void mouseEntered(MouseEvent e) {
                saved = statusLabel.getText();
                statusLabel.setText(hint);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                statusLabel.setText(saved);
            }
        });
        return button;
    }
}
