/*
 * Names a stack frame by its thread and index rather than keeping a StackFrame. The frame is
 * fetched again on each call, because JDI frames become invalid once the thread resumes. Every
 * accessor goes through getStackFrame and getLocation, which turn JDI failures into null, or into
 * -1 for the line. The scope is created on first use and cached.
 */
package unnamed;

import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.InvalidStackFrameException;
import com.sun.jdi.Location;
import com.sun.jdi.Method;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StackFrame;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.TypeComponent;

import solsavo.viewer.jgrdi.Scope;

/**
 * One stack frame of a suspended thread, by index: its method (the type component), the line of the frame counted
 * from the method's first line, and the scope built from them.
 */
public class ComponentHolder {
    private final ThreadReference thread;
    private final int frameIndex;
    private Scope scope;

    public ComponentHolder(ThreadReference thread, int frameIndex) {
        this.thread = thread;
        this.frameIndex = frameIndex;
    }

    public ThreadReference getThread() {
        return thread;
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    /** The frame, or null when the thread is not suspended or has fewer frames. */
    public StackFrame getStackFrame() {
        try {
            // JDI throws IncompatibleThreadStateException when the thread is not suspended, and
            // IndexOutOfBoundsException when it has no frame at this index. Both give null here.
            return thread.frame(frameIndex);
        } catch (IncompatibleThreadStateException | IndexOutOfBoundsException | InvalidStackFrameException e) {
            return null;
        }
    }

    private Location getLocation() {
        StackFrame frame = getStackFrame();
        try {
            // Reading the location can also fail on a frame that became invalid, so that failure
            // is caught again.
            return frame == null ? null : frame.location();
        } catch (InvalidStackFrameException e) {
            return null;
        }
    }

    /** The type declaring the frame's method, or null. */
    public ReferenceType getReferenceType() {
        Location location = getLocation();
        return location == null ? null : location.declaringType();
    }

    /** The frame's method, or null. */
    public TypeComponent getComponent() {
        Location location = getLocation();
        return location == null ? null : location.method();
    }

    /** Line of the frame counted from 0 at the method's first line; -1 when unknown. */
    public int getIndex() {
        Location location = getLocation();
        if (location == null) {
            return -1;
        }
        Method method = location.method();
        int line = location.lineNumber();
        int first = method.location() == null ? -1 : method.location().lineNumber();
        return line < 0 || first < 0 || line < first ? -1 : line - first;
    }

    public Scope getScope() {
        if (scope == null) {
            // Built from this holder on the first call; later calls return the same object.
            scope = new MemberScope(this);
        }
        return scope;
    }
}
