package unnamed;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.EnumSet;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import solsavo.tool.SolsaVoDialog;

@SuppressWarnings("serial")
public class OptionDialog extends SolsaVoDialog {

    public static final int NO_SELECTION = 65535;

    private static Window defaultOwner;

    private ButtonBar buttonBar;
    private MessageLabel messageLabel;
    private JCheckBox dontShowAgainBox;
    private JTextField inputField;
    private InputValidator validator;
    private int selectedIndex = NO_SELECTION;
    private String selectedLabel = strings[1];

    private static final String[] strings;

    private static String xorWithKey(int key, char[] chars)
    {
        int xorMask;
        for (int i = 0, n = chars.length; i < n; i = i + 1) {
            switch (i % 7) {
            case 0: xorMask = 0x43; break;
            case 1: xorMask = 0x37; break;
            case 2: xorMask = 0x64; break;
            case 3: xorMask = 0x57; break;
            case 4: xorMask = 0x07; break;
            case 5: xorMask = 0x47; break;
            default: xorMask = 0x70; break;
            }
            chars[i] = (char) (chars[i] ^ xorMask ^ key);
        }
        return new String(chars).intern();
    }
    private static char[] toCharBuffer(String encode)
    {
        char[] chars = encode.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x70);
        }
        return chars;
    }
    static {
        // Decodes the string table, which is stored in two encoded parts.
        String[] decoded = new String[24];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0002';
        int pos = -1;
        outer: while (true) {
            int key = 7;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int part = -1;
            while (true) {
                String value = xorWithKey(key, toCharBuffer(chunk));
                switch (part) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(pos);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\n';
                        pos = -1;
                        break;
                }
                key = 90;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                part = 0;
            }
        }
    }

    public OptionDialog(Window owner, String message, String option0, String option1, MessageType messageType, GraphicsConfiguration graphicsConfig, EnumSet<DialogOption2> options)
    {
        super(owner);
        setDoublePack(true);
        buildLayout(message, option0, option1, messageType, options);
        if (owner == null) {
            setAlwaysOnTop(true);
        }
    }

    /**
     * Prepends the application prefix, if there is one, to a title.
     */
    public static String withAppPrefix(String title)
    {
        String prefix = SystemInfo.getString(null);
        if (prefix != null) {
            title = prefix + strings[8] + title;
        }
        return title;
    }

    public static boolean confirmYesNo(Component target, String message, String title)
    {
        return askQuestion(target, message, withAppPrefix(strings[9]), title + strings[18], strings[19]).getOptionIndex() == 0;
    }
    
    public static boolean confirmWithOptions(Component target, String message, String title, String option0, String option1, boolean defaultToOption1)
    {
        DialogResult result = askQuestion(target, message, withAppPrefix(title), option0 + "" + option1, 
                defaultToOption1 ? option1 : option0);
        
        int selection = result.getOptionIndex();
        return selection == 0 || (selection != 1 && !defaultToOption1);
    }

    public static boolean confirmOk(Component target, String message)
    {
        return askQuestion(target, message, withAppPrefix(strings[5]), strings[10], strings[16]).getOptionIndex() == 0;
    }

    public static void showErrorAt(Component target, Rectangle bounds, String message)
    {
        showErrorWithTitle(target, bounds, withAppPrefix(strings[20]), message);
    }

    public static void showErrorWithTitle(Component target, Rectangle bounds, String title, String message)
    {
        if (target == null)
            target = findParentWindow();
        showDialogAt(target, message, title, strings[6], strings[0], MessageType.ERROR, bounds, 
                EnumSet.noneOf(DialogOption2.class));
    }

    public static void showError(Component target, String message)
    {
        showErrorWithTitle(target, null, withAppPrefix(strings[17]), message);
    }

    /** Shows a message like showError, with the warning icon: something failed that the user can go on without. */
    public static void showWarning(Component target, String message)
    {
        if (target == null)
            target = findParentWindow();
        showDialog(target, message, withAppPrefix(strings[17]), strings[6], strings[0], MessageType.WARNING,
                EnumSet.noneOf(DialogOption2.class));
    }
    
    public static Window findParentWindow()
    {
        Window owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        if (owner == null) {
            owner = defaultOwner;
        }
        return owner;
    }
    
    public static void showInformation(Component target, String message)
    {
        showInformationTitled(target, withAppPrefix(strings[14]), message);
    }
    
    public static void showInformationTitled(Component target, String title, String message)
    {
        if (target == null)
            target = findParentWindow();
        showDialog(target, message, title, strings[0], strings[0], MessageType.INFORMATION, 
                EnumSet.noneOf(DialogOption2.class));
    }

    public static SaveChoice askSaveChoice(Component target, String message, String title)
    {
        DialogResult result = askQuestion(target, message, withAppPrefix(strings[15]), title + strings[23], strings[16]);
        int selection = result.getOptionIndex();
        SaveChoice choice;
        if (selection == 2 || selection == NO_SELECTION) {
            choice = SaveChoice.CANCEL;
        } else if (selection == 1) {
            choice = SaveChoice.DISCARD;
        } else {
            choice = SaveChoice.SAVE;
        }
        return choice;
    }

    public static boolean confirmFile(Component target, File file)
    {
        String path = file.getPath();

        StringBuilder message = new StringBuilder(strings[11] + path + strings[3]);
        String actualName = FileUtil.getCanonicalOrNormalized(file).getName();
        if (!actualName.equals(file.getName())) {
            message.append(strings[21]).append(actualName).append("");
        }
        message.append("");
        return confirmMessage(target, message.toString());
    }

    public static boolean confirmMessage(Component target, String message)
    {
        return askQuestion(target, message, withAppPrefix(strings[22]), strings[13], strings[16]).getOptionIndex() == 0;
    }

    public static void setDefaultOwner(Window window)
    {
        defaultOwner = window;
    }

    public static DialogResult askInput(Component target, String message, String title, String initialText, EnumSet<DialogOption2> options, 
            InputValidator validator)
    {
        return askInputAt(target, message, title, initialText, null, options, validator);
    }

    public static DialogResult askInputAt(Component target, String message, String title, String initialText,
            Rectangle anchorBounds, EnumSet<DialogOption2> options, InputValidator validator)
    {
        options.add(DialogOption2.WANTS_INPUT);
        OptionDialog dialog = createDialog(target, title, message, strings[4], strings[0], 
                MessageType.QUESTION,
                target != null || anchorBounds == null ? null : AwtEventHooks.configurationAt(anchorBounds), options);
        if (validator != null)
            dialog.validator = validator;
        
        dialog.pack();
        dialog.inputField.requestFocusInWindow();
        if (initialText != null) {
            dialog.inputField.setText(initialText);
        }
        if (target == null && anchorBounds != null)
            dialog.setLocationRelativeTo(anchorBounds);
        else
            dialog.setLocationRelativeTo(target);
        dialog.setVisible(true);
        DialogResult result = dialog.buildResult();
        dialog.dispose();
        if (result.getOptionIndex() != 0)
            return null;
        return result;
    }

    public static String askText(Component target, String message, String title, InputValidator validator)
    {
        DialogResult result = askInput(target, message, title, null, EnumSet.noneOf(DialogOption2.class), validator);
        if (result == null)
            return null;
        return result.inputText;
    }
    
    public static DialogResult askQuestion(Component target, String message, String title, String option0, String option1)
    {
        return showDialog(target, message, title, option0, option1, MessageType.QUESTION, 
                EnumSet.noneOf(DialogOption2.class));
    }

    public static DialogResult showDialog(Component target, String message, String title, String option0, String option1, MessageType messageType, EnumSet<DialogOption2> options)
    {
        return showDialogAt(target, message, title, option0, option1, messageType, null,
                options);
    }

    public static DialogResult showDialogAt(Component target, String message, String title, String option0, String option1,
            MessageType messageType, Rectangle anchorBounds, EnumSet<DialogOption2> options)
    {
        OptionDialog dialog = createDialog(target, title, message, option0, option1, messageType,
                target != null || anchorBounds == null ? null : AwtEventHooks.configurationAt(anchorBounds), options);

        dialog.pack();
        if (target == null && anchorBounds != null)
            dialog.setLocationRelativeTo(anchorBounds);
        else
            dialog.setLocationRelativeTo(target);
        dialog.setVisible(true);
        
        DialogResult result = dialog.buildResult();
        dialog.dispose();
        return result;
    }

    public static void showMessage(Component target, String message)
    {
        if (target == null)
            target = findParentWindow();
        showDialog(target, message, withAppPrefix(strings[2]), strings[0], strings[0], MessageType.INFORMATION,
                EnumSet.noneOf(DialogOption2.class));
    }

    private static OptionDialog createDialog(Component target, String title, String message, String option0, String option1, MessageType messageType, 
            GraphicsConfiguration graphicsConfig, EnumSet<DialogOption2> options)
    {
        Window owner = target == null || target instanceof Window
            ? (Window) target
            : SwingUtilities.getWindowAncestor(target);
        OptionDialog dialog = new OptionDialog(owner, message, option0, option1, messageType, graphicsConfig, options);
        dialog.setModal(true);
        dialog.setTitle(title);
        return dialog;
    }

    public DialogResult buildResult()
    {
        return new DialogResult(selectedIndex, selectedLabel, isDontShowAgainChecked(), selectedIndex == NO_SELECTION ? null : getInputText());
    }

    private boolean isDontShowAgainChecked()
    {
        return dontShowAgainBox != null && dontShowAgainBox.isSelected();
    }

    private String getInputText()
    {
        if (inputField == null)
            return null;
        return inputField.getText();
    }
    
    private void buildLayout(String message, String option0, String option1, MessageType messageType,
            EnumSet<DialogOption2> options)
    {
        ContentPanel panel = new ContentPanel();
        getContentPane().add(panel);

        boolean wantsInput = options.contains(DialogOption2.WANTS_INPUT);
        
        Icon icon = messageType.getIcon();
        if (icon != null) {
            if (wantsInput) {
                panel.addSpacing(2);
            }
            panel.add(new JLabel(icon), 4608);
            if (wantsInput) {
                panel.addSpacing(1);
            }
        }
        messageLabel = new MessageLabel(message);
        panel.add(messageLabel, 1567);
        if (wantsInput) {
            inputField = new TextInputField(20, message);
            panel.addCell(inputField, 11, 1, 1);
        }
        if (options.contains(DialogOption2.ADD_DONT_SHOW_AGAIN_CHECK)) {
            dontShowAgainBox = new JCheckBox(strings[12]);
            panel.add(dontShowAgainBox, 537);
        }

        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                JButton button = (JButton) event.getSource();
                for (int index = 0; index < buttonBar.getComponentCount(); index++) {
                    if (buttonBar.getComponent(index) == button) {
                        selectedIndex = index;
                        selectedLabel = button.getText();
                        if (validator != null && selectedLabel.equals(strings[0])) {
                            String input = getInputText(); 
                            String errorMessage = validator.validate(input);
                            if (errorMessage != null) {
                                OptionDialog.showInformation(OptionDialog.this, errorMessage);
                                selectedIndex = NO_SELECTION;
                                selectedLabel = strings[1];
                                return;
                            }
                        }
                        setVisible(false);
                        return;
                    }
                }
            }
        };
        buttonBar = panel.addButtonBar(option0, option1, 515, listener);
        
        panel.finishLayout();
        
        // The copy shortcut puts the message text on the clipboard.
        listener = new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                StringSelection selection = new StringSelection(messageLabel.getText());
                ClipboardUtil.setClipboardContents(getToolkit().getSystemClipboard(), selection, selection, true, OptionDialog.this);
            }
        };
        KeyBindingInstaller.bind(this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW), KeyEvent.VK_C, AwtEventHooks.MENU_SHORTCUT_MASK, 
                this.getRootPane().getActionMap(), strings[7], listener);
        
        this.validate();
    }
}
