/*
 * Supplies the program's icons: createIcon maps each IconId to a newly built AutosizedIcon
 * subclass, and getIcon and getManualIcon wrap it in two per-id caches that fill on first request,
 * the second marking its icons manual. A main method opens a frame holding an IconGridPanel and a
 * button that renders the CANVAS icon at grid-cell size into an image file. The button label, file
 * and path names and messages come from the strings table. The static initializer builds that
 * table once at class load by splitting two encoded blocks and passing each piece through
 * prepareChars and decodeString. findProjectDir chooses the directory that main hands to
 * ProjectDirs before any window is built.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import solsavo.AutosizedIcon;

/**
 * All state is static, so both caches and the string table live from class loading until the JVM
 * ends.
 */
public final class IconCatalog {

    
    /**
     * Cache behind getIcon: at most one instance per id, shared by every caller, so a setup call
     * on it (as the button in main makes) changes the icon for all users. EnumMap is not
     * synchronized.
     */
    private static final Map<IconId, AutosizedIcon> icons = new EnumMap<IconId, AutosizedIcon>(IconId.class);
    /**
     * Separate cache behind getManualIcon, so one id can have both a normal and a manual instance
     * without the manual flag reaching the shared normal one.
     */
    private static final Map<IconId, AutosizedIcon> manualIcons = new EnumMap<IconId, AutosizedIcon>(IconId.class);

    /**
     * A null result from get counts as a miss. Because createIcon either returns a new object or
     * throws, each id is built at most once here. A null id misses and then makes createIcon's
     * switch throw NullPointerException.
     */
    public static AutosizedIcon getIcon(IconId id) {
        AutosizedIcon icon = icons.get(id);
        if (icon != null)
            return icon;
        icon = createIcon(id);
        icons.put(id, icon);
        return icon;
    }
    
    /**
     * Same lookup as getIcon but on manualIcons. setManual(true) runs before the put, so every
     * cached manual icon has the flag set.
     */
    public static AutosizedIcon getManualIcon(IconId id) {
        AutosizedIcon icon = manualIcons.get(id);
        if (icon != null)
            return icon;
        icon = createIcon(id);
        icon.setManual(true);
        manualIcons.put(id, icon);
        return icon;
    }

    /** The program's directory: that of the development layout where the classes run from it, else the class root. */
    static File findProjectDir() {
        File file = ClassLocator.findClassRoot(IconCatalog.class);
        // Two levels above the class root: for a class root of /w/p/classes this is /w, and the
        // candidate becomes /w joined with strings[7] and then strings[3].
        File root = file.getParentFile().getParentFile();
        File base = new File(root, strings[7]);
        File dir = new File(base, strings[3]);
        // The class root is kept when the candidate is missing or is a plain file rather than a
        // directory.
        if (dir.exists() && dir.isDirectory())
            file = dir;
        return file;
    }

    /**
     * All work is queued with invokeLater so that Swing components are created on the event
     * dispatch thread. args is not read.
     */
    public static void main(final String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ProjectDirs.initProjectDirs(findProjectDir());
                BaseFrame frame = new BaseFrame(null, ColorScheme.G, null);
                // DISPOSE_ON_CLOSE only releases this window. The JVM then exits once no other
                // displayable windows or non-daemon threads remain.
                frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                frame.setSize(800, 800);
                final IconGridPanel panel = new IconGridPanel();
                frame.getContentPane().add(panel);
                // strings[0] is the button's label.
                JButton button = new JButton(strings[0]);
                button.addActionListener(
                    new ActionListener() {
                        public void actionPerformed(ActionEvent ae) {
                            // This is the shared cached CANVAS icon, so the size set below stays
                            // on that instance for later getIcon callers.
                            AutosizedIcon icon = getIcon(IconId.CANVAS);
                            // The grid is treated as square with floor(sqrt(n)) cells per side.
                            // With 150 ids, cols is 12, and a 790-pixel panel gives 790 / 12 = 65,
                            // minus 1, so size is 64.
                            int cols = (int)Math.sqrt(IconId.values().length);
                            int size = panel.getHeight() / cols - 1;
                            icon.setup(size, size);
                            // TYPE_4BYTE_ABGR has an alpha channel, so pixels the icon leaves
                            // unpainted stay transparent in the file.
                            BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_4BYTE_ABGR);
                            // The icon is painted at the origin, at the size fixed by setup just
                            // above, with the panel passed as the component.
                            icon.paintIconWithoutResizing(panel, img.getGraphics(), 0, 0);
                            // strings[6] is a relative file name, resolved against the JVM working
                            // directory. strings[4] is the ImageIO format name, and strings[2]
                            // prefixes the printed absolute path. On IOException nothing is
                            // printed and the image is dropped.
                            try {
                                File file = new File(strings[6]);
                                ImageIO.write(img, strings[4], file);
                                System.out.println(strings[2] + file.getAbsolutePath());
                            } catch (IOException e) {
                            }
                        }
                    }
                );
                // strings[5] is passed as the content pane's layout constraint, placing the button
                // alongside the panel.
                frame.getContentPane().add(button, strings[5]);
                // The frame is shown only after both components are added, so its first layout
                // includes them.
                frame.setVisible(true);
            }
        });
    }
    
    /**
     * Every call builds a new instance, and only the two getters cache. Some ids map to a class of
     * their own. Others share a class and differ by constructor flags, or pass the id itself
     * (ArrowIcon, DebugIcon, NavigationIcon, ViewIcon) so that class picks what to draw. An id not
     * listed reaches default.
     */
    public static AutosizedIcon createIcon(IconId id) {
        switch (id) {
            case PROJECT_OPEN:
                // The ProjectIcon ids differ by option set: OPEN here, none for the two FILE_NEW
                // ids, UP, and OPEN with MENU. The second argument is null except for
                // FILE_NEW_TEST.
                return new ProjectIcon(EnumSet.of(ProjectIconOption.OPEN), null);
            case FILE_NEW_FLAT:
                return new ProjectIcon(EnumSet.noneOf(ProjectIconOption.class), null);
            case FILE_NEW_TEST:
                return new ProjectIcon(EnumSet.noneOf(ProjectIconOption.class), "");
            case FILE_WRAP_ON:
                return new FileIcon(FileIconStyle.LINE_NUMBERS);
            case FILE_WRAP_OFF:
                return new FileIcon(FileIconStyle.LINE_NUMBERS_OFF);
            case FIND_NEXT:
                return new FindNextIcon();
            case FIND_MATCHES:
                return new FindMatchesIcon();
            case FOLD_COMMENT:
                return new FoldIcon();
            case ATTACHED:
                return new AttachedIcon();
            case UNATTACHED:
                return new UnattachedIcon();
            case REPLACE:
                return new ReplaceIcon();
            case REPLACE_ALL:
                return new ReplaceAllIcon();
            case GO_TO_LINE:
                return new GoToLineIcon();
            case EVALUATE_EXPANDED:
                return new EvaluateIcon(false);
            case EVALUATE_COLLAPSED:
                return new EvaluateIcon(true);
            case STOP:
                return new StopIcon();
            case VISIBLE_2D:
                return new DimensionIcon(true);
            case VISIBLE_3D:
                return new DimensionIcon(false);
            case PROJECT_UP:
                return new ProjectIcon(EnumSet.of(ProjectIconOption.UP), null);
            case APPLET_VIEWER:
                return new AppletViewerIcon();
            case FLATTEN_NONINNER:
                return new FlattenIcon(false);
            case FLATTEN_INNER:
                return new FlattenIcon(true);
            case AUDIO_ON:
                return new AudioIcon(true);
            case AUDIO_OFF:
                return new AudioIcon(false);
            case PRINTTER:
                return new PrinterIcon();
            case PROJECT_MENU:
                return new ProjectIcon(EnumSet.of(ProjectIconOption.OPEN, ProjectIconOption.MENU), null);
            case ZOOM_OVERVIEW:
                return new ZoomIcon(ZoomIconMode.OVER);
            case ZOOM_TO_MOUSE:
                return new ZoomIcon(ZoomIconMode.IN);
            case ZOOM_OUT_ONCE:
                return new ZoomIcon(ZoomIconMode.OUT);
            case ZOOM_INSTANTLY_OVERVIEW:
                // The INSTANTLY ids reuse the same ZoomIconMode as their plain counterparts and
                // add a true second argument.
                return new ZoomIcon(ZoomIconMode.OVER, true);
            case ZOOM_INSTANTLY_TO_MOUSE:
                return new ZoomIcon(ZoomIconMode.IN, true);
            case ZOOM_INSTANTLY_OUT_ONCE:
                return new ZoomIcon(ZoomIconMode.OUT, true);
            case PATH_1:
                return new PathIcon(false);
            case PATH_2:
                return new PathIcon(true);
            case RESIZE:
                return new ZoomIcon(ZoomIconMode.SIZE);
            case RESIZE_DISABLED:
                return new ZoomIcon(ZoomIconMode.SIZE_OFF);
            case PERFORM_TASKS_FOREGROUND:
                return new ZoomIcon(ZoomIconMode.AUTO);
            case PERFORM_TASKS_BACKGROUND:
                return new ZoomIcon(ZoomIconMode.AUTO_OFF);
            case PROGRESS_CHECK:
                return new ZoomIcon(ZoomIconMode.RUN_TO_CURSOR);
            case FIND:
                return new FindIcon(false);
            case DATA:
                return new FindIcon(true);
            case COPY:
                return new CopyIcon();
            case ERASE_ALL:
                return new HighlightIcon(false);
            case REMOVE_HIGHLIGHT:
                return new HighlightIcon(true, true);
            case HIGHLIGHT:
                return new HighlightIcon(true, false);
            case CONTRAST:
                return new ContrastIcon();
            case ON_SCREEN:
                return new ScreenIcon(true);
            case OFF_SCREEN:
                return new ScreenIcon(false);
            case BROWSE:
                return new BrowseIcon();
            case DEBUG_MODE:
                return new ModeIcon(false);
            case RUN_MODE:
                return new ModeIcon(true);
            case FILE_WRAP_NO_BACK:
                // Both FILE_WRAP back ids use the HIDDEN style and differ only in the boolean.
                return new FileIcon(FileIconStyle.HIDDEN, true);
            case FILE_WRAP_BACK_EXISTS:
                return new FileIcon(FileIconStyle.HIDDEN, false);
            case TOGGLE_PANE:
                return new TogglePaneIcon();
            case UPDATE:
                return new UpdateIcon();
            case DOWNLOAD:
                return new DownloadIcon(true);
            case DOWNLOADED:
                return new DownloadIcon(false);
            case EXTRACT:
                return new FileIcon(FileIconStyle.EXTRACT);
            case MARK_FLAT_GRAPH:
                return new MarkFlatGraphIcon();
            case MOVE:
                return new MoveIcon();
            case PACKAGE:
                return new PackageIcon();
            case NEW_CLASS:
                return new NewClassIcon();
            case NEW_INTERFACE:
                return new NewInterfaceIcon();
            case SCROLL_LEFT:
                return new ScrollIcon(ScrollDirection.LEFT);
            case SCROLL_RIGHT:
                return new ScrollIcon(ScrollDirection.RIGHT);
            case SCROLL_UP:
                return new ScrollIcon(ScrollDirection.UP);
            case SCROLL_DOWN:
                return new ScrollIcon(ScrollDirection.DOWN);
            case FILE_PLAY:
                return new PlayIcon(true);
            case FILE_FORWARD:
                return new PlayIcon(false);
            case FILE_UP:
                return new StepIcon(true);
            case FILE_DOWN:
                return new StepIcon(false);
            case FILE_UP_UP:
                return new DoubleStepIcon(true);
            case FILE_DOWN_DOWN:
                return new DoubleStepIcon(false);
            case VARIABLE_TH1:
                // The VARIABLE ids pass false and the ARRAY ids pass true, each with a count of 1
                // to 4. VARIABLE_ANONYMOUS passes true with 0.
                return new VariableIcon(false, 1);
            case VARIABLE_TH2:
                return new VariableIcon(false, 2);
            case VARIABLE_TH3:
                return new VariableIcon(false, 3);
            case VARIABLE_TH4:
                return new VariableIcon(false, 4);
            case ARRAY_TH1:
                return new VariableIcon(true, 1);
            case ARRAY_TH2:
                return new VariableIcon(true, 2);
            case ARRAY_TH3:
                return new VariableIcon(true, 3);
            case ARRAY_TH4:
                return new VariableIcon(true, 4);
            case VARIABLE_ANONYMOUS:
                return new VariableIcon(true, 0);
            case GENERATING:
                return new GenerationIcon(true);
            case UP_TO_DATE:
                return new GenerationIcon(false);
            case CONSOLE_COPY:
                return new ConsoleCopyIcon(true);
            case CONSOLE_COPIED:
                return new ConsoleCopyIcon(false);
            case CONSOLE_COMPACT:
                return new ConsoleWrapIcon(true);
            case CONSOLE_WRAP:
                return new ConsoleWrapIcon(false);
            case VARIABLE_FULL_HIERARCHY:
                return new HierarchyIcon();
            case DROPDOWN:
                return new DropdownIcon(false);
            case SIDEWAYS_DROPDOWN:
                return new DropdownIcon(true);
            case BUILD_FAILED:
                return new BuildIcon(false);
            case BUILDING:
                return new BuildIcon(true);
            case ENABLE_SHOW_METADATA:
                return new MetadataIcon(false);
            case DISABLE_SHOW_METADATA:
                return new MetadataIcon(true);
            case VALUE_COPY:
                return new ValueCopyIcon();
            case ADD_PANE:
                return new AddPaneIcon();
            case REMOVE_PANE:
                return new RemovePaneIcon();
            case TOGGLE_BREAKPOINT_ENABLE:
                return new BreakpointIcon(false);
            case TOGGLE_BREAKPOINT_DISABLE:
                return new BreakpointIcon(true);
            case REFRESH_METADATA:
                return new RefreshIcon();
            // These labels fall through to one constructor that receives the id, and the same
            // pattern repeats for the debug, navigation and view groups below.
            case ARROW_ALL_DIRECTIONS:
            case ARROW_NONE:
            case ARROW_X:
            case ARROWS_LEFT1:
            case ARROWS_LEFT2:
            case ARROWS_LEFT3:
            case ARROWS_LEFT4:
            case ARROWS_RT1:
            case ARROWS_RT2:
            case ARROWS_RT3:
            case ARROWS_RT4:
            case DIR_UP:
            case DIR_DOWN:
            case DIR_LEFT:
            case DIR_RIGHT:
                return new ArrowIcon(id);
            case STEP_IN:
            case STEP_OUT:
            case STEP_OVER:
            case FORCED_STEP_IN:
            case FORCED_STEP_OUT:
            case FORCED_STEP_OVER:
            case RESUME:
            case AUTO_RESUME:
            case AUTO_RESUME_OFF:
            case AUTO_STEP:
            case AUTO_STEP_OFF:
            case STEP_BREAK:
            case STEP_BREAK_OFF:
            case STEP_SIZE:
            case STEP_SIZE_OFF:
            case SPOOL:
            case SPOOL_OFF:
            case PLAY:
            case PAUSE:
            case SUSPEND:
            case RUN_TO_CURSOR:
            case RUN_IN_CANVAS:
            case INVOKE:
            case NEW_INSTANCE:
                return new DebugIcon(id);
            case BACK:
            case FORWARD:
            case UP_FOLDER:
            case NEW_FOLDER:
            case BOOKMARKS_MENU:
            case REFRESH:
            case OPEN:
            case SAVE:
                return new NavigationIcon(id);
            case EMBEDDED:
            case UNEMBEDDED:
            case HORIZONTAL:
            case VERTICAL:
            case SIMPLE:
            case NORMAL:
            case ROUND_NODE:
            case RECT_NODE:
            case ANIMATE_ON:
            case ANIMATE_OFF:
            case CANVAS:
            case VIEWER:
            case INFO:
                return new ViewIcon(id);
            case PIN:
                return new PinIcon(true);
            case PIN_OFF:
                return new PinIcon(false);
            default:
                // The error message is strings[1] followed by the enum constant's name.
                throw new InternalError(strings[1] + id.name() + "");
        }
    }


    /**
     * toCharArray gives a fresh array that decodeString then changes in place. A one-char input
     * has its single char XORed with 0x40 first, and longer inputs pass unchanged. The input needs
     * at least one char, because charArray[0] is read when the length is below 2.
     */
    private static char[] prepareChars(String s) {
        char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0x40;
        }
        return charArray;
    }

    // XORs each char in place with the key and a mask that cycles every 7 chars
    private static String decodeString(int key, char[] encoded) {
        // Each position is XORed with key ^ mask, where the mask depends on i % 7, so positions 0,
        // 7 and 14 share a mask. Since XOR undoes itself, running the same key over the output
        // again restores the input.
        int l=encoded.length;
        for (int i=0; i<l; i++) {
            encoded[i] ^= key ^ (
              i % 7 == 0 ? 26
            : i % 7 == 1 ? 47
            : i % 7 == 2 ? 37
            : i % 7 == 3 ? 22
            : i % 7 == 4 ? 71
            : i % 7 == 5 ? 87
            : 64
            );
        }
        // intern returns the canonical instance, so a decoded value equal to some literal is the
        // same String object.
        return new String(encoded).intern();
    }
    
    /**
     * Filled once by the static initializer with eight entries, indexed 0 to 7 by the code above:
     * label, error prefix, print prefix, two path parts, format name, layout constraint and output
     * file name.
     */
    private static final String [] strings;
    
    // builds the string table from two length-prefixed blocks with different keys
    static {
        // The size 8 must cover the pieces of both blocks together. count is not reset between the
        // loops, so the second block continues where the first stopped.
        String[] array = new String[8];
        int count = 0;
        String input = "";
        int end = input.length();
        // Parsing trace: pos starts at -1, so ++pos gives 0 and the first piece is chars 0 to 3.
        // pos += 4 makes 4, and the char at index 4 gives the next length. The next ++pos gives 5,
        // so each later piece starts just after its length char.
        int partLength = 4;
        int pos = -1;
        while (true) {
            String substring = input.substring(++pos, pos + partLength);
            array[count++] = decodeString(21, prepareChars(substring));
            // The loop stops once pos reaches or passes the block's end, so no length char is read
            // after the last piece.
            if ((pos += partLength) >= end) {
                break;
            }
            // The char's numeric code is used directly as the next piece's length.
            partLength = input.charAt(pos);
        }
        input = "";
        end = input.length();
        // The second block repeats the same scheme, with a first piece of 8 chars and key 79 in
        // place of 21.
        partLength = 8;
        pos = -1;
        while (true) {
            String substring = input.substring(++pos, pos + partLength);
            array[count++] = decodeString(79, prepareChars(substring));
            if ((pos += partLength) >= end) {
                break;
            }
            partLength = input.charAt(pos);
        }
        // The final field is assigned only after both blocks are decoded, so the table is complete
        // before any static method can read it.
        strings = array;
    }

}
