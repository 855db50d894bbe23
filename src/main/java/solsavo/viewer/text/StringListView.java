/*
 * Shows a paged, single-selection JList whose rows come from a subclass's update method. configure
 * measures the scrolled viewport to derive firstIndex and pageSize, and requests an update when
 * more rows or a different first row are needed. updateState asks the subclass for that page and
 * stores a ListState that also marks rows whose values changed. updateGui copies a ListState that
 * matches the current page into the LM model, which holds only the fetched rows and answers every
 * other row with a placeholder. A toolbar of arrow buttons, a jump field and an item count scrolls
 * the list through ensureIndexIsVisible.
 */
package solsavo.viewer.text;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.AbstractListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;

import solsavo.Colors;
import solsavo.viewer.IndexItem;
import solsavo.viewer.PaintUtil;
import solsavo.viewer.Util;
import solsavo.viewer.ViewerCreateData;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerRoot;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.ViewerValueData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

import unnamed.ContentPanel;
import unnamed.IconCatalog;
import unnamed.IconId;
import unnamed.ThemeManager;

/**
 * The generic List-like viewer base class for viewers based on {@link javax.swing.JList}
 * Provides paging facilities and factors out state management.
 */
public abstract class StringListView extends ViewerRoot {
	/**
	 * Index of the first row on screen, derived in configure from the scrolled rectangle and
	 * passed to update as the start of the page to fetch.
	 */
	private int firstIndex;
	/**
	 * Rows to fetch per update; stays 10 until configure has measured the viewport.
	 */
	private int pageSize = 10;
	/**
	 * One navigation button per arrows entry; addNavButtons fills it and updateNavButtons shows or
	 * hides each button according to itemCount.
	 */
	private final AbstractButton[] buttons = new AbstractButton[arrows.length];
	private JToolBar.Separator separator;
	private JLabel countLabel;
	/**
	 * Total item count from the last applied state; it is copied into model.size so the JList
	 * scroll range spans every item, not just the fetched page.
	 */
	private int itemCount;
	/**
	 * Index of the selected item, or {@code -1} if no item is selected.
	 */
	private int selectedIndex = -1;
	/** Latest update data */
	private ListState state;

	private JList<LMElement> itemList;
	private LM model;

	private final ViewerCreateData createData;
	public StringListView(ViewerCreateData createData) {
		super(true);
		this.createData = createData;
	}


	/**
	 * Return the update data for one update of the list.
	 * @param firstIndex index of item to start obtaining (within the range of items being viewed)
	 * @param pageSize number of items to fetch
	 * @param selectedIndex index of the selected item, or {@code -1}
	 * @param result array in which to return stringified items
	 * @param values Numerical values of items
	 * @param message One-element array in which to return an error message
	 * @return actual number of items available
	 */
	public abstract int update(ViewerValueData vData, ViewerUpdateData uData, DebugContext ctx,
			int firstIndex, int pageSize,
			int selectedIndex,
			String[] result, Value[] values, String[] message)
			throws ViewerException;

	/* (non-Javadoc)
	 * @see solsavo.viewer.ViewerRoot#buildGui(javax.swing.JPanel)
	 */
	@Override
	public void buildGui(JPanel holder) {
		initList(holder);
		buildToolbar();
	}

	private void initList(final JPanel holder) {
		// The model is also stored in the model field so that updateGui can refill it later.
		itemList = new ItemJList(this, model = new LM(), strings[0]);
		itemList.setOpaque(true);
		itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Selection feeds back into an update only when sub-viewers are supported; the equality
		// check drops repeated notifications for the same index, so no extra update is triggered.
		if(createData.supportsSubViewers())
			itemList.addListSelectionListener(e -> {
				int index = itemList.getSelectedIndex();
				if (index==selectedIndex) return;

				selectedIndex = index;
				getVIData().update();
			});

		itemList.setCellRenderer(new ItemCellRenderer());
		holder.setLayout(new BorderLayout());
		holder.add(itemList, strings[4]);
		holder.addComponentListener(new ResizeListener(this));
		holder.addHierarchyBoundsListener(new BoundsListener(this, holder));
	}

	@Override
	public void configure() {
		if (state==null) return;

		// With no scrolled rectangle the page cannot be measured, so firstIndex and pageSize keep
		// their old values.
		Rectangle rect = Util.getScrolledRect(itemList);
		if (rect==null) return;

		// Get number of items currently displayed
		int itemHeight = itemList.getModel().getSize()!=0
				? Math.max(1, itemList.getCellBounds(0,0).height)
				: 1;
		int oldPageSize = pageSize;
		// Rounds the visible height up to whole rows and adds one row. Example: height 95 with
		// 20-pixel rows gives (95 + 19) / 20 = 5, plus 1 = 6. itemHeight is at least 1, so neither
		// division can divide by zero.
		pageSize = (rect.height + itemHeight - 1) / itemHeight + 1;
		if (pageSize<=0) pageSize = 1; // just be safe
		int oldFirstIndex = firstIndex;
		// Example: a scroll offset of 130 with 20-pixel rows gives firstIndex 6.
		firstIndex = rect.y / itemHeight;
		// A page that only shrinks at the same first row triggers no update, because the stored
		// state already covers every visible row.
		if (pageSize>oldPageSize || oldFirstIndex!=firstIndex) {
			// If more items requested, or first item pushed off the screen,
			// we need to update the data
			getVIData().update();
		}
	}

	@Override
	public void updateGui() {
		// Read once into a local so the whole method works on a single ListState even if
		// updateState replaces the field meanwhile.
		ListState state = this.state;
		if (state==null) return;

		// The count is applied even when the page is discarded below, so the scroll range and the
		// count label follow the latest data.
		setItemCount(state.itemCount);

		if ( state.firstIndex!=firstIndex || state.pageSize<pageSize ) {
			// The data being back are for items not currently being displayed, or
			// at least not including items 0 .. pageSize-1 (pageSize might change soon),
			// so just throw it out
			return;
		}

		// offset lets LM map absolute row numbers into items. For example, with firstIndex 40, row
		// 42 maps to items.get(2).
		model.offset = state.firstIndex;
		model.items.clear();
		for (int i = 0; i < state.items.length; i++) {
			// make sure entries are non-null and non-empty so cell height is not measured as zero
			String item = state.items[i];
			if (item==null || item.isEmpty()) item = " ";
			LMElement element = new LMElement();
			element.text = item;
			// The modified flags were computed by updateState against the previous state.
			element.modified = state.modified[i];
			if (state.collatedIndexes!=null)
				element.indexes = state.collatedIndexes.get(i);
			model.items.add(element);
		}
		model.indexes = state.indexes;
		model.updated(state.items.length);
	}

	@Override
	public void updateState(ViewerValueData vData, ViewerUpdateData uData, DebugContext ctx)
			throws ViewerException {
		// The current page geometry is captured here so that the new state records exactly the
		// page that was requested; updateGui compares it with the live fields to discard stale
		// pages.
		int firstIndex = this.firstIndex;
		int pageSize = this.pageSize;
		// Both arrays have pageSize slots for the subclass to fill; slots it leaves null are shown
		// as a single space by updateGui.
		String[] result = new String[pageSize];
		Value[] values = new Value[pageSize];
		String[] msg = new String[1];
		int availableCount = update(vData, uData, ctx, firstIndex, pageSize,
				selectedIndex,
				result, values, msg);
		ListState oldState = state;
		ListState newState = new ListState();

		newState.firstIndex = firstIndex;
		newState.pageSize = pageSize;
		newState.items = result;
		newState.modified = new boolean[result.length]; //these get set further down
		newState.values = values;
		newState.itemCount = availableCount;

		if(getVIData().isIndexable()) {
			String indexExpression = vData.getIndexExpressions();
			// The previous state's indexes are passed in alongside the new expressions, or null on
			// the first update.
			newState.indexes =
					IndexItem.evalIndexExpressions(indexExpression,
							oldState == null ? null : oldState.indexes,
							ctx);
		}

		if(newState.indexes != null)
			//Presently not on dispatch thread
			newState.collatedIndexes = IndexItem.collate(newState.indexes, firstIndex, pageSize);


		// Compare old and new values of the same page and mark changed items

		if(oldState != null && oldState.firstIndex == newState.firstIndex && oldState.pageSize == newState.pageSize) {
			for (int i = 0; i < newState.values.length; i++) {
				// Values are compared only when the page geometry is unchanged, so row i means the
				// same item in both states. A row is marked modified when exactly one side is
				// null, or when both are non-null and isSameNaN returns false.
				boolean nullChanged = (oldState.values[i] == null) != (newState.values[i] == null);
				if(nullChanged)
					newState.modified[i] = true;
				else if(oldState.values[i] != null && !oldState.values[i].isSameNaN(newState.values[i]))
					newState.modified[i] = true;
			}
		}

		// The state is replaced only after every field is filled, so a reader of state never sees
		// a half-built ListState.
		state = newState;
	}

	public JComponent getItemList() {
		return itemList;
	}

	private void buildToolbar() {
		ContentPanel content = new ContentPanel();
		JToolBar tbar = new JToolBar();
		content.add(tbar, 1411);
		tbar.setMargin(new Insets(0,0,0,0));
		tbar.setFloatable(false);
		JComponent jumpBar = createJumpBar();
		content.add(jumpBar, 1411);
		addNavButtons(jumpBar);

		for (final AbstractButton b : buttons)
			tbar.add(b);
		separator = new JToolBar.Separator();
		separator.setVisible(false);
		tbar.add(separator);
		countLabel = new JLabel(strings[9]);
		tbar.add(countLabel);
		getVIData().setControls(content);
	}

	protected JComponent getAccessoryPane() {
		return null;
	}

	private void updateNavButtons() {
		boolean anyVisible = false;
		for (int i = 0; i < buttons.length; i++) {
			// A button is shown and enabled only once itemCount reaches its minCounts threshold,
			// and the separator appears only if at least one button is visible.
			boolean visible = itemCount >= minCounts[i];
			anyVisible |= visible;
			buttons[i].setVisible(visible);
			buttons[i].setEnabled(visible);
		}
		separator.setVisible(anyVisible);
	}

	private void setItemCount(int n) {
		// Acts only when the count changes, which avoids relabelling and refreshing the buttons on
		// every update.
		if (itemCount != n) {
			itemCount = n;
			model.size = itemCount;
			updateNavButtons();
			countLabel.setText(strings[12] + itemCount);
		}

	}

	private JComponent createJumpBar() {
		JToolBar jumpBar = new JToolBar();
		jumpBar.setMargin(new Insets(0,0,0,0));
		jumpBar.setFloatable(false);
		JumpField jumpField = new JumpField(this, 8,strings[8]);

		jumpBar.add(jumpField);

		JButton go = new JButton(strings[13]);
		jumpBar.add(go);
		go.addActionListener(e -> {  // field entry
		    String text = jumpField.getText();
		    int index = 0;
		    try {
		        index = Integer.parseInt(text);
		    } catch (NumberFormatException ex) {
		        // non-numeric entry jumps to the first item
		    }
		    itemList.ensureIndexIsVisible(index);
		});

		jumpBar.addSeparator();
		return jumpBar;
	}


	private void addNavButtons(JComponent jumpBar) {
		final ActionListener listener = e -> {
			Object src = e.getSource();
			if (!(src instanceof IndexedIconItem))
				return;
			IndexedIconItem item = (IndexedIconItem) src;

			// A negative index scrolls back from firstIndex, clamped at 0; for example, firstIndex
			// 30 and index -10 reach row 20. A positive index counts forward from firstIndex +
			// pageSize - 2 and is clamped to itemCount - 1; for example, 30 + 12 - 2 = 40, so
			// index 5 reaches row 45.
			if (item.index < 0) {
				itemList.ensureIndexIsVisible(Math.max(0, firstIndex + item.index));
			} else {
				int pageEnd = Math.max(0, firstIndex + pageSize - 2);
				itemList.ensureIndexIsVisible(Math.min(itemCount - 1, pageEnd + item.index));
			}
		};
		// Each button takes its icon from arrows[i], its id from iconIds[i] and its tooltip from
		// tooltips[i], and starts hidden and disabled until updateNavButtons runs.
		for (int i=0; i<arrows.length; ++i) {
			IndexedIconItem b = new IndexedIconItem(IconCatalog.getIcon(arrows[i]), iconIds[i]);
			b.setMargin(new Insets(0,0,0,0));
			b.setToolTipText(tooltips[i]);
			b.setVisible(false);
			b.setEnabled(false);
			b.addActionListener(listener);
			buttons[i] = b;
		}
	}

	/**
	 * Label that draws an index pointer triangle when marked; when collapsed it asks for zero
	 * size.
	 */
	public static class MarkDisplay extends JLabel {
		boolean marked;
		boolean collapsed;
		public MarkDisplay() {
			setText("");
		}
		@Override
		public Dimension getPreferredSize() {
			if (collapsed)
				return new Dimension(0,0);
			// getGraphics can return null before the label is displayable, and in that case the
			// default preferred size is used.
			Graphics g = getGraphics();
			Dimension prefSize = super.getPreferredSize();
			if (g==null) return prefSize;
			FontMetrics fm = g.getFontMetrics();
			g.dispose();
			// Rounds font height + 2 down to a multiple of 4. For example, height 15 gives 4 * (17
			// / 4) = 16, and paintComponent then uses 17 / 4 = 4, a quarter of that width, for the
			// triangle.
			int width = 4 * ((fm.getHeight()+2)/4);
			return new Dimension(width, prefSize.height);
		}

		@Override
		public void paintComponent(Graphics g) {
			if (!marked) return; // if not marked, nothing to do
			int width = (g.getFontMetrics().getHeight() + 2) / 4;
			g.setColor(ThemeManager.getInstance().getColor(Colors.VIEWER_INDEX_POINTER));
			int y = getHeight() / 2;

			// draw the index pointer triangle at the right edge
			PaintUtil.prepareGraphics((Graphics2D) g);
			PaintUtil.drawHorzTriangle((Graphics2D) g, y, getWidth() - width, width, true);
		}
	}


	/*
	 * The model holds only the items from offset on.
	 * At requests outside of those items, a placeholder LMElement is returned
	 */
	public static class LM extends AbstractListModel<LMElement> {
		/**
		 * Returned for every row outside the fetched page, so the JList can measure and render
		 * rows that have not been loaded.
		 */
		private static final LMElement placeholder;

		static {
			String s = decodeString(57, toXorChars(""));
			placeholder = new LMElement();
			placeholder.text = s;
		}

		private final List<LMElement> items = new ArrayList<>();
		private int offset;
		private int size = 0;
		List<IndexItem> indexes;

		@Override
		public LMElement getElementAt(int idx) {
			// Example: with offset 40 and 6 items, rows 40 through 45 return stored elements,
			// while rows 39 and 46 return the placeholder.
			if(idx - offset < 0 || idx - offset >= items.size())
				return placeholder;
			return items.get(idx - offset);
		}

		/**
		 * size is the full item count set by setItemCount, not items.size().
		 */
		@Override public int getSize() { return size; }

		public void updated(int length) {
			// The range runs from offset to offset + length, one past the last refilled row.
			fireContentsChanged(this, offset, offset+length);
		}

		private static char[] toXorChars(String orig) {
		  char[] src = orig.toCharArray();
		  if (src.length < 2) {
		    src[0] = (char)(src[0] ^ 59);
		  }
		  return src;
		}

		private static String decodeString(int key, char[] src) {
		  int f;
		  int l;
		  f = src.length;
		  int k;
		  k = key;
		  l = 0;
		  while (f > l) {
		    switch (l++ % 7) {
		      case 0:
		        src[l - 1] = (char) (src[l - 1] ^ k ^ 45);
		        break;
		      case 1:
		        src[l - 1] = (char) (src[l - 1] ^ k ^ 74);
		        break;
		      case 2:
		        src[l - 1] = (char) (src[l - 1] ^ k ^ 47);
		        break;
		      case 3:
		        src[l - 1] = (char) (src[l - 1] ^ k ^ 12);
		        break;
		      case 4:
		        src[l - 1] = (char) (src[l - 1] ^ k ^ 38);
		        break;
		      case 5:
		        src[l - 1] = (char) (src[l - 1] ^ k ^ 66);
		        break;
		      default:
		        src[l - 1] = (char) (src[l - 1] ^ k ^ 59);
		        break;
		    }
		  }
		  return new String(src).intern();
		}
	}

	/**
	 * One list row: its display text, whether its value changed since the last identical page, and
	 * the index items that point at it.
	 */
	public static class LMElement {
		String text;
		boolean modified;
		List<IndexItem> indexes;
	}

	private static char[] toXorChars(String orig) {
	  char[] src = orig.toCharArray();
	  if (src.length < 2) {
	    src[0] = (char)(src[0] ^ 36);
	  }
	  return src;
	}

	/**
	 * Each character is XORed with the key and with one of seven masks picked by its position
	 * modulo 7, and the result is interned.
	 */
	private static String decodeString(int key, char[] src) {
	  int f;
	  int l;
	  f = src.length;
	  int k;
	  k = key;
	  l = 0;
	  while (f > l) {
	    switch (l++ % 7) {
	      case 0:
	        src[l - 1] = (char) (src[l - 1] ^ k ^ 121);
	        break;
	      case 1:
	        src[l - 1] = (char) (src[l - 1] ^ k ^ 105);
	        break;
	      case 2:
	        src[l - 1] = (char) (src[l - 1] ^ k ^ 6);
	        break;
	      case 3:
	        src[l - 1] = (char) (src[l - 1] ^ k ^ 94);
	        break;
	      case 4:
	        src[l - 1] = (char) (src[l - 1] ^ k ^ 101);
	        break;
	      case 5:
	        src[l - 1] = (char) (src[l - 1] ^ k ^ 55);
	        break;
	      default:
	        src[l - 1] = (char) (src[l - 1] ^ k ^ 36);
	        break;
	    }
	  }
	  return new String(src).intern();
	}

	/**
	 * Fourteen decoded texts used for the list's labels, its BorderLayout constraint and the
	 * navigation tooltips.
	 */
	private static final String[] strings;

	static {
	  String[] r = new String[14];
	  int count = 0;
	  String encoded = "";
	  int encodedLength = "".length();
	  char chunkLength = 5;
	  int pos = -1;
	  // two encoded string sets, decoded with key 4 and then key 13
	  L_0:
	  while (true) {
	    int key = 4;
	    pos++;
	    // Each chunk's length comes from the character right after the previous chunk. When the
	    // first set runs out, the loop restarts on the second set with chunk length 10 and stays
	    // on key 13 until that set ends.
	    String chunk = encoded.substring(pos, pos + chunkLength);
	    int phase = -1;
	    while (true) {
	      String s = decodeString(key, toXorChars(chunk));
	      if (phase == 0) {
	        r[count++] = s;
	        if ((pos += chunkLength) < encodedLength) {
	          chunkLength = encoded.charAt(pos);
	        } else {
	          break L_0;
	        }
	      } else {
	        r[count++] = s;
	        if ((pos += chunkLength) < encodedLength) {
	          chunkLength = encoded.charAt(pos);
	          continue L_0;
	        }
	        encoded = "";
	        encodedLength = "".length();
	        chunkLength = 10;
	        pos = -1;
	      }
	      key = 13;
	      pos++;
	      chunk = encoded.substring(pos, pos + chunkLength);
	      phase = 0;
	    }
	  }

	  strings = r;
	}

	private static final IconId[] arrows = {
		IconId.ARROWS_LEFT4, IconId.ARROWS_LEFT3, IconId.ARROWS_LEFT2, IconId.ARROWS_LEFT1,
		IconId.ARROWS_RT1, IconId.ARROWS_RT2, IconId.ARROWS_RT3, IconId.ARROWS_RT4,
	};
	/**
	 * Declared after the strings block because static initializers run in textual order; if it
	 * were placed above that block, it would read strings while it is still null.
	 */
	private static final String[] tooltips = {
		strings[3], strings[5], strings[1], strings[2],
		strings[6], strings[11], strings[7], strings[10]
	};
	private static final int[] iconIds = {};

	private static final int[] minCounts = {};

}
