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

    private static final FormModel INSTANCE = new FormModel();

    /** How far these settings override others: 0 for the built-in ones up to 3 for the user's own. */
    int level;

    FormModel() {
    }

    /** Settings for the language at the index (see FilterRegistry). */
    FormModel(int filter) {
        this.filter = filter;
    }

    void setLevel(int level) {
        this.level = level;
    }

    /** The listener that passes a refresh of other settings on to the views of the program's shared settings. */
    static SettingsListener defaultListener() {
        return new SettingsListener() {
            @Override
            public void onSettingChanged(int key, String oldValue, String newValue) {
                INSTANCE.fireSettingsRefresh();
            }

            @Override
            public void onSettingsReset() {
                INSTANCE.fireSettingsRefresh();
            }

            @Override
            public void onSettingsRefresh() {
                INSTANCE.fireSettingsRefresh();
            }
        };
    }

    /** Values of the fields, by field number. */
    String[] fieldValues = new String[FIELD_COUNT];
    /** The number of rows of the grid: one for each language (see FilterRegistry). */
    static final int rowCount = FilterRegistry.getCount();
    /** The number of columns of the grid: the settings that each language has for itself. */
    static final int GRID_COLUMNS = 63;
    /** Values of the grid's cells: by language row, then by column. */
    String[][] gridValues = new String[rowCount][GRID_COLUMNS];
    /** The project these settings belong to, or null for settings of the program. */
    Project project;

    /** Sets a cell of the grid; the settings of a project are written to its file at once. */
    void set(int row, int column, String value) {
        gridValues[row][column] = value;
        if (project != null) {
            project.settingsChanged();
        }
    }
    private final java.util.List<SettingsListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The program's shared settings. */
    static FormModel getInstance() {
        return INSTANCE;
    }

    /**
     * The files a path list of the settings can take over, by number: those the program itself
     * runs from (its class path).
     */
    static java.io.File[] getFiles() {
        String[] paths = System.getProperty("java.class.path", "").split(java.io.File.pathSeparator);
        java.util.List<java.io.File> files = new java.util.ArrayList<>();
        for (String path : paths) {
            if (!path.isEmpty()) {
                files.add(new java.io.File(path).getAbsoluteFile());
            }
        }
        return files.toArray(new java.io.File[0]);
    }

    /** The charset of text files for which none is chosen: the operating system's. */
    static java.nio.charset.Charset defaultCharset() {
        return CharsetRegistry.getSystemCharset();
    }

    String getString(int field) {
        return this.fieldValues[field];
    }

    void addListener(SettingsListener listener) {
        this.listeners.add(listener);
    }

    /** Tells the listeners that the settings were applied. */
    void fireSettingsRefresh() {
        for (SettingsListener listener : this.listeners) {
            listener.onSettingsRefresh();
        }
    }
}
