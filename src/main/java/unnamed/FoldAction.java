package unnamed;

/** What finding does at the end of the text and with marked lines. */
public enum FoldAction {
    /** Go on from the start of the text. */
    UNFOLD,
    /** Stop at the end of the text. */
    STOP,
    /** Pass over marked lines, going on from the start. */
    SKIP
}
