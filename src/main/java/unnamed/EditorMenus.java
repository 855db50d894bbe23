package unnamed;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * The menus and tool-bar items that the main window lends to the document windows: the recent documents,
 * the lines of a document's details, the project label, and the actions on a document's info and details.
 */
final class EditorMenus {
    private final List<ActionMenu> trackedMenus = new CopyOnWriteArrayList<>();
    private final List<JLabel> projectLabels = new CopyOnWriteArrayList<>();

    EditorMenus() {
        RecentFiles.addListener(() -> {
            for (ActionMenu menu : trackedMenus) {
                fillRecentMenu(menu);
            }
        });
    }

    /** The tool-bar actions of a document window: one shows what the window holds in a dialog it owns. */
    List<Action> createActions(DialogHost host) {
        List<Action> actions = new ArrayList<>();
        actions.add(new AbstractAction("Info") {
            @Override
            public void actionPerformed(ActionEvent e) {
                StringBuilder text = new StringBuilder();
                text.append("Title: ").append(host.getTitle()).append('\n');
                text.append("File: ").append(host.getFile() == null ? "(none)" : host.getFile().getPath()).append('\n');
                Project project = host.getSettings();
                text.append("Project: ").append(project == null ? "(none)" : project.getName()).append('\n');
                File backup = host.getBackupFile();
                text.append("Source: ").append(backup == null ? "(none)" : backup.getPath());
                OwnedDialog dialog = new OwnedDialog(host, SwingUtilities.getWindowAncestor(host.getContentPane2()));
                dialog.setTitle(host.getTitle());
                JTextArea area = new JTextArea(text.toString());
                area.setEditable(false);
                dialog.getContentPane().add(area, BorderLayout.CENTER);
                dialog.pack();
                dialog.setLocationRelativeTo(host.getContentPane2());
                host.setDialogShown(true);
                dialog.setVisible(true);
            }
        });
        return actions;
    }

    /** A panel that names the main window's current project. */
    JPanel createPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        JLabel label = new JLabel();
        Project project = ActionRouter.getInstance().getActiveProject();
        label.setText(project == null ? " " : project.getName());
        projectLabels.add(label);
        panel.add(label, BorderLayout.CENTER);
        return panel;
    }

    void removePanel(JPanel panel) {
        projectLabels.remove(panel.getComponent(0));
    }

    /** Shows the name of the new current project in the panels. */
    void projectChanged(Project project) {
        for (JLabel label : projectLabels) {
            label.setText(project == null ? " " : project.getName());
        }
    }

    /** Actions on a document's details text: with copy, one that copies the text to the clipboard. */
    List<Action> createItemList(boolean copy, StringSupplier details) {
        List<Action> actions = new ArrayList<>();
        if (copy) {
            actions.add(new AbstractAction("Copy Details") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    String text = details.getString();
                    if (text != null) {
                        StringSelection selection = new StringSelection(text);
                        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
                    }
                }
            });
        }
        return actions;
    }

    /** The window the actions were in closes: they no longer work. */
    void removeItems(List<Action> actions) {
        for (Action action : actions) {
            action.setEnabled(false);
        }
    }

    /** The menu of recent documents; choosing one opens it in a document window. */
    ActionMenu createMenu(DialogHost host) {
        ActionMenu menu = new ActionMenu(65535, "Recent", 'R', null, false);
        menu.putClientProperty(DialogHost.class, host);
        fillRecentMenu(menu);
        trackedMenus.add(menu);
        return menu;
    }

    private static void fillRecentMenu(ActionMenu menu) {
        DialogHost host = (DialogHost) menu.getClientProperty(DialogHost.class);
        menu.removeAll();
        for (File file : RecentFiles.getFiles()) {
            menu.addItem(file.getPath(), e -> ValueDialog.openDocument(ActionRouter.getSession(), file, false,
                    host.getContentPane2(), null, null, null));
        }
        menu.setEnabled(menu.getItemCount() > 0);
    }

    /** A menu of the lines of the details text, made when it opens; choosing a line copies it. */
    ActionMenu createMenuFor(StringSupplier details) {
        ActionMenu menu = new ActionMenu(65535, "Details", 'D', null, false);
        menu.addMenuListener(new MenuListener() {
            @Override
            public void menuSelected(MenuEvent e) {
                menu.removeAll();
                String text = details.getString();
                if (text == null) {
                    return;
                }
                for (String line : text.split("\n")) {
                    menu.addItem(line, event -> {
                        StringSelection selection = new StringSelection(line);
                        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
                    });
                }
            }

            @Override
            public void menuDeselected(MenuEvent e) {
                menu.removeAll();
            }

            @Override
            public void menuCanceled(MenuEvent e) {
                menu.removeAll();
            }
        });
        return menu;
    }

    /** Stops updating a menu of a window that closes. */
    void removeMenu(ActionMenu menu) {
        trackedMenus.remove(menu);
    }

    /** Stops updating the menus whose windows are gone. */
    void clearTracking() {
        trackedMenus.removeIf(menu -> !menu.isDisplayable());
    }
}
