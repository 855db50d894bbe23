/*
 * Flags a chooser is built with, passed as an EnumSet; ChooserDialog hands its set straight to
 * DecoratedFileChooser.
 */
package unnamed;

/**
 * Options of a file chooser's dialog: STAYUP_PIN adds a pin that keeps the dialog open after a
 * choice; SHOW_MESSAGE_BAR adds a line telling the size and date of the selected file; HELP_BUTTON
 * adds a button that lists the dialog's own controls with their tips.
 */
public enum ChooserOption {
    STAYUP_PIN, SHOW_MESSAGE_BAR, HELP_BUTTON
}
