/*
 * Covers the icon classes: self-sizing and manual icons, figures that follow the dark-theme and
 * large-icon switches, window icons cached per data key and size name, the icon-size setting and a
 * square icon button. Several classes cannot finish static initialisation in this tree, so their
 * tests only confirm they fail there and nowhere else. ThemeManager and AutosizedIcon hold
 * process-wide state, which is why every test ends by restoring it.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import solsavo.AutosizedIcon;
import solsavo.GIconData;

class IconsFigureTest {

    @AfterEach
    void resetSwitches() {
        ThemeManager.getInstance().setDarkTheme(false);
        ThemeManager.getInstance().setLargeIcons(false);
        AutosizedIcon.setMaxSize(48);
    }

    /** The class fails in its static initialiser (its string table is not in the tree), and only there. */
    private static void assertStopsInInitialiserOf(Class<?> type, Executable call) {
        // The first use of a class whose initialiser throws gives ExceptionInInitializerError,
        // whose cause's stack must show that class's <clinit>. Any later use, for example after an
        // earlier test, gets NoClassDefFoundError naming the class instead.
        LinkageError error = assertThrows(LinkageError.class, call);
        if (error instanceof ExceptionInInitializerError) {
            assertTrue(Arrays.stream(error.getCause().getStackTrace())
                    .anyMatch(f -> f.getClassName().equals(type.getName()) && f.getMethodName().equals("<clinit>")));
        } else {
            assertTrue(error.getMessage().contains(type.getName()));
        }
    }

    @Test
    void galleryAndWindowIconsStopOnlyAtTheirHiddenStrings() {
        assertStopsInInitialiserOf(IconCatalog.class, () -> IconCatalog.main(new String[0]));
        assertStopsInInitialiserOf(WindowIconCache.class, () -> WindowIconCache.applyIconById(null, ColorScheme.DEFAULT));
        assertStopsInInitialiserOf(IconGenerator.class, IconGenerator::showChooser);
    }

    @Test
    void fileChoosersStopOnlyAtTheirHiddenStrings() {
        assertStopsInInitialiserOf(ChooseFileAction.class, () -> new ChooseFileAction().chooseFile(null, "t", FileMode.URI));
        assertStopsInInitialiserOf(DecoratedFileChooser.class, () -> new ConfirmChooser(null));
    }

    private static BufferedImage paint(AutosizedIcon icon) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        icon.paintIcon(null, g, 0, 0);
        g.dispose();
        return image;
    }

    @Test
    void selfSizingIconsFollowTheFontWithinTheLargestSizeButManualOnesKeepTheirs() {
        // Without manual mode the icon ignores the 40×40 from setup and sizes itself to the font
        // when painted, which here comes out below 40.
        StopIcon icon = new StopIcon();
        icon.setup(40, 40);
        paint(icon);
        int fontSize = icon.getIconWidth();
        assertTrue(fontSize < 40);
        AutosizedIcon.setMaxSize(10);
        paint(icon);
        // Lowering the cap to 10 clamps the next paint to the smaller of 10 and the font size.
        assertEquals(Math.min(10, fontSize), icon.getIconWidth());
        icon.setManual(true);
        // In manual mode the setup size is kept, even when it is larger than the cap and not
        // square.
        icon.setup(40, 30);
        paint(icon);
        assertEquals(40, icon.getIconWidth());
        assertEquals(30, icon.getIconHeight());
    }

    @Test
    void figuresFollowTheThemeSwitches() {
        ArrowIcon dot = new ArrowIcon(IconId.ARROW_NONE);
        dot.setManual(true);
        dot.setup(16, 16);
        // getImage renders the figure into an image of the setup size, 16 pixels wide here.
        BufferedImage light = (BufferedImage) dot.getImage(null);
        assertEquals(16, light.getWidth());
        ThemeManager.getInstance().setDarkTheme(true);
        BufferedImage dark = (BufferedImage) dot.getImage(null);
        // The centre pixel is dark on the light theme and bright on the dark one; a fresh getImage
        // call picks up the switch.
        assertTrue(brightness(light.getRGB(8, 8)) < 80 && brightness(dark.getRGB(8, 8)) > 180);
        ThemeManager.getInstance().setLargeIcons(true);
        // Large icons double the rendered size, from 16 to 32.
        assertEquals(32, ((BufferedImage) dot.getImage(null)).getWidth());
    }

    private static int brightness(int rgb) {
        Color c = new Color(rgb);
        return (c.getRed() + c.getGreen() + c.getBlue()) / 3;
    }

    @Test
    void windowIconsAreMadeOncePerKeyAndNameAndLeaveOutNullPaints() {
        // Data with only a border paint; the null background and outlined-border paints must
        // simply be skipped when drawing.
        GIconData borderOnly = new GIconData() {
            public String getKey() { return "border"; }
            public String getText() { return null; }
            public Paint getBackgroundPaint(int w, int h, int type) { return null; }
            public Paint getBorderPaint(int w, int h, int type) { return Color.RED; }
            public Paint getOutlinedBorderPaint(int w, int h, int type) { return null; }
        };
        IconLoader icon = IconLoader.create(borderOnly, "32");
        // create caches by key and size name: the same pair returns the same instance, while a
        // different name gives a new one.
        assertSame(icon, IconLoader.create(borderOnly, "32"));
        assertNotSame(icon, IconLoader.create(borderOnly, "16"));
        icon.setup(32, 32);
        BufferedImage image = (BufferedImage) icon.getImage(null);
        // The top byte is alpha, so the centre is fully transparent without a background, while
        // row 1 carries the red border.
        assertEquals(0, image.getRGB(16, 16) >>> 24);
        assertEquals(Color.RED.getRGB(), image.getRGB(16, 1));
        IconLoader scheme = IconLoader.create(ColorScheme.G, "32");
        scheme.setup(32, 32);
        // The built-in scheme paints a fully opaque pixel at (4, 16).
        assertEquals(255, ((BufferedImage) scheme.getImage(null)).getRGB(4, 16) >>> 24);
    }

    @Test
    void iconSizeSettingIsReadAndApplied() {
        // parse trims spaces, and 7 is refused with the same NumberFormatException as text.
        assertEquals(24, BaseFrame.parse(" 24 "));
        assertThrows(NumberFormatException.class, () -> BaseFrame.parse("7"));
        assertThrows(NumberFormatException.class, () -> BaseFrame.parse("large"));
        // save passes the size on to AutosizedIcon's cap.
        BaseFrame.save(20);
        assertEquals(20, AutosizedIcon.getMaxSize());
    }

    @Test
    void iconButtonIsSquareAndFitsItsIconInsideTheInsets() {
        StopIcon icon = new StopIcon();
        icon.setManual(true);
        JTextField reference = new JTextField(10);
        IconButton button = new IconButton(icon, "stop", reference);
        // The button's preferred width equals the reference field's preferred height, which makes
        // it square beside that field.
        assertEquals(reference.getPreferredSize().height, button.getPreferredSize().width);
        button.setSize(30, 24);
        BufferedImage image = new BufferedImage(30, 24, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        button.paintComponent(g);
        g.dispose();
        // Painting a 30×24 button sets the icon to 26×20, so the insets take 4 pixels from each
        // axis and the icon need not be square.
        assertEquals(26, icon.getIconWidth());
        assertEquals(20, icon.getIconHeight());
    }
}
