package unnamed;

import java.awt.CardLayout;
import java.awt.Dimension;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class ListCardPanel {
    private final JPanel panel;
    private final CardLayout cards;
    private final ListView<String> list;
    private final ItemModel listModel = new ItemModel();
    private final DefaultListModel<String> messageModel;
    private ProjectContext source;
    private boolean updating;
    private final transient StateCallback updateHandler = (state) -> {
        SwingUtilities.invokeLater(() -> applyState(state));
    };
    private static final String[] strings;

    public ListCardPanel() {
        list = new ListView<>(strings[3]);
        list.setModel(listModel);
        list.addListSelectionListener((event) -> {
            if (!event.getValueIsAdjusting()) {
                onSelectionChanged();
            }
        });
        messageModel = new DefaultListModel<>();
        ListView<String> messageList = new ListView<>(strings[4]);
        messageList.setModel(messageModel);
        messageList.setEnabled(false);

        panel = new JPanel();
        cards = new CardLayout();
        panel.setLayout(cards);
        JScrollPane listScroll = new JScrollPane(list);
        panel.add(listScroll, strings[1]);
        panel.add(messageList, strings[2]);
        cards.show(panel, strings[1]);

        // Never request space of its own
        panel.setPreferredSize(new Dimension(0, 0));
        panel.setMinimumSize(new Dimension(0, 0));
    }

    public JComponent getComponent() {
        return panel;
    }

    public void setSource(ProjectContext newSource) {
        if (source != null) {
            source.removeStateListener(updateHandler);
        }
        source = newSource;
        if (newSource != null) {
            // State updates are applied later on the event thread (SwingUtilities.invokeLater())
            newSource.addStateListener(updateHandler);
        } else {
            listModel.setItems(null);
            cards.show(panel, strings[1]);
        }
    }

    private void onSelectionChanged() {
        if (updating) {
            return;
        }

        if (source == null) {
            return;
        }

        source.select(listModel.getItems(), list.getSelectedIndex());
    }

    private void applyState(ListState state) {
        if (source == null) {
            return;
        }

        updating = true;
        if (state.hasItems()) {
            listModel.setItems(state.getItems());
        }
        list.setEnabled(state.isEnabled());

        // Avoid illegal IDX when clearing selection
        int newIndex = state.getSelectedIndex();
        if (list.getSelectedIndex() != newIndex) {
            if (newIndex < 0) {
                list.clearSelection();
            } else {
                list.setSelectedIndex(newIndex);
            }
        }

        String reason = state.getMessage();
        if (reason != null) {
            messageModel.clear();
            messageModel.addElement(reason);
        }
        cards.show(panel, reason != null ? strings[5] : strings[0]);
        updating = false;
    }

    private static char[] toXorChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x02;
        }
        return chars;
    }

    private static String decode(int key, char[] scrambled) {
        char[] chars = scrambled;
        int i = 0;
        final int len = chars.length;
        for (; i < len; i++) {
            char mask = 0;
            switch (i % 7) {
                case 0:
                    mask = 0x6F;
                    break;
                case 1:
                    mask = 0x5E;
                    break;
                case 2:
                    mask = 0x23;
                    break;
                case 3:
                    mask = 0x28;
                    break;
                case 4:
                    mask = 0x13;
                    break;
                case 5:
                    mask = 0x6E;
                    break;
                default:
                    mask = 0x02;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }

        return new String(chars).intern();
    }
    static {
        String[] decodedStrings = new String[6];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0004';
        int pos = -1;
        outer:
        while (true) {
            int key = 126;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String decoded = decode(key, toXorChars(chunk));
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
                        chunkLength = '\u0012';
                        pos = -1;
                        break;
                }
                key = 125;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }
}
