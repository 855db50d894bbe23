package unnamed;

import java.awt.CardLayout;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import solsavo.tool.SolsaVoDialog;

/**
 * Dialog for creating a new solsaVo project file.
 */
public class NewProjectDialog extends SolsaVoDialog {
    private static final FieldSpec[] fieldSpecs;
    private static final BaseItem2[] projectTypes;
    private BaseItem2 selectedType;
    private JLabel titleLabel;
    private ContentPanel cardPanel;
    private CardLayout cardLayout;
    private JButton backButton;
    private JButton nextButton;
    private DecoratedFileChooser fileChooser;
    private JComboBox<BaseItem2> typeCombo;
    private JTextField nameField;
    private JCheckBox createSubfolderCheck;
    private JLabel[] optionLabels;
    private JTextField[] optionFields;
    private JCheckBox enableOptionsCheck;
    private JTextField locationField;
    private JTextField fullPathField;
    private JCheckBox openAfterCheck;
    private JCheckBox compileAfterCheck;
    private String[] pageTitles;
    private String[] pageHelpTexts;
    private int step;
    private final String finishCommand;
    private File projectFile;
    private boolean subfolderByDefault;
    private final ActionListener buttonListener;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[48];
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\b';
        int offset = -1;
        decode:
        while (true) {
            int key = 74;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int pass = -1;
            while (true) {
                String decoded = decodeString(key, toKeyChars(chunk));
                switch (pass) {
                    case 0: {
                        strings[count++] = decoded;
                        if ((offset += chunkLength) >= length) {
                            break decode;
                        }
                        chunkLength = packed.charAt(offset);
                        break;
                    }
                    default: {
                        strings[count++] = decoded;
                        if ((offset += chunkLength) < length) {
                            chunkLength = packed.charAt(offset);
                            continue decode;
                        }
                        // second block of packed strings
                        packed = "";
                        length = "".length();
                        chunkLength = '\u0004';
                        offset = -1;
                        break;
                    }
                }
                key = 43;
                offset++;
                chunk = packed.substring(offset, offset + chunkLength);
                pass = 0;
            }
        }
        STRINGS = strings;

        fieldSpecs = new FieldSpec[]{new FieldSpec(NewProjectDialog.STRINGS[10], 94),
                new FieldSpec(NewProjectDialog.STRINGS[9], 95),
                new FieldSpec(NewProjectDialog.STRINGS[47], 96),
                new FieldSpec(NewProjectDialog.STRINGS[44], 97),
                new FieldSpec(NewProjectDialog.STRINGS[35], 98),
                new FieldSpec(NewProjectDialog.STRINGS[5], 99),
                new FieldSpec(NewProjectDialog.STRINGS[8], 100),
                new FieldSpec(NewProjectDialog.STRINGS[18], 101),
                new FieldSpec(NewProjectDialog.STRINGS[3], 102)};
        projectTypes = new BaseItem2[]{new CanvasOption(), new OptionTable(), new LabelItem()};
    }

    public NewProjectDialog(final Window owner, final File file, final boolean openAfter) {
        super(owner);
        selectedType = NewProjectDialog.projectTypes[0];
        finishCommand = NewProjectDialog.STRINGS[34];
        buttonListener = actionEvent -> {
            final String command = actionEvent.getActionCommand();
            if (command.equals(NewProjectDialog.STRINGS[45])) {
                if (step >= pageTitles.length - 1) {
                    return;
                }
                if (step == 0 && !validateLocation()) {
                    return;
                }
                if (step == 1 && !validateOptions()) {
                    return;
                }
                if (step == 0 && selectedType.skipOptions) {
                    ++step;
                }
                ++step;
                updateStep();
            } else if (command.equals(NewProjectDialog.STRINGS[22])) {
                if (step < 1) {
                    return;
                }
                if (step == 2 && selectedType.skipOptions) {
                    --step;
                }
                --step;
                updateStep();
                nextButton.requestFocusInWindow();
            } else if (command.equals(NewProjectDialog.STRINGS[43])) {
                setVisible(false);
            } else if (command.equals(NewProjectDialog.STRINGS[34])) {
                createProject();
            }
        };
        init(file, openAfter, false, null);
    }

    public NewProjectDialog(final Window owner, final File file, final boolean openAfter, final boolean selectSecondType, final boolean subfolderByDefault, final String name) {
        super(owner);
        selectedType = NewProjectDialog.projectTypes[0];
        finishCommand = NewProjectDialog.STRINGS[27];
        buttonListener = actionEvent -> {
            final String command = actionEvent.getActionCommand();
            if (command.equals(NewProjectDialog.STRINGS[45])) {
                if (step >= pageTitles.length - 1) {
                    return;
                }
                if (step == 0 && !validateLocation()) {
                    return;
                }
                if (step == 1 && !validateOptions()) {
                    return;
                }
                if (step == 0 && selectedType.skipOptions) {
                    ++step;
                }
                ++step;
                updateStep();
            } else if (command.equals(NewProjectDialog.STRINGS[22])) {
                if (step < 1) {
                    return;
                }
                if (step == 2 && selectedType.skipOptions) {
                    --step;
                }
                --step;
                updateStep();
                nextButton.requestFocusInWindow();
            } else if (command.equals(NewProjectDialog.STRINGS[43])) {
                setVisible(false);
            } else if (command.equals(NewProjectDialog.STRINGS[34])) {
                createProject();
            }
        };
        this.subfolderByDefault = subfolderByDefault;
        init(file, openAfter, selectSecondType, name);
    }

    public File getProjectFile() {
        return projectFile;
    }

    public void resetState(final File file, final boolean openAfter, final String name) {
        step = 0;
        updateStep();
        fileChooser.setSelectedFile(file);
        fileChooser.setCurrentDirectory(file);
        nameField.setText((name != null) ? name : "");
        createSubfolderCheck.setSelected(subfolderByDefault);
        loadOptions();
        enableOptionsCheck.setSelected(false);
        updateOptionVisibility();
        openAfterCheck.setSelected(openAfter);
        compileAfterCheck.setSelected(false);
    }

    @Override
    public void setVisible(final boolean visible) {
        if (visible) {
            nameField.requestFocusInWindow();
            if (!nameField.getText().isEmpty()) {
                nameField.selectAll();
            }
        }
        super.setVisible(visible);
    }

    private ContentPanel createTypePanel(final boolean selectSecondType) {
        final ContentPanel panel = new ContentPanel();
        panel.addLabel(NewProjectDialog.STRINGS[39], 768);
        typeCombo = new CharsetComboBox<>(NewProjectDialog.STRINGS[15]);
        for (final BaseItem2 projectType : NewProjectDialog.projectTypes) {
            typeCombo.addItem(projectType);
        }
        selectedType = (selectSecondType ? NewProjectDialog.projectTypes[1] : NewProjectDialog.projectTypes[0]);
        typeCombo.setSelectedItem(selectedType);
        typeCombo.addActionListener(actionEvent -> {
            final BaseItem2 type = AwtEventHooks.getSelectedItem(typeCombo);
            if (type.equals(selectedType)) {
                return;
            }
            else {
                selectedType = type;
                loadOptions();
                updateOptionVisibility();
            }
        });
        panel.add(typeCombo, 33283);
        final String nameLabel = NewProjectDialog.STRINGS[12];
        panel.addLabel(nameLabel, 33793);
        nameField = new TextInputField(nameLabel);
        panel.add(nameField, 33819);
        (createSubfolderCheck = new JCheckBox(NewProjectDialog.STRINGS[2])).setToolTipText(NewProjectDialog.STRINGS[31]);
        createSubfolderCheck.setSelected(subfolderByDefault);
        panel.add(createSubfolderCheck, 32793);
        return panel;
    }

    private boolean validateLocation() {
        fileChooser.approveSelection();
        if (fileChooser.getSelectedFile() == null) {
            OptionDialog.showError(this, NewProjectDialog.STRINGS[7]);
            return false;
        }
        final String name = nameField.getText().trim();
        if (name.isEmpty()) {
            OptionDialog.showError(this, NewProjectDialog.STRINGS[38]);
            return false;
        }
        if (!name.matches(NewProjectDialog.STRINGS[30])) {
            OptionDialog.showError(this, NewProjectDialog.STRINGS[21]);
            return false;
        }
        return true;
    }

    private boolean validateOptions() {
        for (int i = 0; i < NewProjectDialog.fieldSpecs.length; ++i) {
            if (!optionFields[i].getText().matches(NewProjectDialog.STRINGS[25])) {
                OptionDialog.showError(this, NewProjectDialog.STRINGS[28] + NewProjectDialog.fieldSpecs[i].label + NewProjectDialog.STRINGS[33]);
                return false;
            }
        }
        return true;
    }

    private void clearOptions() {
        for (int i = 0; i < NewProjectDialog.fieldSpecs.length; ++i) {
            optionFields[i].setText("");
        }
    }

    private ContentPanel createSummaryPanel() {
        final ContentPanel panel = new ContentPanel();
        final String locationLabel = NewProjectDialog.STRINGS[20];
        panel.addLabel(locationLabel, 33793);
        (locationField = new ReadOnlyTextField(locationLabel)).setEditable(false);
        panel.add(locationField, 3);
        final String fullPathLabel = NewProjectDialog.STRINGS[11];
        panel.addLabel(fullPathLabel, 33793);
        (fullPathField = new ReadOnlyTextField(fullPathLabel)).setEditable(false);
        panel.add(fullPathField, 3);
        panel.add(openAfterCheck = new JCheckBox(NewProjectDialog.STRINGS[4]), 32769);
        panel.add(compileAfterCheck = new JCheckBox(NewProjectDialog.STRINGS[6]), 32769);
        panel.addSpacing(97);
        panel.addFiller();
        return panel;
    }

    private ContentPanel createOptionsPanel() {
        final ContentPanel panel = new ContentPanel();
        enableOptionsCheck = new JCheckBox(NewProjectDialog.STRINGS[0]);
        enableOptionsCheck.addActionListener(actionEvent -> updateOptionVisibility());
        panel.add(enableOptionsCheck, 32769);
        optionLabels = new JLabel[NewProjectDialog.fieldSpecs.length];
        optionFields = new TextInputField[NewProjectDialog.fieldSpecs.length];
        for (int i = 0; i < NewProjectDialog.fieldSpecs.length; ++i) {
            final FieldSpec fieldSpec = NewProjectDialog.fieldSpecs[i];
            optionLabels[i] = panel.addLabel(fieldSpec.label, 16640);
            panel.add(optionFields[i] = new TextInputField(fieldSpec.label), 11);
        }
        panel.addButtonBar(NewProjectDialog.STRINGS[41], null, 515, actionEvent -> {
            String command = actionEvent.getActionCommand();
            if (command.equals(NewProjectDialog.STRINGS[1])) {
                loadOptions();
            } else if (command.equals(NewProjectDialog.STRINGS[46])) {
                clearOptions();
            }
        });
        panel.addSpacing(97);
        panel.addFiller();
        return panel;
    }

    private void init(final File file, final boolean openAfter, final boolean selectSecondType, final String name) {
        setTitle(NewProjectDialog.STRINGS[29]);
        setDoublePack(true);
        final ContentPanel contentPane;
        setContentPane(contentPane = new ContentPanel());
        cardPanel = new ContentPanel();
        cardPanel.setLayout(cardLayout = new CardLayout());
        pageTitles = new String[3];
        pageHelpTexts = new String[3];
        cardPanel.add(createChooserPanel(selectSecondType), NewProjectDialog.STRINGS[32]);
        pageTitles[0] = NewProjectDialog.STRINGS[42];
        pageHelpTexts[0] = NewProjectDialog.STRINGS[16];
        cardPanel.add(createOptionsPanel(), NewProjectDialog.STRINGS[19]);
        pageTitles[1] = NewProjectDialog.STRINGS[40];
        pageHelpTexts[1] = NewProjectDialog.STRINGS[36];
        cardPanel.add(createSummaryPanel(), NewProjectDialog.STRINGS[17]);
        pageTitles[2] = NewProjectDialog.STRINGS[37];
        pageHelpTexts[2] = NewProjectDialog.STRINGS[24];
        contentPane.add(titleLabel = new JLabel(pageHelpTexts[0]), 33281);
        contentPane.add(new JScrollPane(cardPanel), 31);
        final ButtonBar buttons = contentPane.addButtonBar(NewProjectDialog.STRINGS[14], null, 515, buttonListener);
        backButton = buttons.getButton(NewProjectDialog.STRINGS[23]);
        nextButton = buttons.getButton(NewProjectDialog.STRINGS[26]);
        backButton.setEnabled(false);
        getRootPane().setDefaultButton(nextButton);
        nextButton.requestFocusInWindow();
        resetState(file, openAfter, name);
    }

    private ContentPanel createChooserPanel(final boolean selectSecondType) {
        final ContentPanel panel = new ContentPanel();
        fileChooser = new DecoratedFileChooser(DialogType.CHOOSE, null, NewProjectDialog.STRINGS[13], null);
        final ContentPanel typePanel = createTypePanel(selectSecondType);
        fileChooser.getContentPanel().add(typePanel, 1415);
        fileChooser.setControlButtonsAreShown(false);
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileChooser.setAccessory(fileChooser.getContentPanel());
        panel.add(fileChooser, 31);
        return panel;
    }

    private void createProject() {
        final ProjectResult result = buildResult();
        if (Project.create(result.projectFile, this, false, result.options)) {
            projectFile = result.projectFile;
            setVisible(false);
            FileEvents.fileCreated(result.projectFile);
            final ActionRouter router = ActionRouter.getInstance();
            if (openAfterCheck.isSelected()) {
                router.openFile(result.projectFile, router, true, false, true, true, true);
            }
            final Project project;
            if ((project = openAfterCheck.isSelected() ? Project.forFile(result.projectFile) : Project.load(result.projectFile)) == null) {
                return;
            }
            else {
                if (selectedType.settingsValue != null) {
                    project.getSettings().set(selectedType.settingsKey, 41, selectedType.settingsValue);
                }
                if (compileAfterCheck.isSelected()) {
                    BuildUtils.compile(0, project, router, null);
                }
                if (openAfterCheck.isSelected()) {
                    project.open();
                }
            }
        }
    }

    private ProjectResult buildResult() {
        final ProjectResult projectResult = new ProjectResult();
        projectResult.directory = fileChooser.getSelectedFile();
        String name = nameField.getText().trim();
        final String extension;
        if (name.endsWith(extension = Project.getExtension()) && name.length() > extension.length()) {
            name = name.substring(0, name.length() - extension.length());
        }
        if (createSubfolderCheck.isSelected()) {
            projectResult.directory = new File(projectResult.directory, name);
        }
        projectResult.projectFile = new File(projectResult.directory, name + extension);
        projectResult.options = new ArrayList<>();
        for (int i = 0; i < NewProjectDialog.fieldSpecs.length; ++i) {
            final String value = optionFields[i].getText().trim();
            if (!value.isEmpty()) {
                projectResult.options.add(new OptionValue(NewProjectDialog.fieldSpecs[i].key, value));
            }
        }
        return projectResult;
    }

    private void loadOptions() {
        for (int i = 0; i < NewProjectDialog.fieldSpecs.length; ++i) {
            final FieldSpec fieldSpec = NewProjectDialog.fieldSpecs[i];
            final OptionValue optionValue = selectedType.defaults.get(fieldSpec.key);
            optionFields[i].setText((optionValue != null) ? optionValue.getValue() : "");
        }
    }

    private void updateStep() {
        titleLabel.setText(pageHelpTexts[step]);
        cardLayout.show(cardPanel, pageTitles[step]);
        backButton.setEnabled(step != 0);
        if (step == pageTitles.length - 1) {
            nextButton.setText(finishCommand);
            nextButton.setActionCommand(NewProjectDialog.STRINGS[34]);
            final ProjectResult result;
            locationField.setText((result = buildResult()).directory.getAbsolutePath());
            fullPathField.setText(result.projectFile.getAbsolutePath());
        }
        else {
            nextButton.setText(NewProjectDialog.STRINGS[26]);
            nextButton.setActionCommand(NewProjectDialog.STRINGS[26]);
        }
    }

    private void updateOptionVisibility() {
        for (int i = 0; i < NewProjectDialog.fieldSpecs.length; ++i) {
            boolean visible = enableOptionsCheck.isSelected();
            if (!visible) {
                final FieldSpec fieldSpec = NewProjectDialog.fieldSpecs[i];
                visible = selectedType.defaults.get(fieldSpec.key) != null;
            }
            optionLabels[i].setVisible(visible);
            optionFields[i].setVisible(visible);
        }
    }

    private static char[] toKeyChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0x53;
        }
        return charArray;
    }

    private static String decodeString(final int key, final char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            final int mask;
            switch (i % 7) {
                case 0:
                    mask = 90;
                    break;
                case 1:
                    mask = 83;
                    break;
                case 2:
                    mask = 54;
                    break;
                case 3:
                    mask = 90;
                    break;
                case 4:
                    mask = 6;
                    break;
                case 5:
                    mask = 35;
                    break;
                default:
                    mask = 83;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
