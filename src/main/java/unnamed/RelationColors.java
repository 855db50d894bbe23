/*
 * Maps each access kind to a highlight color, with one table for light themes and one for dark
 * themes. colorFor checks the current theme on each call, so a theme switch takes effect at once;
 * a kind with no entry yields null.
 */
package unnamed;

import java.awt.Color;
import java.util.EnumMap;
import java.util.Map;

public final class RelationColors
{
	private static final Map<AccessKind, Color> lightColors =
		new EnumMap<>(AccessKind.class);
	private static final Map<AccessKind, Color> darkColors =
		new EnumMap<>(AccessKind.class);

	static
	{
		lightColors.put(AccessKind.SUPER, Color.ORANGE);
		lightColors.put(AccessKind.CLASS, Color.GREEN);
		lightColors.put(AccessKind.SUB, Color.YELLOW);
		lightColors.put(AccessKind.INTERFACE, Color.CYAN);
		lightColors.put(AccessKind.SUB_INTERFACE, new Color(180, 255, 255));
		lightColors.put(AccessKind.IMPLEMENTATION, Color.MAGENTA);
		lightColors.put(AccessKind.NONE, new Color(220, 220, 220));
		lightColors.put(AccessKind.MARKER, Color.WHITE);
		// The dark table copies every light entry at this point, so the two tables differ only in
		// the NOT_APPLICABLE hue put afterwards.
		darkColors.putAll(lightColors);
		lightColors.put(AccessKind.NOT_APPLICABLE,
			Color.getHSBColor(0.6f, 1.0f, 1.0f));
		darkColors.put(AccessKind.NOT_APPLICABLE,
			Color.getHSBColor(0.55f, 1.0f, 1.0f));
	}

	private RelationColors()
	{
	}

	public static Color colorFor(AccessKind kind)
	{
		return ThemeManager.getInstance().isDarkTheme() ?
			darkColors.get(kind) : lightColors.get(kind);
	}
}
