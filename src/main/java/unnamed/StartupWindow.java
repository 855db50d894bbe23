/*
 * Builds and shows a borderless window with centred text when run. Because run creates Swing
 * components, it belongs on the event thread. The window goes away on a click or when a one-shot
 * timer fires, whichever comes first.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/** The window shown while the program starts; it closes when clicked or after a few seconds. */
class StartupWindow implements Runnable {
    /**
     * 3000 milliseconds, three seconds, before the window closes itself.
     */
    private static final int SHOW_MILLIS = 3000;
    private final String text;

    StartupWindow(String text) {
        this.text = text;
    }

    @Override
    public void run() {
        JWindow window = new JWindow();
        JLabel label = new JLabel(text, SwingConstants.CENTER);
        label.setBorder(BorderFactory.createEmptyBorder(24, 32, 24, 32));
        window.getContentPane().add(label);
        window.pack();
        // A null argument centres the window on the screen.
        window.setLocationRelativeTo(null);
        label.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                window.dispose();
            }
        });
        // A click may dispose the window before the timer fires; the timer's later dispose then
        // finds it already gone.
        Timer timer = new Timer(SHOW_MILLIS, e -> window.dispose());
        timer.setRepeats(false);
        timer.start();
        window.setVisible(true);
    }
}
