/*
 * A Swing panel that passes its painting, preferred size, hit testing, tooltips and transparency
 * flag to the ViewerRoot it was built with, and keeps no viewing state of its own. It refreshes
 * the root's layout when it joins a hierarchy, if the root asks for that, and again on
 * look-and-feel changes.
 */
package solsavo.viewer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import unnamed.AwtEventHooks;

class ViewerMainPanel extends JPanel implements ViewerDefaultSize, ViewerTransparency {
    final ViewerRoot viewerRoot;

    ViewerMainPanel(ViewerRoot viewerRoot) {
        this.viewerRoot = viewerRoot;
        // A non-null tooltip, even an empty one, registers the panel with the tooltip manager, so
        // that getToolTipText(MouseEvent) gets called.
        setToolTipText("");
    }

    @Override
    public void addNotify() {
        super.addNotify();
        if (viewerRoot.needsRefresh)
            viewerRoot.refreshLayout();
    }

    @Override
    public boolean contains(int x, int y) {
        return super.contains(x, y)
                && viewerRoot.contains(this, x, y);
    }

    @Override
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    @Override
    public Dimension getViewerSize() {
        return viewerRoot.getMainSize();
    }

    @Override
    public String getToolTipText(MouseEvent evt) {
        return viewerRoot.getMainToolTipText(evt);
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        AwtEventHooks.setAntialiasing((Graphics2D) g, true);
        viewerRoot.paintMainView((Graphics2D)g, this);
    }

    @Override
    public void setViewerTransparent(boolean value) {
        viewerRoot.transparent = value;
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // The JPanel constructor calls updateUI before viewerRoot is assigned, so both fields can
        // still be null here.
        if (viewerRoot != null && viewerRoot.mainPane != null) {
            viewerRoot.refreshLayout();
            if (viewerRoot.fixedBorder) {
                viewerRoot.mainPane.setBorder(viewerRoot.createFixedBorder());
            }
        }
    }
}
