package unnamed;

/** Settings of a form: one row per field, each with a tick telling whether the option is on. */
class FormModel {
    static final int FIELD_COUNT = 106;

    boolean[] fieldSelected = new boolean[FIELD_COUNT];
    /** Index of the language (FilterRegistry) these settings apply to. */
    int filter;

    boolean isOptionEnabled(int option) {
        return this.fieldSelected[option];
    }

    int getFilter() {
        return this.filter;
    }
}
