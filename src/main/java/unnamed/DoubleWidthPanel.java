/*
 * A content panel whose preferred width is twice what its layout computes while the height is
 * kept, so 150x40 becomes 300x40.
 */
package unnamed;

import java.awt.Dimension;

@SuppressWarnings("serial")
class DoubleWidthPanel extends ContentPanel {
    DoubleWidthPanel(FrameUi host, double weight)
    {
        super(weight);
        frameUi = host;
    }

    @Override
    public Dimension getPreferredSize()
    {
        Dimension size = super.getPreferredSize();
        size.width *= 2;
        return size;
    }

    final FrameUi frameUi;
}
