/*
 * Hosts one value viewer in a dialog and keeps it current with the debug session. The constructor
 * lays out the fixed frame. open builds the viewer into that frame and subscribes to session state
 * changes. Each stop posts an update task: it runs the viewer's state update on the session
 * thread, then refreshes the GUI on the event-dispatch thread. Both threads share the viewer
 * field; closing clears it, and every later task or GUI step checks it and returns.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.w3c.dom.Element;

import solsavo.Viewer;
import solsavo.tool.SolsaVoDialog;
import solsavo.viewer.Anchor;
import solsavo.viewer.LabelHorzPosition;
import solsavo.viewer.LabelVertPosition;
import solsavo.viewer.SubviewerPosition;
import solsavo.viewer.ViewerDefaultSize;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.ViewerValueData;
import solsavo.viewer.gui.SubViewer;
import solsavo.viewer.jgrdi.Scope;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;
import solsavo.viewer.presentation.PresentationView;

/**
 * The window that hosts one viewer of a value: title label, the viewer's controls, its main panel (a presentation
 * view's drawing in a scroll pane) and a subviewer. It runs the viewer's updates on the debug session's thread, again whenever the session
 * stops, and hands the viewer's saved settings to a store when they change.
 */
public class ViewerInitDataImpl implements ViewerInitData, Anchor.AnchorComponent, StateListener {
    private final Scheduler scheduler;
    private final Value value;
    private final Type declaredType;
    private final String expression;
    private final Scope scope;
    private final boolean needParen;
    private final boolean indexable;
    private final Consumer<Viewer> settingsStore;
    /**
     * The index expressions the viewer last reported. They go into the next update's value data
     * and are replaced through that update's callback.
     */
    private volatile String indexExpressions;
    private Viewer viewer;
    /**
     * True until an update succeeds. The viewer therefore resets its state on the first good
     * reading, and a failed reading leaves the reset pending for the next try.
     */
    private boolean reset = true;
    /**
     * Set while an update task is queued, so a burst of state events collapses into one task.
     */
    private boolean updatePending;
    /**
     * Set once the first successful update has sized the window to the viewer; after that, updates
     * leave the window size alone.
     */
    private boolean fitted;
    private Anchor anchor = Anchor.TOP_LEFT;

    private final SolsaVoDialog window;
    private final JPanel content = new JPanel(new BorderLayout());
    private final JPanel top = new JPanel(new BorderLayout());
    private final JPanel controlsHolder = new JPanel(new BorderLayout());
    private final JLabel titleLabel;
    private final JLabel errorLabel = new JLabel();
    private final CardLayout cardLayout = new CardLayout();
    private final JPanel cards = new JPanel(cardLayout);
    private final Map<Integer, JPanel> mainPanels = new HashMap<>();
    /** What each main panel is shown in: itself, or the scroll pane around a presentation view's drawing. */
    private final Map<Integer, JComponent> cardsById = new HashMap<>();
    private JComponent subview;

    /**
     * @param settingsStore called with the viewer when its settings changed, to keep them for the next viewer
     *            of the same expression
     */
    public ViewerInitDataImpl(Scheduler scheduler, Value value, Type declaredType, String expression, Scope scope,
            boolean needParen, boolean indexable, String title, Component parent, Consumer<Viewer> settingsStore) {
        this.scheduler = scheduler;
        this.value = value;
        this.declaredType = declaredType;
        this.expression = expression;
        this.scope = scope;
        this.needParen = needParen;
        this.indexable = indexable;
        this.settingsStore = settingsStore;
        window = SolsaVoDialog.createDialog(parent, false);
        window.setTitle(title);
        // Disposing on close makes windowClosed fire, which detaches this host from the session
        // and destroys the viewer.
        window.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        window.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                closed();
            }
        });
        // The top panel holds the title, the viewer's controls and a hidden error line. The cards
        // panel in the center holds the main panels.
        titleLabel = new JLabel(expression);
        top.add(titleLabel, BorderLayout.NORTH);
        top.add(controlsHolder, BorderLayout.CENTER);
        errorLabel.setVisible(false);
        top.add(errorLabel, BorderLayout.SOUTH);
        content.add(top, BorderLayout.NORTH);
        content.add(cards, BorderLayout.CENTER);
        window.setContentPane(content);
    }

    /** Builds viewer into the window, shows it and runs the first update; config holds saved settings or is null. */
    public void open(Viewer viewer, Element config) {
        this.viewer = viewer;
        // build receives this host. pack runs after it so the window is sized to whatever build
        // added through the callbacks below.
        viewer.build(this, config);
        window.pack();
        window.setLocationRelativeTo(window.getOwner());
        window.setVisible(true);
        // Listening starts before the first update, so a stop that arrives in the meantime also
        // triggers a reading; update merges duplicate requests.
        scheduler.addStateListener(this);
        update();
    }

    public Scheduler getScheduler() {
        return scheduler;
    }

    @Override
    public String getExpression() {
        return expression;
    }

    @Override
    public boolean getNeedParen() {
        return needParen;
    }

    @Override
    public Scope getScope() {
        return scope;
    }

    @Override
    public boolean isIndexable() {
        return indexable;
    }

    @Override
    public void setAnchor(Anchor anchor, boolean animate) {
        this.anchor = anchor;
        if (animate) {
            // Deferred to a later event so that pending layout work runs before the sizes are
            // read.
            SwingUtilities.invokeLater(this::fitToViewer);
        }
    }

    @Override
    public void setLabelPos(Point localOffset, LabelHorzPosition hpos, LabelVertPosition vpos, Point stackOffset,
            LabelHorzPosition stackHpos, LabelVertPosition stackVpos) {
        titleLabel.setHorizontalAlignment(hpos.alignment);
        // Negative offsets are clamped to 0 because they become the top and left insets of an
        // empty border.
        titleLabel.setBorder(BorderFactory.createEmptyBorder(Math.max(0, localOffset.y), Math.max(0, localOffset.x),
                0, 0));
        // The label may sit in either panel, so it is removed from both before being put back. TOP
        // puts it above the controls; any other vpos puts it under the whole content.
        content.remove(titleLabel);
        top.remove(titleLabel);
        if (vpos == LabelVertPosition.TOP) {
            top.add(titleLabel, BorderLayout.NORTH);
        } else {
            content.add(titleLabel, BorderLayout.SOUTH);
        }
        content.revalidate();
    }

    @Override
    public void setMainPanel(JPanel panel, int id) {
        // Setting the same panel for an id again only switches to it. A new panel replaces that
        // id's old card, which is taken out of the cards panel.
        if (mainPanels.get(id) != panel) {
            mainPanels.put(id, panel);
            // Presentation drawings are wrapped in a scroll pane. cardsById remembers the wrapper
            // so it can be removed and measured later.
            JComponent card = panel instanceof PresentationView.MainRoot ? new JScrollPane(panel) : panel;
            JComponent old = cardsById.put(id, card);
            if (old != null) {
                cards.remove(old);
            }
            cards.add(card, String.valueOf(id));
        }
        cardLayout.show(cards, String.valueOf(id));
        cards.revalidate();
        cards.repaint();
    }

    @Override
    public void setControls(JComponent controls) {
        // Only one controls component is kept; each call replaces the previous one.
        controlsHolder.removeAll();
        controlsHolder.add(controls, BorderLayout.CENTER);
        controlsHolder.revalidate();
    }

    @Override
    public void setSubviewPanel(JComponent component, SubviewerPosition position) {
        // A null component just removes the current subview. BOTTOM goes to the south edge; any
        // other position goes to the east.
        if (subview != null) {
            content.remove(subview);
        }
        subview = component;
        if (component != null) {
            content.add(component, position == SubviewerPosition.BOTTOM ? BorderLayout.SOUTH : BorderLayout.EAST);
        }
        content.revalidate();
        content.repaint();
    }

    @Override
    public void stateChanged() {
        // The settings are stored before configure runs, so the kept copy reflects the change the
        // viewer reported.
        settingsStore.accept(viewer);
        viewer.configure();
    }

    @Override
    public void update() {
        // The flag is tested and set as one step under the lock, so concurrent calls post only one
        // task.
        synchronized (this) {
            if (updatePending || viewer == null) {
                return;
            }
            updatePending = true;
        }
        scheduler.postTask(context -> {
            synchronized (this) {
                // The flag is cleared before reading, so a stop that comes during this task queues
                // another update instead of being lost.
                updatePending = false;
            }
            // The field is read once because closing on the event-dispatch thread may clear it
            // while this task runs.
            Viewer v = viewer;
            if (v == null) {
                return true;
            }
            String error = null;
            try {
                // The declared type takes precedence; the value's runtime type is read only when
                // no declared type was given.
                Type type = declaredType != null ? declaredType : value.getType(context);
                v.updateState(new ViewerValueData(value, type, indexExpressions),
                        new ViewerUpdateData(reset, changed -> indexExpressions = changed), context);
                // This line is reached only when updateState did not throw, so a failed update
                // keeps reset true for the next attempt.
                reset = false;
            } catch (ViewerException e) {
                error = e.getMessage();
            }
            String message = error;
            // The GUI work moves to the event-dispatch thread, carrying the error text, or null on
            // success.
            SwingUtilities.invokeLater(() -> showUpdate(message));
            return true;
        });
    }

    private void showUpdate(String error) {
        if (viewer == null) {
            return;
        }
        // Every finished update sets the error line and re-enables the title that stateCleared
        // greyed out.
        errorLabel.setText(error);
        errorLabel.setVisible(error != null);
        titleLabel.setEnabled(true);
        if (error == null) {
            viewer.updateGui();
            // Only the first successful update fits the window. validate runs first so the panels
            // have current sizes when fitToViewer reads them.
            if (!fitted) {
                fitted = true;
                content.validate();
                fitToViewer();
            }
        }
        content.revalidate();
        content.repaint();
    }

    /** Resizes the window to the size its viewer asks for, keeping the anchor corner in place. */
    private void fitToViewer() {
        // The window changes by how much each visible card's panel wants beyond its current size,
        // plus any gap between the card and the cards panel. Example: window 400 wide, cards 300,
        // scroll pane card 300, panel 280, wanted 350 gives 400 + 350 + 300 - 280 - 300 = 470.
        Dimension size = window.getSize();
        for (Map.Entry<Integer, JPanel> entry : mainPanels.entrySet()) {
            JPanel panel = entry.getValue();
            JComponent card = cardsById.get(entry.getKey());
            // CardLayout keeps only the shown card visible, so only that card contributes.
            if (card.isVisible()) {
                // A panel that implements ViewerDefaultSize states its own size; other panels fall
                // back to their preferred size.
                Dimension wanted = panel instanceof ViewerDefaultSize
                        ? ((ViewerDefaultSize) panel).getViewerSize()
                        : panel.getPreferredSize();
                size.width += wanted.width + card.getWidth() - panel.getWidth() - cards.getWidth();
                size.height += wanted.height + card.getHeight() - panel.getHeight() - cards.getHeight();
            }
        }
        // The anchor receives the current bounds and the wanted size, with this host as the
        // AnchorComponent that can apply the result.
        anchor.resize(this, window.getBounds(), size);
    }

    @Override
    public void setAnchorBounds(int x, int y, int width, int height) {
        window.setBounds(x, y, width, height);
        window.validate();
    }

    /** The program stopped: read the value again. */
    @Override
    public void stateChanged(Event event) {
        update();
    }

    /** The program resumed: the shown state is out of date until it stops again. */
    @Override
    public void stateCleared(Event event) {
        SwingUtilities.invokeLater(() -> titleLabel.setEnabled(false));
    }

    @Override
    public void stateUpdated(Event event) {
        // Updates and entries read the value again, just as a stop does; update merges repeated
        // requests.
        update();
    }

    @Override
    public void stateEntered(Event event) {
        update();
    }

    /** The session ended: close the viewer. */
    @Override
    public void stateExited(Event event) {
        SwingUtilities.invokeLater(window::dispose);
    }

    private void closed() {
        // Unsubscribing first stops new updates. Clearing the field before the release lets queued
        // tasks and showUpdate see null and return.
        scheduler.removeStateListener(this);
        if (viewer != null) {
            Viewer v = viewer;
            viewer = null;
            SubViewer.releaseAll(v);
            v.destroy();
        }
    }
}
