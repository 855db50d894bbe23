package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/** The threads of the program of the debug session: name, group and state. */
class ThreadTable extends JTable {
    private static final long serialVersionUID = 1L;
    private static final String[] COLUMNS = {"Thread", "Group", "State"};

    private final List<String[]> rows = new ArrayList<>();
    private transient ProjectContext session;
    /** Reads the threads again whenever the program stops, runs on or ends. */
    private final transient ProcessChangeListener listener = event -> {
        List<String[]> threads = new ArrayList<>();
        if (event.getSession() == session && session.isRunning()) {
            for (ThreadFrameItem item : session.getThreadItems()) {
                ItemParent group = item.getParent();
                threads.add(new String[] {item.getLabel(), group == null ? "" : group.getLabel(), item.toString()});
            }
        }
        SwingUtilities.invokeLater(() -> show(threads));
    };

    ThreadTable() {
        setModel(new AbstractTableModel() {
            private static final long serialVersionUID = 1L;

            @Override
            public int getRowCount() {
                return rows.size();
            }

            @Override
            public int getColumnCount() {
                return COLUMNS.length;
            }

            @Override
            public String getColumnName(int column) {
                return COLUMNS[column];
            }

            @Override
            public Object getValueAt(int row, int column) {
                return rows.get(row)[column];
            }
        });
    }

    private void show(List<String[]> threads) {
        rows.clear();
        rows.addAll(threads);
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
