/*
 * Shows a row panel of watch expressions whose values are evaluated in a debug session. The nested
 * Watches object is both the RowPanel's listener, which gets edited texts and changed roots, and a
 * process listener on the session. It keeps one Watch per row and asks the session to evaluate the
 * row's text, handing each result back to the row. setSession moves the process listener to the
 * new session and gives every ItemTree child that session as its scheduler, and trees added later
 * get the current session in addImpl.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch expressions of the debugger window: a row for each, with the tree of its value in the
 * chosen stack frame. The values are read again each time the program stops.
 */
class SourceTable extends RowPanel {
    private static final long serialVersionUID = 1L;

    /** Evaluates the rows' texts in the debug session. */
    private static final class Watches implements RowListener, ProcessChangeListener {
        /** A row's text, and the item last handed to the row. */
        private static final class Watch {
            final ItemSelectionListener row;
            String text;
            Item item;

            Watch(ItemSelectionListener row) {
                this.row = row;
            }
        }

        /**
         * Holds one entry per row that has had text, in the order the rows first reported it;
         * re-evaluation after a stop runs in this order.
         */
        private final List<Watch> watches = new ArrayList<>();
        private ProjectContext session;

        @Override
        public void onRootChanged(Listener<?> root) {
            // Drops every watch whose last item is the root's item, compared by identity; a null
            // item removes nothing.
            Object item = root.getItem();
            if (item != null) {
                watches.removeIf(watch -> watch.item == item);
            }
        }

        @Override
        public void onTextChanged(String text, ItemSelectionListener row) {
            // The row's watch is found by identity. A row seen for the first time gets a new
            // watch, so each row has at most one.
            Watch watch = null;
            for (Watch w : watches) {
                if (w.row == row) {
                    watch = w;
                }
            }
            if (watch == null) {
                watch = new Watch(row);
                watches.add(watch);
            }
            watch.text = text;
            evaluate(watch);
        }

        private void evaluate(Watch watch) {
            // Without a session the text is only stored; it is evaluated when a stop is reported
            // after a session has been set.
            if (session != null) {
                // The item is stored before it is handed to the row, so onRootChanged can later
                // match a root's item against it.
                session.watch(watch.text, item -> {
                    watch.item = item;
                    watch.row.itemSelected(item);
                });
            }
        }

        /** The program stopped: every watch is read again. */
        @Override
        public void processChanged(SizeEvent event) {
            // A process that is still running triggers nothing. After a stop the re-evaluation of
            // all watches is queued on the Swing event thread, not run on the thread that reports
            // the change.
            if (!event.isRunning()) {
                javax.swing.SwingUtilities.invokeLater(() -> watches.forEach(this::evaluate));
            }
        }

        void setSession(ProjectContext newSession) {
            // The listener leaves the old session before joining the new one, so it hears one
            // session at most; null only detaches it.
            if (session != null) {
                session.removeProcessListener(this);
            }
            session = newSession;
            if (session != null) {
                session.addProcessListener(this);
            }
        }
    }

    private final transient Watches watches;

    SourceTable() {
        this(new Watches());
    }

    /**
     * The private constructor lets one Watches object be passed to RowPanel and also kept in a
     * field, which a field initializer could not do before super.
     */
    private SourceTable(Watches watches) {
        super(watches);
        this.watches = watches;
    }

    /** A new row's tree reads its values in the session. */
    @Override
    protected void addImpl(java.awt.Component component, Object constraints, int index) {
        super.addImpl(component, constraints, index);
        // The watches field is still null while RowPanel's constructor runs, so components added
        // then get no scheduler here.
        if (component instanceof ItemTree && watches != null) {
            ((ItemTree) component).setScheduler(watches.session);
        }
    }

    /** The debug session the expressions are evaluated in, or null. */
    void setSession(ProjectContext session) {
        watches.setSession(session);
        // Trees that already exist are switched to the new session here; trees added later pick it
        // up in addImpl.
        for (java.awt.Component component : getComponents()) {
            if (component instanceof ItemTree) {
                ((ItemTree) component).setScheduler(session);
            }
        }
    }
}
