/*
 * Holds one set of settings: a value and a tick for each numbered field and for each cell of a
 * per-language grid, plus the language index, override level and owning project. The static tables
 * describe how forms show the fields and grid columns, and the static initializer fills them.
 * Every new instance copies each field's default content from those descriptors, so the shared
 * INSTANCE is declared last, after the tables and rowCount are ready. Refreshes reach the
 * listeners through fireSettingsRefresh, and setting a grid cell tells the owning project, if any.
 */
package unnamed;

/** Settings of a form: one row per field, each with a tick telling whether the option is on. */
class FormModel {
    static final int FIELD_COUNT = 106;
    /** The fields of the paper size that printing uses (TextPrinter), in inches; empty for the printer's own. */
    static final int PAGE_WIDTH = 23, PAGE_HEIGHT = 24;

    /**
     * How a settings form (FormDialog, PrintDialog) shows each field, by field number. A field that no
     * code reads is a plain text field; the others have the kind their readers take.
     */
    static final FieldDescriptor[] fieldDescriptors = new FieldDescriptor[FIELD_COUNT];
    /** How a settings form shows each column of the grid. */
    static final FieldDescriptor[] gridDescriptors = new FieldDescriptor[FormModel.GRID_COLUMNS];
    /** The units a length field shows its value in (see LimitedTextField), and how many of each make an inch. */
    static final String[] units = {"inches", "centimetres", "millimetres", "points"};
    /**
     * Parallel to units: a length in inches times the entry gives that unit, so 2 inches is 5.08
     * centimetres or 144 points.
     */
    static final double[] unitsPerInch = {1, 2.54, 25.4, 72};
    /** The boxes of a field of ticks (FormDialog type 5), one bit each: the conversions of printed text. */
    static final String[] toggleOptions = {"Diagram glyphs as spaces", "Strip indentation", "Black text"};
    /** The items of a field of choices (FormDialog.addCharsetField type 4): the font families; see updateChoices. */
    static String[] choices = new String[0];

    static {
        // Every field first gets a plain descriptor so none is null; the assignments below
        // overwrite chosen indices.
        for (int i = 0; i < FIELD_COUNT; i++) {
            fieldDescriptors[i] = new RangeDescriptor("Setting " + i, 0, 0, 0, "");
        }
        // the options of the structure diagram formatter (CodeFormatter)
        String[] diagram = {"wrap", "compact", "keep indentation", "allow spaces", "break at columns", "trailing space"};
        // The diagram options take fields 0 to 5, one per name in the array.
        for (int i = 0; i < diagram.length; i++) {
            fieldDescriptors[i] = new LabelDescriptor("Diagram: " + diagram[i]);
        }
        fieldDescriptors[PAGE_WIDTH] = new RangeDescriptor("Page width", 3, 0, 0, "");
        fieldDescriptors[PAGE_HEIGHT] = new RangeDescriptor("Page height", 3, 0, 0, "");
        fieldDescriptors[54] = new LabelDescriptor("Language prefix");
        fieldDescriptors[55] = new LabelDescriptor("Java: var");
        fieldDescriptors[56] = new LabelDescriptor("Java: yield");
        fieldDescriptors[57] = new LabelDescriptor("Java: lambdas (->)");
        fieldDescriptors[62] = new LabelDescriptor("JavaScript: modern rules");
        fieldDescriptors[84] = new RangeDescriptor("Scroll amount", 1, 1, 20, "3");
        fieldDescriptors[87] = new FieldDescriptor("Setting 87", 1, 0, "");
        fieldDescriptors[88] = new FieldDescriptor("Print font", 4, 2, "Monospaced");
        fieldDescriptors[89] = new RangeDescriptor("Path (error reports)", 0, 0, 0, "");
        fieldDescriptors[93] = new FieldDescriptor("Class path", 9, 0, "");
        // the directories of a project (Project.getDir)
        for (int i = 94; i <= 101; i++) {
            fieldDescriptors[i] = new RangeDescriptor("Directory " + i, 0, 0, 0, "");
        }
        // These come after the directory loop, so they win wherever they share an index with it.
        fieldDescriptors[Project.DIR_SOURCES] = new RangeDescriptor("Source directory", 0, 0, 0, "");
        fieldDescriptors[Project.DIR_CLASSES] = new RangeDescriptor("Class directory", 0, 0, 0, "");
        fieldDescriptors[Project.DIR_TESTS] = new RangeDescriptor("Test directory", 0, 0, 0, "");
        // Each grid column gets a generic descriptor before column 41 is given its own label.
        for (int j = 0; j < FormModel.GRID_COLUMNS; j++) {
            gridDescriptors[j] = new FieldDescriptor("Column " + j, 1, 0, "");
        }
        // the value a new project's type sets (BaseItem2.settingsValue)
        gridDescriptors[41] = new FieldDescriptor("Project type setting", 1, 0, "");
    }

    /** Reads the font families into choices. */
    static void updateChoices() {
        // Replaces the whole array; until this runs, choices is empty.
        choices = java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
    }

    /**
     * Ticks by field number; all start false.
     */
    boolean[] fieldSelected = new boolean[FIELD_COUNT];
    /** Index of the language (FilterRegistry) these settings apply to. */
    int filter;

    boolean isOptionEnabled(int option) {
        // There is no range check of its own: an option outside 0 to FIELD_COUNT - 1 throws
        // ArrayIndexOutOfBoundsException.
        return this.fieldSelected[option];
    }

    int getFilter() {
        return this.filter;
    }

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
        // Every event, whatever its key or values, becomes a refresh of the shared INSTANCE, whose
        // listeners each get onSettingsRefresh.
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
        // The row is a language index and the column a per-language setting; without a project,
        // nothing else happens.
        gridValues[row][column] = value;
        if (project != null) {
            project.settingsChanged();
        }
    }
    /**
     * A copy-on-write list, so fireSettingsRefresh walks a snapshot and a listener may add or
     * remove listeners while it is being called.
     */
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
        // The class path is split on the platform separator and empty entries are skipped:
        // "a.jar::lib" on Unix gives two absolute files, and an unset property gives an empty
        // array.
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

    /** The grid's ticks: by language row, then by column. */
    boolean[][] gridSelected = new boolean[rowCount][GRID_COLUMNS];
    /** The settings whose values a form shows beside these as the ones in force below (the program's, for a project's); or null. */
    FormModel contentSource;
    /** What a form of settings that take these as their contentSource shows: these settings' own values. */
    final String[] fieldContents = fieldValues;
    /**
     * This and fieldContents are the arrays gridValues and fieldValues themselves, not copies, so
     * a write through either name shows in both.
     */
    final String[][] gridContents = gridValues;
    /** The button that shows the form of these settings, down while the form is open; or null. */
    javax.swing.AbstractButton linkedButton;
    /** With neither diagrams nor styles to print, the print form names its tab for diagrams rather than for text. */
    boolean preferCsd = true;

    {
        // Runs for every instance once fieldValues exists, so each field starts with its
        // descriptor's default content rather than null.
        for (int i = 0; i < FIELD_COUNT; i++) {
            fieldValues[i] = fieldDescriptors[i].content;
        }
    }

    /** The value of a number field; its default where it has none. */
    int getIntSetting(int field) {
        String value = fieldValues[field];
        // A null or blank value falls back to the descriptor's default, so field 84 holding ""
        // reads as 3. The result must parse as an int, or parseInt throws NumberFormatException.
        if (value == null || value.isBlank()) {
            value = fieldDescriptors[field].content;
        }
        return Integer.parseInt(value.trim());
    }

    /** Whether these are the program's shared settings (not a project's). */
    boolean isShared() {
        // This is an identity test, not equality: another instance holding the same values is not
        // shared.
        return this == INSTANCE;
    }

    /** Whether the language of these settings has structure diagrams to print (lines that may break at a column). */
    boolean isCsdSupported() {
        return FilterRegistry.allowsColumnBreak(filter);
    }

    /** Whether the text of the language of these settings is printed in its styles. */
    boolean isAlternateSupported() {
        return FilterRegistry.get(filter).highlightsSyntax;
    }

    /**
     * The page printing uses: the given one, on paper of the width and height of fields PAGE_WIDTH and
     * PAGE_HEIGHT (inches) where both are set, keeping the page's margins at the left and the top.
     */
    java.awt.print.PageFormat toPage(java.awt.print.PageFormat page) {
        String width = getString(PAGE_WIDTH);
        String height = getString(PAGE_HEIGHT);
        // Both sizes are needed; if either is blank, the given page comes back unchanged.
        if (width == null || width.isBlank() || height == null || height.isBlank()) {
            return page;
        }
        java.awt.print.Paper paper = page.getPaper();
        // Inches become points at 72 per inch, so 8.5 by 11 gives 612 by 792.
        double w = Double.parseDouble(width.trim()) * 72;
        double h = Double.parseDouble(height.trim()) * 72;
        double x = paper.getImageableX();
        double y = paper.getImageableY();
        paper.setSize(w, h);
        // The right and bottom margins mirror the left and top: with x and y at 72 on 612 by 792
        // paper, the area is 468 by 648 points starting at (72, 72).
        paper.setImageableArea(x, y, w - 2 * x, h - 2 * y);
        // setPaper is called on a clone, never on the given page format.
        java.awt.print.PageFormat result = (java.awt.print.PageFormat) page.clone();
        result.setPaper(paper);
        return result;
    }

    /** The program's shared settings; made last, so that the static tables above are set first. */
    private static final FormModel INSTANCE = new FormModel();
}
