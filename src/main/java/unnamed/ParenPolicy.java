/*
 * Names the flag for text that needs no parentheses inside a larger expression.
 */
package unnamed;

/** Flags of an evaluated text: DONT_NEED_PAREN when it can stand inside another expression without parentheses. */
public enum ParenPolicy {
    DONT_NEED_PAREN
}
