package solsavo.viewer;

import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.JPanel;

import solsavo.viewer.jgrdi.Scope;

/** What a viewer's host offers the viewer: the places for its panels and the update requests. */
public interface ViewerInitData {
    /** The expression whose value is viewed. */
    String getExpression();

    /** Whether the expression must be put in parentheses before a member access is appended. */
    boolean getNeedParen();

    /** The code scope in which the expression is valid. */
    Scope getScope();

    /** Whether index expressions may be shown on the value's elements. */
    boolean isIndexable();

    /** Which corner of the viewer stays in place when its size changes. */
    void setAnchor(Anchor anchor, boolean animate);

    /** Where the host's title label goes, for a free-standing and for a stacked viewer. */
    void setLabelPos(Point localOffset, LabelHorzPosition hpos, LabelVertPosition vpos, Point stackOffset,
            LabelHorzPosition stackHpos, LabelVertPosition stackVpos);

    /** Shows panel as the viewer's main panel; each kind of panel has its own id. */
    void setMainPanel(JPanel panel, int id);

    /** Shows the viewer's controls above its main panel. */
    void setControls(JComponent controls);

    /** Shows a subviewer's component, or removes it when component is null. */
    void setSubviewPanel(JComponent component, SubviewerPosition position);

    /** Tells the host that the viewer's settings changed. */
    void stateChanged();

    /** Asks the host for an update of the viewer. */
    void update();
}
