/*
 * Places a GuardedSlider in the centre of a border layout and gives it both this host and the
 * parent panel. All four flags start false and are set only from outside this class.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * A panel showing the speed slider of a parent panel. The flags keep the
 * slider's size computations from recursing and let the host make it compact
 * or keep it out of the focus cycle.
 */
@SuppressWarnings("serial")
class SliderHost extends JPanel {
    boolean computingMinimum;
    boolean computingPreferred;
    boolean compact;
    boolean focusBlocked;
    final GuardedSlider slider;

    SliderHost(ParentPanel parent, int min, int max, int value) {
        super(new BorderLayout());
        slider = new GuardedSlider(this, min, max, value, parent);
        add(slider, BorderLayout.CENTER);
    }
}
