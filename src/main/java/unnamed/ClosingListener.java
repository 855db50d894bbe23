/*
 * Ties a settings form to its window frame: closing the frame goes through form.close(). Each
 * activation of the window reloads the shown values when the settings have a content source.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing a settings form by its window frame asks, as its Close button does, before changed values are
 * dropped. Coming back to the form shows again the values in force below these settings, which may have
 * changed meanwhile.
 */
class ClosingListener extends WindowAdapter {
    private final FormDialog form;
    private final FormModel settings;

    ClosingListener(FormDialog form, FormModel settings) {
        this.form = form;
        this.settings = settings;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        form.close();
    }

    @Override
    public void windowActivated(WindowEvent e) {
        // Without a content source there is nothing underlying to reload, so the form keeps what
        // it shows.
        if (settings.contentSource != null) {
            form.refreshValues();
        }
    }
}
