/*
 * Carries, in final fields set once by the constructor, what FormDialog needs to show one field.
 */
package unnamed;

/**
 * How a settings form (FormDialog) shows a field of FormModel: its label, its kind (the type
 * codes FormDialog switches on), its flags (2: a value may be typed in) and its default value.
 */
class FieldDescriptor {
    final String label;
    final int type;
    final int flags;
    /** The default value, shown beside the field while the settings below give none. */
    final String content;

    /**
     * Nothing is checked or converted; a null label or content is stored as is.
     */
    FieldDescriptor(String label, int type, int flags, String content) {
        this.label = label;
        this.type = type;
        this.flags = flags;
        this.content = content;
    }
}
