/*
 * Installs Ctrl+Up, Ctrl+Down and Ctrl+Home on the focused input map of one component and maps
 * them to actions that are given this object. The actions come back through step, which hands the
 * component to the static scroll. scroll finds the enclosing viewport and moves its view by one
 * unit step, or to the top, clamped to the view's height. bind is shared with StepBindings.
 */
package unnamed;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Moves the view of a scrolled component a line up, a line down or back to its start, on
 * Ctrl+Up, Ctrl+Down and Ctrl+Home while the component has the focus.
 */
class StepControl {
    /** When the last move up was asked for; a Mac sends some keys twice. */
    static long lastUpTime;

    private final JComponent view;

    StepControl(JComponent view) {
        this.view = view;
        // WHEN_FOCUSED makes the keys act only while this component itself has the focus.
        InputMap inputs = view.getInputMap(JComponent.WHEN_FOCUSED);
        ActionMap actions = view.getActionMap();
        bind(inputs, actions, KeyEvent.VK_UP, "stepUp", new ThrottledUpAction(this));
        bind(inputs, actions, KeyEvent.VK_DOWN, "stepDown", new DownAction(this));
        bind(inputs, actions, KeyEvent.VK_HOME, "stepZero", new ZeroAction(this));
    }

    static void bind(InputMap inputs, ActionMap actions, int key, String name, Action action) {
        // Every binding needs Ctrl. The shared name ties the key stroke to the action in the two
        // maps, and a binding already under that name is replaced.
        inputs.put(KeyStroke.getKeyStroke(key, InputEvent.CTRL_DOWN_MASK), name);
        actions.put(name, action);
    }

    void step(EditorEvent event) {
        scroll(view, event);
    }

    /**
     * Moves the view of the viewport that holds the component (or one of its parents): a line
     * up or down, or back to the start. Nothing happens outside a viewport.
     */
    static void scroll(Component component, EditorEvent event) {
        // The nearest JViewport ancestor is used, so a component nested deep inside the scrolled
        // view also works.
        JViewport viewport = (JViewport) SwingUtilities.getAncestorOfClass(JViewport.class, component);
        if (viewport == null || viewport.getView() == null) {
            return;
        }
        Component content = viewport.getView();
        Rectangle visible = viewport.getViewRect();
        // 16 pixels is the step when the view is not Scrollable.
        int line = 16;
        if (content instanceof Scrollable) {
            int direction = event == EditorEvent.UP ? -1 : 1;
            // A Scrollable view gives its own unit increment for the direction, and any event
            // other than UP asks as for down. Math.max keeps a reported step of 0 or less from
            // stalling the move.
            line = Math.max(1, ((Scrollable) content).getScrollableUnitIncrement(visible, SwingConstants.VERTICAL, direction));
        }
        // The largest top edge that still fills the viewport; a view shorter than the viewport
        // gives 0.
        int maxY = Math.max(0, content.getHeight() - visible.height);
        int y;
        switch (event) {
        case UP:
            y = visible.y - line;
            break;
        case DOWN:
            y = visible.y + line;
            break;
        // Every event other than UP and DOWN goes back to the top.
        default:
            y = 0;
            break;
        }
        // Example: view height 500, visible height 200, top at 290 and step 16: DOWN gives 306,
        // clamped to maxY 300; UP from a top at 10 gives -6, clamped to 0. The horizontal position
        // is kept.
        viewport.setViewPosition(new Point(visible.x, Math.max(0, Math.min(y, maxY))));
    }
}
