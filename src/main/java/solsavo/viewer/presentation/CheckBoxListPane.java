/*
 * Scrollable vertical list of check boxes built from CheckItem entries. setItems rebuilds the
 * panel and two parallel lists, names and boxes, where one index refers to one item.
 * getSelectedExcept and hideItems walk those lists together, so setItems must have run first. The
 * preferred height comes from a separately held check box.
 */
package solsavo.viewer.presentation;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

class CheckBoxListPane extends JScrollPane
{
    CheckBoxListPane()
    {
        panel = new JPanel(false);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        allBox = new JCheckBox(title);
        setViewportView(panel);
    }

    /**
     * Returns checked names in list order, skipping every entry equal to excluded; a name that
     * appears on two checked boxes is listed twice.
     */
    public List<String> getSelectedExcept(final String excluded)
    {
        List<String> list = new ArrayList<>();
        for(int i = 0; i < boxes.size(); i++)
        {
            if(!boxes.get(i).isSelected() || names.get(i).equals(excluded))
                continue;
            list.add(names.get(i));
        }

        return list;
    }

    @Override
    public Dimension getPreferredSize()
    {
        // Width 0 leaves the horizontal size to the layout, and the height fits five check-box
        // rows; e.g. a 20-pixel box gives 100.
        Dimension dimension = allBox.getPreferredSize();
        dimension.width = 0;
        dimension.height *= 5;
        return dimension;
    }

    public void setItems(final Collection<? extends CheckItem> items)
    {
        panel.removeAll();
        // On null, the old boxes leave the panel but names and boxes keep their previous contents.
        if(items == null)
            return;
        // Fresh lists replace the old ones, so names, boxes and the panel's children stay aligned
        // by index.
        boxes = new ArrayList<>(items.size());
        names = new ArrayList<>(items.size());
        for(CheckItem item : items)
        {
            names.add(item.name);
            JCheckBox box = new JCheckBox(item.name, item.selected);
            boxes.add(box);
            panel.add(box);
        }

    }

    /**
     * Visibility is reset for every box, so a box shows again once its name leaves hiddenNames.
     */
    public void hideItems(final Collection<String> hiddenNames)
    {
        for(int i = 0; i < boxes.size(); i++)
            boxes.get(i).setVisible(!hiddenNames.contains(names.get(i)));

    }

    @Override
    public void updateUI()
    {
        super.updateUI();
        // The JScrollPane constructor calls updateUI before allBox is assigned, hence the null
        // check.
        if(allBox != null)
            allBox.updateUI();
    }

    private final JComponent panel;
    private final JCheckBox allBox;
    private List<String> names;
    private List<JCheckBox> boxes;
    private static final String title = decipher(51, decodeChars(""));

    /**
     * With fewer than two chars, the first is XORed with a fixed value before decipher runs;
     * longer inputs are returned as their raw chars.
     */
    private static char[] decodeChars(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0x2e;
        return chars;
    }

    /**
     * Each char is XORed in place with seed ^ mask, where the mask repeats every seven positions,
     * and the result is interned; e.g. with seed 51, index 1 is XORed with 51 ^ 70 = 117.
     */
    private static String decipher(int p_seed, char[] chars)
    {
    	int length = chars.length;
    	char[] working = chars;
    	int seed = p_seed;
    	int  i = 0;

    	while (i < length) {
    		char[] work = working;
    		int s = seed;
    		int offset = i;
    		char    val = work[offset];

    		int mask = 0;
    		switch (i % 7) {
    			case 0 : mask = 6;   break;
    			case 1 : mask = 70;  break;
    			case 2 : mask = 104; break;
    			case 3 : mask = 20;  break;
    			case 4 : mask = 16;  break;
    			case 5 : mask = 6;   break;
    			default: mask = 46;  break;
    		}

    		work[offset] = (char) (val ^ (s ^ mask));
    		i++;
    	} 

    	return (new String(working)).intern();
    }
}
