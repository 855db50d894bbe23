package unnamed;

/** The pages {@link StartupWizard} can show. */
public enum WizardPage {
    /** The choice of the look and feel, with a preview. */
    THEME,
    /** Whether usage statistics are sent. */
    STATS_REPORT,
    /** The announcement fetched from the program's server. */
    ANNOUNCEMENT
}
