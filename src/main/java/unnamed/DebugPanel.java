package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.DefaultButtonModel;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import solsavo.tool.SolsaVoDialog;

public class DebugPanel extends JPanel implements DebugPanelListener {
   private static final String[] strings;
   private final JSplitPane stackSplit;
   private final JSplitPane variableSplit;
   private final ContentPanel speedPanel;
   private final ViewerPanel stackTable;
   private final BreakpointTable breakpointTable;
   private final ThreadTable threadTable;
   private final SourceTable sourceTable;
   private final ListCardPanel sourceTree;
   /** Opens the source file of each stop of the session. */
   private final transient ChooserCallback sourceOpener;
   private final transient StateListener stateListener = new StateListenerImpl(this);
   private final transient ContextChangeListener contextListener = event -> {
      final Scheduler session = event.getSession();
      SwingUtilities.invokeLater(() -> {
         if (session != DebugPanel.this.debugSession) {
            return;
         }

         DebugPanel.this.onFrameSelected(event);
      });
   };
   private final transient ProcessChangeListener processListener = event -> {
      final Scheduler session = event.getSession();
      SwingUtilities.invokeLater(() -> {
         if (session != DebugPanel.this.debugSession) {
            return;
         }

         DebugPanel.this.onSizeChanged(event);
      });
   };
   private final JPanel contentPanel;
   private final PatternBox patternBox;
   private SettingsDialog optionsDialog;
   HighlightStyle mode = HighlightStyle.DEFAULT;
   List<String> favorites;
   List<String> history;
   private boolean spoolOn;
   private boolean stepSizeOn;
   private boolean stepSizeVisible;
   private boolean firstShow;
   private boolean stepBreakOn;
   private boolean autoResumeOn;
   private List<MenuListener> menuListeners;
   private final ParentPanel speedSetting;
   private int baseFlags;
   private int stateFlags;
   private int viewFlags;
   private int sessionFlags;
   private JDialog outputDialog;
   private JTextArea outputArea;
   private final Collection<ActionMenu> menuItems;
   private final Collection<Action> enabledActions;
   private final Collection<Action> keyBoundActions;
   private final Action stepOver;
   private final IconAction stepInto;
   private final Action stepOut;
   private final Action forcedStepOver;
   private final IconAction forcedStepIn;
   private final Action forcedStepOut;
   private final Action runToCursor;
   private final IconAction suspend;
   private final Action resume;
   private final Action autoStep;
   private final Action stepBreak;
   private final Action autoResume;
   private final Action stepSize;
   private final Action spool;
   private final Action divider;
   private final Action info;
   private final IconAction runInCanvas;
   private final IconAction play;
   private final Collection<Action> canvasActions;
   private final Action canvas;
   private final IconAction pause;
   private final Action stop;
   private final Action viewAction;
   private final Action newInstance;
   private final Action invoke;
   ProjectContext debugSession;
   private boolean isStepEnabled;
   private static final String GROUP_KEY;
   private static final String OWNER_KEY;
   private static final String MARKER_VALUE;
   private static final String DESCRIPTION_TEXT;
   private static final int FLAG_1 = 1;
   private static final int FLAG_2 = 2;
   private static final int FLAG_4 = 4;
   private static final int FLAG_8 = 8;
   private static final int FLAG_16 = 16;
   private static final int FLAG_32 = 32;
   private static final int FLAG_64 = 64;
   private static final int FLAG_128 = 128;
   private static final int FLAG_256 = 256;
   private static final int FLAG_512 = 512;
   static final String EXCLUDED_PATTERNS;

   public DebugPanel() {
      super(false);
      parseList(EXCLUDED_PATTERNS, false);
      parseList(EXCLUDED_PATTERNS, true);
      this.firstShow = true;
      this.speedSetting = new ParentPanel();
      this.speedSetting.setListener(index -> {
         if (debugSession != null) {
            debugSession.setSpeed(index);
         }

      });
      this.menuItems = new HashSet<>();
      this.enabledActions = new HashSet<>();
      this.keyBoundActions = new HashSet<>();
      String[] table = strings;
      this.stepOver = this.createAction(table[121], IconId.STEP_OVER, KeyEvent.VK_DOWN, InputEvent.ALT_DOWN_MASK, table[3], table[129], 2);
      this.stepInto = this.createAction(table[6], IconId.STEP_IN, KeyEvent.VK_RIGHT, InputEvent.ALT_DOWN_MASK, table[6], table[56], 2);
      this.stepOut = this.createAction(table[18], IconId.STEP_OUT, KeyEvent.VK_LEFT, InputEvent.ALT_DOWN_MASK, table[17], table[97], 2);
      this.forcedStepOver = this.createAction(table[126], IconId.FORCED_STEP_OVER, KeyEvent.VK_DOWN, 640, table[36], table[110], 2);
      this.forcedStepIn = this.createAction(table[132], IconId.FORCED_STEP_IN, KeyEvent.VK_RIGHT, 640, table[94], table[130], 2);
      this.forcedStepOut = this.createAction(table[44], IconId.FORCED_STEP_OUT, KeyEvent.VK_LEFT, 640, table[4], table[122], 2);
      this.runToCursor = this.createAction(table[69], IconId.RUN_TO_CURSOR, KeyEvent.VK_LEFT, 576, table[69], table[103], 2);
      this.suspend = this.createAction(table[8], IconId.SUSPEND, KeyEvent.VK_UP, 576, table[67], table[135], 4);
      this.resume = this.createAction(table[50], IconId.RESUME, KeyEvent.VK_DOWN, 576, table[84], table[90], 4);
      this.autoStep = this.createToggleAction(table[29], IconId.AUTO_STEP_OFF, IconId.AUTO_STEP, table[29], table[53], table[108], false, 0);
      this.stepBreak = this.createToggleAction(table[41], IconId.STEP_BREAK_OFF, IconId.STEP_BREAK, table[41], table[151], table[73], this.stepBreakOn, 0);
      this.autoResume = this.createToggleAction(table[15], IconId.AUTO_RESUME_OFF, IconId.AUTO_RESUME, table[15], table[31], table[79], this.autoResumeOn, 0);
      this.stepSize = this.createToggleAction(table[91], IconId.STEP_SIZE_OFF, IconId.STEP_SIZE, table[91], table[131], table[47], false, 256);
      this.spool = this.createToggleAction(table[145], IconId.SPOOL_OFF, IconId.SPOOL, table[11], table[71], table[72], false, 0);
      this.divider = this.createAction(table[106], null, 0, 0, table[148], table[92], 1);
      this.info = this.createAction(table[115], IconId.INFO, 0, 0, table[115], table[57], 1);
      this.runInCanvas = this.createAction(table[48], IconId.RUN_IN_CANVAS, KeyEvent.VK_R, AwtEventHooks.MENU_SHORTCUT_MASK, table[48], table[149], 512);
      this.play = this.createAction(table[20], IconId.PLAY, KeyEvent.VK_G, AwtEventHooks.MENU_SHORTCUT_MASK, table[20], table[19], 209);
      this.canvasActions = new HashSet<>();
      this.canvas = this.createAction(table[7], IconId.CANVAS, 0, 0, table[7], table[81], 0);
      this.pause = this.createAction(table[127], IconId.PAUSE, 0, 0, table[127], table[138], 32);
      this.stop = this.createAction(table[102], IconId.STOP, KeyEvent.VK_E, AwtEventHooks.MENU_SHORTCUT_MASK, table[102], table[27], 1);
      this.viewAction = this.createAction(table[1], null, 0, 0, table[133], table[37], 1);
      this.newInstance = this.createAction(table[21], IconId.NEW_INSTANCE, 0, 0, table[75], table[5], 0);
      this.invoke = this.createAction(table[28], IconId.INVOKE, 0, 0, table[134], table[139], 0);
      this.setLayout(new BorderLayout());
      this.viewFlags = 32;
      this.baseFlags = 1;
      this.stateFlags = 6;
      this.updateEnabledState();
      ButtonBar3 bar = this.createToolbarWith(false, null);
      this.add(bar, strings[35]);
      this.stackSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
      this.stackSplit.setOneTouchExpandable(true);
      this.sourceTable = new SourceTable();
      JScrollPane sourceTableScroll = new JScrollPane(this.sourceTable);
      sourceTableScroll.setPreferredSize(new Dimension(0, 0));
      sourceTableScroll.setMinimumSize(new Dimension(0, 0));
      JPanel sourceTablePanel = new JPanel(false);
      sourceTablePanel.setLayout(new BorderLayout());
      JLabel sourceTableLabel = new JLabel(strings[111]);
      sourceTableLabel.setHorizontalAlignment(JLabel.CENTER);
      sourceTablePanel.add(sourceTableLabel, strings[119]);
      sourceTablePanel.add(sourceTableScroll, strings[33]);
      this.stackSplit.setTopComponent(sourceTablePanel);
      this.variableSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
      this.variableSplit.setOneTouchExpandable(true);
      this.stackSplit.setBottomComponent(this.variableSplit);
      this.sourceTree = new ListCardPanel();
      JPanel sourceTreePanel = new JPanel(false);
      sourceTreePanel.setLayout(new BorderLayout());
      JLabel sourceTreeLabel = new JLabel(strings[60]);
      sourceTreeLabel.setHorizontalAlignment(JLabel.CENTER);
      sourceTreePanel.add(sourceTreeLabel, strings[119]);
      sourceTreePanel.add(this.sourceTree.getComponent(), strings[26]);
      this.variableSplit.setTopComponent(sourceTreePanel);
      JTabbedPane tabPane = new JTabbedPane();
      this.stackTable = new ViewerPanel(false, true, true, strings[0]);
      this.stackTable.setMenuFactory(ValueViewMenus::createPopupMenu);
      this.sourceOpener = new ChooserCallback(this.stackTable);
      JScrollPane viewerScroll = new JScrollPane(this.stackTable);
      viewerScroll.setPreferredSize(new Dimension(0, 0));
      viewerScroll.setMinimumSize(new Dimension(0, 0));
      JPanel viewerWrapper = new JPanel(false);
      viewerWrapper.setLayout(new BorderLayout());
      viewerWrapper.add(viewerScroll, strings[26]);
      tabPane.addTab(strings[98], viewerWrapper);
      this.threadTable = new ThreadTable();
      JScrollPane threadScroll = new JScrollPane(this.threadTable);
      tabPane.addTab(strings[105], threadScroll);
      this.contentPanel = new JPanel(false);
      this.contentPanel.setLayout(new BorderLayout());
      ButtonBar3 toolBar = this.createToolbar();
      this.contentPanel.add(toolBar, strings[119]);
      this.breakpointTable = new BreakpointTable();
      JScrollPane bpScroll = new JScrollPane(this.breakpointTable);
      bpScroll.setPreferredSize(new Dimension(0, 0));
      bpScroll.setMinimumSize(new Dimension(0, 0));
      this.contentPanel.add(bpScroll, strings[26]);
      ContentPanel patternBar = new ContentPanel();
      patternBar.add(new StatusLabel(strings[116]), 1539);
      this.patternBox = new PatternEditor(this, true, strings[76]);
      patternBar.add(this.patternBox, 10);
      JButton viewBtn = new JButton(this.viewAction);
      viewBtn.setDefaultCapable(false);
      patternBar.add(viewBtn, 129);
      this.contentPanel.add(patternBar, strings[142]);
      this.variableSplit.setBottomComponent(tabPane);
      JPanel middlePanel = new JPanel(false);
      middlePanel.setLayout(new BorderLayout());
      middlePanel.add(this.stackSplit, strings[26]);
      this.speedPanel = new ContentPanel();
      this.speedPanel.add(this.getSpeedPanel(), 1026);
      this.speedPanel.finishLayout();
      this.speedPanel.setVisible(false);
      middlePanel.add(this.speedPanel, strings[119]);
      this.add(middlePanel, strings[26]);
   }

   public static File findSourceFile(File file) {
      File dir = file.getParentFile();
      if (dir == null) {
         return null;
      }
      String baseName = FileExtensions.stripSuffix(file.getName());
      if (baseName == null) {
         return null;
      }
      int dot = baseName.lastIndexOf('.');
      String baseNoExt = dot >= 0 ? baseName.substring(0, dot) : baseName;

      for (Project project : Project.getOpenProjects()) {
         if (FileUtil.sameCanonicalPath(dir, project.getDir(102))) {
            return project.getProjectFile();
         }
      }

      File[] siblings = dir.listFiles();
      if (siblings == null) {
         return null;
      }

      String projectName = baseNoExt + Project.getExtension();
      for (File sibling : siblings) {
         if (sibling.getName().equals(projectName)) {
            Project project = Project.load(sibling);
            if (project != null) {
               return project.getProjectFile();
            }
         }
      }

      String altName = baseNoExt + strings[125];
      for (File sibling : siblings) {
         if (sibling.getName().equals(altName)) {
            return sibling;
         }
      }

      for (File sibling : siblings) {
         if (Project.isProjectFile(sibling)) {
            Project project = Project.load(sibling);
            if (project != null) {
               File sourceMatch = null;
               for (File src : project.getFilesByKind(Project.KIND_SOURCES)) {
                  if (FileUtils.baseName(src, BuildUtils.getPackageName(src)).equals(baseNoExt)) {
                     sourceMatch = src;
                     break;
                  }
               }

               if (sourceMatch != null) {
                  return project.getProjectFile();
               }
            }
         }
      }

      return null;
   }

   private static String joinWords(Iterable<String> iter) {
      StringBuilder sb = new StringBuilder();
      sb.append(strings[64]);

      for (String word : iter) {
         sb.append(" ");
         sb.append(word);
      }

      return sb.toString();
   }

   public void addMenuListener(MenuListener listener) {
      if (this.menuListeners == null) {
         this.menuListeners = new ArrayList<>();
      }

      this.menuListeners.add(listener);
   }

   public boolean confirmClose(Component owner, Project project) {
      if (ActionRouter.getInstance().getMode() != InteractionMode.WORKBENCH) {
         return true;
      } else {
         Project selected = ActionRouter.getInstance().getActiveProject();
         if (selected != null && selected == project) {
            String[] table = strings;
            int choice = OptionDialog.askQuestion(owner, table[61], table[144], table[2], table[107]).getOptionIndex();
            if (choice == 0) {
               this.clearMenuListeners();
               ExecUtils.getInstance().stopAll(false, false);
               return true;
            } else {
               return choice == 1;
            }
         } else {
            return true;
         }
      }
   }

   public void showOptionsDialog() {
      if (this.optionsDialog == null) {
         this.optionsDialog = new SettingsDialog(this, ActionRouter.getInstance());
         this.optionsDialog.pack();
      }

      this.optionsDialog.setLocationRelativeTo(ActionRouter.getInstance());
      this.optionsDialog.setVisible(true);
   }

   public void endSessionIfIdle() {
      if (ActionRouter.getInstance().getMode() == InteractionMode.WORKBENCH) {
         if (!ActionRouter.getInstance().isBusy()) {
            if (this.menuListeners == null || this.menuListeners.isEmpty()) {
               if (this.debugSession != null) {
                  this.debugSession.terminate();
               }

            }
         }
      }
   }

   public void onSessionRefresh(Component parent) {
      this.debugSession.refresh();
   }

   private void clearMenuListeners() {
      if (this.menuListeners != null) {
         for (MenuListener listener : this.menuListeners) {
            listener.cancel();
         }
      }

      this.menuListeners = null;
   }

   private Action withCommand(IconAction action, Command command) {
      if (command == null) {
         return action;
      } else {
         Action copy = action.copy();
         String[] table = strings;
         copy.putValue(table[85], command);
         copy.putValue(table[100], table[45]);
         this.enabledActions.add(copy);
         return copy;
      }
   }

   private Action withButtonModel(IconAction action, DefaultButtonModel model) {
      Action result = action.copy();
      String[] table = strings;
      result.putValue(table[38], model);
      result.putValue(table[45], table[45]);
      this.enabledActions.add(result);
      return result;
   }

   public ActionMenu createPopupMenu(Command command) {
      Action playAction = this.withCommand(this.play, command);
      this.canvasActions.add(playAction);
      return new ActionMenu(65535, strings[70], 'R', null, false, new Object[]{this.withCommand(this.runInCanvas, command), playAction, this.pause, this.stop}, null);
   }

   public List<Action> createPopupActions(Command command) {
      List<Action> actions = new ArrayList<>();
      actions.add(this.withCommand(this.runInCanvas, command));
      Action play = this.withCommand(this.play, command);
      this.canvasActions.add(play);
      actions.add(play);
      actions.add(this.withButtonModel(this.pause, this.createButtonModel()));
      actions.add(this.stop);
      return actions;
   }

   public JPanel getSpeedPanel() {
      return this.speedSetting.getPanel();
   }

   private IconAction createAction(String name, IconId smallIcon, int accelerator, int modifiers, String tip, String description, int enableMask) {
      IconAction action = new DebugAction(this, name, smallIcon, accelerator, modifiers, tip, description);
      if (enableMask != 0) {
         action.putValue(strings[78], enableMask);
         this.enabledActions.add(action);
      }

      if (accelerator != 0) {
         this.keyBoundActions.add(action);
      }

      return action;
   }

   public IconAction createToggleAction(String name, IconId smallIcon, IconId largeIcon, String tip, String description, String keyBinding, boolean defaultOn, int enableMask) {
      IconAction action = new ToggleAction(this, name, smallIcon, largeIcon, tip, description, keyBinding, defaultOn, false);
      if (enableMask != 0) {
         action.putValue(strings[78], enableMask);
         this.enabledActions.add(action);
      }

      return action;
   }

   public void bindKeys(JComponent view) {
      InputMap inputMap = view.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
      ActionMap actionMap = view.getActionMap();

      for (Action action : this.keyBoundActions) {
         String actionName = (String) action.getValue(strings[40]);
         inputMap.put((KeyStroke) action.getValue(strings[58]), actionName);
         actionMap.put(actionName, action);
      }

   }

   public ActionMenu createDebugMenu(Command command) {
      String[] table = strings;
      ActionMenu forceMenu = new ActionMenu(65535, table[87], '\u0000', null, false, new Object[]{this.forcedStepOver, this.forcedStepIn, this.forcedStepOut}, null);
      ActionMenu result = new ActionMenu(65535, table[68], 'D', null, false, new Object[]{this.stepOver, this.withCommand(this.stepInto, command), this.stepOut, forceMenu, this.runToCursor, null, this.suspend, this.resume, null, this.autoStep, this.stepBreak, this.autoResume, null, this.stepSize, this.spool, null, this.divider, this.info}, null);
      if (this.debugSession == null) {
         result.setVisible(false);
      }

      this.menuItems.add(result);
      return result;
   }

   public List<Action> buildActions(boolean compact, Command command) {
      List<Action> actions = new ArrayList<>();
      if (!compact) {
         actions.add(this.canvas);
      }

      actions.add(this.stepOver);
      actions.add(this.withCommand(this.stepInto, command));
      actions.add(this.stepOut);
      actions.add(this.runToCursor);
      actions.add(null);
      actions.add(this.withButtonModel(this.suspend, this.createButtonModel()));
      actions.add(this.resume);
      actions.add(null);
      actions.add(this.autoStep);
      actions.add(this.stepBreak);
      actions.add(this.autoResume);
      actions.add(null);
      actions.add(this.stepSize);
      actions.add(this.spool);
      if (!compact) {
         actions.add(null);
         actions.add(this.info);
      }

      return actions;
   }

   public ButtonBar3 createToolbar() {
      ButtonBar3 toolbar = ButtonBarFactory.create();
      toolbar.addItems(new Object[]{this.canvas, null, this.newInstance, this.invoke});
      return toolbar;
   }

   public List<String> getHistory() {
      return this.history;
   }

   public ProjectContext getSession() {
      return this.debugSession;
   }

   public List<String> getFavorites() {
      return this.favorites;
   }

   public HighlightStyle getMode() {
      return this.mode;
   }

   public String getModeLabel() {
      return this.mode.getId();
   }

   public Component getContentComponent() {
      return this.contentPanel;
   }

   public void onSizeChanged(SizeEvent event) {
      this.viewFlags = event.isRunning() ? 16 : 32;
      this.updateEnabledState();
   }

   public void onFrameSelected(SelectionEvent event) {
      if (event.getType() == SelectionType.SELECTION) {
         FrameItem frame = event.getFrame();
         if (frame == null) {
            this.stateFlags = 6;
         } else if (frame instanceof StackFrameInfo) {
            this.stateFlags = 0;
         } else {
            this.stateFlags = 2;
         }

         if (event.isLast()) {
            this.stateFlags |= 128;
         }

         this.updateEnabledState();
      }
   }

   @Override
   public void openFile(String name, String encoding, Component parent, int lineNumber) {
      BuildUtils.open(name, encoding, parent);
   }

   /**
    * The text of a recent-entry dialog, routed by the dialog's key (dispatchCommand branches 10-12): an expression
    * to evaluate, a watch expression for the watch table, or a breakpoint pattern.
    */
   @Override
   public void onSelected(String key, String text, Component dialog, int requestCode) {
      if (this.debugSession == null) {
         OptionDialog.showError(dialog, "No program is being debugged.");
      } else if (key.equals(strings[136])) {
         this.sourceTable.addItem(text);
      } else if (key.equals(strings[62])) {
         this.debugSession.applyPattern(text, dialog);
      } else {
         this.debugSession.execute(key, text, dialog, 0, this.speedSetting.getValue(), requestCode, null);
      }
   }

   @Override
   public void showInvokeDialog(List<? extends MemberInfo> members, MemberKind kind, ArgProvider provider, Object target,
         String typeName, String memberName, ChoiceItem[] filters, int filterIndex, ChoiceItem[] places, int placeIndex) {
      new InvokeDialog(this, members, kind, provider, target, typeName, memberName, filters, filterIndex, places, placeIndex, this);
   }

   @Override
   public void showVariables() {
      Item variables = this.debugSession == null ? null : this.debugSession.getCapabilities(null);
      this.stackTable.setState(new ItemState<Item>(variables, null, true, true));
   }

   public void showRecentEntries(String title, String recentListKey, Component parent) {
      new RecentEntryDialog(parent, title, recentListKey, this, null, null, 0);
   }

   public void openSourceFile(File file, Component parent) {
      String filterError = ProjectFileLocator.getUnavailableReason();
      if (filterError != null) {
         OptionDialog.showError(parent, strings[30] + filterError);
      } else {
         ValueDialog.openDocument(this.debugSession, file, false, parent, null, null, null);
      }
   }

   public void openSourceFileWith(File file, Component parent, int opts, String path, String text, int option, int width, int height) {
      String filterError = ProjectFileLocator.getUnavailableReason();
      if (filterError != null) {
         OptionDialog.showError(parent, strings[147] + filterError);
      } else {
         ValueDialog.openWithOptions(this.debugSession, file, parent, opts, path, text, option, width, height);
      }
   }

   public void addMenu(ActionMenu menu) {
      this.detachMenuActions(menu);
   }

   public void removeMenu(ActionMenu menu) {
      this.detachMenuActions(menu);
      this.menuItems.remove(menu);
   }

   private void detachMenuActions(ActionMenu menu) {
      for (Component comp : menu.getMenuComponents()) {
         if (comp instanceof JMenuItem) {
            JMenuItem item = (JMenuItem) comp;
            Action action = item.getAction();
            if (action != null) {
               String[] table = strings;
               if (table[45].equals(action.getValue(table[45]))) {
                  this.enabledActions.remove(action);
                  this.canvasActions.remove(action);
               }

               action.putValue(strings[86], null);
               item.setAction(null);
            }
         }
      }

   }

   public void removeParentComponent(JComponent comp) {
      if (comp instanceof SliderHost) {
         this.speedSetting.removeHost((SliderHost) comp);
      }

   }

   public void removeActions(Iterable<? extends Action> iterable) {
      for (Action action : iterable) {
         if (action != null) {
            String[] table = strings;
            if (table[45].equals(action.getValue(table[45]))) {
               this.enabledActions.remove(action);
               this.canvasActions.remove(action);
            }

            action.putValue(strings[86], null);
         }
      }

   }

   public void removeMenuListener(MenuListener listener) {
      if (this.menuListeners != null) {
         this.menuListeners.remove(listener);
         if (this.menuListeners.isEmpty()) {
            this.endSessionIfIdle();
         }

      }
   }

   public void dispatchCommand(String command, boolean value, String target) {
      String actionName = command;
      int stepFlags = 0;
      String stepTarget = null;
      int branch = -1;
      switch (command.hashCode()) {
      case -1726773380:
         if (command.equals(strings[96])) {
            branch = 5;
         }
         break;
      case -1123891898:
         if (command.equals(strings[16])) {
            branch = 6;
         }
         break;
      case -1110108501:
         if (command.equals(strings[39])) {
            branch = 2;
         }
         break;
      case -911892497:
         if (command.equals(strings[112])) {
            branch = 10;
         }
         break;
      case -690220402:
         if (command.equals(strings[77])) {
            branch = 4;
         }
         break;
      case -688856419:
         if (command.equals(strings[59])) {
            branch = 8;
         }
         break;
      case -608111682:
         if (command.equals(strings[137])) {
            branch = 9;
         }
         break;
      case -265976301:
         if (command.equals(strings[95])) {
            branch = 12;
         }
         break;
      case 2490196:
         if (command.equals(strings[80])) {
            branch = 0;
         }
         break;
      case 2587682:
         if (command.equals(strings[43])) {
            branch = 3;
         }
         break;
      case 76887510:
         if (command.equals(strings[143])) {
            branch = 1;
         }
         break;
      case 152863726:
         if (command.equals(strings[23])) {
            branch = 15;
         }
         break;
      case 653722994:
         if (command.equals(strings[9])) {
            branch = 7;
         }
         break;
      case 829866053:
         if (command.equals(strings[14])) {
            branch = 11;
         }
         break;
      case 1252186263:
         if (command.equals(strings[141])) {
            branch = 13;
         }
         break;
      case 1270016024:
         if (command.equals(strings[32])) {
            branch = 14;
         }
         break;
      default:
         break;
      }

      if (branch < 0 && command.equals(strings[48])) {
         // Run in Canvas: the active document's program runs under the debugger with the canvas open
         File active = TextFileWindow.getActiveFile();
         openInTool(active, this, ActionRouter.getInstance().getActiveProject(), active);
         return;
      } else if (branch < 0) {
         // the window's own actions: View applies the pattern box, Info shows the output, Canvas opens a canvas,
         // and the menu item without an icon shows this window
         branch = command.equals(strings[1]) ? 7 : command.equals(strings[115]) ? 13 : command.equals(strings[7]) ? 14
               : command.equals(strings[106]) ? 15 : -1;
      }

      String[] table;
      ProjectSelection selection;
      switch (branch) {
      case 0:
         this.setStepSizeVisible(true);
         actionName = strings[113];
         break;
      case 1:
         this.setStepSizeVisible(false);
         return;
      case 2:
         this.setStepBreak(value);
         return;
      case 3:
         this.setStepSizeVisible(false);
         ExecUtils.getInstance().continueRun();
         return;
      case 4:
         this.setStepSizeOn(value);
         return;
      case 5:
         this.setSpool(value);
         return;
      case 6:
         selection = BuildUtils.findSelection(this.debugSession.getCurrentLocation());
         if (selection == null) {
            return;
         }

         this.debugSession.moveTo(selection.first(), selection.second());
         break;
      case 7:
         String pattern = this.patternBox.getCurrentText();
         this.patternBox.clear();
         this.debugSession.applyPattern(pattern, this.contentPanel);
         return;
      case 8:
         this.setStepSizeVisible(value);
         return;
      case 9:
         this.setAutoResume(value);
         return;
      case 10:
         table = strings;
         this.showRecentEntries(table[54], table[101], this);
         return;
      case 11:
         table = strings;
         this.showRecentEntries(table[104], table[136], this);
         return;
      case 12:
         table = strings;
         this.showRecentEntries(table[34], table[62], this);
         return;
      case 13:
         this.showOutputFor(this);
         return;
      case 14:
         if (!this.checkFeature(strings[88])) {
            return;
         }

         (new ValueDialog(this.debugSession, null, null, null, null, null, null, null, null)).setTopmost(true);
         break;
      case 15:
         if (!this.checkFeature(strings[13])) {
            return;
         }

         ActionRouter.getInstance().showPanel(this);
         break;
      default:
         break;
      }

      if (this.debugSession != null) {
         if (actionName.equals(strings[6])) {
            stepTarget = target;
         }

         this.debugSession.execute(actionName, null, this, stepFlags, this.speedSetting.getValue(), 0, stepTarget);
      }
   }

   public void setStepSizeVisible(boolean visible) {
      if (this.stepSizeVisible != visible) {
         this.stepSizeVisible = visible;
         this.autoStep.putValue(strings[109], this.stepSizeVisible);
         this.play.putValue(strings[150], this.stepSizeVisible ? strings[74] : strings[140]);

         for (Action action : this.canvasActions) {
            action.putValue(strings[10], this.stepSizeVisible ? strings[12] : strings[19]);
         }

         this.speedPanel.setVisible(this.stepSizeVisible || this.autoResumeOn);
         if (this.debugSession != null) {
            this.debugSession.setAutoModes(this.stepSizeVisible, this.autoResumeOn, this.speedSetting.getValue());
         }

      }
   }

   public void setSpoolEnabled(boolean enabled) {
      this.isStepEnabled = enabled;
      this.updateEnabledState();
   }

   public void setSession(ProjectContext session) {
      if (this.debugSession != null) {
         this.debugSession.removeStateListener(this.stateListener);
         this.debugSession.removeContextListener(this.contextListener);
         this.debugSession.removeProcessListener(this.processListener);
         this.debugSession.removeProcessListener(this.sourceOpener);
      }

      this.debugSession = session;
      this.sourceTable.setSession(this.debugSession);
      this.sourceTree.setSource(this.debugSession);
      this.stackTable.setScheduler(this.debugSession);
      this.breakpointTable.setSession(this.debugSession);
      this.threadTable.setSession(this.debugSession);
      String[] table = strings;
      this.canvas.putValue(table[10], this.debugSession == null ? table[25] : table[52]);
      this.viewFlags = 32;
      this.stateFlags = 6;
      this.baseFlags = this.debugSession == null ? 1 : 0;
      this.sessionFlags = this.debugSession != null && !this.debugSession.supportsStepSize() ? 256 : 0;
      this.updateEnabledState();

      for (ActionMenu menu : this.menuItems) {
         menu.setVisible(this.debugSession != null);
      }

      if (this.optionsDialog != null) {
         this.optionsDialog.setSessionActive(this.debugSession != null);
      }

      if (this.debugSession == null) {
         this.stackTable.setState(new ItemState<Item>(null, null, true, true));
         this.clearMenuListeners();
         ActionRouter.clearSession();
         this.setSpoolEnabled(false);
      } else {
         this.stackTable.setState(new ItemState<Item>(this.debugSession.getCapabilities(null), null, true, true));
         this.debugSession.addStateListener(this.stateListener);
         this.debugSession.addContextListener(this.contextListener);
         this.debugSession.addProcessListener(this.processListener);
         this.debugSession.addProcessListener(this.sourceOpener);
         this.debugSession.setStepSize(this.stepSizeOn ? 1 : 0);
         this.debugSession.setSpool(this.spoolOn);
         this.debugSession.setStepBreak(this.stepBreakOn);
         this.debugSession.setAutoModes(this.stepSizeVisible, this.autoResumeOn, this.speedSetting.getValue());
         BuildUtils.attachSession(this.debugSession);
         this.setSpoolEnabled(false);
         this.debugSession.refresh();
      }

   }

   public void setMode(HighlightStyle highlightStyle) {
      this.mode = highlightStyle;
      if (this.optionsDialog != null && this.optionsDialog.modeBox != null) {
         this.optionsDialog.modeBox.setSelectedItem(this.mode.getLabel());
      }

   }

   @Override
   public void setVisible(boolean visible) {
      super.setVisible(visible);
      if (visible && this.firstShow) {
         this.firstShow = false;
         this.stackSplit.setDividerLocation(this.stackSplit.getMinimumDividerLocation());
         int min = this.variableSplit.getMinimumDividerLocation();
         int max = this.variableSplit.getMaximumDividerLocation();
         this.variableSplit.setDividerLocation(min + (max - min) / 4);
      }

   }

   public void showOutputFor(final JComponent parent) {
      if (this.debugSession != null) {
         this.debugSession.requestText((textBlock) -> {
            SwingUtilities.invokeLater(() -> {
               this.showOutputDialog(textBlock, parent);
            });
         });
      }
   }

   public void onSessionClosed() {
      this.setStepSizeVisible(false);
      if ((this.stateFlags & 128) != 0) {
         ExecUtils.getInstance().continueRun();
      }

   }

   public void notifyMenuListeners() {
      if (this.menuListeners != null) {
         for (MenuListener listener : this.menuListeners) {
            listener.refresh();
         }
      }

   }

   final boolean hasActiveSession() {
      return this.debugSession != null && this.debugSession.isRunning();
   }

   private ButtonBar3 createToolbarWith(boolean compact, Command command) {
      ButtonBar3 toolbar = ButtonBarFactory.create();
      toolbar.addActions(this.buildActions(compact, command));
      return toolbar;
   }

   private boolean checkFeature(String featureName) {
      if (ProjectFileLocator.isAvailable()) {
         return true;
      } else {
         String error = ProjectFileLocator.getUnavailableReason();
         String[] table = strings;
         OptionDialog.showError(this, table[114] + featureName + table[51] + error);
         return false;
      }
   }

   private static void openInTool(File file, JComponent parent, Project project, File activeFile) {
      if (file == null) {
         OptionDialog.showError(parent, strings[146]);
         return;
      }
      if (!file.exists()) {
         OptionDialog.showError(parent, strings[65]);
         return;
      }
      File parentDir = file.getParentFile();
      if (parentDir == null) {
         String[] table = strings;
         OptionDialog.showError(parent, table[42] + file.getAbsolutePath() + table[55]);
         return;
      }
      if (project != null) {
         ToolLauncher.launch(project, null, activeFile, parent, null, EnumSet.of(RunFlag.DEBUG, RunFlag.CANVAS, RunFlag.CANVAS_OPEN), null, BuildUtils.isAlternateMode() ? 32 : 0);
         return;
      }
      String baseName = FileExtensions.stripSuffix(file.getName());
      if (baseName == null) {
         String[] table = strings;
         OptionDialog.showError(parent, table[83] + file.getAbsolutePath() + table[118] + FileExtensions.getDirSuffix() + table[24]);
         return;
      }
      int dot = baseName.lastIndexOf('.');
      String baseNoExt = dot >= 0 ? baseName.substring(0, dot) : baseName;

      for (Project openProject : Project.getOpenProjects()) {
         if (FileUtil.sameCanonicalPath(parentDir, openProject.getDir(102))) {
            File sourceMatch = null;
            for (File src : openProject.getFilesByKind(Project.KIND_SOURCES)) {
               if (FileUtils.baseName(src, BuildUtils.getPackageName(src)).equals(baseNoExt)) {
                  sourceMatch = src;
                  break;
               }
            }

            ToolLauncher.launch(openProject, null, sourceMatch, parent, null, EnumSet.of(RunFlag.DEBUG, RunFlag.CANVAS, RunFlag.CANVAS_OPEN), null, BuildUtils.isAlternateMode() ? 32 : 0);
            return;
         }
      }

      File[] siblings = parentDir.listFiles();
      if (siblings == null) {
         String[] table = strings;
         OptionDialog.showError(parent, table[120] + parentDir.getAbsolutePath() + table[66]);
         return;
      }

      String projectName = baseNoExt + Project.getExtension();
      for (File sibling : siblings) {
         if (sibling.getName().equals(projectName)) {
            if (!ActionRouter.getInstance().openFile(sibling, parent, true, true, true, true, false)) {
               return;
            }

            Project siblingProject = Project.load(sibling);
            if (siblingProject == null) {
               return;
            }

            ToolLauncher.launch(siblingProject, null, null, parent, null, EnumSet.of(RunFlag.DEBUG, RunFlag.CANVAS, RunFlag.CANVAS_OPEN), null, BuildUtils.isAlternateMode() ? 32 : 0);
            return;
         }
      }

      String targetName = baseNoExt + strings[99];
      for (File sibling : siblings) {
         if (sibling.getName().equals(targetName)) {
            FileRecord buildFile = BuildUtils.openFile(sibling.getAbsolutePath(), 3, 516, parent, 0L, -1);
            if (buildFile == null) {
               return;
            }

            buildFile.launch(true);
            return;
         }
      }

      for (File sibling : siblings) {
         if (Project.isProjectFile(sibling)) {
            Project siblingProject = Project.load(sibling);
            if (siblingProject != null) {
               File sourceMatch = null;
               for (File src : siblingProject.getFilesByKind(Project.KIND_SOURCES)) {
                  if (FileUtils.baseName(src, BuildUtils.getPackageName(src)).equals(baseNoExt)) {
                     sourceMatch = src;
                     break;
                  }
               }

               if (sourceMatch != null) {
                  ToolLauncher.launch(siblingProject, null, sourceMatch, parent, null, EnumSet.of(RunFlag.DEBUG, RunFlag.CANVAS, RunFlag.CANVAS_OPEN), null, BuildUtils.isAlternateMode() ? 32 : 0);
                  return;
               }
            }
         }
      }

      String[] table = strings;
      OptionDialog.showError(parent, table[22] + file.getAbsolutePath() + table[93] + parentDir.getAbsolutePath() + table[66]);
   }

   private void setAutoResume(boolean value) {
      if (this.autoResumeOn != value) {
         this.autoResumeOn = value;
         this.autoResume.putValue(strings[109], this.autoResumeOn);
         this.speedPanel.setVisible(this.stepSizeVisible || this.autoResumeOn);
         if (this.debugSession != null) {
            this.debugSession.setAutoModes(this.stepSizeVisible, this.autoResumeOn, this.speedSetting.getValue());
         }

      }
   }

   private String parseList(String text, boolean asHistory) {
      StringTokenizer tokenizer = new StringTokenizer(text, strings[46]);
      List<String> items = new ArrayList<>();

      while (tokenizer.hasMoreTokens()) {
         items.add(tokenizer.nextToken());
      }

      if (asHistory) {
         this.history = items;
      } else {
         this.favorites = items;
      }

      return joinWords(items);
   }

   private void setStepSizeOn(boolean value) {
      if (this.stepSizeOn != value) {
         this.stepSizeOn = value;
         this.stepSize.putValue(strings[128], this.stepSizeOn);
         if (this.debugSession != null) {
            this.debugSession.setStepSize(this.stepSizeOn ? 1 : 0);
         }

      }
   }

   private void setStepBreak(boolean value) {
      if (this.stepBreakOn != value) {
         this.stepBreakOn = value;
         this.stepBreak.putValue(strings[109], this.stepBreakOn);
         if (this.debugSession != null) {
            this.debugSession.setStepBreak(this.stepBreakOn);
         }

      }
   }

   private void setSpool(boolean value) {
      if (this.spoolOn != value) {
         this.spoolOn = value;
         this.spool.putValue(strings[109], this.spoolOn);
         if (this.debugSession != null) {
            this.debugSession.setSpool(this.spoolOn);
         }

      }
   }

   private void updateEnabledState() {
      int flags = this.baseFlags | this.stateFlags | this.viewFlags | this.sessionFlags;
      if ((flags & 129) == 0) {
         flags |= 512;
      }

      if (this.isStepEnabled) {
         flags |= 8;
      }

      if ((this.baseFlags & 1) == 0 && (this.stateFlags & 4) != 0) {
         flags |= 64;
      }

      // an action is enabled only when none of its mask bits are set
      for (Action action : this.enabledActions) {
         Integer mask = (Integer) action.getValue(strings[78]);
         if (mask != null) {
            action.setEnabled((flags & mask) == 0);
         }
      }

   }

   private void showOutputDialog(String output, JComponent parent) {
      if (this.outputDialog == null) {
         this.outputDialog = new SolsaVoDialog(ActionRouter.getInstance());
         this.outputDialog.setTitle(strings[63]);
         ContentPanel wrapper = new ContentPanel();
         this.outputDialog.getContentPane().add(wrapper);
         this.outputArea = new InfoTextArea(strings[123]);
         this.outputArea.setEditable(false);
         JScrollPane scroll = new JScrollPane(this.outputArea);
         wrapper.add(scroll, 543);
         wrapper.addButtonBar(strings[117], strings[82], 515, (event) -> {
            this.outputDialog.setVisible(false);
         });
         wrapper.finishLayout();
      }

      this.outputArea.setText(output);
      this.outputDialog.pack();
      this.outputDialog.setLocationRelativeTo(parent);
      this.outputDialog.setVisible(true);
   }

   private DefaultButtonModel createButtonModel() {
      return new StepButtonModel(this);
   }

   public String getSourceText() {
      String text = this.sourceTable.getText();
      text = strings[89] + text + "";
      return TabEscapes.escape(text, true);
   }

   public void loadSourceOutput(String output) {
      String expanded = TabEscapes.unescape(output, 0, output.length());
      String[] lines = expanded.split("\n");

      for (int i = 0; i < lines.length - 1; ++i) {
         String line = lines[i];
         String value = lines[i + 1];
         if (line.equals(strings[124])) {
            this.sourceTable.addItem(value);
         }
      }

   }

   private static String decodeString(int seed, char[] data) {
      int length = data.length;
      int key = seed;
      char[] buffer = data;
      int index = 0;

      while (length > index) {
         char c = buffer[index];
         int mask;
         switch (index % 7) {
         case 0:
            mask = 120;
            break;
         case 1:
            mask = 51;
            break;
         case 2:
            mask = 38;
            break;
         case 3:
            mask = 14;
            break;
         case 4:
            mask = 80;
            break;
         case 5:
            mask = 97;
            break;
         default:
            mask = 82;
            break;
         }

         buffer[index] = (char) (c ^ (key ^ mask));
         ++index;
      }

      return (new String(buffer)).intern();
   }

   private static char[] toDecodeChars(String str) {
      char[] result = str.toCharArray();
      if (result.length < 2) {
         char v = result[0];
         result[0] = (char) (v ^ 82);
      }

      return result;
   }

   static {
      String[] decoded = new String[152];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\t';
      int position = -1;
      outer:
      while (true) {
         int seed = 79;
         position++;
         String chunk = packed.substring(position, position + chunkLength);
         int stage = -1;
         while (true) {
            String value = decodeString(seed, toDecodeChars(chunk));
            switch (stage) {
            case 0: {
               decoded[count++] = value;
               if ((position += chunkLength) < packedLength) {
                  chunkLength = packed.charAt(position);
                  break;
               }
               strings = decoded;
               String[] table = strings;
               GROUP_KEY = table[78];
               MARKER_VALUE = table[45];
               DESCRIPTION_TEXT = table[133];
               OWNER_KEY = table[86];
               StringBuilder builder = new StringBuilder();
               for (String pattern : PatternDefaults.getPatterns()) {
                  if (builder.length() > 0) {
                     builder.append(' ');
                  }
                  builder.append(pattern);
                  builder.append('*');
               }
               EXCLUDED_PATTERNS = builder.toString();
               break outer;
            }
            default:
               decoded[count++] = value;
               if ((position += chunkLength) < packedLength) {
                  chunkLength = packed.charAt(position);
                  continue outer;
               }
               packed = "";
               packedLength = "".length();
               chunkLength = '\u0010';
               position = -1;
               break;
            }
            seed = 117;
            position++;
            chunk = packed.substring(position, position + chunkLength);
            stage = 0;
         }
      }
   }
}
