/*
 * Tells a thread stopped by a breakpoint event apart from one suspended in another way.
 */
package unnamed;

/** Why a thread stands still: stopped by a breakpoint event, or suspended without an event. */
public enum SuspendReason {
    BREAKPOINT, NOT_SUSPENDED_BY_EVENT
}
