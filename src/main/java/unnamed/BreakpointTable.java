package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/** The breakpoints set in the debugger window, each with a check box that turns it on and off. */
class BreakpointTable extends JTable {
    private static final long serialVersionUID = 1L;

    private final List<Object[]> rows = new ArrayList<>();
    private transient ProjectContext session;
    private final transient ProcessChangeListener listener = event -> {
        List<Object[]> breakpoints = event.getSession() == session && session.isRunning()
                ? session.getBreakpoints() : List.of();
        SwingUtilities.invokeLater(() -> show(breakpoints));
    };

    BreakpointTable() {
        setModel(new AbstractTableModel() {
            private static final long serialVersionUID = 1L;

            @Override
            public int getRowCount() {
                return rows.size();
            }

            @Override
            public int getColumnCount() {
                return 2;
            }

            @Override
            public String getColumnName(int column) {
                return column == 0 ? "Breakpoint" : "On";
            }

            @Override
            public Class<?> getColumnClass(int column) {
                return column == 0 ? String.class : Boolean.class;
            }

            @Override
            public boolean isCellEditable(int row, int column) {
                return column == 1 && session != null;
            }

            @Override
            public Object getValueAt(int row, int column) {
                return rows.get(row)[column];
            }

            @Override
            public void setValueAt(Object value, int row, int column) {
                rows.get(row)[1] = value;
                session.setBreakpointEnabled(row, (Boolean) value);
            }
        });
    }

    private void show(List<Object[]> breakpoints) {
        rows.clear();
        rows.addAll(breakpoints);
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
