/*
 * Icon action built through IconAction's selected/enabled constructor. When fired, it asks its
 * OsInfo to select the Style it was created with.
 */
package unnamed;

import java.awt.event.ActionEvent;

class StateAction
  extends IconAction {

  StateAction(OsInfo osInfo, String name, IconId iconId, int accelerator,
      int modifier, String description, String key, boolean selected,
      boolean enabled, Style style) {
    super(name, iconId, accelerator, modifier, description, key, selected,
        enabled);
    this.osInfo = osInfo;
    this.style = style;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    osInfo.selectStyle(style);
  }

  final OsInfo osInfo;
  final Style style;

}
