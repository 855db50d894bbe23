package unnamed;

import java.awt.Dimension;

/** A component that tells the split pane holding it how to share out space. */
public interface WeightedComponent {

    /** The share of extra space the component takes. */
    double getResizeWeight();

    /** The largest share of space the component takes. */
    double getMaxResizeWeight();

    /** The size that shows all of the component's content. */
    Dimension computePreferredSize();
}
