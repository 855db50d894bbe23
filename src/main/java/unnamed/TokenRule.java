/*
 * Holds a text, its length read once at construction, and flags. The one-argument constructor
 * gives flags of 0.
 */
package unnamed;

/** A piece of diagram text with flags; the low flag byte may index another rule. */
class TokenRule {
    final String text;
    final int length;
    final int flags;

    TokenRule(String text) {
        this(text, 0);
    }

    TokenRule(String text, int flags) {
        this.text = text;
        this.length = text.length();
        this.flags = flags;
    }
}
