package solsavo.viewer.gui;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import solsavo.viewer.SubviewerPosition;
import solsavo.viewer.ViewerCreateData;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerRoot;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.ViewerValueData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import unnamed.AwtEventHooks;
import unnamed.ChoiceComboBox;
import unnamed.ContentPanel;
import unnamed.Item;
import unnamed.ItemState;
import unnamed.Listener;
import unnamed.ViewerPanel;
import unnamed.Scheduler;
import unnamed.ViewChoice;
import unnamed.ViewerInitDataImpl;
import unnamed.XmlParseException;
import unnamed.XmlUtils;

public abstract class TreeViewer extends ViewerRoot {
    private ViewerPanel tree;
    private boolean rootAttached;
    private JComboBox<ViewChoice> valueCombo;
    private ViewChoice selectedChoice;
    private boolean updatingCombo;
    private List<? extends ViewChoice> choices;
    private String lastSelectedName;
    private String savedSelection; // from xml
    private String typeKey;
    private Item rootNode;
    private Scheduler valueProvider;
    private TreeViewerState pendingState;
    private String expression;
    private SubViewer subViewer;
    private Value shownValue;
    private String shownLabel;
    private Value pendingValue;
    private String pendingLabel;
    private final Object selectionLock = new Object();
    private Type lastDeclaredType;
    private Type lastContextClass;
    private static final String[] strings;

    public TreeViewer(ViewerCreateData cdata) {
        super(true);
    }

    protected void init(Element element) {
        try {
            this.savedSelection = XmlUtils.getStringOrDefault(element, strings[6], false, null);
        } catch (XmlParseException ignore) {
        }
    }

    @Override
    public void build(ViewerInitData vidata, Element element) {
        super.build(vidata, element);
        this.expression = vidata.getExpression();

        this.valueProvider = ((ViewerInitDataImpl) vidata).getScheduler();

        if (element != null) {
            init(element);
        }

        this.subViewer = SubViewer.createSubViewer(this, vidata);
    }

    @Override
    public void buildGui(JPanel guiContainer) {
        buildControls();
        buildTree();

        guiContainer.setLayout(new BorderLayout());
        guiContainer.add(this.tree, strings[7]);
    }

    private void buildControls() {
        valueCombo = new ChoiceComboBox<>(strings[4]);
        valueCombo.addActionListener(e -> {
            if (!e.getActionCommand().equals(strings[3])) {
                return;
            }
            if (updatingCombo) {
                return;
            }
            ViewChoice userSelected = AwtEventHooks.getSelectedItem(valueCombo);
            valueProvider.postTask((context) -> {
                if (!TreeViewer.this.choices.contains(userSelected)) {
                    return true;
                }
                if (TreeViewer.this.selectedChoice.equals(userSelected)) {
                    return true;
                }
                TreeViewer.this.selectedChoice = userSelected;
                getVIData().update();
                getVIData().stateChanged();
                return true;
            });
        });

        ContentPanel contentPanel = new ContentPanel();
        contentPanel.addLabel(strings[2], 1154);
        contentPanel.add(valueCombo, 1419);
        contentPanel.finishLayout();

        getVIData().setControls(contentPanel);
    }

    private void buildTree() {
        tree = new TreeViewerPanel(this, true, true, false, strings[5]);
        tree.setScheduler(valueProvider);
        tree.setScope(getVIData().getScope());
        tree.addTreeSelectionListener(e -> {
            TreePath selectionPath = tree.getSelectionPath();
            if (selectionPath != null) {
                Item selectedItem = (Item) ((Listener) selectionPath.getLastPathComponent()).getItem();
                Value value = valueProvider.getValue(selectedItem);
                synchronized (selectionLock) {
                    pendingValue = value;
                    pendingLabel = selectedItem.getLabel();
                }
            } else {
                pendingValue = null;
            }
            getVIData().update();
        });
    }

    public void destroy() {
        super.destroy();
        shownValue = null;
        pendingValue = null;
    }

    public void setSelectionViewValue(DebugContext context, boolean isRealValue) {
        boolean wasEmpty;

        if (subViewer == null) {
            return;
        }

        Value pending;
        String pendLabel;

        synchronized (selectionLock) {
            pending = pendingValue;
            pendLabel = pendingLabel;
        }

        if (pending == null && shownValue == null) {
            return;
        }

        if (pending != null && shownValue != null && pending.isSameNaN(shownValue) && equalsNullSafe(shownLabel, pendLabel)) {
            return;
        }

        String truncated = "";
        wasEmpty = shownValue == null;
        shownValue = pending;
        shownLabel = pendLabel;
        subViewer.setValue(pending, context, truncated, (pendLabel == null ? " " : pendLabel), isRealValue);
        SwingUtilities.invokeLater(() -> {
            if ((pending == null) != wasEmpty) {
                getVIData().setSubviewPanel(pending == null ? null : subViewer.getComponent(), SubviewerPosition.BOTTOM);
            }
        });
    }

    public boolean toXML(Document document, Element element) {
        boolean saved;
        saved = super.toXML(document, element);
        ViewChoice selected = selectedChoice;
        if (selected != null && !selected.isDefault()) {
            XmlUtils.addStringElementIfNotNull(document, element, strings[1], selected.toString());
            return true;
        }
        return saved;
    }

    public void updateGui() {
        TreeViewerState state = pendingState;
        if (state == null) {
            return;
        }
        updatingCombo = true;
        if (state.choices != null && ((lastSelectedName == null) || (!lastSelectedName.equals(state.typeKey)))) {
            valueCombo.removeAllItems();
            for (ViewChoice choice : state.choices) {
                valueCombo.addItem(choice);
            }
            valueCombo.setSelectedIndex(state.selectedIndex);
            lastSelectedName = state.typeKey;
        }
        updatingCombo = false;
        if (!rootAttached) {
            tree.setState(new ItemState<Item>(rootNode, null, true, false));
            rootAttached = true;
        }
        tree.refresh();
    }

    public void updateState(ViewerValueData valueData, ViewerUpdateData updateData, DebugContext context) throws ViewerException {
        int selectionIndex;
        if (valueProvider == null) {
            return;
        }

        TreeViewerState state = new TreeViewerState();

        selectionIndex = 0;

        Type declaredType = valueData.getEffectiveDeclaredType();
        Type contextClass = context.getContextClass();
        boolean needProviderUpdate = true;
        if (this.choices == null || !equalsNullSafe(lastDeclaredType, declaredType)) {
            // no choices yet or the declared type changed
        } else if (!equalsNullSafe(lastContextClass, contextClass)) {
            // the context class changed
        } else {
            // no update was necessary
            needProviderUpdate = false;
        }
        if (needProviderUpdate) {
            String declTypeName = declaredType.getName(context);
            String contextClassName = (contextClass == null)
                    ? strings[0]
                    : contextClass.getName(context);
            typeKey = declTypeName + "" + contextClassName;
            this.choices = valueProvider.getChoices(declaredType, contextClass);
            String chosenTitle = (savedSelection != null)
                    ? savedSelection
                    : (selectedChoice == null)
                            ? null
                            : selectedChoice.toString();
            savedSelection = null;
            int matchIndex = -1;
            for (int i = 0; i < choices.size(); i++) {
                ViewChoice c = choices.get(i);
                if (c.isDefault()) {
                    selectionIndex = i;
                }
                if (c.toString().equals(chosenTitle))
                    matchIndex = i;
            }
            if (matchIndex >= 0) {
                selectionIndex = matchIndex;
            }
            selectedChoice = choices.get(selectionIndex);
        }

        state.choices = choices;
        state.typeKey = typeKey;

        lastDeclaredType = declaredType;
        lastContextClass = contextClass;
        state.selectedIndex = selectionIndex;
        if (rootNode == null) {
            rootNode = valueProvider.createRoot(context, valueData.getValue(), valueData.getEffectiveDeclaredType(), selectedChoice, expression, getVIData().getNeedParen());
        } else {
            valueProvider.updateRoot(context, rootNode, valueData.getValue(), valueData.getEffectiveDeclaredType(), selectedChoice);
        }
        pendingState = state;
        setSelectionViewValue(context, updateData.isReset());
    }

    private static boolean equalsNullSafe(Object left, Object right) {
        if (left == null || right == null) {
            return (left == null && right == null);
        }
        return left.equals(right);
    }

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x40;
        }
        return chars;
    }

    private static String decrypt(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 107;
                    break;
                case 1:
                    mask = 35;
                    break;
                case 2:
                    mask = 76;
                    break;
                case 3:
                    mask = 25;
                    break;
                case 4:
                    mask = 24;
                    break;
                case 5:
                    mask = 35;
                    break;
                default:
                    mask = 64;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    static {
        // decodes the string table
        String[] decodedStrings = new String[8];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0004';
        int pos = -1;
        outer: while (true) {
            int key = 122;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String decoded = decrypt(key, toKeyChars(chunk));
                switch (stage) {
                    case 0:
                        decodedStrings[count++] = decoded;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        strings = decodedStrings;
                        break outer;
                    default:
                        decodedStrings[count++] = decoded;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\n';
                        pos = -1;
                        break;
                }
                key = 100;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }
}
