package solsavo;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.ViewerValueData;
import solsavo.viewer.jgrdi.DebugContext;

/**
 * A viewer of a value of the debugged program. Its host calls {@link #build} once, then for every
 * update {@link #updateState} off the event-dispatch thread and {@link #updateGui} on it.
 */
public interface Viewer {
    /** Connects the viewer to its host; element holds the settings saved by {@link #toXML}, or is null. */
    void build(ViewerInitData initData, Element element);

    /** Lays the viewer out again after a change of its settings or size. */
    void configure();

    /** Reads the value's current state from the debugged program. */
    void updateState(ViewerValueData valueData, ViewerUpdateData updateData, DebugContext context)
            throws ViewerException;

    /** Shows the state read by the last {@link #updateState}. */
    void updateGui();

    /** Writes the viewer's settings into element; false if there is nothing to save. */
    boolean toXML(Document document, Element element);

    /** Releases what the viewer holds when its host closes. */
    void destroy();
}
