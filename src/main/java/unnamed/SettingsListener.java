package unnamed;

/** Told when the program's settings change. */
public interface SettingsListener {
    /** One setting took a new value. */
    void onSettingChanged(int key, String oldValue, String newValue);

    /** The settings were set back to their defaults. */
    void onSettingsReset();

    /** The settings were applied; views bring their colours, fonts and layout up to date. */
    void onSettingsRefresh();
}
