/*
 * Each command reads its settings from the dialog anew, and does nothing while there is no output
 * area or the search text is empty.
 */
package unnamed;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Carries out the find panel's commands in the text area that shows program output: each command selects the
 * next match and, when a replacement is given and the text can be changed, replaces it.
 */
final class FindCommands implements CommandListener {
    @Override
    public void handleCommand(ScriptDialog dialog, String command) {
        EditorComponent area = BuildUtils.getOutputArea();
        String wanted = dialog.getPathText();
        if (area == null || wanted.isEmpty()) {
            return;
        }
        Pattern pattern;
        try {
            // With the option selected the match is case-sensitive; otherwise case is ignored, for
            // Unicode letters too.
            int flags = dialog.isOptionSelected() ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
            // Plain text is quoted, so characters such as '.' or '(' match literally.
            pattern = Pattern.compile(dialog.getFormat() == TextFormat.REGULAR_EXPRESSION ? wanted : Pattern.quote(wanted),
                    flags);
        } catch (PatternSyntaxException e) {
            OptionDialog.showError(dialog.asComponent(), e.getMessage());
            return;
        }
        // Replacing needs a successful find and a non-empty replacement, so an empty replacement
        // field only finds.
        if (area.find(pattern, dialog.getAction(), dialog.getStyle() == HighlightStyle.LINE)
                && !dialog.getArguments().isEmpty()) {
            area.replaceSelection(dialog.getArguments());
        }
    }

    /** Text that cannot be changed is only searched for plain text. */
    @Override
    public boolean isFormatLocked() {
        EditorComponent area = BuildUtils.getOutputArea();
        return area == null || !area.isEditable();
    }
}
