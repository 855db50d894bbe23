package solsavo.tool;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GraphicsConfiguration;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import solsavo.GIconData;

import unnamed.BaseFrame;
import unnamed.ButtonBarFactory;
import unnamed.ColorScheme;
import unnamed.FrameInfo;
import unnamed.InternalFrame;
import unnamed.JavaUtils;
import unnamed.ToggleButton;
import unnamed.WindowIconCache;

/**
* Frame with a bottom message line and a toggle for the AAT setting.
*/
public class SolsaVoFrame extends BaseFrame {

    public interface VisibilityHandler {
        void visibilityChanged(boolean visible, String frame, SolsaVoFrame jframe, InternalFrame iframe);
    }

    private static SolsaVoFrame.VisibilityHandler s_visibility_handler;

    private final JLabel m_msg;
    private final String m_frame;
    private final transient InternalFrame m_iframe;
    private final ToggleButton m_aat_button;

    private boolean m_aat;

    private static final String[] strings;

    public SolsaVoFrame(final String frame, final GIconData icon_data,
                       GraphicsConfiguration config)
    {
        super(config, null, icon_data);

        m_frame = frame;
        m_iframe = new FrameInfo(this, ""+m_frame+"", icon_data);

        if (icon_data != null) {
            WindowIconCache.applyIconData(this, icon_data);
        }
        else {
            WindowIconCache.applyIconById(this, ColorScheme.DEFAULT);
        }

        JPanel bottom = new JPanel(false);
        bottom.setLayout(new FlowLayout(FlowLayout.LEADING, 0, 0));
        m_msg = new JLabel(" ");
        m_aat_button = ButtonBarFactory.createAlwaysOnTopButton(m_msg);
        m_aat_button.addActionListener(event -> setAat(m_aat_button.isSelected()));
        bottom.add(m_aat_button);
        bottom.add(m_msg);
        getContentPane().add(bottom,strings[4]);

        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                .put(JavaUtils.getKeyStroke(KeyEvent.VK_W), strings[0]);
            getRootPane().getActionMap().put(strings[1], new AatAction(this));
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0), strings[2]);
            getRootPane().getActionMap().put(strings[3], new TmpAatAction(this));
    }

    public static void setVisibilityHandler(SolsaVoFrame.VisibilityHandler h) {
        s_visibility_handler = h;
    }

    public void setAat(boolean aat) {
        if (m_aat == aat) return;
        m_aat = aat;
        applyAat(aat);
        if (m_aat_button.isSelected() != aat) {
            m_aat_button.setSelected(aat);
        }
    }

    public void setMessageText(String msg) {
        m_msg.setText(msg);
    }

    public void setTmpAat(boolean aat) {
        if (aat && !m_aat) {
            applyAat(true);
        } else if (!aat) {
            applyAat(m_aat);
        }
    }

    @Override
    public void setVisible(boolean vis) {
        super.setVisible(vis);
        if (s_visibility_handler == null) return;
        s_visibility_handler.visibilityChanged(vis, ""+m_frame+"", this, m_iframe);
    }

    // Table XOR: 42
    private static char[] decodeChars(String raw) {
        char[] arr = raw.toCharArray();
        if (arr.length < 2) arr[0] ^= 0x2a;
        return arr;
    }

    // Table keys: 82, 13, 113, 121, 75, 109, 42
    private static String decodeString(int key, char[] arr) {
        int len = arr.length;
        for (int i = 0; i < len; i++) {
            int k;
            switch (i % 7) {
                case 0 -> k = 82;
                case 1 -> k = 13;
                case 2 -> k = 113;
                case 3 -> k = 121;
                case 4 -> k = 75;
                case 5 -> k = 109;
                default -> k = 42;
            }
            arr[i] ^= (key ^ k);
        }
        return new String(arr).intern();
    }

    // Builds the string table from the encoded chunks.
    static {
        String[] table = new String[5];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0006';
        int pos = -1;
        outer: while (true) {
            int key = 4;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int pass = -1;
            while (true) {
                String decoded = decodeString(key, decodeChars(chunk));
                switch (pass) {
                    case 0:
                        table[count++] = decoded;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        strings = table;
                        break outer;
                    default:
                        table[count++] = decoded;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\u0006';
                        pos = -1;
                        break;
                }
                key = 85;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                pass = 0;
            }
        }
    }
}
