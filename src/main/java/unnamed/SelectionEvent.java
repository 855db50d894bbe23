/*
 * Immutable event carrying the frame chosen in a stopped thread; SessionControls.getSelection
 * builds it with a null frame and last set to false while the program runs.
 */
package unnamed;

import solsavo.viewer.jgrdi.DebugContext;

/** The stack frame of a debug session that is chosen now, or none while the program runs. */
public class SelectionEvent extends Event {
    private final SelectionType type;
    private final FrameItem frame;
    private final boolean last;

    /**
     * The type can only be SELECTION, the one constant SelectionType has.
     */
    public SelectionEvent(Scheduler session, DebugContext context, SelectionType type, FrameItem frame, boolean last) {
        super(session, context);
        this.type = type;
        this.frame = frame;
        this.last = last;
    }

    public SelectionType getType() {
        return type;
    }

    /** The chosen frame, or null. */
    public FrameItem getFrame() {
        return frame;
    }

    /** Whether the chosen frame is the outermost one of its thread. */
    public boolean isLast() {
        return last;
    }
}
