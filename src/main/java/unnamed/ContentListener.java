package unnamed;

import java.util.regex.MatchResult;
import java.util.regex.Pattern;

/** Watches the lines that are added to a text area for a pattern. */
public interface ContentListener {
    /** The pattern to look for, or null while the listener is not interested. */
    Pattern getPattern();

    /** Called for each match in an added line; returns the text to show instead of the match, or null to keep it. */
    String onPatternMatch(MatchResult result);
}
