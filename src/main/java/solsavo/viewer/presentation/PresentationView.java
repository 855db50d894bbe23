/*
 * Builds a configurable Swing presentation of debugger values, which subclasses fill by supplying
 * the drawing panel and their settings objects. build picks the settings, from XML through init or
 * from a copy of the per-class settings, and derives the rotation and anchor from them. updateGui
 * builds the panels and the toolbar lazily through buildUi, then shows the error panel, the
 * size-limit panel or the root panel, in that order of priority. Each toolbar control writes its
 * change to both the current and the per-class settings, then calls configure and
 * initData.stateChanged. toXML writes only the fields that differ from a default baseline.
 */
package solsavo.viewer.presentation;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import solsavo.AutosizedIcon;
import solsavo.Colors;
import solsavo.Viewer;
import solsavo.tool.SolsaVoDialog;
import solsavo.viewer.Anchor;
import solsavo.viewer.LabelHorzPosition;
import solsavo.viewer.LabelVertPosition;
import solsavo.viewer.Sizes;
import solsavo.viewer.SubviewerPosition;
import solsavo.viewer.ViewerCreateData;
import solsavo.viewer.ViewerDefaultSize;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerTransparency;
import solsavo.viewer.gui.SubViewer;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import unnamed.AwtEventHooks;
import unnamed.XmlUtils;
import unnamed.IconButton2;
import unnamed.ToggleIconButton;
import unnamed.OptionDialog;
import unnamed.NumberLabel;
import unnamed.ContentPanel;
import unnamed.ViewerToolBar;
import unnamed.InfoTextArea;
import unnamed.TextInputField;
import unnamed.IconId;
import unnamed.XmlParseException;
import unnamed.ThemeManager;
import unnamed.IconCatalog;

public abstract class PresentationView<T extends PresentationView.Settings> implements Viewer
{
	/**
	 * Modal dialog that asks for a new integer limit. It stays open until the value parses, is at
	 * least minValue, and is either at most maxValue or confirmed by the user.
	 */
	public static class SizeLimitDialog extends SolsaVoDialog
	{
		/**
		 * Text field that holds the typed limit, read when the accept command fires.
		 */
		private JTextField inputField;
		/**
		 * Upper bound above which the user must confirm; getNewSizeLimit passes the current limit
		 * here.
		 */
		private int maxValue;
		private int minValue;
		/**
		 * Value read by getNewSizeLimit after the modal dialog closes: the parsed number, -1 for
		 * the cancel command, or 0 if the window is closed with neither command.
		 */
		private int result;
		private static final String[] MESSAGES;

		// Decodes the string table used by this dialog.
		static
		{
			String[] ss = new String[11];
			int i = 0;
			String s = "";
			int length = "".length();
			char c1 = 107;
			int i1 = -1;
			outer:
			while (true)
			{
				int key = 7;
				i1++;
				String s1 = s.substring(i1, i1 + c1);
				int pass = -1;
				while (true)
				{
					String s2 = decodeDialogString(key, toDialogChars(s1));
					switch (pass)
					{
						case 0:
						{
							ss[i++] = s2;
							i1 += c1;
							if (i1 < length)
							{
								c1 = s.charAt(i1);
								break;
							}
							break outer;
						}
						default:
						{
							ss[i++] = s2;
							i1 += c1;
							if (i1 < length)
							{
								c1 = s.charAt(i1);
								continue outer;
							}

							s = "";
							length = "".length();
							c1 = 20;
							i1 = -1;
							break;
						}
					}
					key = 48;
					i1++;
					s1 = s.substring(i1, i1 + c1);
					pass = 0;
				}
			}
			MESSAGES = ss;
		}

		/**
		 * Passing true makes the dialog modal, so setVisible(true) in getNewSizeLimit blocks until
		 * dispose.
		 */
		public SizeLimitDialog(Window window, String message, int maxValue, int minValue)
		{
			super(window, true);
			setupDialog(message, maxValue, minValue);
		}

		/**
		 * Checks the typed text against both bounds and closes the dialog only when it passes.
		 * Failed checks show an error and return, which leaves the dialog open for another try.
		 */
		private void handleAction(ActionEvent actionEvent)
		{
			String actionCommand = actionEvent.getActionCommand();

			// The command names compared here are the same table entries passed as button labels
			// in setupDialog.
			if (actionCommand.equals(MESSAGES[8]))
			{
				String text = inputField.getText();
				try
				{
					result = Integer.parseInt(text);
				}
				catch (NumberFormatException nfe)
				{
					String[] g = MESSAGES;
					OptionDialog.showError(this, g[10] + text + g[9]);
					return;
				}

				// Values below the minimum are rejected outright with no confirmation, for example
				// 5 when minValue is 10.
				if (result < minValue)
				{
					OptionDialog.showError(this, MESSAGES[4] + minValue
						+ "");
					return;
				}

				// Short-circuit: within the limit the dialog closes at once. Above it, for example
				// 600 against a maximum of 500, the yes/no prompt decides, and answering no keeps
				// the dialog open.
				if (result <= maxValue
					|| OptionDialog.confirmYesNo(this, MESSAGES[0],
						MESSAGES[2]))
				{
					dispose();
				}
			}
			else
			{
				if (actionCommand.equals(MESSAGES[6]))
				{
					// -1 marks a cancel for the caller, since the bounds checks above keep it from
					// being accepted as a limit when minValue is zero or more.
					result = -1;
					dispose();
				}
			}
		}

		/**
		 * Stores the bounds first because handleAction reads them, then lays out the message, a
		 * prompt label, the input field and a two-button bar whose actions all go to handleAction.
		 */
		private void setupDialog(String message, int maxValue, int minValue)
		{
			this.maxValue = maxValue;
			this.minValue = minValue;

			String[] g = MESSAGES;

			setTitle(g[1]);
			setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

			ContentPanel panel;

			Container contentPane = getContentPane();
			contentPane.add(panel = new ContentPanel());
			{
				panel.addLabel(message, 34305);

				String labelText = g[3];
				panel.addLabel(labelText, 34305);

				inputField = new TextInputField(labelText);
				panel.add(inputField, 3);

				panel.addButtonBar(g[7], g[5], 515,
					actionEvent ->
					{
						handleAction(actionEvent);
					});

				panel.finishLayout();
			}
			// pack sizes the dialog to the laid-out panel before the caller positions and shows
			// it.
			pack();
		}

		private static char[] toDialogChars(String val)
		{
			char[] ac = val.toCharArray();
			if (ac.length < 2)
			{
				ac[0] ^= 0x7c;
			}
			return ac;
		}

		private static String decodeDialogString(int seed, char[] ac)
		{
			int l = (ac).length;
			int i2 = 0;
			while (l > i2)
			{
				ac[i2] ^= (seed) ^ ((i2 % 7 == 0) ? 26
					: (i2 % 7 == 1) ? 76 : (i2 % 7 == 2) ? 115
						: (i2 % 7 == 3) ? 23 : (i2 % 7 == 4) ? 112
							: (i2 % 7 == 5) ? 5 : 124);
				i2++;
			}
			return new String(ac).intern();
		}

	}

	/**
	 * Plain option values shared by every presentation. All fields are primitives, so the shallow
	 * clone in getCopy gives a fully independent copy.
	 */
	protected static class Settings implements Cloneable
	{
		public boolean showVertical;
		public boolean showReversed;
		public boolean showEmbedded;
		public boolean showSimple;
		public boolean showRound;
		/**
		 * Scale step, -20 to 80 on the toolbar slider. 40 means factor 1.0, and each 20 steps
		 * doubles or halves the factor.
		 */
		public int fScale = 40;
		/**
		 * Element width in tenths, kept within 10 to 250; the toolbar shows it divided by 10, so
		 * 40 reads as 4.0.
		 */
		public int elementChars = 40;
		public boolean animate = true;
		/**
		 * Animation delay in milliseconds, clamped to 0..4000 when read from XML and moved in
		 * steps of 50 by the slider.
		 */
		public int animateDelay = 1000;

		/**
		 * Returns null only if clone fails, which cannot happen while the class implements
		 * Cloneable.
		 */
		public Settings getCopy()
		{
			try
			{
				return (Settings)clone();
			}
			catch (CloneNotSupportedException cnse)
			{
				return null;
			}
		}
	}

	/**
	 * Root panel that reports a preferred viewer size, paints a framed background and forwards the
	 * transparency switch to the outer view.
	 */
	public class MainRoot extends JPanel implements ViewerDefaultSize,
			ViewerTransparency
	{
		/**
		 * A pending refresh requested before the panel was displayable is replayed once it joins a
		 * window.
		 */
		@Override
		public void addNotify()
		{
			super.addNotify();
			if (updatePending)
			{
				updateGui();
			}

		}

		/**
		 * Prefers the size reported by the drawing panel and adds the error label's height when
		 * the label is shown. For example, 300x200 plus a 16-pixel label gives 300x216. It falls
		 * back to the preferred size when the panel reports nothing.
		 */
		@Override
		public Dimension getViewerSize()
		{
			Dimension prefSize = getPreferredSize();
			if (!(guiPanel instanceof ViewerDefaultSize))
			{
				return prefSize;
			}

			Dimension size = ((ViewerDefaultSize)guiPanel).getViewerSize();
			if (size == null)
			{
				return prefSize;
			}

			// Copies the size so that adding the label height does not change the Dimension owned
			// by the drawing panel.
			size = new Dimension(size);
			if (errorLabel.isVisible())
			{
				Dimension errorSize = errorLabel.getPreferredSize();
				size.height += errorSize.height;

			}

			return size;
		}

		/**
		 * When not transparent, fills the whole panel with the foreground color and then the
		 * inside with the background color, leaving a thin frame whose width comes from the font
		 * height.
		 */
		@Override
		public void paintComponent(Graphics g)
		{
			AwtEventHooks.setAntialiasing((Graphics2D)g, true);
			super.paintComponent(g);
			if (viewerTransparent)
			{
				return;
			}

			int border = Sizes.getVeryThinEdge(
				getFontMetrics(getFont()).getHeight());

			g.setColor(ThemeManager.getInstance().getColor(Colors.FG));
			g.fillRect(0, 0, getWidth(), getHeight());
			// If the panel is no wider than two borders, only the foreground fill is drawn,
			// because the inner rectangle would have zero or negative width.
			if (getWidth() <= border + border)
			{
				return;
			}

			g.setColor(ThemeManager.getInstance().getColor(Colors.BG));
			g.fillRect(border, border, getWidth() - border - border,
				getHeight() - border - border);
		}

		@Override
		public void setViewerTransparent(boolean viewerTransparent)
		{
			PresentationView.this.viewerTransparent = viewerTransparent;
		}

		/**
		 * Reapplies the subclass configuration after a look-and-feel change so that fonts and
		 * sizes follow the new UI.
		 */
		@Override
		public void updateUI()
		{
			super.updateUI();
			configure();
		}

	}

	
	/**
	 * Bit flags passed to the constructor that select toolbar features; CCW makes the rotate
	 * button turn the other way.
	 */
	public static final int ANIMATE = 1;
	public static final int ROUND = 2;
	public static final int VERTICAL = 4;
	public static final int REVERSIBLE = 8;
	public static final int CCW = 0x10;

	/**
	 * Arrow icons indexed by rotation 0..3, used to show the direction the rotate button will move
	 * to next.
	 */
	private static final IconId[] DIRECTIONS;

	private static final String[] DIRECTION_LABELS;

	/**
	 * Anchor for each rotation value; rotation bit 1 means vertical and bit 2 means reversed.
	 */
	private static final Anchor[] ANCHORS;

	private static final int MIN_ANIMATE_DELAY = 0;
	private static final int MAX_ANIMATE_DELAY = 4000;

	private static final int MIN_ELEMENT_CHARS = 10;
	private static final int MAX_ELEMENT_CHARS = 250;

	/**
	 * Settings used for drawing this instance; toolbar changes go here and to the per-class
	 * settings.
	 */
	private T currentSettings;
	/**
	 * Lazily built default baseline that toXML compares against.
	 */
	private T refSettings;
	/**
	 * Whether the values shown are objects rather than primitives; controls the embedded toggle
	 * and, for some subclasses, the simple toggle.
	 */
	private boolean valuesAsObjects = true;

	private JPanel rootPanel;
	private JPanel guiPanel;
	private ContentPanel valuesPanel;
	private ContentPanel sizeLimitPanel;
	/**
	 * Zero when the creator does not support subviewers; otherwise 1 or 2, enforced by the
	 * constructor.
	 */
	private int subViewerCount;
	/**
	 * Null when subviewers are unsupported, which makes setSelectionViewValue do nothing.
	 */
	private SubViewer[] subViewers;
	private JSplitPane subViewerSplit;
	JTextArea errorArea;
	private JTextArea sizeLimitArea;

	/**
	 * Bit set of ANIMATE, ROUND, VERTICAL, REVERSIBLE and CCW chosen by the subclass.
	 */
	private final int flags;

	private List<AbstractButton> extraButtons;

	/**
	 * Set when the user dismisses the size-limit panel. The main view then returns and the error
	 * label shows a notice.
	 */
	private boolean sizeLimitDismissed;

	/**
	 * Set by updateGui so that MainRoot.addNotify refreshes again once the panel is displayed.
	 */
	private boolean updatePending;

	private ToggleIconButton verticalToggle;

	private AbstractButton rotateButton;

	/**
	 * Orientation index 0..3: bit 1 set means vertical, bit 2 set means reversed.
	 */
	private int rotation;
	private final boolean ccw;

	private ToggleIconButton embeddedToggle;

	private ToggleIconButton simpleToggle;

	private ToggleIconButton roundToggle;

	private ToggleIconButton animateToggle;

	private JLabel sizeLabel;

	private JLabel errorLabel;

	private JToolBar animateBar;

	private String errorText;

	private String sizeLimitText;

	/**
	 * Tracks whether the subviewer panel is detached, so that repeated null or non-null values do
	 * not re-detach it.
	 */
	private boolean subViewerHidden;

	private ViewerInitData initData;

	/**
	 * True only through the five-argument constructor, which selects the scrollable root panel.
	 */
	private boolean scrollableRoot;

	boolean tracksViewportWidth;
	boolean tracksViewportHeight;

	private JSlider scaleSlider;
	private JSlider elementSlider;

	private boolean viewerTransparent;

	private final ViewerCreateData createData;

	private static final String[] STRINGS;

	// Decodes the string table, then builds the tables that use it.
	static
	{
		String[] ss = new String[62];
		int i = 0;
		String s = "";
		int length = "".length();
		char c1 = 5;
		int i1 = -1;
		outer:
		while (true)
		{
			int key = 6;
			i1++;
			String s1 = s.substring(i1, i1 + c1);
			int pass = -1;
			while (true)
			{
				String s2 = decodeString(key, toXorChars(s1));
				switch (pass)
				{
					case 0:
						{
							ss[i++] = s2;
							i1 += c1;
							if (i1 < length)
							{
								c1 = s.charAt(i1);
								break;
							}
							break outer;
						}
					default:
						{
							ss[i++] = s2;
							i1 += c1;
							if (i1 < length)
							{
								c1 = s.charAt(i1);
								continue outer;
							}
							s = "";
							length = "".length();
							c1 = 8;
							i1 = -1;
							break;
						}
				}
				key = 73;
				i1++;
				s1 = s.substring(i1, i1 + c1);
				pass = 0;
			}
		}
		STRINGS = ss;
		DIRECTIONS = new IconId[] {
			IconId.DIR_RIGHT, IconId.DIR_DOWN,
			IconId.DIR_LEFT, IconId.DIR_UP };
		DIRECTION_LABELS = new String[] { STRINGS[48],
			STRINGS[29], STRINGS[54], STRINGS[6] };
		// Entry i is the anchor for rotation i: 0 horizontal, 1 vertical, 2 reversed, 3 vertical
		// and reversed.
		ANCHORS = new Anchor[] { Anchor.TOP_LEFT,
			Anchor.TOP_LEFT, Anchor.TOP_RIGHT,
			Anchor.BOTTOM_LEFT };
	}

	/**
	 * Reads the CCW bit once, so the rotate direction is fixed for the lifetime of the view.
	 */
	public PresentationView(ViewerCreateData data, int flags,
		int subViewerCount)
	{
		this.flags = flags;
		this.ccw = (flags & CCW) != 0;
		createData = data;

		// Without subviewer support the view keeps a count of 0 and a null array, and the
		// subviewer code paths are skipped.
		if (!createData.supportsSubViewers())
		{
			return;

		}

		this.subViewerCount = subViewerCount;
		// The split pane in buildPanels holds at most two subviewers, so more than two is rejected
		// at construction.
		if (this.subViewerCount > 2)
		{
			throw new Error(STRINGS[27]);

		}
		subViewers = new SubViewer[this.subViewerCount];

	}

	/**
	 * Same as the three-argument form, but the root becomes scrollable and these two flags record
	 * whether it follows the viewport width and height.
	 */
	public PresentationView(ViewerCreateData data, int flags,
		int subViewerCount, boolean tracksViewportWidth, boolean tracksViewportHeight)
	{
		this(data, flags, subViewerCount);

		scrollableRoot = true;
		this.tracksViewportWidth = tracksViewportWidth;
		this.tracksViewportHeight = tracksViewportHeight;
	}

	/**
	 * Animation runs only when both the creator supports it and the current setting is on.
	 */
	public boolean animate()
	{
		if (!createData.supportsAnimation())
		{
			return false;

		}
		if (!getCurrentSettings().animate)
		{
			return false;

		}
		return true;
	}

	/**
	 * Must run before updateGui, which relies on initData and currentSettings. Subviewers are
	 * created first, then settings come either from XML on top of the defaults or from a copy of
	 * the per-class settings.
	 */
	@Override
	public void build(ViewerInitData initData, Element element)
	{
		this.initData = initData;

		if (subViewers != null)
		{
			for (int i = 0; i < subViewerCount; i++)
			{
				subViewers[i] = SubViewer.createSubViewer(this, initData);
			}

		}
		if (element != null)
		{
			currentSettings = createGlobalSettings();
			applyDefaults(currentSettings);
			init(element);
		}
		else
		{
			// Without XML, the view starts from a copy so that later edits to this instance's
			// settings do not change the per-class object.
			currentSettings = (getSettingsCopy(getPerClassSettings()));
			// Rebuilds the rotation from the two flags, for example vertical and reversed gives 1
			// + 2 = 3, and places the anchor without animation.
			int newRotation = 0;
			if (getCurrentSettings().showVertical)
			{
				newRotation++;
			}
			if (getCurrentSettings().showReversed)
			{
				newRotation += 2;
			}
			rotation = newRotation;
			initData.setAnchor(ANCHORS[rotation], false);
		}
	}

	public void changeSizeLimit()
	{
		throw new RuntimeException(STRINGS[35]);
	}

	public abstract void configure();

	protected abstract T createGlobalSettings();

	public abstract JPanel createGui();

	public int getAnimateDelay()
	{
		return getCurrentSettings().animateDelay;
	}

	public int getElementChars()
	{
		return getCurrentSettings().elementChars;
	}

	/**
	 * Default element width in tenths, overridable by subclasses. applyDefaults clamps the
	 * returned value into 10..250.
	 */
	public int getElementWidth()
	{
		return 40;
	}

	/**
	 * Shows the modal limit dialog centered on the drawing panel and returns its result once it
	 * closes: the accepted value, or -1 for cancel.
	 */
	public int getNewSizeLimit(String message, int curLimit, int minLimit)
	{

		Window window = AwtEventHooks.getWindow(guiPanel);
		SizeLimitDialog sizeLimitDlg = new SizeLimitDialog(window, message,
			curLimit, minLimit);
		sizeLimitDlg.setLocationRelativeTo(guiPanel);
		sizeLimitDlg.setVisible(true);
		return sizeLimitDlg.result;
	}

	protected abstract T getPerClassSettings();

	/**
	 * Scrolls one pixel per unit step.
	 */
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation,
		int direction)
	{
		return 1;
	}

	protected abstract T getSettingsCopy(T source);

	public boolean isEmbedded()
	{
		return false;
	}

	public boolean isReversed()
	{
		return false;
	}

	public boolean isRound()
	{
		return true;
	}

	public boolean isSimple()
	{
		return false;
	}

	public boolean isVertical()
	{
		return false;
	}

	public boolean isViewerTransparent()
	{
		return viewerTransparent;
	}

	public boolean noSimpleForPrimitives()
	{
		return false;
	}

	public void setError(String errorText)
	{
		this.errorText = errorText;
	}

	public void setLabelLocation(Point localOffset, LabelHorzPosition hpos,
		LabelVertPosition vpos, Point stackOffset, LabelHorzPosition anchorLeftHpos,
		LabelVertPosition anchorTopVpos)
	{
		initData.setLabelPos(localOffset, hpos, vpos, stackOffset,
			anchorLeftHpos, anchorTopVpos);
	}

	/**
	 * Hands the value to the chosen subviewer at once, then attaches or detaches the subviewer
	 * panel later on the event thread. The detach and the hidden flag change only when the shown
	 * or hidden state actually flips.
	 */
	public void setSelectionViewValue(final int selectionIndex, final Value value,
		final DebugContext context, final String uri, final String referenceType,
		final boolean isSnapshot)
	{
		if (subViewers == null)
		{
			return;
		}

		// selectionIndex must be below subViewerCount; there is no bounds check.
		subViewers[selectionIndex].setValue(value, context, uri,
			referenceType, isSnapshot);
		SwingUtilities.invokeLater(() ->
		{
			JComponent comp = null;
			if (value != null)
			{
				// A single subviewer is attached directly; two are attached through the split pane
				// built in buildPanels.
				comp = subViewerCount == 1 ? subViewers[0]
					.getComponent() : subViewerSplit;
				initData.setSubviewPanel(comp, SubviewerPosition.BOTTOM);

			}

			// A non-null value has already been attached above, so this early return only skips
			// the detach and flag update when the state is unchanged.
			if (subViewerHidden == (comp == null))
			{
				return;
			}

			if (value == null)
			{
				initData.setSubviewPanel(null, SubviewerPosition.BOTTOM);
			}

			subViewerHidden = comp == null;
		});

	}

	public void setSizeLabelText(String text)
	{
		sizeLabel.setText(text);
	}

	/**
	 * Returns true only when the flag changed, and updates the visibility of the dependent toggles
	 * that exist.
	 */
	public boolean setValuesAreObjects(boolean valuesAreObjects)
	{
		if (this.valuesAsObjects == valuesAreObjects)
		{
			return false;

		}
		this.valuesAsObjects = valuesAreObjects;
		if (embeddedToggle != null)
		{
			embeddedToggle.setVisible(this.valuesAsObjects);

		}
		if (!noSimpleForPrimitives())
		{
			return true;

		}
		if (simpleToggle == null)
		{
			return true;

		}
		simpleToggle.setVisible(this.valuesAsObjects);
		return true;
	}

	/**
	 * Returns false only for objects with embedding off and round nodes not shown, so primitives
	 * and round mode always count as embedded.
	 */
	public boolean showEmbedded()
	{
		if (!getCurrentSettings().showEmbedded && !isRoundShown()
			&& valuesAsObjects)
		{
			return false;

		}
		return true;
	}

	public boolean showReversed()
	{
		return getCurrentSettings().showReversed;
	}

	public boolean showRound()
	{
		return isRoundShown();
	}

	/**
	 * Round mode forces the simple layout on, matching the simple toggle being disabled while
	 * round is on.
	 */
	public boolean showSimple()
	{
		if (!getCurrentSettings().showSimple && !isRoundShown())
		{
			return false;

		}
		return true;
	}

	public boolean showVertical()
	{
		return getCurrentSettings().showVertical;
	}

	public void sizeLimitExceeded(String bodyVal)
	{
		sizeLimitText = bodyVal;
	}

	/**
	 * Writes an element only for each field that differs from the default baseline, and returns
	 * false when none differ so the caller can skip an empty configuration.
	 */
	@Override
	public boolean toXML(Document ownerDocument, Element config)
	{
		Settings curSettings = getCurrentSettings();
		Settings refSettings = getRefSettings();
		if (curSettings.fScale == refSettings.fScale
			&& curSettings.elementChars == refSettings.elementChars
			&& curSettings.showVertical == refSettings.showVertical
			&& curSettings.showReversed == refSettings.showReversed
			&& curSettings.showEmbedded == refSettings.showEmbedded
			&& curSettings.showSimple == refSettings.showSimple
			&& curSettings.showRound == refSettings.showRound
			&& curSettings.animate == refSettings.animate
			&& curSettings.animateDelay == refSettings.animateDelay)
		{
			return false;

		}
		if (curSettings.fScale != refSettings.fScale)
		{
			XmlUtils.addIntElement(ownerDocument, config, STRINGS[0],
				curSettings.fScale);
		}

		if (curSettings.elementChars != refSettings.elementChars)
		{
			XmlUtils.addIntElement(ownerDocument, config, STRINGS[19],
				curSettings.elementChars);
		}

		if (curSettings.showVertical != refSettings.showVertical)
		{
			XmlUtils.addBooleanElement(ownerDocument, config, STRINGS[45],
				curSettings.showVertical);
		}

		if (curSettings.showReversed != refSettings.showReversed)
		{
			XmlUtils.addBooleanElement(ownerDocument, config, STRINGS[3],
				curSettings.showReversed);
		}

		if (curSettings.showEmbedded != refSettings.showEmbedded)
		{
			XmlUtils.addBooleanElement(ownerDocument, config, STRINGS[60],
				curSettings.showEmbedded);
		}

		if (curSettings.showSimple != refSettings.showSimple)
		{
			XmlUtils.addBooleanElement(ownerDocument, config, STRINGS[53],
				curSettings.showSimple);
		}

		if (curSettings.showRound != refSettings.showRound)
		{
			XmlUtils.addBooleanElement(ownerDocument, config, STRINGS[59],
				curSettings.showRound);
		}

		if (curSettings.animate != refSettings.animate)
		{
			XmlUtils.addBooleanElement(ownerDocument, config, STRINGS[4],
				curSettings.animate);
		}

		if (curSettings.animateDelay != refSettings.animateDelay)
		{
			XmlUtils.addIntElement(ownerDocument, config, STRINGS[13],
				curSettings.animateDelay);
		}

		return true;
	}

	/**
	 * Builds the UI on first call, refreshes the text areas, then installs one main panel: error
	 * first, then an undismissed size-limit message, otherwise the normal root panel.
	 */
	public void updateGui()
	{
		updatePending = true;
		if (rootPanel == null)
		{
			buildUi();
		}

		// A null error shows as an empty area, but the panel choice below uses the raw field.
		String errorText = (this.errorText != null) ? this.errorText : "";
		errorArea.setText(errorText);

		// After dismissal the size-limit text is treated as absent, so the root panel is shown
		// again even though the text is kept.
		String sizeLimitText = sizeLimitDismissed ? null : this.sizeLimitText;
		sizeLimitArea.setText(sizeLimitText != null ? sizeLimitText : "");

		if (this.errorText != null)
		{
			initData.setMainPanel(valuesPanel, 1);
		}
		else if (sizeLimitText != null)
		{
			initData.setMainPanel(sizeLimitPanel, 2);
		}
		else
		{
			initData.setMainPanel(rootPanel, 0);
		}

		updateErrorLabel();
	}

	public boolean valuesAreObjects()
	{
		return valuesAsObjects;
	}

	/**
	 * Stacks the main toolbar and, when animation is supported and requested, the animation bar,
	 * then hands them to the host.
	 */
	private void buildControls()
	{
		Box controls = new Box(BoxLayout.Y_AXIS);
		controls.add(createToolBar());
		if (createData.supportsAnimation() && (flags & ANIMATE) != 0)
		{
			controls.add(createAnimateBar());
		}

		initData.setControls(controls);
	}

	/**
	 * Panels come before controls because the toolbar reads state that buildPanels sets up.
	 */
	private void buildUi()
	{
		buildPanels();
		buildControls();
	}

	/**
	 * Creates the subclass drawing panel inside the root panel, the optional subviewer split, and
	 * the two alternate panels for errors and size-limit messages.
	 */
	private void buildPanels()
	{
		guiPanel = createGui();
		guiPanel.setDoubleBuffered(true);
		// The root panel classes take this view, so they can reach its state.
		rootPanel = this.scrollableRoot ? new ScrollableMainRoot(this)
			: new MainRootPanel(this);
		rootPanel.setOpaque(false);
		rootPanel.setLayout(new BorderLayout());
		rootPanel.add(guiPanel, STRINGS[47]);
		errorLabel = new JLabel("");
		errorLabel.setVisible(false);
		rootPanel.add(errorLabel, STRINGS[40]);
		if (subViewerCount > 1)
		{
			subViewerSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
			// The divider starts at the far right, and the 0.5 weight then shares later resizes
			// evenly between both subviewers.
			subViewerSplit.setDividerLocation(1.0);
			subViewerSplit.setResizeWeight(.5);
			subViewerSplit.setOneTouchExpandable(true);
			subViewerSplit.setLeftComponent(subViewers[0].getComponent());
			subViewerSplit.setRightComponent(subViewers[1].getComponent());
		}

		valuesPanel = new ContentPanel();
		valuesPanel.setBorder(ThemeManager.getInstance().getPanelBorder());
		String[] strings = STRINGS;

		errorArea = new InfoTextArea(1, 25, strings[23]);
		errorArea.setEditable(false);
		errorArea.setLineWrap(true);
		errorArea.setWrapStyleWord(true);

		ErrorAreaScroll errorScroll = new ErrorAreaScroll(this, errorArea);
		valuesPanel.add(errorScroll, 1439);

		// The button clears the error and refreshes, which brings back the root panel.
		valuesPanel.addButtonBar(strings[26], null, 515,
			event ->
			{
				setError(null);
				updateGui();
			});

		valuesPanel.finishLayout();

		sizeLimitPanel = new ContentPanel();
		sizeLimitPanel.setBorder(ThemeManager.getInstance().getPanelBorder());
		sizeLimitArea = new InfoTextArea(strings[52]);
		sizeLimitArea.setEditable(false);
		sizeLimitArea.setLineWrap(true);
		sizeLimitArea.setWrapStyleWord(true);

		sizeLimitPanel.add(new JScrollPane(sizeLimitArea), 543);

		// One command asks for a new limit after clearing the message; any other command dismisses
		// the message and returns to the root panel with the error label shown.
		sizeLimitPanel.addButtonBar(strings[61], null, 515,
			event ->
			{
				String command = event.getActionCommand();
				if (command.equals(STRINGS[5]))
				{
					sizeLimitText = null;
					changeSizeLimit();
					return;
				}

				sizeLimitDismissed = true;
				updateGui();
			});

		sizeLimitPanel.finishLayout();
		// Installs the normal root panel right away; updateGui may replace it with an alternate
		// panel.
		initData.setMainPanel(rootPanel, 0);
	}

	/**
	 * The bar is hidden while animation is off and shown again by the animate toggle.
	 */
	private JToolBar createAnimateBar()
	{
		animateBar = new ViewerToolBar();
		animateBar.setVisible(getCurrentSettings()
			.animate);
		animateBar.setMargin(new Insets(0, 0, 0, 0));
		animateBar.setFloatable(false);
		String[] strings = STRINGS;
		JToolBar toolBar = animateBar;
		toolBar.add(new JLabel(strings[43]));

		final AnimateDelayLabel delayLabel = new AnimateDelayLabel(this,
			formatDelay(getCurrentSettings().animateDelay));
		// The slider works in 50 ms units over 0..80, covering 0..4000 ms. A delay of 1000 starts
		// it at 20.
		final JSlider slider = new JSlider(0, 80,
			getCurrentSettings().animateDelay / 50);
		{
			slider.getAccessibleContext().setAccessibleName(strings[2]);
			slider.setMajorTickSpacing(20);
			slider.setPaintTicks(false);
			slider.setToolTipText(strings[41]);

			slider.addChangeListener(
				event ->
				{
					// Converts back to milliseconds, for example 30 gives 1500. The per-class
					// value, the label and the host are updated on every change event even when
					// the current value is unchanged.
					int value = slider.getValue()
						* 50;
					if (getCurrentSettings().animateDelay != value)

					{
						getCurrentSettings().animateDelay = value;
					}

					getPerClassSettings().animateDelay = value;
					delayLabel.setText(formatDelay(value));
					initData.stateChanged();
				});
		}

		toolBar.add(slider);
		toolBar.add(delayLabel);
		return toolBar;
	}

	/**
	 * Converts milliseconds to seconds, for example 1500 to 1.5, formats it with the table's
	 * pattern and appends a suffix.
	 */
	private static String formatDelay(int val)
	{
		String[] strings = STRINGS;

		return String.format(strings[9], val / 1000.0)
			+ strings[25];
	}

	/**
	 * Builds the main toolbar from the flags: orientation control, embedded and simple toggles,
	 * optional round and animate toggles, extra buttons, element and scale sliders, and the size
	 * label. Every control writes to both the current and the per-class settings.
	 */
	private JToolBar createToolBar()
	{
		JToolBar toolBar = new ViewerToolBar();
		toolBar.setMargin(new Insets(0, 0, 0, 0));
		toolBar.setFloatable(false);
		String[] strings = STRINGS;

		// With both VERTICAL and REVERSIBLE, one rotate button cycles through all four
		// orientations; with only VERTICAL, a two-state toggle is used.
		if ((flags & VERTICAL) != 0 && (flags & REVERSIBLE) != 0)
		{
			// The icon shows the orientation after the next click, for example rotation 1
			// clockwise shows index 2 and counter-clockwise shows index 0.
			int rot = rotation + ((ccw) ? 3 : 1);
			rot %= 4;
			AutosizedIcon icon = IconCatalog.getIcon(DIRECTIONS[rot]);
			rotateButton = new IconButton2(null, icon,
				strings[34]);

			String direction = DIRECTION_LABELS[rot];
			rotateButton.setToolTipText(strings[42]
				+ direction + "");

			rotateButton.addActionListener(event ->
			{
				// Adding 3 modulo 4 steps one position backwards, so 0 goes to 3 counter-clockwise
				// and to 1 clockwise.
				int nextRotation = rotation + ((ccw) ? 3 : 1);
				rotation = nextRotation % 4;
				boolean isVertical = (rotation & 1) != 0;
				boolean isReversed = (rotation & 2) != 0;
				// The rotation field has already advanced; only the visible settings change is
				// skipped when they already match.
				if (getCurrentSettings().showVertical == isVertical
					&& getCurrentSettings().showReversed == isReversed)
				{
					return;

				}
				updateRotateButton();

				getCurrentSettings().showVertical = isVertical;
				getCurrentSettings().showReversed = isReversed;
				getPerClassSettings().showVertical = isVertical;
				getPerClassSettings().showReversed = isReversed;
				// Passing true moves the anchor for the new orientation, unlike the false used
				// when settings are first loaded.
				initData.setAnchor(ANCHORS[rotation], true);
				configure();
				initData.stateChanged();
			});

			toolBar.add(rotateButton);
			updateRotateButton();
		}
		else if ((flags & VERTICAL) != 0)
		{
			// Each toggle listener returns early when the setting already matches the button,
			// which avoids reconfiguring on redundant events.
			verticalToggle = new ToggleIconButton(strings[56],
				strings[46], IconCatalog.getIcon(IconId.VERTICAL),
				IconCatalog.getIcon(IconId.HORIZONTAL), strings[50],
				getCurrentSettings().showVertical);
			verticalToggle.addActionListener(event ->
			{
				if (getCurrentSettings().showVertical == verticalToggle
					.isSecondState())

				{
					return;

				}
				getCurrentSettings().showVertical = verticalToggle
					.isSecondState();
				getPerClassSettings().showVertical = getCurrentSettings().showVertical;
				configure();
				initData.stateChanged();
			});

			toolBar.add(verticalToggle);
		}

		// Shown only for object values; setValuesAreObjects keeps the visibility in step later.
		embeddedToggle = new ToggleIconButton(strings[12],
			strings[44], IconCatalog.getIcon(IconId.EMBEDDED),
			IconCatalog.getIcon(IconId.UNEMBEDDED), strings[36],
			getCurrentSettings().showEmbedded);
		embeddedToggle.setVisible(valuesAsObjects);

		embeddedToggle.addActionListener(
			event ->
			{
				if (getCurrentSettings().showEmbedded == embeddedToggle
					.isSecondState())

				{
					return;

				}
				getCurrentSettings().showEmbedded = embeddedToggle
					.isSecondState();
				getPerClassSettings().showEmbedded = getCurrentSettings().showEmbedded;
				configure();
				initData.stateChanged();
			});

		toolBar.add(embeddedToggle);
		simpleToggle = new ToggleIconButton(
			strings[17], strings[7], IconCatalog.getIcon(IconId.SIMPLE),
			IconCatalog.getIcon(IconId.NORMAL), strings[28],
			getCurrentSettings().showSimple);
		// Subclasses that disallow the simple layout for primitives hide this toggle unless values
		// are objects.
		if (noSimpleForPrimitives())
		{
			simpleToggle.setVisible(valuesAsObjects);

		}
		simpleToggle.addActionListener(
			event ->
			{
				if (getCurrentSettings().showSimple == simpleToggle
					.isSecondState())

				{
					return;

				}
				getCurrentSettings().showSimple = simpleToggle
					.isSecondState();
				getPerClassSettings().showSimple = getCurrentSettings().showSimple;
				configure();
				initData.stateChanged();
			});

		toolBar.add(simpleToggle);
		// Turning round nodes on disables the embedded and simple toggles, because showEmbedded
		// and showSimple already count round mode as on.
		if ((flags & ROUND) != 0)
		{
			roundToggle = new ToggleIconButton(
				strings[11], strings[31],
				IconCatalog.getIcon(IconId.ROUND_NODE),
				IconCatalog.getIcon(IconId.RECT_NODE), strings[58],
				getCurrentSettings().showRound);
			roundToggle.addActionListener(
				event ->
				{
					if (getCurrentSettings().showRound == roundToggle
						.isSecondState())

					{
						return;

					}
					boolean round = roundToggle.isSecondState();
					getCurrentSettings().showRound = round;
					getPerClassSettings().showRound = getCurrentSettings().showRound;
					embeddedToggle.setEnabled(!round);
					simpleToggle.setEnabled(!round);
					configure();
					initData.stateChanged();
				});

			toolBar.add(roundToggle);
		}

		// Sets the initial enabled state; roundToggle is assigned above, so isRoundShown already
		// reflects the ROUND flag.
		embeddedToggle.setEnabled(!isRoundShown());
		simpleToggle.setEnabled(!isRoundShown());
		if (createData.supportsAnimation()
			&& (flags & ANIMATE) != 0)

		{
			animateToggle = new ToggleIconButton(strings[39],
				strings[51], IconCatalog.getIcon(IconId.ANIMATE_ON),
				IconCatalog.getIcon(IconId.ANIMATE_OFF),
				strings[21],
				getCurrentSettings().animate);
			animateToggle.addActionListener(
				event ->
				{
					if (getCurrentSettings().animate == animateToggle
						.isSecondState())

					{
						return;
					}

					getCurrentSettings().animate = animateToggle
						.isSecondState();
					getPerClassSettings().animate = getCurrentSettings().animate;
					animateBar.setVisible(getCurrentSettings()
						.animate);
					configure();
					initData.stateChanged();
				});

			toolBar.add(animateToggle);
		}

		// Extra buttons must be registered before the toolbar is built, since the list is read
		// only here.
		if (extraButtons != null)
		{
			for (AbstractButton btn: extraButtons)
			{
				toolBar.add(btn);
			}

		}
		toolBar.addSeparator();
		JPanel sizePanel = new JPanel(false);
		sizePanel.setLayout(new BorderLayout());
		sizePanel.setBorder(BorderFactory.createEtchedBorder());
		elementSlider = new JSlider(MIN_ELEMENT_CHARS, MAX_ELEMENT_CHARS,
			getCurrentSettings().elementChars);
		elementSlider.getAccessibleContext().setAccessibleName(
			strings[8]);
		elementSlider.setMajorTickSpacing(30);
		elementSlider.setPaintTicks(false);
		sizePanel.add(new JLabel(strings[10]),
			strings[38]);
		sizePanel.add(elementSlider, strings[24]);
		NumberLabel elementSizeLabel = new NumberLabel();
		// Shows tenths as a decimal, for example 40 as 4.0.
		elementSizeLabel.setNumber(getCurrentSettings().elementChars / 10.0);
		sizePanel.add(elementSizeLabel, strings[55]);
		toolBar.add(sizePanel);

		elementSlider.addChangeListener(
			event ->
			{
				int value = elementSlider.getValue();
				if (getCurrentSettings().elementChars != value)
				{
					getCurrentSettings().elementChars = value;
					elementSizeLabel.setNumber(value / 10.0);
					configure();
					initData.stateChanged();
				}

				// The per-class value is written on every change event, even when the current
				// value already matches.
				getPerClassSettings().elementChars = value;
			});

		toolBar.addSeparator();
		JPanel scalePanel = new JPanel(false);
		scalePanel.setLayout(new BorderLayout());
		scalePanel.setBorder(BorderFactory.createEtchedBorder());
		// The range -20..80 gives scale factors from 2^-3 = 0.125 up to 2^2 = 4.
		scaleSlider = new JSlider(-20, 80, getCurrentSettings().fScale);

		scaleSlider.getAccessibleContext().setAccessibleName(
			strings[20]);
		scaleSlider.setMajorTickSpacing(10);
		scaleSlider.setPaintTicks(false);

		scalePanel.add(new JLabel(strings[1]),
			strings[22]);
		scalePanel.add(scaleSlider, strings[47]);

		NumberLabel scaleValueLabel = new NumberLabel();
		scalePanel.add(scaleValueLabel, strings[32]);
		toolBar.add(scalePanel);

		// Factor 2^((fScale - 40) / 20): 40 gives 1.0, 60 gives 2.0 and 20 gives 0.5.
		scaleValueLabel.setNumber(Math.pow(2.0,
			(getCurrentSettings().fScale - 40) / 20.0));
		scaleSlider.addChangeListener(
			event ->
			{
				int value = scaleSlider.getValue();
				if (getCurrentSettings().fScale != value)
				{
					getCurrentSettings().fScale = value;
					scaleValueLabel.setNumber(Math.pow(2.0, (value - 40)
						/ 20.0));
					configure();
					initData.stateChanged();
				}

				getPerClassSettings().fScale = value;
			});

		toolBar.addSeparator();
		sizeLabel = new JLabel();
		toolBar.add(sizeLabel);
		return toolBar;
	}

	/**
	 * Fills the orientation and style flags and the element width from the overridable defaults,
	 * clamping the width into 10..250. For example, a default of 300 becomes 250.
	 */
	private void applyDefaults(Settings currentSettings)
	{
		currentSettings.showVertical = isVertical();
		currentSettings.showReversed = isReversed();
		currentSettings.showEmbedded = isEmbedded();
		currentSettings.showSimple = isSimple();
		currentSettings.showRound = isRound();
		currentSettings.elementChars = getElementWidth();
		if (currentSettings.elementChars < MIN_ELEMENT_CHARS)
		{
			currentSettings.elementChars = MIN_ELEMENT_CHARS;
		}
		if (currentSettings.elementChars > MAX_ELEMENT_CHARS)
		{
			currentSettings.elementChars = MAX_ELEMENT_CHARS;
		}
	}

	/**
	 * Points the icon and tooltip at the orientation one click ahead; masking with 3 equals modulo
	 * 4 for these non-negative values.
	 */
	private void updateRotateButton()
	{
		int nextRotation = (rotation + ((ccw) ? 3 : 1));
		int rot = nextRotation & 3;
		rotateButton.setIcon(IconCatalog.getIcon(DIRECTIONS[rot]));
		String direction = DIRECTION_LABELS[rot];
		rotateButton.setToolTipText(STRINGS[37] + direction + "");
	}

	/**
	 * Round mode counts only when the setting is on and a round toggle exists, so a view without
	 * the ROUND flag, or whose toolbar is not built yet, is never round.
	 */
	private boolean isRoundShown()
	{
		if (!getCurrentSettings().showRound || roundToggle == null)
		{
			return false;

		}
		return true;
	}

	/**
	 * The notice appears only after a size-limit message was dismissed while its text is still
	 * kept.
	 */
	private void updateErrorLabel()
	{
		if (sizeLimitText == null || !sizeLimitDismissed)
		{
			errorLabel.setVisible(false);
			return;

		}
		errorLabel.setText(STRINGS[18]);
		errorLabel.setVisible(true);
	}

	/**
	 * Inserts at the front, so the button added last appears first on the toolbar.
	 */
	protected void addToolBarButton(AbstractButton btn)
	{
		if (extraButtons == null)
		{
			extraButtons = new ArrayList<>();

		}
		extraButtons.add(0, btn);
	}

	protected T getCurrentSettings()
	{
		return currentSettings;
	}

	/**
	 * Built once from the global settings plus applyDefaults, the same starting point build uses
	 * before reading XML.
	 */
	protected T getRefSettings()
	{
		if (refSettings != null)
		{
			return refSettings;

		}
		refSettings = createGlobalSettings();
		applyDefaults(refSettings);
		return refSettings;
	}

	/**
	 * Overlays values from the configuration element onto the current settings, keeping each
	 * field's existing value when its element is absent, then derives the rotation and places the
	 * anchor without animation.
	 */
	protected void init(Element config)
	{
		Settings currentSettings = getCurrentSettings();
		try
		{
			int fScale = XmlUtils.getIntegerOrDefault(config,
				STRINGS[1], false, currentSettings.fScale);
			currentSettings.fScale = fScale;
			Integer ival = XmlUtils.findInteger(config,
				STRINGS[10], false);
			if (ival != null)
			{
				// Out-of-range widths are clamped rather than rejected, for example 5 becomes 10
				// and 400 becomes 250.
				currentSettings.elementChars = Math.max(Math.min(ival,
					MAX_ELEMENT_CHARS), MIN_ELEMENT_CHARS);
			}

			currentSettings.showVertical = XmlUtils.getBooleanOrDefault(
				config, STRINGS[33], false, currentSettings.showVertical);
			currentSettings.showReversed = XmlUtils.getBooleanOrDefault(
				config, STRINGS[15], false, currentSettings.showReversed);
			currentSettings.showEmbedded = XmlUtils.getBooleanOrDefault(
				config, STRINGS[57], false, currentSettings.showEmbedded);
			currentSettings.showSimple = XmlUtils.getBooleanOrDefault(config,
				STRINGS[30], false, currentSettings.showSimple);
			currentSettings.showRound = XmlUtils.getBooleanOrDefault(config,
				STRINGS[14], false, currentSettings.showRound);
			currentSettings.animate = XmlUtils.getBooleanOrDefault(config,
				STRINGS[49], false, currentSettings.animate);
			ival = XmlUtils.findInteger(config,
				STRINGS[16], false);
			if (ival != null)
			{
				// The delay is clamped to 0..4000 ms, the same span the animation slider covers.
				currentSettings.animateDelay = Math.max(Math.min(ival,
					MAX_ANIMATE_DELAY), MIN_ANIMATE_DELAY);
			}

		}
		catch (XmlParseException ex)
		{
			// Keep whatever was read before the error.
		}

		// Runs even after a parse error, so the rotation always matches whatever orientation flags
		// were read.
		int newRotation = 0;
		if (currentSettings.showVertical)
		{
			newRotation += 1;
		}
		if (currentSettings.showReversed)
		{
			newRotation += 2;
		}
		rotation = newRotation;
		initData.setAnchor(ANCHORS[rotation], false);
	}

	/**
	 * Returns a bold copy of the font scaled by 2^((fScale - 40) / 20), for example 12 points at
	 * fScale 60 becomes 24.
	 */
	protected Font scaleFont(Font font)
	{
		Settings currentSettings = getCurrentSettings();
		return font
			.deriveFont(
				Font.BOLD,
				(float)font.getSize()
					* (float)Math.pow(2.0, (currentSettings.fScale - 40) / 20.0));
	}

	/**
	 * Nothing to release; the panels go away with the host.
	 */
	@Override
	public void destroy()
	{

	}

	private static char[] toXorChars(String val)
	{
		char[] ac = val.toCharArray();
		if (ac.length < 2)
		{
			ac[0] ^= 0x1e;
		}
		return ac;
	}

	private static String decodeString(int seed, char[] ac)
	{
		int l = (ac).length;
		int i2 = 0;
		while (l > i2)
		{
			ac[i2] ^= (seed) ^ ((i2 % 7 == 0) ? 38 + 1
				: (i2 % 7 == 1) ? 96 : (i2 % 7 == 2) ? 103 - 1
					: (i2 % 7 == 3) ? 65 + 1 : (i2 % 7 == 4) ? 118 - 1
						: (i2 % 7 == 5) ? 57 - 1 : 31 - 1);
			i2++;
		}
		return new String(ac).intern();
	}

}
