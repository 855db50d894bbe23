package solsavo.tool;

/** How source and target dates are compared before a command runs. */
public enum DateTestType {
    /** Lists the sources that are newer than their targets. */
    SOURCES,
    /** Lists the targets that are older than their sources or missing. */
    STRICT
}
