/*
 * Fixes three shared node settings when it is built and afterwards only reports them; the desktop
 * text-hint property is read from the default toolkit once, so later desktop changes are not seen.
 */
package flgl.graph;

import java.awt.Toolkit;

/** The properties shared by nodes that were created without their own. */
public class NodeGlobalProperties implements Node.GlobalProperties {
  private final boolean antialiasedText;
  private final int allowedActions;
  private final boolean defaultLabel;

  /**
   * Labels are antialiased where the desktop antialiases its text, every action is allowed,
   * and unlabelled nodes show their id.
   */
  public NodeGlobalProperties() {
    // Only whether the property exists counts, not its value.
    antialiasedText = Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints") != null;
    allowedActions = Node.ALL;
    defaultLabel = true;
  }

  @Override
  public boolean useAntialiasedText() {
    return antialiasedText;
  }

  @Override
  public int getAllowedActions() {
    return allowedActions;
  }

  @Override
  public boolean useDefaultLabel() {
    return defaultLabel;
  }
}
