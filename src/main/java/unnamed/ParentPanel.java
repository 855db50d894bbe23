/*
 * Keeps one speed value from 0 to 10 shared by any number of sliders. Each slider made by getPanel
 * reports changes here, setValue moves every other slider to match, and the listener gets each new
 * value once.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

import javax.swing.JPanel;

/**
 * The speed setting of the debugger: one value shown by the sliders of its
 * hosts, all kept at the same position; the listener hears each new value.
 */
class ParentPanel {
    static final int MIN_SPEED = 0;
    static final int MAX_SPEED = 10;

    private final List<SliderHost> hosts = new ArrayList<>();
    /**
     * Starts in the middle of the range, at 5.
     */
    private int value = MAX_SPEED / 2;
    private IntConsumer listener;

    void setListener(IntConsumer listener) {
        this.listener = listener;
    }

    int getValue() {
        return value;
    }

    /** A new host panel showing the speed slider. */
    JPanel getPanel() {
        SliderHost host = new SliderHost(this, MIN_SPEED, MAX_SPEED, value);
        // Each new slider starts at the current value and reports its changes to setValue.
        host.slider.addChangeListener(e -> setValue(host.slider.getValue()));
        hosts.add(host);
        return host;
    }

    void removeHost(SliderHost host) {
        hosts.remove(host);
    }

    private void setValue(int newValue) {
        // This check ends the loop. Setting the other sliders makes them report back the same
        // value, which returns here, so the listener is called once per change.
        if (newValue == value) {
            return;
        }
        value = newValue;
        for (SliderHost host : hosts) {
            host.slider.setValue(newValue);
        }
        if (listener != null) {
            listener.accept(newValue);
        }
    }
}
