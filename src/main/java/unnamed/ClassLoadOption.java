/*
 * A single constant, so any set of these options either holds it or is empty.
 */
package unnamed;

/** Options for types an evaluation names: FORCE_CLASS_LOADING loads classes the debugged VM has not loaded yet. */
public enum ClassLoadOption {
    FORCE_CLASS_LOADING
}
