/*
 * A ValueSource that formats the router's bounds as x:y:width:height, so an 800 by 600 area at
 * 10,20 gives "10:20:800:600". With resolve true it returns null.
 */
package unnamed;

import java.awt.Rectangle;

class ScreenBoundsSource extends ValueSource {

    ScreenBoundsSource(String sym) {
        super(sym);
    }

    @Override
    public String resolve(boolean resolve, Context2 context, Settings settings) {
        if (resolve) {
            return null;
        }
        Rectangle r = ActionRouter.getInstance().getBounds();
        return r.x + ":" + r.y + ":" + r.width + ":" + r.height;
    }
}
