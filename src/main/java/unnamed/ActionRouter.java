package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The main window and application controller: it owns the menus through which
 * every job of the program is reached and routes the calls of the other parts.
 */
public class ActionRouter extends JFrame implements ConsoleListener {
    private static ActionRouter instance;

    final JMenu fileMenu = new JMenu("File");
    final JMenu projectMenu = new JMenu("Project");
    final JMenu runMenu = new JMenu("Run");
    final JMenu debugMenu = new JMenu("Debug");
    final JMenu toolsMenu = new JMenu("Tools");
    final JMenu windowMenu = new JMenu("Window");
    final JMenu helpMenu = new JMenu("Help");
    private final JLabel statusLine = new JLabel(" ");

    ActionRouter() {
        super("SolsaVo");
        instance = this;
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(statusLine, BorderLayout.SOUTH);
        JMenuBar bar = new JMenuBar();
        for (JMenu menu : new JMenu[] {fileMenu, projectMenu, runMenu, debugMenu, toolsMenu, windowMenu, helpMenu}) {
            bar.add(menu);
        }
        setJMenuBar(bar);
        buildMenus();
        setSize(900, 650);
    }

    /** The one main window of the program, or null before it is created. */
    public static ActionRouter getInstance() {
        return instance;
    }

    /** Each part adds the menu items that reach its jobs here. */
    private void buildMenus() {
        addMenuItem(fileMenu, "Exit", e -> dispose());
    }

    /** Closes the main window when the parent process asks for it. */
    @Override
    public void close() {
        dispose();
    }

    /** Shows a message from the parent process in the status line. */
    @Override
    public void showMessage(String message, int weight, char category) {
        SwingUtilities.invokeLater(() -> statusLine.setText(message));
    }

    JMenuItem addMenuItem(JMenu menu, String label, ActionListener listener) {
        JMenuItem item = new JMenuItem(label);
        item.addActionListener(listener);
        menu.add(item);
        return item;
    }
}
