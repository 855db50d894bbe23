package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JSlider;
import javax.swing.filechooser.FileFilter;

public class SpectrogramFrame extends BaseFrame implements ActionListener {
    private static final String[] sv;
    // Decodes the packed string table chunk by chunk.
    static {
        String[] table = new String[64];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0005';
        int pos = -1;
        outer: while (true) {
            int key = 22;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String decoded = decrypt(key, unmaskChars(chunk));
                switch (stage) {
                    case 0:
                        table[count++] = decoded;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        sv = table;
                        break outer;
                    default:
                        table[count++] = decoded;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u000e';
                        pos = -1;
                        break;
                }
                key = 106;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }
    private static char[] unmaskChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x21;
        }
        return chars;
    }
    private static String decrypt(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 19;
                    break;
                case 1:
                    mask = 91;
                    break;
                case 2:
                    mask = 74;
                    break;
                case 3:
                    mask = 119;
                    break;
                case 4:
                    mask = 45;
                    break;
                case 5:
                    mask = 102;
                    break;
                default:
                    mask = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    static final DecimalFormat decimalFormat;
    static {
        decimalFormat = new DecimalFormat();
        decimalFormat.setMaximumFractionDigits(1);
        decimalFormat.setDecimalSeparatorAlwaysShown(false);
    }

	private static final FileFilter fileFilter = new ExtensionFileFilter2(sv[32], sv[26]);

    final JSlider zoomSlider;
    final JScrollBar scrollBar;
    private final JCheckBox linkCheckBox;
    JLabel statusLabel;
    JLabel infoLabel;
    private final JLabel titleLabel;
    CanvasPanel canvas;
    private final ContentPanel toolPanel;
    private final JPanel buttonPanel;
    private final ToggleButton dockToggle;
    private final ToggleButton alwaysOnTopButton;
    private CheckMenuItem alwaysOnTopItem;
    SpectrogramData data;
    double[][] values;
    final String title;
    final String subtitle;
    List<? extends Channel> channels;
    boolean[] channelEnabled;
    int enabledCount = 1;
    TextFileWindow dataSource;
    private boolean locked;
    private ActionMenuItem clearItem;
    int selectionStart = -1;
    int selectionEnd = -1;
    int pendingStart = -1;
    int highlightIndex = -1;
    boolean[] rowHasData;
    private int[] startIndexByTime;
    private int[] endIndexByTime;
    int firstVisible = -2;
    int lastVisible;
    private int clampedFirst;
    boolean linked;
    boolean showPoints = true;
    boolean showValues = true;
    boolean showLabels = true;
    boolean vertical;
    private String fileName;
    private String filePath;
    private final ActionListener itemListener = event -> {
        String name = event.getActionCommand();
        JCheckBoxMenuItem source = (JCheckBoxMenuItem)event.getSource();
        boolean selected = source.getState();
        for (int i = 0; i < channels.size(); ++i) {
            if (channels.get(i).getName().equals(name)) {
                channelEnabled[i] = selected;
                break;
            }
        }
        highlightIndex = -1;
        statusLabel.setText(" ");
        infoLabel.setText(" ");
        computeMax();
        canvas.repaint();
    };
    double maxValue;
    int scrollPos;
    int visibleCount;
    int zoom = 5;
    boolean dirty;
    boolean normalized;
    private CharsetFileChooser saveDialog;

    public SpectrogramFrame(SpectrogramData data, boolean vertical, String title, String subtitle, List<? extends Channel> channels, TextFileWindow dataSource, String filePath, boolean[] channelFlags) {
        super(null, null, vertical ? 1 : 0, ColorScheme.CPG, 1, -1);
        this.data = data;
        this.title = title;
        this.subtitle = subtitle;
        this.channels = channels;
        this.dataSource = dataSource;
        updateTitle(filePath);
        this.channelEnabled = new boolean[this.channels.size()];
        this.channelEnabled[this.channels.size() - 1] = true;
        setValues(this.data.values, true);
        computeIndexTables();
        if (channelFlags != null) {
            updateRowFlags(channelFlags);
        }
        Container content = this.getContentPane();
        content.setLayout(new BorderLayout());
        toolPanel = new ContentPanel();
        content.add(toolPanel, SpectrogramFrame.sv[9]);
        statusLabel = new JLabel(" ");
        infoLabel = new JLabel(" ");
        buttonPanel = new JPanel(false);
        buttonPanel.setLayout(new FlowLayout(FlowLayout.LEADING, 0, 0));
        dockToggle = ButtonBarFactory.createDockToggle(statusLabel);
        dockToggle.addActionListener(this);
        dockToggle.setSelected(floatWindow == null);
        if (!this.isDockable()) {
            SwingUtils.setAvailable(dockToggle, false);
        }
        buttonPanel.add(dockToggle);
        alwaysOnTopButton = ButtonBarFactory.createAlwaysOnTopButton(statusLabel);
        alwaysOnTopButton.setVisible(floatWindow != null);
        alwaysOnTopButton.addActionListener(this);
        buttonPanel.add(alwaysOnTopButton);
        buttonPanel.add(statusLabel);
        content.add(buttonPanel, SpectrogramFrame.sv[17]);
        this.updateButtonPanel();
        titleLabel = new JLabel(SpectrogramFrame.sv[51]);
        zoomSlider = new JSlider();
        zoomSlider.getAccessibleContext().setAccessibleName(SpectrogramFrame.sv[44]);
        zoomSlider.addChangeListener(event -> {
            zoom = zoomSlider.getValue();
            if (linked) {
                scrollPos = clampedFirst;
            }
            canvas.repaint();
        });
        linkCheckBox = new JCheckBox(SpectrogramFrame.sv[37], false);
        linkCheckBox.addActionListener(event -> {
            linked = linkCheckBox.isSelected();
            if (linked && scrollPos != clampedFirst) {
                scrollPos = clampedFirst;
                canvas.repaint();
            }
        });
        scrollBar = new JScrollBar(JScrollBar.HORIZONTAL);
        scrollBar.addAdjustmentListener(event -> {
            if (scrollPos == event.getValue()) {
                return;
            }
            scrollPos = event.getValue();
            if (linked && this.dataSource != null) {
                int time = this.data.startLine[scrollPos];
                this.dataSource.select(time, false);
                computeRange(this.dataSource.getStartIndex(), this.dataSource.getEndIndex());
            }
            canvas.repaint();
        });
        canvas = new CanvasPanel(this);
        this.layoutComponents();
        this.setMenus(this.buildMenus());
        this.initState();
        this.fitToContent();
        this.finishInit();
        this.getWindow().validate();
        this.restoreBounds(this.getSavedBounds());
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();
        boolean state = event.getSource() instanceof AbstractButton && ((AbstractButton)event.getSource()).isSelected();
        if (command.equals(SpectrogramFrame.sv[0])) {
            this.close();
        } else if (command.equals(SpectrogramFrame.sv[28])) {
            this.showSaveDialog();
        } else if (command.startsWith(SpectrogramFrame.sv[5])) {
            if (dataSource != null) {
                dataSource.refresh();
            }
        } else if (command.equals(SpectrogramFrame.sv[42])) {
            this.reloadData();
        } else if (command.equals(SpectrogramFrame.sv[12])) {
            if (state == vertical) {
                return;
            }
            vertical = state;
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            layoutComponents();
            highlightIndex = -1;
            statusLabel.setText(" ");
            infoLabel.setText(" ");
            canvas.setPreferredSize(new Dimension(height, width));
            toolPanel.validate();
            this.getWindow().setSize(1, 1);
            this.relayout();
            canvas.setPreferredSize(null);
        } else if (command.equals(SpectrogramFrame.sv[10])) {
            showLabels = ((JCheckBoxMenuItem)event.getSource()).getState();
            canvas.repaint();
        } else if (command.equals(SpectrogramFrame.sv[54])) {
            showValues = ((JCheckBoxMenuItem)event.getSource()).getState();
            canvas.repaint();
        } else if (command.equals(SpectrogramFrame.sv[16])) {
            showPoints = ((JCheckBoxMenuItem)event.getSource()).getState();
            canvas.repaint();
        } else if (command.equals(SpectrogramFrame.sv[29])) {
            if (floatWindow == null || floatWindow.isAlwaysOnTop() == state) {
                return;
            }
            floatWindow.applyAat(state);
            if (alwaysOnTopButton.isSelected() != state) {
                alwaysOnTopButton.setSelected(state);
            }
            if (alwaysOnTopItem.isSelected() != state) {
                alwaysOnTopItem.setSelected(state);
            }
        } else if (command.equals(SpectrogramFrame.sv[8])) {
            if (hiddenWindow != null) {
                this.show();
            }
        } else if (command.equals(SpectrogramFrame.sv[25])) {
            if (hiddenWindow == null) {
                this.hide();
            }
        } else {
            ActionRouter.getInstance().dispatch(event);
        }
    }

    public void detach() {
        if (dataSource == null) {
            return;
        }
        dataSource = null;
        clearItem.setEnabled(false);
        this.updateTitle(null);
        rowHasData = null;
        startIndexByTime = null;
        endIndexByTime = null;
        canvas.repaint();
    }

    @Override
    public void hide() {
        if (hiddenWindow != null) {
            return;
        }
        if (saveDialog != null) {
            saveDialog.getDialog().dispose();
            saveDialog = null;
        }
        if (alwaysOnTopButton != null) {
            alwaysOnTopButton.setVisible(false);
        }
        if (alwaysOnTopItem != null) {
            SwingUtils.setAvailable(alwaysOnTopItem, false);
        }
        if (dockToggle != null) {
            dockToggle.setSelected(true);
        }
        super.hide();
    }

    @Override
    public void show() {
        if (floatWindow != null) {
            return;
        }
        if (alwaysOnTopButton != null) {
            alwaysOnTopButton.setVisible(true);
        }
        if (alwaysOnTopItem != null) {
            SwingUtils.setAvailable(alwaysOnTopItem, true);
        }
        super.show();
        if (alwaysOnTopButton != null) {
            alwaysOnTopButton.setSelected(floatWindow.isAlwaysOnTop());
        }
        if (alwaysOnTopItem != null) {
            alwaysOnTopItem.setSelected(floatWindow.isAlwaysOnTop());
        }
        if (dockToggle != null) {
            dockToggle.setSelected(false);
        }
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    public void selectRange(int startTime, int startValue, int endTime, int endValue) {
        if (locked) {
            return;
        }
        if (startTime == -1) {
            if (selectionStart == -1) {
                return;
            }
            selectionStart = -1;
            canvas.repaint();
            return;
        }
        int maxTime = startIndexByTime.length;
        int first = startIndexByTime[startTime >= maxTime ? maxTime - 1 : startTime];
        int last = endIndexByTime[endTime >= maxTime ? maxTime - 1 : endTime];
        while (first < values.length && (data.endLine[first] < startTime || data.endLine[first] == startTime && data.endColumn[first] < startValue)) {
            ++first;
        }
        if (first == values.length) {
            --first;
        }
        while (last >= 0 && (data.startLine[last] > endTime || data.startLine[last] == endTime && data.startColumn[last] > endValue)) {
            --last;
        }
        if (last == -1) {
            ++last;
        }
        if (first > last) {
            if (selectionStart == -1) {
                return;
            }
            selectionStart = -1;
            canvas.repaint();
            return;
        }
        if (pendingStart != -1 && first == selectionStart && last == selectionEnd) {
            return;
        }
        pendingStart = first;
        selectionStart = first;
        selectionEnd = last;
        int pos = scrollPos;
        if (selectionEnd > pos + visibleCount - 1) {
            pos = selectionEnd - visibleCount + 1;
        }
        if (selectionStart < pos) {
            pos = selectionStart;
        }
        if (pos != scrollPos) {
            scrollBar.setValue(pos);
        } else {
            canvas.repaint();
        }
    }

    public void setFile(String filePath) {
        this.updateTitle(filePath);
    }

    public void setChannelFlags(boolean[] channelFlags) {
        if (locked) {
            return;
        }
        updateRowFlags(channelFlags);
        canvas.repaint();
    }

    public void setLocked(boolean lock) {
        if (locked == lock) {
            return;
        }
        locked = lock;
        this.updateTitle(null);
        if (locked) {
            linked = false;
            linkCheckBox.setEnabled(false);
            firstVisible = -2;
        } else {
            linked = linkCheckBox.isSelected();
            linkCheckBox.setEnabled(true);
            updateSelection();
        }
        canvas.repaint();
    }

    public void refreshRange(int startTime, int endTime) {
        if (locked) {
            return;
        }
        int oldFirst = firstVisible;
        int oldLast = lastVisible;
        this.computeRange(startTime, endTime);
        if (oldFirst != firstVisible || oldLast != lastVisible) {
            if (linked && firstVisible >= 0) {
                scrollPos = firstVisible;
            }
            canvas.repaint();
        }
    }

    public void setData(SpectrogramData newData, boolean[] channelFlags) {
        boolean wasLocked = locked;
        if (locked) {
            locked = false;
        }
        data = newData;
        this.setValues(data.values, false);
        computeIndexTables();
        if (channelFlags != null) {
            updateRowFlags(channelFlags);
        }
        pendingStart = -1;
        selectionStart = -1;
        selectionEnd = -1;
        highlightIndex = -1;
        statusLabel.setText(" ");
        infoLabel.setText(" ");
        canvas.repaint();
        if (wasLocked) {
            this.updateTitle(null);
        }
    }

    /** Reads the chart's rows again from its data source. */
    void reloadData() {
        if (dataSource != null) {
            this.setData(dataSource.chartData(), null);
        }
    }

    @Override
    public void setActive(boolean flag) {
        super.setActive(flag);
        if (flag) {
            ActionRouter.getInstance().register(this.getChartTitle(), this, this.getWindowKey());
        } else {
            ActionRouter.getInstance().unregister(this, this.getWindowKey());
        }
    }

    @Override
    public void handleClose(boolean forceClose) {
        this.close();
    }

    @Override
    public void updateButtonPanel() {
        buttonPanel.setVisible(this.hasButtons());
    }

    private void computeIndexTables() {
        int total = data.endLine[values.length - 1];
        startIndexByTime = new int[total + 1];
        endIndexByTime = new int[total + 1];
        int i = 0;
        for (int t = 0; t <= total; ++t) {
            while (i < values.length && data.endLine[i] < t) {
                ++i;
            }
            startIndexByTime[t] = i;
        }
        i = values.length - 1;
        for (int u = total; u >= 0; --u) {
            while (i >= 0 && data.startLine[i] > u) {
                --i;
            }
            endIndexByTime[u] = i;
        }
        updateSelection();
    }

    private String buildExportText() {
        StringBuilder sb = new StringBuilder();
        sb.append(sv[18]);
        for (Channel channel : channels) {
            sb.append(" ").append(channel.getName());
        }
        sb.append("\n");
        sb.append(sv[30]);
        for (Channel channel : channels) {
            sb.append(" ").append(channel.getScale());
        }
        sb.append("\n");
        for (int i = 0; i < values.length; ++i) {
            sb.append(i + 1).append(" ").append(data.firstRow[i] + 1).append(" ").append(data.lastRow[i] + 1);
            for (int j = 0; j < values[0].length; ++j) {
                sb.append(" ").append(values[i][j]);
            }
            sb.append("\n");
        }
        return sb.toString();
    }

    private String getChartTitle() {
        return SpectrogramFrame.sv[34] + fileName + "";
    }

    private void updateSelection() {
        if (dataSource == null) {
            firstVisible = -2;
            return;
        }
        this.computeRange(dataSource.getStartIndex(), dataSource.getEndIndex());
        if (linked) {
            scrollPos = clampedFirst;
        }
    }

    final void applySelection() {
        if (dataSource != null && !locked) {
            dataSource.selectLineRange(data.startLine[selectionStart], data.startColumn[selectionStart], data.endLine[selectionEnd], data.endColumn[selectionEnd], false);
        }
    }

    private void layoutComponents() {
        toolPanel.setVisible(false);
        toolPanel.removeAll();
        scrollBar.setOrientation(vertical ? JScrollBar.VERTICAL : JScrollBar.HORIZONTAL);
        if (vertical) {
            toolPanel.add(titleLabel, 34049);
            toolPanel.add(zoomSlider, 1035);
            toolPanel.add(linkCheckBox, 33793);
            toolPanel.add(canvas, 1438);
            toolPanel.add(scrollBar, 1413);
        } else {
            toolPanel.add(titleLabel, 1280);
            toolPanel.add(zoomSlider, 1034);
            toolPanel.add(linkCheckBox, 1025);
            toolPanel.add(canvas, 1439);
            toolPanel.add(scrollBar, 1419);
        }
        toolPanel.setVisible(true);
    }

    private List<JMenu> buildMenus() {
        List<JMenu> menus = new ArrayList<>();
        String[] s = SpectrogramFrame.sv;
        clearItem = new ActionMenuItem(65535, s[55], 'D', null, 0, 0, null);
        ActionMenu dataItems = new ActionMenu(1, s[59], 'l', null, false, ActionRouter.getDefaultItems(), this);
        ActionMenu fileMenu = new ActionMenu(65535, s[39], 'F', null, false, new Object[]{new MenuHeader(s[2]), new ActionMenuItem(1, s[27]), new ActionMenuItem(1, s[58]), new ActionMenuItem(65535, s[33], '\u0000', null, 87, AwtEventHooks.MENU_SHORTCUT_MASK, null), dataItems, null, new ActionMenuItem(65535, s[1], 'S', null, 83, AwtEventHooks.MENU_SHORTCUT_MASK, null), new ActionMenuItem(1, s[60]), new MenuSeparator(1), new MenuHeader(s[35]), new MenuHeader(s[48]), null, clearItem, menuItems[0], s[19], new ActionMenuItem(1, s[14], '\u0000', null, 81, AwtEventHooks.MENU_SHORTCUT_MASK, null)}, this);
        menuItems[0].removeActionListener(this);
        menus.add(fileMenu);
        menus.add(new ActionMenu(1, s[6], 'E', null, false, new Object[]{s[50]}, this));
        boolean topmost = floatWindow != null && floatWindow.isAlwaysOnTop();
        alwaysOnTopItem = new CheckMenuItem(s[40], 'w', topmost);
        SwingUtils.setAvailable(alwaysOnTopItem, floatWindow != null);
        menus.add(new ActionMenu(65535, s[22], 'V', null, false, new Object[]{new CheckMenuItem(s[3], false), null, new CheckMenuItem(s[7], true), new CheckMenuItem(s[20], true), new CheckMenuItem(s[46], true), new MenuSeparator(1), new MenuHeader(s[24]), new MenuHeader(s[52]), new MenuHeader(s[11]), new MenuHeader(s[13]), new MenuHeader(s[47]), new MenuHeader(s[43]), alwaysOnTopItem}, this));
        ActionMenu channelItems = new ActionMenu(65535, s[56], 'D', null, false);
        for (int i = 0; i < channels.size(); ++i) {
            channelItems.addItem(new JCheckBoxMenuItem(channels.get(i).getName(), channelEnabled[i]), this.itemListener);
        }
        menus.add(channelItems);
        menus.add(new MenuHeader(s[53]));
        menus.add(new MenuHeader(s[63]));
        menus.add(new MenuHeader(s[23]));
        menus.add(new MenuHeader(s[41]));
        menus.add(new MenuHeader(s[36]));
        menus.add(new MenuHeader(s[45]));
        for (JMenu menu : menus) {
            if (menu instanceof MenuHeader) {
                menu.addActionListener(this);
            }
        }
        return menus;
    }

    private void computeMax() {
        enabledCount = 0;
        for (boolean enabled : channelEnabled) {
            if (enabled) {
                ++enabledCount;
            }
        }
        if (enabledCount < 1) {
            enabledCount = 1;
        }
        double max = 0.0;
        for (double[] rowValues : values) {
            for (int j = 0; j < rowValues.length; ++j) {
                if (!channelEnabled[j]) continue;
                double value = rowValues[j];
                if (enabledCount > 1) {
                    value *= channels.get(j).getScale();
                }
                if (!(value > max)) continue;
                max = value;
            }
        }
        if (max == 0.0) {
            max = 1.0;
        }
        maxValue = max;
    }

    private void showSaveDialog() {
        if (saveDialog == null) {
            saveDialog = new CharsetFileChooser(DialogType.SAVE, ownerWindow, SpectrogramFrame.sv[61], null, null, null, EnumSet.of(DialogOption.CHARSET_CHOICE), EnumSet.noneOf(ChooserOption.class), filePath == null ? null : new File(filePath));
            saveDialog.addChoosableFileFilter(fileFilter);
            saveDialog.prepareFilters();
            saveDialog.setFileFilter(fileFilter);
            saveDialog.getDialog().pack();
            saveDialog.getDialog().setLocationRelativeTo(ownerWindow);
            saveDialog.addActionListener(event -> {
                if (event.getActionCommand().equals(SpectrogramFrame.sv[21])) {
                    File file = saveDialog.getSelectedFile();
                    if (file == null) {
                        return;
                    }
                    if (!OutsideFileConfirm.confirmOutsideFile(saveDialog, file)) {
                        return;
                    }
                    BusyCursor.begin();
                    if (this.saveFile(file, saveDialog.resolveCharset(null), saveDialog.isBomChecked(), saveDialog.getDialog())) {
                        saveDialog.setDialogVisible(false);
                    }
                    BusyCursor.end();
                }
            });
        }
        if (filePath != null) {
            saveDialog.setCurrentDirectory(new File(filePath));
            int dot = fileName.lastIndexOf(46);
            if (dot >= 0) {
                String name = fileName.substring(0, dot) + SpectrogramFrame.sv[38];
                File file = new File(filePath, name);
                saveDialog.setSelectedFile(file);
            }
        }
        saveDialog.setDialogTitle(SpectrogramFrame.sv[62] + fileName + SpectrogramFrame.sv[4]);
        saveDialog.setDialogVisible(true);
    }

    private boolean saveFile(File file, Charset charset, boolean bom, Component parent) {
        if (file.exists() && !OptionDialog.confirmFile(parent, file)) {
            return false;
        }
        String error = FileUtil.saveText(file, charset, bom, this.buildExportText());
        if (error != null) {
            OptionDialog.showError(parent, error);
            return false;
        }
        return true;
    }

    private void updateRowFlags(boolean[] channelFlags) {
        if (locked) {
            return;
        }
        if (rowHasData == null || rowHasData.length < values.length) {
            rowHasData = new boolean[values.length];
        }
        for (int i = 0; i < values.length; ++i) {
            int start = data.startLine[i];
            int end = data.endLine[i];
            int j;
            for (j = start; j <= end && !channelFlags[j]; ++j) {
            }
            rowHasData[i] = j <= end;
        }
    }

    final void computeRange(int startTime, int endTime) {
        firstVisible = startTime >= startIndexByTime.length ? values.length : startIndexByTime[startTime];
        int end = endTime;
        if (end >= startIndexByTime.length) {
            end = startIndexByTime.length - 1;
        }
        lastVisible = endIndexByTime[end];
        clampedFirst = firstVisible;
        if (clampedFirst < 0) {
            clampedFirst = 0;
        }
        if (clampedFirst >= values.length) {
            clampedFirst = values.length - 1;
        }
    }

    private void updateTitle(String filePath) {
        File file;
        String prefix = SpectrogramFrame.sv[57];
        if (dataSource != null && filePath != null) {
            file = new File(filePath);
            fileName = file.getName();
            this.filePath = FileUtil.parentAbsolutePath(file);
        }
        String suffix = "";
        if (dataSource == null) {
            suffix = sv[15];
        } else if (locked) {
            suffix += SpectrogramFrame.sv[49];
        }
        String title = prefix + fileName + suffix;
        if (this.filePath != null) {
            title += SpectrogramFrame.sv[31] + this.filePath;
        }
        this.setFrameTitle(title);
        ActionRouter.getInstance().update(this.getChartTitle(), this, this.getWindowKey());
    }

    private void setValues(double[][] values, boolean normalized) {
        this.values = values;
        dirty = true;
        this.computeMax();
        this.normalized = normalized;
    }

    @Override
    protected void onReset() {
        super.onReset();
        this.close();
    }

    @Override
    protected void close() {
        if (hiddenWindow != null && force) {
            return;
        }
        if (dataSource != null) {
            dataSource.refresh();
        }
        if (saveDialog != null) {
            saveDialog.getDialog().dispose();
            saveDialog = null;
        }
        this.getWindow().transferFocus();
        ActionRouter.getInstance().unregister(this, this.getWindowKey());
        super.close();
        SwingUtils.detach(dockHost, this);
        super.disposeWindow();
    }

    @Override
    protected JComponent getInfoComponent() {
        return infoLabel;
    }

    @Override
    public void fitToContent() {
        Dimension size = this.getBodyComponent().getSize();
        this.getWindow().setSize(size.width * 3 / 4, size.height * 2 / 3);
    }
}
