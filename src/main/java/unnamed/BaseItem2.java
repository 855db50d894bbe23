package unnamed;

import java.util.HashMap;
import java.util.Map;

/** A type of project offered by {@link NewProjectDialog}. */
abstract class BaseItem2 {
    /** The type needs no directory options: the wizard skips their page. */
    boolean skipOptions;
    /** The settings row (language kind) the type sets up in a new project. */
    int settingsKey;
    /** The value the type puts in that row's field 41, or null for none. */
    String settingsValue;
    /** The directory options the type suggests, by option key. */
    final Map<Integer, OptionValue> defaults = new HashMap<>();
}
