/*
 * Probes a JDI stack frame before its locals are read: one check catches the exceptions a stale
 * frame raises, the other inspects the frame's location.
 */
package unnamed;

import com.sun.jdi.InvalidStackFrameException;
import com.sun.jdi.Location;
import com.sun.jdi.StackFrame;
import com.sun.jdi.VMDisconnectedException;

/** Checks whether the locals of a stack frame can be read. */
public final class FrameChecks {
    private FrameChecks() {
    }

    /** True when the frame is no longer valid: its thread was resumed or the VM is gone. */
    public static boolean isUnusableFrame(StackFrame frame) {
        // Asking for the location is only a probe; a frame invalidated by a resume or a
        // disconnected VM throws instead of answering.
        try {
            frame.location();
            return false;
        } catch (InvalidStackFrameException | VMDisconnectedException e) {
            return true;
        }
    }

    /** True when the frame's position has no locals: a native method, or no code index. */
    public static boolean isOutOfRange(StackFrame frame) {
        // Unlike isUnusableFrame, this lets the exception of a stale frame propagate to the
        // caller.
        Location location = frame.location();
        return location.method().isNative() || location.codeIndex() < 0;
    }
}
