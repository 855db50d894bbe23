/*
 * Shows rows read from one debug session. setSession moves the listener to the new session and
 * empties the table, and each process event reads rows and passes them to the event thread for
 * display.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/** A table of rows read from the program of a debug session whenever it stops, runs on or ends. */
abstract class SessionTable<R> extends JTable {
    private static final long serialVersionUID = 1L;

    final List<R> rows = new ArrayList<>();
    transient ProjectContext session;
    private final transient ProcessChangeListener listener = event -> {
        // Rows are read on the thread that delivers the event. An event from another session, or
        // from a program that is not running, gives an empty list, which clears the table.
        List<R> read = event.getSession() == session && session.isRunning() ? readRows() : List.of();
        SwingUtilities.invokeLater(() -> show(read));
    };

    /** The rows of the running program of the session. */
    abstract List<R> readRows();

    private void show(List<R> read) {
        rows.clear();
        rows.addAll(read);
        ((AbstractTableModel) getModel()).fireTableDataChanged();
    }

    void setSession(ProjectContext newSession) {
        if (session != null) {
            session.removeProcessListener(listener);
        }
        session = newSession;
        show(List.of());
        if (session != null) {
            session.addProcessListener(listener);
        }
    }
}
