/*
 * Five independent constants, with no data or behaviour of their own.
 */
package unnamed;

/** The extra controls of a charset file chooser, and which language filters it offers. */
public enum DialogOption {
    BIN_TEXT_CHOICE, CHARSET_CHOICE, LANGUAGE_CHOICE, NO_LANGUAGE_FILTERS, WIDE_FILTERS
}
