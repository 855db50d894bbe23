/*
 * Maps the five LayoutManager calls onto the FrameUi's current handler: component registration,
 * layout and both size queries pass through unchanged, and the size methods return the handler's
 * Dimension as is. getHandler() is called on every invocation, so replacing the handler on the
 * FrameUi changes layout without reinstalling this manager.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

public class ForwardingLayoutManager
implements LayoutManager {
    final FrameUi frameUi;

    public ForwardingLayoutManager(FrameUi frameUi) {
        this.frameUi = frameUi;
    }

    @Override
    public void addLayoutComponent(String name, Component component) {
        this.frameUi.getHandler().addLayoutComponent(name, component);
    }

    @Override
    public void layoutContainer(Container container) {
        this.frameUi.getHandler().layoutContainer(container);
    }

    @Override
    public Dimension minimumLayoutSize(Container container) {
        return this.frameUi.getHandler().minimumLayoutSize(container);
    }

    @Override
    public Dimension preferredLayoutSize(Container container) {
        return this.frameUi.getHandler().preferredLayoutSize(container);
    }

    @Override
    public void removeLayoutComponent(Component component) {
        this.frameUi.getHandler().removeLayoutComponent(component);
    }
}
