/*
 * Keeps a static registry of subviewers for each Viewer, plus an alias map that lets lookups for
 * one viewer resolve to another viewer's list. Each instance adds itself to its parent's list in
 * the constructor and takes itself out in closed(). releaseAll collects the subviewers first,
 * drops the alias and both lists, and then calls closed() on each one it collected.
 */
package solsavo.viewer.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

import solsavo.Viewer;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

import unnamed.DefaultSubViewer;

/**
 * A subviewer facilitates a Viewer having a related window of its own in which to show additional
 * information.
 */
public abstract class SubViewer {

    /**
     * Maps a source viewer to the viewer whose subviewer list its lookups should use instead.
     */
    private static final Map<Viewer, Viewer> linkedViewers = new HashMap<Viewer, Viewer>();

    private static final Map<Viewer, List<SubViewer>> subViewersByViewer = new HashMap<Viewer, List<SubViewer>>();
    protected SubViewer(Viewer parentViewer) {
        this.viewer = parentViewer;
        // A viewer's list is created along with its first subviewer, and this runs before any
        // subclass constructor body.
        SubViewer.subViewersByViewer.computeIfAbsent(this.viewer, (x) -> new ArrayList<>()).add(this);
    }
    private final Viewer viewer;
    public static SubViewer createSubViewer(Viewer parent, ViewerInitData vidata) {
        return new DefaultSubViewer(parent, vidata);
    }
    public static List<SubViewer> getSubViewers(Viewer viewer) {
        // If an alias exists, it replaces the viewer for the lookup, and an absent or empty list
        // gives null rather than an empty list.
        Viewer mapped = SubViewer.linkedViewers.get(viewer);
        Viewer target = mapped != null ? mapped : viewer;
        List<SubViewer> subViewers = SubViewer.subViewersByViewer.get(target);
        if (subViewers == null || subViewers.isEmpty()) {
            return null;
        }

        return Collections.unmodifiableList(subViewers);
    }
    public static void linkSubViewers(Viewer sourceViewer, Viewer targetViewer) {
        SubViewer.linkedViewers.put(sourceViewer, targetViewer);
    }
    public static void releaseAll(Viewer viewer) {
        List<SubViewer> subViewers = SubViewer.getSubViewers(viewer);
        // The alias is read before unlinking so that the linked viewer's list can also be removed
        // below.
        Viewer linked = SubViewer.linkedViewers.get(viewer);
        SubViewer.unlinkSubViewers(viewer);
        // Because both map entries are gone before the loop, each closed() call finds no list to
        // change, and the list being iterated stays as it is.
        SubViewer.subViewersByViewer.remove(viewer);
        if (linked != null) {
            SubViewer.subViewersByViewer.remove(linked);
        }
        if (subViewers == null) {
            return;
        }

        for (SubViewer subViewer : subViewers) {
            subViewer.closed();
        }
    }
    public static void unlinkSubViewers(Viewer viewer) {
        SubViewer.linkedViewers.remove(viewer);
    }
    /**
     * Called when the subviewer is closed.
     */
    public void closed() {
        // Looks up the list by this subviewer's own parent, so once releaseAll has removed that
        // list, this call does nothing.
        List<SubViewer> subViewers = SubViewer.subViewersByViewer.get(viewer);
        if (subViewers != null) {
            subViewers.remove(this);
        }
    }
    /**
     * Returns the subviewer's top level container.
     */
    public abstract JComponent getComponent();
    /**
     * Updates the subviewer window.
     */
    public abstract void update();
    public abstract void update(DebugContext context);
    /**
     * Updates the subviewer window with the string representation for the specified object/primitive.
     */
    public abstract void setValue(Value value, DebugContext context, String truncationWarning, String status, boolean isRealValue);
}
