package unnamed;

import java.awt.event.MouseMotionAdapter;

/**
 * Minimal MouseMotionAdapter subclass.
 */
class MouseDragAdapter extends MouseMotionAdapter {
}
