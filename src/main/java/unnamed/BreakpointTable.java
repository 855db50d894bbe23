/*
 * Shows the session's breakpoints as rows of two cells, a description and an on/off flag, and
 * passes toggles back to the session by row index.
 */
package unnamed;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/** The breakpoints set in the debugger window, each with a check box that turns it on and off. */
class BreakpointTable extends SessionTable<Object[]> {
    private static final long serialVersionUID = 1L;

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
                // Boolean as the class of column 1 makes the table draw and edit that column as a
                // check box.
                return column == 0 ? String.class : Boolean.class;
            }

            @Override
            public boolean isCellEditable(int row, int column) {
                // Editing needs a session because setValueAt reports each change to it.
                return column == 1 && session != null;
            }

            @Override
            public Object getValueAt(int row, int column) {
                return rows.get(row)[column];
            }

            @Override
            public void setValueAt(Object value, int row, int column) {
                // The cached row is updated too, so the check box shows the new state before rows
                // are read again; the row index must match the order of the session's breakpoints.
                rows.get(row)[1] = value;
                session.setBreakpointEnabled(row, (Boolean) value);
            }
        });
    }

    @Override
    List<Object[]> readRows() {
        return session.getBreakpoints();
    }
}
