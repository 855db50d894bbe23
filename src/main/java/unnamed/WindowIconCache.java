/*
 * Sets a window's icon list, built in several sizes from either a ColorScheme or a GIconData. The
 * built list is cached per GraphicsConfiguration and per name, so each combination is loaded only
 * once. applyIcons is the shared path: applyIconById passes only a scheme and applyIconData passes
 * only icon data. Sizes come from a fixed set plus system icon sizes that loadIconSizes reads
 * once, with the main system size placed first. The whole cache can be cleared through
 * CacheRegistry.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import solsavo.GIconData;
import nativ.NativeLoader;

/**
 * Helper class that sets window icon images in several sizes,
 * caching them per graphics configuration.
 */
public final class WindowIconCache {
    // Icon lists per graphics configuration, keyed by icon name.
    private static final Map<GraphicsConfiguration, Map<String, List<Image>>> iconCache = new HashMap<>();
    /**
     * System icon sizes, where zero means unknown; loadIconSizes sets them once, and altWidth and
     * altHeight stay zero off Windows.
     */
    private static int maxWidth, maxHeight, altWidth, altHeight;
    private static boolean sizesLoaded;
    /**
     * Prefix that keeps GIconData keys apart from ColorScheme names in the same per-configuration
     * map.
     */
    private static final String keyPrefix = decodeString('J', toXorChars(""));

    static {
        // Registering this clear lets cached images for all configurations be dropped at once.
        CacheRegistry.register(() -> iconCache.clear());
    }

    private WindowIconCache() {
    }

    public static void applyIconById(Window frame, ColorScheme colorScheme) {
        applyIcons(frame, colorScheme, null);
    }

    public static void applyIcons(Window frame,
                                  ColorScheme colorScheme, GIconData icon) {
        GraphicsConfiguration graphConfig = frame.getGraphicsConfiguration();
        Map<String, List<Image>> configMap = iconCache.computeIfAbsent(graphConfig, k -> new HashMap<>());

        // A null colorScheme requires a non-null icon, since icon.getKey() is called on it.
        String iconTitle = colorScheme == null ? keyPrefix + icon.getKey() : colorScheme.name();
        List<Image> icons = configMap.get(iconTitle);
        if (icons == null) {
            icons = new ArrayList<>();

            // A HashSet drops duplicates, so a system size equal to a fixed size such as 32x32 is
            // loaded only once.
            Collection<Dimension> sizeSet = new HashSet<>();
            sizeSet.add(new Dimension(12, 12));
            sizeSet.add(new Dimension(16, 16));

            sizeSet.add(new Dimension(24, 24));
            sizeSet.add(new Dimension(32, 32));
            sizeSet.add(new Dimension(48, 48));


            // 48x48 is the default first size, replaced by the
            // system icon size when known
            {
                Dimension primary = new Dimension(48, 48);
                Dimension secondary = null;

                // Example: off Windows, maxWidth and maxHeight are 128 and altWidth stays 0, so
                // the order becomes 128x128 first, then the five fixed sizes in HashSet order,
                // with no secondary size.
                loadIconSizes();
                if (maxWidth != 0 && maxHeight != 0) {
                    sizeSet.add(primary = new Dimension(maxWidth, maxHeight));
                }

                if (altWidth != 0 && altHeight != 0) {
                    sizeSet.add(secondary = new Dimension(altWidth, altHeight));
                }

                Collection<Dimension> sortedSize = new ArrayList<>();
                if (secondary != null) {
                    sizeSet.remove(secondary);
                }
                // Removing primary and secondary before putting them in front keeps each size
                // once; when no system size is known, primary stays 48x48 and just moves to the
                // front.
                sizeSet.remove(primary);

                sortedSize.add(primary);
                if (secondary != null) {
                    sortedSize.add(secondary);
                }
                sortedSize.addAll(sizeSet);
                sizeSet = sortedSize;
            }

            // Each size gets its own loader, named by the Dimension's toString, and the image is
            // rendered for this window's configuration.
            for (Dimension size : sizeSet) {
                IconLoader loader = colorScheme != null ?
                        IconLoader.create(colorScheme, size.toString()) :
                        IconLoader.create(icon, size.toString());
                loader.setup(size.width, size.height);
                icons.add(loader.getImage(graphConfig));
            }

            // The list is stored only after every size has loaded, so an exception during the loop
            // leaves nothing cached under this name.
            configMap.put(iconTitle, icons);
        }

        // Runs on both hits and misses, so every window with this configuration and name gets the
        // same list instance.
        frame.setIconImages(icons);
    }

    public static void applyIconData(Window frame, GIconData icon) {
        applyIcons(frame, null, icon);
    }

    private static void loadIconSizes() {
        // sizesLoaded is set before the native calls, so a failure there is not retried on later
        // calls.
        if (sizesLoaded) {
            return;
        }
        sizesLoaded = true;

        // Off Windows, a fixed 128x128 main size is used instead of a native lookup.
        if (!PlatformDetector.isWindows()) {
            maxWidth = 128;
            maxHeight = 128;
            return;
        }

        maxWidth = NativeLoader.getSysIconWidth();
        maxHeight = NativeLoader.getSysIconHeight();
        altWidth = NativeLoader.getSysSmIconWidth();
        altHeight = NativeLoader.getSysSmIconHeight();
    }


    /**
     * Same shape as the helper in ClipboardUtil, but an input of one char is XORed with 125; only
     * keyPrefix uses it here.
     */
    private static char[] toXorChars(String tmp) {
        char[] result = tmp.toCharArray();
        if (result.length < 2) {
            result[0] = (char) (result[0] ^ (byte) 125);
        }
        return result;
    }

    /**
     * Same scheme as the decoder in ClipboardUtil, with this class's own salt values cycling every
     * seven positions; the result is interned.
     */
    private static String decodeString(int xor, char[] arr) {
        int length = arr.length;
        int idx = 0;
        while (length > idx && true) {

            char c = arr[idx];
            int salt = 0;
            switch (idx % 7) {
                case 0:
                    salt ^= 61;
                    break;
                case 1:
                    salt ^= 68;
                    break;
                case 2:
                    salt ^= 106;
                    break;
                case 3:
                    salt ^= 6;
                    break;
                case 4:
                    salt ^= 52;
                    break;
                case 5:
                    salt ^= 47;
                    break;
                default:
                    salt ^= 125;
                    break;
            }
            arr[idx] = (char) (c ^ (xor ^ salt));
            idx++;
        }

        return new String(arr).intern();
    }
}
