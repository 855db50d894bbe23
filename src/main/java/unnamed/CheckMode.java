/*
 * Checker treats CSD alone specially: its diagnostics are kept to a single line.
 */
package unnamed;

/** What a scanner is run for: control-structure diagram, position recording, compile check, evaluation, or outline info. */
public enum CheckMode {
    CSD, CPG, COMP, EVAL, INFO, INFO2, INFO3
}
