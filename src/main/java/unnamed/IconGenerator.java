package unnamed;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;

import solsavo.AutosizedIcon;
import solsavo.ScalableIcon;

import org.w3c.dom.DOMImplementation;

/**
 * Facility that writes scaled image files for the icons.
 */
public class IconGenerator
{
    /** Chooser frame. */
    private static DecoratedFileChooser chooser;

    /** Size entry. */
    private static TextInputField sizeField;

    /** Decoded string table. */
    private static final String[] strings;

    /**
     * Creates the chooser frame and wires its callbacks so the icons can be
     * saved to disk, then shows it.
     */
    public static void showChooser()
    {
        if (chooser == null)
        {
            chooser = new DecoratedFileChooser(
                DialogType.CHOOSE,
                ActionRouter.getInstance(),
                strings[6],
                EnumSet.of(ChooserOption.STAYUP_PIN),
                null);
            ContentPanel panel = chooser.getContentPanel();
            sizeField = new TextInputField(10, strings[15]);
            sizeField.setText(strings[22]);
            panel.addLabel(strings[7], 33792);
            panel.add(sizeField, 33945);
            chooser.setDialogTitle(strings[16]);
            chooser.setCurrentDirectory(DirectoryHistory.getLastDirectory());
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            chooser.addActionListener((event) -> {
                if (event.getActionCommand().equals(strings[5]))
                {
                    File file = chooser.getSelectedFile();
                    if (file == null) return;
                    if (confirmFile(chooser, file))
                    {
                        chooser.setOkEnabled(false);
                    }
                }
            });
        }
        chooser.setOkEnabled(true);
        chooser.setDialogVisible(true);
    }

    /**
     * Renders a single icon at the given size and writes it to disk using
     * the supplied filename stem.
     *
     * @param icon icon being written
     * @param size square edge length in pixels
     * @param dir target directory
     * @param name filename stem
     * @param config graphics configuration used for rendering
     * @param implementation DOM implementation, or {@code null}
     * @param factor scale factor (not used here)
     */
    private static void writeIcon(ScalableIcon icon, int size, File dir,
        String name, GraphicsConfiguration config, DOMImplementation implementation, double factor)
    {
        icon.setup(size, size);
        Image image = icon.getImage(config);
        String fileName = name + "" + size;
        try
        {
            ImageIO.write(
                (RenderedImage) image, strings[24], new File(dir, fileName + strings[26]));
        }
        catch (IOException ex)
        {
            System.err.println(ex);
        }
    }

    /**
     * Confirms the target directory and writes the icons after the user
     * clicks OK.
     *
     * @param component file chooser component
     * @param file target directory
     * @return true on success
     */
    private static boolean confirmFile(Component component, File file)
    {
        if (!file.isDirectory())
        {
            String path = file.getAbsolutePath();
            String base = strings[17];
            String trail = strings[21];
            OptionDialog.showError(component, base + path + trail);
            return false;
        }
        String input = sizeField.getText();
        int size;
        try
        {
            size = Integer.parseInt(input);
        }
        catch (NumberFormatException ex)
        {
            String message = strings[9];
            OptionDialog.showError(component, message);
            return false;
        }
        if (size < 16)
        {
            OptionDialog.showError(component, strings[27]);
            return false;
        }
        if (size > 400)
        {
            OptionDialog.showError(component, strings[19]);
            return false;
        }
        BufferedImage buffer = new BufferedImage(10, 10, BufferedImage.TYPE_4BYTE_ABGR);
        GraphicsConfiguration config = buffer.createGraphics().getDeviceConfiguration();
        ThemeManager manager = ThemeManager.getInstance();
        for (int mode = 0; mode < 4; mode++)
        {
            manager.setDarkTheme(mode > 0);
            manager.setHighContrast(mode > 1);
            manager.setLargeIcons(mode > 2);
            String suffix = manager.getSuffix();
            for (IconId id : IconId.values())
            {
                AutosizedIcon icon = IconCatalog.getIcon(id);
                String idName = id.name();
                writeIcon(icon, size, file, strings[14] + idName + suffix, config, null, -1);
            }
            for (ColorScheme scheme : ColorScheme.values())
            {
                IconLoader loader = IconLoader.create(scheme, strings[11]);
                String schemeName = scheme.name();
                String stem = strings[1] + schemeName + suffix;
                double factor = (scheme == ColorScheme.G) ? 2.5 : 1.5;
                writeIcon(loader, size, file, stem, config, null, factor);
            }
            Collection<String> classes = new ArrayList<>();
            classes.add(strings[4]);
            classes.add(strings[13]);
            classes.add(strings[12]);
            classes.add(strings[23]);
            classes.add(strings[3]);
            classes.add(strings[8]);
            classes.add(strings[20]);
            URL[] urls = new URL[1];
            File root = ProjectDirs.getProjectDir();
            File libDir = new File(root, strings[18]);
            File jar = new File(libDir, strings[2]);
            try
            {
                urls[0] = jar.toURI().toURL();
            }
            catch (MalformedURLException ex)
            {
                OptionDialog.showWarning(component, strings[0]);
            }
            catch (IllegalArgumentException ex)
            {
                OptionDialog.showWarning(component, strings[25]);
            }
            if (urls[0] == null)
            {
                continue;
            }
            URLClassLoader loader = new URLClassLoader(urls);
            for (String className : classes)
            {
                Class<?> cls = ClassLoading.loadClass(loader, className, null);
                if (cls == null) continue;
                Constructor<?> ctor = ClassLoading.getConstructor(cls, null);
                if (ctor == null) continue;
                Object instance = ClassLoading.invoke(ctor, null);
                if (!(instance instanceof ScalableIcon)) continue;
                writeIcon(
                    (ScalableIcon) instance, size, file,
                    strings[10] + className + suffix, config, null, -1.0);
            }
        }
        manager.setDarkTheme(false);
        manager.setHighContrast(false);
        manager.setLargeIcons(false);
        return true;
    }

    /**
     * Decodes the string table.
     */
    static
    {
        String[] table = new String[28];
        int count = 0;
        String source = "";
        int length = "".length();
        int chunk = '[';
        int index = -1;
        outer:
        while (true)
        {
            int key = 61;
            index++;
            String part = source.substring(index, index + chunk);
            int stage = -1;
            while (true)
            {
                String decoded = decode(key, toXorChars(part));
                table[count++] = decoded;
                index += chunk;
                if (stage == 0)
                {
                    if (index < length)
                    {
                        chunk = source.charAt(index);
                    }
                    else
                    {
                        break outer;
                    }
                }
                else
                {
                    if (index < length)
                    {
                        chunk = source.charAt(index);
                        continue outer;
                    }
                    // second encoded block
                    source = "";
                    length = "".length();
                    chunk = '\u0004';
                    index = -1;
                }
                key = 78;
                index++;
                part = source.substring(index, index + chunk);
                stage = 0;
            }
        }
        strings = table;
    }

    /**
     * Returns the given exception unchanged.
     * @param s exception
     * @return {@code s}
     */
    private static NumberFormatException passThrough(NumberFormatException s)
    {
        return s;
    }

    /**
     * Builds a char-array version of the supplied value, XORing
     * any single-character input against a fixed mask.
     *
     * @param s the value for which a char array is wanted
     * @return the char-array version
     */
    private static char[] toXorChars(String s)
    {
        char[] cs = s.toCharArray();
        if (cs.length < 2)
        {
            cs[0] ^= 119;
        }
        return cs;
    }

    /**
     * Decodes the supplied encoded char array in place.
     *
     * @param key decoding key
     * @param cs encoded characters
     * @return decoded string, interned
     */
    private static String decode(int key, char[] cs)
    {
        int   len       = cs.length;

        for (int i = 0; len > i ; i++)
        {
            char       c       = cs[i];
            int        mask;

            switch (i % 7)
            {
                case 0:   mask = 94;
                    break;
                case 1:   mask = 50;
                    break;
                case 2:   mask = 95;
                    break;
                case 3:   mask = 7;
                    break;
                case 4:   mask = 125;
                    break;
                case 5:   mask = 25;
                    break;
                default:  mask = 119;
            }
            cs[i] = (char) (c ^ (key ^ mask));
        }
        return new String(cs).intern();
    }
}
