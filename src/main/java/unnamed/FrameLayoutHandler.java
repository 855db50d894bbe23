package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JInternalFrame;
import javax.swing.SwingConstants;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.basic.BasicInternalFrameTitlePane;

class FrameLayoutHandler
implements ComponentListener,
InternalFrameListener,
LayoutManager,
MouseInputListener,
PropertyChangeListener,
WindowFocusListener,
SwingConstants {
    final FrameUi frameUi;

    FrameLayoutHandler(FrameUi frameUi) {
        this.frameUi = frameUi;
    }

    @Override
    public void addLayoutComponent(String name, Component component) {
    }

    @Override
    public void componentHidden(ComponentEvent event) {
    }

    @Override
    public void componentMoved(ComponentEvent event) {
    }

    @Override
    public void componentResized(ComponentEvent event) {
        Rectangle bounds = ((Component)event.getSource()).getBounds();
        JInternalFrame.JDesktopIcon icon = null;
        if (this.frameUi.frame != null) {
            icon = this.frameUi.frame.getDesktopIcon();
            if (this.frameUi.frame.isMaximum()) {
                this.frameUi.frame.setBounds(0, 0, bounds.width, bounds.height);
            }
        }
        if (icon != null) {
            Rectangle iconBounds = icon.getBounds();
            int iconY = iconBounds.y + bounds.height - this.frameUi.parentBounds.height;
            icon.setBounds(iconBounds.x, iconY, iconBounds.width, iconBounds.height);
        }
        if (!this.frameUi.parentBounds.equals(bounds)) {
            this.frameUi.parentBounds = bounds;
        }
        if (this.frameUi.frame != null) {
            this.frameUi.frame.validate();
        }
    }

    @Override
    public void componentShown(ComponentEvent event) {
    }

    @Override
    public void internalFrameActivated(InternalFrameEvent event) {
        if (!this.frameUi.isBindingRegistered()) {
            this.frameUi.setBindingRegistered(true);
            this.frameUi.installBindings();
        }
        if (this.frameUi.isBindingRegistered()) {
            this.frameUi.setBindingActive(true);
        }
        if (this.frameUi.activationIndicator != null) {
            this.frameUi.activationIndicator.setVisible(true);
        }
    }

    @Override
    public void internalFrameClosed(InternalFrameEvent event) {
        this.frameUi.frame.removeInternalFrameListener(this.frameUi.frameListener);
    }

    @Override
    public void internalFrameClosing(InternalFrameEvent event) {
    }

    @Override
    public void internalFrameDeactivated(InternalFrameEvent event) {
        this.frameUi.setBindingActive(false);
        if (this.frameUi.activationIndicator != null) {
            this.frameUi.activationIndicator.setVisible(false);
        }
    }

    @Override
    public void internalFrameDeiconified(InternalFrameEvent event) {
    }

    @Override
    public void internalFrameIconified(InternalFrameEvent event) {
    }

    @Override
    public void internalFrameOpened(InternalFrameEvent event) {
    }

    @Override
    public void layoutContainer(Container container) {
        Insets insets = this.frameUi.frame.getInsets();
        int x = insets.left;
        int y = insets.top;
        int width = this.frameUi.frame.getWidth() - insets.left - insets.right;
        int height = this.frameUi.frame.getHeight() - insets.top - insets.bottom;
        if (this.frameUi.getNorthPane() != null) {
            Dimension northSize = this.frameUi.getNorthPane().getPreferredSize();
            this.frameUi.getNorthPane().setBounds(x, y, width, northSize.height);
            y+=northSize.height;
            height-=northSize.height;
        }
        if (this.frameUi.getSouthPane() != null) {
            Dimension southSize = this.frameUi.getSouthPane().getPreferredSize();
            this.frameUi.getSouthPane().setBounds(x, this.frameUi.frame.getHeight() - insets.bottom - southSize.height, width, southSize.height);
            height-=southSize.height;
        }
        if (this.frameUi.getWestPane() != null) {
            Dimension westSize = this.frameUi.getWestPane().getPreferredSize();
            this.frameUi.getWestPane().setBounds(x, y, westSize.width, height);
            width-=westSize.width;
            x+=westSize.width;
        }
        if (this.frameUi.getEastPane() != null) {
            Dimension eastSize = this.frameUi.getEastPane().getPreferredSize();
            this.frameUi.getEastPane().setBounds(width - eastSize.width, y, eastSize.width, height);
            width-=eastSize.width;
        }
        if (this.frameUi.frame.getRootPane() != null) {
            this.frameUi.frame.getRootPane().setBounds(x, y, width, height);
        }
    }

    @Override
    public Dimension minimumLayoutSize(Container container) {
        Dimension size = new Dimension();
        if (this.frameUi.getNorthPane() != null && this.frameUi.getNorthPane() instanceof BasicInternalFrameTitlePane) {
            size = new Dimension(this.frameUi.getNorthPane().getMinimumSize());
        }
        Insets insets = this.frameUi.frame.getInsets();
        size.width+=insets.left + insets.right;
        size.height+=insets.top + insets.bottom;
        return size;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
    }

    @Override
    public void mouseDragged(MouseEvent event) {
    }

    @Override
    public void mouseEntered(MouseEvent event) {
    }

    @Override
    public void mouseExited(MouseEvent event) {
    }

    @Override
    public void mouseMoved(MouseEvent event) {
    }

    @Override
    public void mousePressed(MouseEvent event) {
    }

    @Override
    public void mouseReleased(MouseEvent event) {
    }

    @Override
    public Dimension preferredLayoutSize(Container container) {
        Insets insets = this.frameUi.frame.getInsets();
        Dimension size = new Dimension(this.frameUi.frame.getRootPane().getPreferredSize());
        size.width+=insets.left + insets.right;
        size.height+=insets.top + insets.bottom;
        if (this.frameUi.getNorthPane() != null) {
            Dimension northSize = this.frameUi.getNorthPane().getPreferredSize();
            size.width = Math.max(northSize.width, size.width);
            size.height+=northSize.height;
        }
        if (this.frameUi.getSouthPane() != null) {
            Dimension southSize = this.frameUi.getSouthPane().getPreferredSize();
            size.width = Math.max(southSize.width, size.width);
            size.height+=southSize.height;
        }
        if (this.frameUi.getEastPane() != null) {
            Dimension eastSize = this.frameUi.getEastPane().getPreferredSize();
            size.width+=eastSize.width;
            size.height = Math.max(eastSize.height, size.height);
        }
        if (this.frameUi.getWestPane() != null) {
            Dimension westSize = this.frameUi.getWestPane().getPreferredSize();
            size.width+=westSize.width;
            size.height = Math.max(westSize.height, size.height);
        }
        return size;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        String propertyName = event.getPropertyName();
        JInternalFrame source = (JInternalFrame)event.getSource();
        Object newValue = event.getNewValue();
        Object oldValue = event.getOldValue();
        if (decodedStrings[7].equals(propertyName)) {
            if (Boolean.TRUE.equals(newValue)) {
                this.frameUi.cancelInteraction();
                if (this.frameUi.frame.getParent() != null && this.frameUi.parentListenerAdded) {
                    this.frameUi.frame.getParent().removeComponentListener(this.frameUi.parentListener);
                }
                this.frameUi.close(source);
            }
        } else if (decodedStrings[2].equals(propertyName)) {
            if (Boolean.TRUE.equals(newValue)) {
                this.frameUi.maximize(source);
            } else {
                this.frameUi.minimize(source);
            }
        } else if (decodedStrings[3].equals(propertyName)) {
            if (Boolean.TRUE.equals(newValue)) {
                this.frameUi.iconify(source);
            } else {
                this.frameUi.deiconify(source);
            }
        } else if (decodedStrings[0].equals(propertyName)) {
            if (Boolean.TRUE.equals(newValue) && Boolean.FALSE.equals(oldValue)) {
                this.frameUi.activate(source);
            } else if (Boolean.FALSE.equals(newValue) && Boolean.TRUE.equals(oldValue)) {
                this.frameUi.deactivate(source);
            }
        } else if (propertyName.equals(decodedStrings[8])) {
            if (newValue == null) {
                this.frameUi.cancelInteraction();
            }
            this.frameUi.parentBounds = this.frameUi.frame.getParent() != null ? source.getParent().getBounds() : null;
            if (this.frameUi.frame.getParent() != null && !this.frameUi.parentListenerAdded) {
                source.getParent().addComponentListener(this.frameUi.parentListener);
                this.frameUi.parentListenerAdded = true;
            } else if (newValue == null && this.frameUi.parentListenerAdded) {
                if (source.getParent() != null) {
                    source.getParent().removeComponentListener(this.frameUi.parentListener);
                }
                this.frameUi.parentListenerAdded = false;
            }
        } else if (JavaUtils.stringsIdentical(decodedStrings[6], propertyName) || propertyName.equals(decodedStrings[4]) || propertyName.equals(decodedStrings[1]) || propertyName.equals(decodedStrings[5])) {
            Dimension minimumSize = this.frameUi.frame.getMinimumSize();
            Dimension size = this.frameUi.frame.getSize();
            if (minimumSize.width > size.width) {
                this.frameUi.frame.setSize(minimumSize.width, size.height);
            }
        }
    }

    @Override
    public void removeLayoutComponent(Component component) {
    }

    @Override
    public void windowGainedFocus(WindowEvent event) {
    }

    @Override
    public void windowLostFocus(WindowEvent event) {
        this.frameUi.cancelInteraction();
    }

    private static String[] stringTable = new String[9];

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 17);
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        char[] decoded = chars;
        int mask = key;
        int length = decoded.length;
        for (int i = 0; length > i; i++) {
            decoded[i] = (char)(decoded[i] ^ (mask ^ (i % 7 == 0 ? 80 : (i % 7 == 1 ? 48 : (i % 7 == 2 ? 59 : (i % 7 == 3 ? 22 : (i % 7 == 4 ? 108 : (i % 7 == 5 ? 122 : 17))))))));
        }
        return new String(decoded).intern();
    }

    // Each encoded string holds length-prefixed chunks; the first is decoded with key 125, the second with key 96.
    private static void buildStringTable() {
        String encoded = "";
        int length = encoded.length();
        int count = 0;
        char chunkLength = '\b';
        int index = -1;
        int key = 125;
        boolean secondPart = false;
        while (true) {
            index++;
            FrameLayoutHandler.stringTable[count++] = FrameLayoutHandler.decodeString(key, FrameLayoutHandler.toXorChars(encoded.substring(index, index + chunkLength)));
            index+=chunkLength;
            if (index < length) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (secondPart) {
                return;
            }
            encoded = "";
            length = encoded.length();
            chunkLength = '\u0006';
            index = -1;
            key = 96;
            secondPart = true;
        }
    }

    private static final String[] decodedStrings;

    static {
        FrameLayoutHandler.buildStringTable();
        decodedStrings = stringTable;
    }
}
