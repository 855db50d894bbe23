/*
 * Turns a subclass's panel into the view's GUI. createGui takes the panel from createPanel, makes
 * it non-opaque, sets its tooltip from the info that getInfo fills in, and passes each mouse
 * click's position to select. build keeps the init data in vidata, and the global settings take
 * their orientation from isVertical.
 */
package solsavo.viewer.presentation;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import org.w3c.dom.Element;

import solsavo.viewer.ViewerCreateData;
import solsavo.viewer.ViewerInfo;
import solsavo.viewer.ViewerInitData;

/**
 * Base of the views that draw their value on a panel of their own: the panel shows what the view tells about
 * itself as its tooltip, and a click on it selects what lies there.
 */
abstract class PanelPresentationView extends PresentationView<PresentationView.Settings> {
    /**
     * The init data from the latest build call; it stays null until build has run.
     */
    ViewerInitData vidata;

    PanelPresentationView(ViewerCreateData data, int flags, int subViewerCount) {
        super(data, flags, subViewerCount);
    }

    PanelPresentationView(ViewerCreateData data, int flags, int subViewerCount, boolean tracksViewportWidth,
            boolean tracksViewportHeight) {
        super(data, flags, subViewerCount, tracksViewportWidth, tracksViewportHeight);
    }

    /** Adds what the view tells about itself; shown as the drawing's tooltip. */
    public abstract void getInfo(ViewerInfo info);

    /** The panel to draw on, kept by the view. */
    abstract JPanel createPanel();

    /** Selects what is drawn at (x, y), or nothing. */
    abstract void select(int x, int y);

    @Override
    protected Settings createGlobalSettings() {
        Settings settings = new Settings();
        settings.showVertical = isVertical();
        return settings;
    }

    @Override
    protected Settings getSettingsCopy(Settings source) {
        return source.getCopy();
    }

    @Override
    public void build(ViewerInitData initData, Element element) {
        // Set before super.build, so the field already holds the new data while the inherited
        // build runs.
        this.vidata = initData;
        super.build(initData, element);
    }

    @Override
    public JPanel createGui() {
        JPanel panel = createPanel();
        panel.setOpaque(false);
        ViewerInfo info = new ViewerInfo();
        getInfo(info);
        // The tooltip text is taken once, when the GUI is created.
        panel.setToolTipText(info.getText());
        panel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                select(e.getX(), e.getY());
            }
        });
        return panel;
    }
}
