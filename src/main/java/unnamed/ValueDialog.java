package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import solsavo.viewer.jgrdi.Scope;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;

import org.w3c.dom.Document;

public class ValueDialog extends SubtitleEditor
{
    static ContentPanel contentPanel;
    /** Drops the shared status bar, to be made anew for the current look. */
    private static final Runnable STATUS_BAR_CLEARER = () -> contentPanel = null;
    private static JLabel leftStatusLabel;
    private static JLabel centerStatusLabel;
    private static JLabel rightStatusLabel;
    boolean initialized;
    EditorHost host;
    String title2;
    ToggleButton actionButton;
    private ActionMenu toolsMenu;
    private List<Action> leftActions;
    private List<Action> rightActions;
    private final Collection<JComponent> hideableComponents = new ArrayList<JComponent>();
    private ActionMenu historyMenu;
    private ActionMenu bookmarksMenu;
    private JToolBar.Separator toolbarSeparator;
    private JPanel navigationPanel;
    private int pluginMenuStart;
    private List<NamedFileFilter> explicitFiles;
    private List<NamedFileFilter> fallbackFiles;
    private List<NamedFileFilter> resolvedFiles;
    private ToolbarButton browseButton;
    File projectFile;
    File alternateFile;
    private final ActionListener enableListener = new ActionListener()
    {
        public void actionPerformed(ActionEvent event)
        {
            ActionRouter.setActionState(event.getActionCommand(), host.getContentPane(), true);
        }
    };
    private final ActionListener disableListener = new ActionListener()
    {
        public void actionPerformed(ActionEvent event)
        {
            ActionRouter.setActionState(event.getActionCommand(), host.getContentPane(), false);
        }
    };
    private final MenuEntriesListener menuListener = new MenuEntriesListener()
    {
        public void constructMenu(MenuEntry[] entries)
        {
            rebuildPluginMenu(entries);
        }
    };
    String customName;
    private final Command fileListener = new DialogContext2(this);

    public ValueDialog(Scheduler context, int kind, int flags, String path, String text, int option, int width, int height)
    {
        super(false);
        host = new EditorHost(this, path, text, kind, IconId.CANVAS, 1, height, width);
        initLayout(context, host.getContentPane());
        host.setMenus(buildMenus());
        buildToolbar();
        host.build();
        host.prepare();
        if (path == null && text == null)
        {
            host.showPlaceholder();
            host.focusEditor();
        } else
        {
            host.loadSource(path, text);
            host.refreshView();
        }
        if (option != 0)
            host.setSelection(option);
        synchronized (openEditors)
        {
            openEditors.add(this);
        }
        host.getFrame().validate();
        setCurrentFile(null);
    }

    public ValueDialog(Scheduler context, Item capabilities, Value value, Type type, String path, String text, Scope scope, Document document, Point point)
    {
        super((capabilities != null || value != null || path != null));
        host = new ViewerHost(this, null, point != null ? PointFormat.formatCoord(point.x, 6) + PointFormat.formatCoord(point.y, 6) + PointFormat.formatCoord(1, 6) + PointFormat.formatCoord(1, 6) : null, 1, (capabilities != null || value != null || path != null) ? IconId.VIEWER : IconId.CANVAS, 1, -1, -1);
        if (point != null)
            host.setLocation(point);
        initLayout(context, host.getContentPane());
        if (!viewOnly)
        {
            host.setMenus(buildMenus());
            buildToolbar();
            host.build();
        }
        host.prepare();
        if ((capabilities != null || value != null || path != null))
            contentView.load(context, capabilities, value, type, path, text, scope, null, new Point(10, 30), document);
        synchronized (openEditors)
        {
            openEditors.add(this);
        }
        host.getFrame().validate();
        setCurrentFile(null);
        if (BaseFrame.isTopmostDefault())
            host.setAlwaysOnTop(true);
        host.showPlaceholder();
        if (point == null)
            host.focusEditor();
    }

    public static ValueDialog openDocument(Scheduler context, File file, boolean createIfMissing, Component dialogParent, List<NamedFileFilter> explicitFiles, Project project, File alternateFile)
    {
        ValueDialog existing = (ValueDialog) editorsByFile.get(FileUtil.getCanonicalOrNormalized(file));
        if (existing != null)
        {
            existing.host.setWritable(false);
            existing.host.refreshEditor();
            if (project != null)
                existing.projectFile = project.getProjectFile();
            existing.alternateFile = alternateFile;
            return existing;
        }
        ValueDialog created = new ValueDialog(context, null, null, null, null, null, null, null, null);
        if (createIfMissing && !file.exists())
            created.setCurrentFile(file);
        else
        {
            if (!created.openFile(file, dialogParent))
            {
                created.onFrameReady();
                return null;
            }
        }
        created.host.focusEditor();
        if (explicitFiles != null && !explicitFiles.isEmpty())
            created.explicitFiles = explicitFiles;
        if (project != null)
            created.projectFile = project.getProjectFile();
        created.alternateFile = alternateFile;
        created.host.setTopmostFlag(true);
        return created;
    }

    /** Asks for a document file and opens it in a document window. */
    static void openChosen(Component parent)
    {
        javax.swing.JFileChooser chooser = new javax.swing.JFileChooser(DirectoryHistory.getLastDirectory());
        chooser.setFileFilter(FileExtensions.getInstance());
        if (chooser.showOpenDialog(parent) == javax.swing.JFileChooser.APPROVE_OPTION)
            openDocument(ActionRouter.getSession(), chooser.getSelectedFile(), false, parent, null, null, null);
    }

    public static ValueDialog openWithOptions(Scheduler context, File file, Component dialogParent, int opts, String path, String text, int option, int width, int height)
    {
        int mode = (opts & 4) != 0 ? 1 : 0;
        ValueDialog created = new ValueDialog(context, mode, opts, path, text, option, width, height);
        if ((opts & 8) != 0)
            created.host.setAlwaysOnTop(true);
        if ((opts & 1) != 0)
            created.host.setWritable(true);
        if ((opts & 2) != 0)
            created.host.maximize();
        created.host.setTopmostFlag(true);
        if (!file.exists())
            created.setCurrentFile(file);
        else
        {
            if (!created.openFile(file, dialogParent))
            {
                created.onFrameReady();
                return null;
            }
        }
        return created;
    }

    public static void updateAll(Scheduler context)
    {
        SubtitleEditor[] snapshot;
        synchronized (openEditors)
        {
            snapshot = openEditors.toArray(new SubtitleEditor[0]);
        }
        for (SubtitleEditor editor : snapshot)
        {
            if (editor instanceof ValueDialog)
            {
                if (context != null)
                {
                    String name = editor.contentView.getProjectName();
                    if (name != null && !name.equals(MainWindow.idOf(context)))
                        continue;
                }
                editor.contentView.setContext(context);
                if (context != null)
                {
                    Project project = ActionRouter.getInstance().getActiveProject();
                    File root = project == null ? null : project.getDir(102);
                    File dir = project == null ? null : project.getProjectFile().getParentFile();
                    String name = project == null ? null : project.getName();
                    ((ValueDialog) editor).fallbackFiles = FileUtils.buildSources(root, dir, name, ActionRouter.getInstance().getActivePath());
                }
                if (!((ValueDialog) editor).host.isUpToDate())
                    editor.updateTitle();
            }
        }
    }

    static void initStatusBar()
    {
        contentPanel = new ContentPanel();
        CacheRegistry.register(STATUS_BAR_CLEARER);
        leftStatusLabel = new ColoredLabel(" ", Hue.BLUE, Hue.GREEN, Fonts.defaultFont());
        leftStatusLabel.setBorder(null);
        leftStatusLabel.setVisible(false);
        centerStatusLabel = new ColoredLabel(strings[26], Hue.BLUE, Hue.GREEN, Fonts.defaultFont());
        centerStatusLabel.setBorder(null);
        centerStatusLabel.setVisible(false);
        rightStatusLabel = new PlainLabel(" ");
        rightStatusLabel.setBorder(null);
        rightStatusLabel.setVisible(false);
        contentPanel.add(leftStatusLabel, 1176);
        contentPanel.add(centerStatusLabel, 1048);
        contentPanel.add(rightStatusLabel, 1304);
        contentPanel.finishLayout();
        ActionRouter.getInstance().setDocumentStatus(contentPanel);
    }

    public static File fileOf(BaseFrame frame)
    {
        return ((EditorHost) frame).editor.file;
    }

    public void rebuildPluginMenu(MenuEntry[] entries)
    {
        // Drop the previous plugin entries, keeping the trailing item.
        int count = toolsMenu.getMenuComponentCount();
        for (int i = pluginMenuStart; i < count - 1; i++)
            toolsMenu.remove(pluginMenuStart);
        for (int i = 0; i < entries.length; i++)
        {
            JMenuItem item = new JMenuItem(entries[i].getAction());
            item.addActionListener(disableListener);
            toolsMenu.insert(item, pluginMenuStart + i);
        }
    }

    public void setChildrenVisible(boolean visible)
    {
        for (JComponent component : hideableComponents)
        {
            if (component != null)
                component.setVisible(visible);
        }
        toolbarSeparator.setVisible(visible);
        extraControl.validate();
    }

    final void close()
    {
        disposeDialogs();
        if (leftActions != null)
            ActionRouter.getInstance().getMenus().removeActions(leftActions);
        if (rightActions != null)
            ActionRouter.getInstance().getMenus().removeActions(rightActions);
        if (navigationPanel != null)
            ActionRouter.getInstance().getMenus().removeParentComponent(navigationPanel);
        if (historyMenu != null)
            ActionRouter.getInstance().getMenus().removeMenu(historyMenu);
        if (bookmarksMenu != null)
            ActionRouter.getInstance().getMenus().removeMenu(bookmarksMenu);
        contentView.release();
        synchronized (openEditors)
        {
            openEditors.remove(this);
        }
        if (fileKey != null)
            editorsByFile.remove(fileKey);
        host.disposeEditor();
        if (!viewOnly)
            ActionRouter.getInstance().getMenus().endSessionIfIdle();
        ActionRouter.getInstance().getWindowRegistry().removeListener(menuListener);
        CacheRegistry.unregister(STATUS_BAR_CLEARER);
    }

    public void refreshStatusBar()
    {
        if (contentPanel == null)
            initStatusBar();
        rightStatusLabel.setVisible(messageLabel.isVisible());
        rightStatusLabel.setText(messageLabel.getText());
        leftStatusLabel.setVisible(firstInfoLabel.isVisible());
        leftStatusLabel.setText(firstInfoLabel.getText());
        centerStatusLabel.setVisible(secondInfoLabel.isVisible());
        leftStatusLabel.getParent().validate();
    }

    @Override
    protected ViewListener createSubtitleView()
    {
        return new SubtitleViewListener(this);
    }

    @Override
    protected JComponent createToolBar(ActionListener listener)
    {
        JComponent panel = super.createToolBar(listener);
        actionButton = ButtonBarFactory.createFor(firstInfoLabel);
        if (!BaseFrame.isToolbarVisible())
            SwingUtils.setAvailable(actionButton, false);
        actionButton.addActionListener(actionHandler);
        panel.add(actionButton, 0);
        return panel;
    }

    private void buildToolbar()
    {
        extraControl = ButtonBarFactory.create();
        extraControl.setMinimumSize(new Dimension(0, 0));
        String[] s = strings;
        browseButton = new ToolbarButton(s[25], s[1], IconCatalog.getIcon(IconId.BROWSE));
        extraControl.addButtons(createFileButtons(), actionHandler);
        extraControl.addGroup(new AbstractButton[]{browseButton}, actionHandler);
        leftActions = ActionRouter.getInstance().getMenus().createPopupActions(fileListener);
        extraControl.addSeparator();
        for (Action action : leftActions)
        {
            extraControl.add(action);
        }
        extraControl.addSeparator();
        navigationPanel = ActionRouter.getInstance().getMenus().getSpeedPanel();
        extraControl.add(navigationPanel);
        toolbarSeparator = new JToolBar.Separator();
        extraControl.add(toolbarSeparator);
        rightActions = ActionRouter.getInstance().getMenus().buildActions(true, new StringSupplier()
        {
            public String getString()
            {
                return subtitleText;
            }
        });
        extraControl.addActions(rightActions, hideableComponents);
        extraControl.add(BaseFrame.getToolbarLayout());
        setChildrenVisible(true);
    }

    private String resolvedTitle()
    {
        String suffix = modified ? strings[59] : "";
        return FileUtil.resolveSiblingName(title, file, suffix, null);
    }

    @Override
    protected boolean handleAction(ActionEvent event)
    {
        String command = event.getActionCommand();
        String[] s = strings;
        if (!command.equals(s[20]) && (!command.equals(s[56]) || host.isFlagSet()) && super.handleAction(event))
            return true;
        boolean selected = event.getSource() instanceof AbstractButton && ((AbstractButton) event.getSource()).isSelected();
        if (command.equals(strings[47]))
        {
            if (file != null)
                RecentFiles.add(file);
        } else if (command.equalsIgnoreCase(strings[9]))
            host.setMaximized(selected);
        else if (command.equals(strings[21]))
            host.reloadSource();
        else if (command.equals(strings[19]))
            setChildrenVisible(selected);
        else if (command.startsWith(strings[39]))
        {
            ValueDialog dlg = new ValueDialog(contentView.getContext(), null, null, null, null, null, null, null, null);
            dlg.host.setTopmostFlag(true);
        } else if (command.equals(strings[41]))
            host.toggleFlag();
        else if (command.equals(strings[30]))
            host.clearOutput();
        else if (!command.isEmpty())
            ActionRouter.getInstance().dispatch(event);
        return true;
    }

    private List<JMenu> buildMenus()
    {
        List<JMenu> result = new ArrayList<JMenu>();
        String[] s = strings;
        new ActionMenu(1, s[24], 'o', null, false, ActionRouter.getDefaultItems(), actionHandler);
        ActionMenu fileMenu = new ActionMenu(65535, s[11], 'F', null, false, new Object[]{new MenuHeader(s[34], 'w'), createMenuItemsList(), new ActionMenuItem(1, s[42], 'y', null, 0, 0, null), new MenuSeparator(1), new MenuHeader(s[3]), new MenuHeader(s[61]), null, host.menuItems[0], s[10], new ActionMenuItem(1, s[12], 'x', null, 81, AwtEventHooks.MENU_SHORTCUT_MASK, null)}, actionHandler);
        host.menuItems[0].removeActionListener(actionHandler);
        result.add(fileMenu);
        result.add(new ActionMenu(65535, s[2], 'E', null, false, new Object[]{createViewMenuItems(), new ActionMenuItem(1, s[53])}, actionHandler));
        boolean watchEnabled = host.isWatchEnabled();
        alwaysOnTopMenuItem = new CheckMenuItem(s[63], 'w', watchEnabled);
        SwingUtils.setAvailable(alwaysOnTopMenuItem, host.isFlagSet());
        ActionMenu mainMenu = this.createMainMenu();
        ActionMenu secondaryMenu = this.createSecondaryMenu();
        this.createCheckMenuItems();
        result.add(new ActionMenu(65535, s[50], 'V', null, false, new Object[]{new CheckMenuItem(s[48], true), option, autoReloadItem, mainMenu, secondaryMenu, new MenuSeparator(1), new MenuHeader(s[62]), new MenuHeader(s[16]), new MenuHeader(s[57]), new MenuHeader(s[51]), new MenuHeader(s[27]), new MenuHeader(s[17]), alwaysOnTopMenuItem}, actionHandler));
        historyMenu = ActionRouter.getInstance().getMenus().createPopupMenu(fileListener);
        result.add(historyMenu);
        bookmarksMenu = ActionRouter.getInstance().getMenus().createDebugMenu(new StringSupplier()
        {
            public String getString()
            {
                return subtitleText;
            }
        });
        result.add(bookmarksMenu);
        result.add(new MenuHeader(s[52]));
        result.add(new MenuHeader(s[36]));
        result.add(new MenuHeader(s[58]));
        result.add(new MenuHeader(s[0]));
        toolsMenu = new ActionMenu(65535, s[44], 'H', null, false, new Object[]{new ActionMenuItem(65535, s[6], '\0', null, 112, 0, s[7]), new ActionMenuItem(s[22], s[28]), new ActionMenuItem(s[31], s[4]), new ActionMenuItem(s[60], s[18])}, enableListener);
        result.add(toolsMenu);
        toolsMenu.addActionListener(s[5], actionHandler);
        toolsMenu.addActionListener(s[55], actionHandler);
        pluginMenuStart = toolsMenu.getMenuComponentCount();
        toolsMenu.addActionListener(s[45], actionHandler);
        rebuildPluginMenu(ActionRouter.getInstance().getWindowRegistry().getWindowList());
        ActionRouter.getInstance().getWindowRegistry().addListener(menuListener);
        for (JMenu menu : result)
            if (menu instanceof MenuHeader)
                menu.addActionListener(actionHandler);
        return result;
    }

    @Override
    public void updateTitle()
    {
        if (contentView == null || initialized)
            return;
        String suffix = "";
        String contextName = contentView.getProjectName();
        if (contextName != null)
            suffix = strings[43] + contextName + "";
        String plain;
        String base;
        if (viewOnly)
        {
            if (customName == null)
            {
                base = strings[40] + suffix;
                plain = strings[14];
                statusText = strings[29];
            } else
            {
                base = strings[35] + customName + suffix;
                plain = customName;
                statusText = strings[54] + customName + "";
            }
        } else
        {
            plain = resolvedTitle();
            base = plain + strings[15] + suffix;
            String star = modified ? strings[37] : "";
            plain = (file != null ? file.getName() : title) + star;
            statusText = strings[23] + plain + "";
        }
        title2 = plain;
        host.setTitle(base);
        ActionRouter.getInstance().attachEditor(statusText, this, host);
    }

    public static boolean isEditorHost(BaseFrame frame)
    {
        return frame instanceof EditorHost;
    }

    @Override
    protected void setMessages(String msg, String detail, boolean flag)
    {
        super.setMessages(msg, detail, flag);
        if (BaseFrame.getFocusedEditor() == host)
            refreshStatusBar();
    }

    @Override
    public void setTopmost(boolean flag)
    {
        host.setTopmostFlag(flag);
    }

    @Override
    protected JFrame getOwnerFrame()
    {
        return host.getFrame();
    }

    @Override
    protected JFrame getWindow()
    {
        Container root = host.getFrame();
        return root instanceof JFrame ? (JFrame) root : null;
    }

    @Override
    protected void onClose()
    {
        host.closeEditor();
    }

    @Override
    protected Dimension getPreferredSize()
    {
        return host.getFrame().getSize();
    }

    @Override
    protected Dimension getMinimumSize2()
    {
        return host.getFrame().getMinimumSize();
    }

    @Override
    protected Dimension getSplitSize()
    {
        return host.getSplitDimension();
    }

    @Override
    protected Dimension getWindowBounds()
    {
        return host.getBoundsForWindow();
    }

    @Override
    protected BaseFileChooser createImportDialog(JFrame parent, File directory)
    {
        return new DecoratedFileChooser(DialogType.OPEN, getOwnerFrame(), strings[13], EnumSet.noneOf(ChooserOption.class), directory);
    }

    @Override
    protected BaseFileChooser createOpenDialog(JFrame parent, File directory)
    {
        return new DecoratedFileChooser(DialogType.SAVE, parent, strings[46], EnumSet.noneOf(ChooserOption.class), directory);
    }

    @Override
    protected BaseFileChooser createSaveDialog(JFrame parent, File directory)
    {
        return new DecoratedFileChooser(DialogType.SAVE, parent, strings[13], EnumSet.noneOf(ChooserOption.class), directory);
    }

    @Override
    protected boolean checkFileWritable(Component parent, File file)
    {
        return OutsideFileConfirm.confirmOutsideFile(parent, file);
    }

    @Override
    protected File[] getDialogFiles()
    {
        File[] result = new File[2];
        if (explicitFiles != null)
            resolvedFiles = explicitFiles;
        else if (contentView.getContext() != null)
        {
            Project project = ActionRouter.getInstance().getActiveProject();
            File root = project == null ? null : project.getDir(102);
            File dir = project == null ? null : project.getProjectFile().getParentFile();
            String name = project == null ? null : project.getName();
            resolvedFiles = FileUtils.buildSources(root, dir, name, ActionRouter.getInstance().getActivePath());
        } else
            resolvedFiles = fallbackFiles;
        if (resolvedFiles != null && !resolvedFiles.isEmpty())
        {
            NamedFileFilter filter = resolvedFiles.get(0);
            result[0] = filter.getDirectory();
            result[1] = FileUtils.nextAvailableFile(filter);
        } else if (file != null)
        {
            File parent = file.getParentFile();
            if (parent != null)
                result[0] = parent;
        } else
        {
            File dir = DirectoryHistory.getLastDirectory();
            result[0] = dir;
            String base = FileExtensions.getSuffix();
            File candidate = new File(dir, base + FileExtensions.getDotSuffix());
            int count = 2;
            while (candidate.exists())
                candidate = new File(dir, base + "" + count++ + FileExtensions.getDotSuffix());
            result[1] = candidate;
        }
        return result;
    }

    @Override
    protected boolean checkFileSaveable(File file, Component parent)
    {
        if (resolvedFiles != null && !resolvedFiles.isEmpty() && !FileUtils.containsFile(resolvedFiles, file))
        {
            String type = contentView.getContext() == null ? strings[49] : strings[38];
            String choices = FileUtils.describe(resolvedFiles);
            return OptionDialog.confirmYesNo(parent, strings[32] + type + strings[33] + choices + "", strings[8]);
        }
        return true;
    }

    @Override
    protected void onFrameReady()
    {
        browseButton.setEnabled(true);
    }

    /** The next file chooser starts in the directory of the document's new file. */
    @Override
    protected void onFileChanged()
    {
        if (file != null)
            DirectoryHistory.record(file);
    }

    @Override
    protected String getEncodingName()
    {
        File source = projectFile;
        File resolved = null;
        if (source == null && file != null)
        {
            resolved = DebugPanel.findSourceFile(file);
            if (resolved != null && Project.isProjectFile(resolved))
                source = resolved;
        }
        if (source != null)
        {
            StringBuilder combined = new StringBuilder();
            Project project = Project.forFile(source);
            if (project != null)
            {
                for (File child : project.getFilesByKind(32))
                {
                    String text = SourceParser.readSource(child);
                    if (text.isEmpty())
                        continue;
                    if (combined.length() != 0)
                        combined.append('\n');
                    combined.append(text);
                }
                return combined.toString();
            }
        }
        if (alternateFile != null)
            resolved = alternateFile;
        if (resolved == null)
            return "";
        Project project = Project.forFile(resolved);
        return SourceParser.describeSource(resolved, project);
    }

    @Override
    protected File getDefaultDirectory(boolean writing)
    {
        Project project = ActionRouter.getInstance().getActiveProject();
        if (project != null)
        {
            List<NamedFileFilter> list = FileUtils.buildSources(project.getDir(102), project.getProjectFile().getParentFile(), project.getName(), null);
            if (!list.isEmpty())
                return list.get(0).getDirectory();
        }
        return DirectoryHistory.getLastDirectory();
    }

    @Override
    protected Rectangle getScreenBounds()
    {
        return host.getWindowRect();
    }

    @Override
    protected void setWindowSize(int width, int height)
    {
        host.setSize(width, height);
    }

    @Override
    public void applyWindowLayout(Dimension bounds, Dimension outer, Dimension inner)
    {
        if (outer != null)
        {
            Dimension size = host.getFrame().getSize();
            outer.width = Math.min(outer.width, size.width);
            outer.height = Math.min(outer.height, size.height);
        }
        host.applyLayout(bounds, outer, inner);
    }

    @Override
    protected void createToolbarItems()
    {
        host.refreshToolbar();
    }

    @Override
    protected void setViewSplit(boolean flag)
    {
        host.setSplitVisible(flag);
    }

    private static final String[] strings;

    // Unpacks the class's string table.
    static
    {
        String[] decoded = new String[64];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0007';
        int pos = -1;
        outer:
        while (true)
        {
            int key = 87;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int state = -1;
            while (true)
            {
                String text = decode(key, prepareKey(chunk));
                switch (state)
                {
                    case 0:
                        decoded[count++] = text;
                        if ((pos += chunkLength) < packedLength)
                        {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = text;
                        if ((pos += chunkLength) < packedLength)
                        {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u000f';
                        pos = -1;
                        break;
                }
                key = 48;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                state = 0;
            }
        }
    }

    private static char[] prepareKey(String code)
    {
        char[] data = code.toCharArray();
        if (data.length < 2)
            data[0] = (char) (data[0] ^ 87);
        return data;
    }

    private static String decode(int key, char[] data)
    {
        int length = data.length;
        char[] chars = data;
        int seed = key;
        for (int index = 0; length > index; index++)
        {
            char[] target = chars;
            int mask = seed;
            int position = index;
            char current = target[position];
            int salt;
            switch (index % 7)
            {
                case 0:
                    salt = 18;
                    break;
                case 1:
                    salt = 4;
                    break;
                case 2:
                    salt = 124;
                    break;
                case 3:
                    salt = 6;
                    break;
                case 4:
                    salt = 40;
                    break;
                case 5:
                    salt = 87;
                    break;
                default:
                    salt = 87;
                    break;
            }
            target[position] = (char) (current ^ (mask ^ salt));
        }
        return new String(chars).intern();
    }
}
