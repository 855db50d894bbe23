/*
 * Builds the context popup menu for a node of the value tree and runs the command a user picks
 * from it. createPopupMenu reads the item's RefKind options and WatchState flags, the scheduler's
 * abilities and the static editable flag, then adds items section by section, with null entries
 * between sections. Each menu carries a MenuContext. The shared popupListener finds that context,
 * and dispatchAction compares the action command against entries of labels. Those entries are
 * built once by the static initializer, through charsOf and buildString.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

import solsavo.viewer.jgrdi.Scope;

public final class ValueViewMenus {

	/**
	 * Static state shared by every menu built after setEditable. When true, the watch check items
	 * move into a submenu, and the modify item moves to sit between the invoke and create items.
	 */
	private static boolean editable;

	// Walks up nested popup menus to the owning ActionPopupMenu and dispatches with its context.
	private static final ActionListener popupListener = event -> {
		Object source = event.getSource();
		if (!(source instanceof JMenuItem)) {
			return;
		}
		Container parent = ((Component) source).getParent();
		if (!(parent instanceof JPopupMenu)) {
			return;
		}
		JPopupMenu menu = (JPopupMenu) parent;
		// Each step goes from a popup menu to the parent of its invoker. If that parent is not a
		// JPopupMenu, the event is dropped, so an item outside an ActionPopupMenu does nothing.
		while (!(menu instanceof ActionPopupMenu)) {
			parent = menu.getInvoker().getParent();
			if (!(parent instanceof JPopupMenu)) {
				menu = null;
				break;
			}
			menu = (JPopupMenu) parent;
		}
		if (menu == null) {
			return;
		}
		dispatchAction(event, (MenuContext) ((ActionPopupMenu) menu).getContext());
	};

	/**
	 * Holds 49 strings from the static initializer. An index is used both as item text and as the
	 * command that dispatchAction compares, so renumbering must change both sides.
	 */
	private static final String[] labels;

	private ValueViewMenus() { }

	public static JPopupMenu createPopupMenu(Scheduler scheduler, ViewerPanel viewerPanel, TreePath path, Item viewerCapabilities, boolean suppressArrayIndicators, Scope scope, Component parent) {
		Collection<Object> items = new ArrayList<>();
		EnumSet<RefKind> viewerCaps = null;
		EnumSet<WatchState> watchCaps = null;
		if (viewerCapabilities != null) {
			viewerCaps = viewerCapabilities.getOptions();
			watchCaps = viewerCapabilities.getFlags();
		}
		// True only in a workbench when the item is absent or flagged IS_WORKBENCH. For example, a
		// null item in a workbench gives true, so the restart item is added but disabled.
		boolean suspended = scheduler.isWorkbench() && (watchCaps == null || watchCaps.contains(WatchState.IS_WORKBENCH));
		boolean hasViewerSection = false;
		// Without a VALUE_VIEW item, or when indicators are suppressed, at most the value items
		// are added, and only for an unsuppressed TYPE_VIEW item. Otherwise the full set is built:
		// array, watch, value, edit and named items.
		if (suppressArrayIndicators || viewerCapabilities == null || !viewerCaps.contains(RefKind.VALUE_VIEW)) {
			if (!suppressArrayIndicators && viewerCapabilities != null && viewerCaps.contains(RefKind.TYPE_VIEW)) {
				addValueItems(items, viewerCaps, editable, scheduler.isWorkbench(), scheduler.canChangeValues(), scheduler.canCreateValues());
				hasViewerSection = true;
			}
		} else {
			addArrayItems(items, viewerCaps);
			if (!editable) {
				addWatchItems(items, viewerCaps, watchCaps);
			}
			addValueItems(items, viewerCaps, editable, scheduler.isWorkbench(), scheduler.canChangeValues(), scheduler.canCreateValues());
			addEditItems(items, viewerCaps);
			// In edit mode, a watchable item gets its check items in a submenu. Otherwise a plain
			// separator takes that place.
			if (editable && viewerCaps.contains(RefKind.CATEGORY_WATCHABLE)) {
				Collection<Object> watches = new ArrayList<>();
				addWatchItems(watches, viewerCaps, watchCaps);
				items.add(new ActionMenu(
					65535,
					labels[17],
					(char) 0,
					null,
					false,
					watches.toArray(),
					popupListener
				));
			} else {
				items.add(null);
			}
			addNamedItems(items, viewerCaps);
			hasViewerSection = true;
		}
		if (hasViewerSection) {
			items.add(null);
		}
		boolean hasHelp = false;
		if (scheduler.canCreateValues()) {
			addHelpItems(items);
			hasHelp = true;
		}
		// Adds a separator only when help items are followed by workbench items; both restart and
		// the editable item need the workbench.
		if (hasHelp && scheduler.isWorkbench() && (suspended || editable)) {
			items.add(null);
		}
		if (suspended) {
			ActionMenuItem restart = new ActionMenuItem(labels[44]);
			items.add(restart);
			if (viewerCapabilities == null) {
				restart.setEnabled(false);
			}
			if (!editable) {
				items.add(new ActionMenuItem(labels[35]));
			}
		}
		if (scheduler.isWorkbench() && editable) {
			items.add(new ActionMenuItem(labels[14]));
		}
		// Binds everything a later command needs to the menu, because the shared listener keeps no
		// state of its own.
		MenuContext context = new MenuContext(scheduler, viewerPanel, path, viewerCapabilities, scope, parent);
		ActionPopupMenu popup = new ActionPopupMenu(items.toArray(), popupListener);
		popup.setContext(context);
		return popup;
	}

	public static void setEditable(boolean value) {
		editable = value;
	}

	/**
	 * Adds nothing, not even a separator, unless the item is an array or of arbitrary size. For
	 * example, an array of arbitrary size gets labels[46] plus the two scroll items, while an
	 * arbitrary-size non-array gets only labels[16].
	 */
	private static void addArrayItems(Collection<Object> items, EnumSet<RefKind> capabilities) {
		boolean isArray = capabilities.contains(RefKind.CATEGORY_ARRAY);
		boolean arbitrarySize = capabilities.contains(RefKind.CATEGORY_ARBITRARY_SIZE);
		if (!isArray && !arbitrarySize) {
			return;
		}
		if (arbitrarySize) {
			items.add(new ActionMenuItem(isArray ? labels[46] : labels[16]));
		}
		if (isArray) {
			boolean scrollable = capabilities.contains(RefKind.SCROLL_ARRAY);
			String[] m = labels;
			ActionMenuItem up = new ActionMenuItem(m[6]);
			items.add(up);
			// The scroll items are always shown for arrays, but are enabled only with
			// SCROLL_ARRAY.
			up.setEnabled(scrollable);
			ActionMenuItem down = new ActionMenuItem(m[1]);
			items.add(down);
			down.setEnabled(scrollable);
		}
		items.add(null);
	}

	/**
	 * Always adds both items, disabling the first without NAMED and the second without
	 * VALUE_STRING.
	 */
	private static void addNamedItems(Collection<Object> items, EnumSet<RefKind> capabilities) {
		boolean named = capabilities.contains(RefKind.NAMED);
		ActionMenuItem mi = new ActionMenuItem(labels[26]);
		items.add(mi);
		if (!named) {
			mi.setEnabled(false);
		}
		boolean hasValue = capabilities.contains(RefKind.VALUE_STRING);
		mi = new ActionMenuItem(labels[23]);
		items.add(mi);
		if (!hasValue) {
			mi.setEnabled(false);
		}
	}

	/**
	 * The editable parameter hides the static field of the same name. The modify item is placed
	 * first, unless editable, canCreateValues and CATEGORY_CREATE_INVOKE all hold; then it follows
	 * the invoke item instead.
	 */
	private static void addValueItems(Collection<Object> items, EnumSet<RefKind> capabilities, boolean editable, boolean workbench, boolean canChangeValues, boolean canCreateValues) {
		ActionMenuItem modify = null;
		if (workbench && capabilities.contains(RefKind.VALUE_VIEW)) {
			modify = new ActionMenuItem(labels[36]);
			if (!editable || !canCreateValues || !capabilities.contains(RefKind.CATEGORY_CREATE_INVOKE)) {
				items.add(modify);
			}
		}
		if (canCreateValues) {
			if (capabilities.contains(RefKind.CATEGORY_CREATE_INVOKE)) {
				boolean invoke = capabilities.contains(RefKind.INVOKE);
				ActionMenuItem mi = new ActionMenuItem(labels[9]);
				items.add(mi);
				if (!invoke) {
					mi.setEnabled(false);
				}
				if (editable && modify != null) {
					items.add(modify);
				}
				boolean create = capabilities.contains(RefKind.CREATE);
				mi = new ActionMenuItem(labels[48]);
				items.add(mi);
				if (!create) {
					mi.setEnabled(false);
				}
				if (editable) {
					items.add(null);
				}
			}
			// The create-array item is added whenever values can be created, even without
			// CATEGORY_CREATE_INVOKE, and is disabled without CREATE_ARRAY.
			boolean createArray = capabilities.contains(RefKind.CREATE_ARRAY);
			ActionMenuItem mi = new ActionMenuItem(labels[38]);
			items.add(mi);
			if (!createArray) {
				mi.setEnabled(false);
			}
		}
		// Needs both the scheduler's permission and the item's CHANGE_VALUE option; otherwise no
		// item is added at all.
		if (canChangeValues && capabilities.contains(RefKind.CHANGE_VALUE)) {
			items.add(new ActionMenuItem(labels[13]));
		}
	}

	/**
	 * The second label of each pair (entries 5, 24 and 43) is what dispatchAction routes to
	 * showHelp.
	 */
	private static void addHelpItems(Collection<Object> items) {
		String[] m = labels;
		items.add(new ActionMenuItem(m[12], m[5]));
		items.add(new ActionMenuItem(m[2], m[24]));
		items.add(new ActionMenuItem(m[32], m[43]));
	}

	private static void refreshItem(MenuContext it) {
		it.scheduler.refresh(it.viewerPanel, it.item);
	}

	/**
	 * The first item needs NAMED to be enabled; the second is always enabled.
	 */
	private static void addEditItems(Collection<Object> items, EnumSet<RefKind> capabilities) {
		boolean named = capabilities.contains(RefKind.NAMED);
		ActionMenuItem mi = new ActionMenuItem(labels[21]);
		items.add(mi);
		if (!named) {
			mi.setEnabled(false);
		}
		items.add(new ActionMenuItem(labels[7]));
	}

	/**
	 * Called only with a non-null item, so watchCaps is set. Each of the four check items starts
	 * checked from its WatchState flag, and is enabled only by the matching RefKind option.
	 */
	private static void addWatchItems(Collection<Object> items, Collection<RefKind> capabilities, EnumSet<WatchState> watchCaps) {
		if (!capabilities.contains(RefKind.CATEGORY_WATCHABLE)) {
			return;
		}
		boolean watchModifications = capabilities.contains(RefKind.WATCH_MODIFICATION);
		CheckMenuItem mi = new CheckMenuItem(labels[37], watchCaps.contains(WatchState.MODIFICATION_WATCHED));
		items.add(mi);
		if (!watchModifications) {
			mi.setEnabled(false);
		}
		boolean watchAccesses = capabilities.contains(RefKind.WATCH_ACCESS);
		mi = new CheckMenuItem(labels[11], watchCaps.contains(WatchState.ACCESS_WATCHED));
		items.add(mi);
		if (!watchAccesses) {
			mi.setEnabled(false);
		}
		boolean watchAllModifications = capabilities.contains(RefKind.WATCH_ALL_MODIFICATION);
		mi = new CheckMenuItem(labels[10], watchCaps.contains(WatchState.MODIFICATION_WATCHED_ALL));
		items.add(mi);
		if (!watchAllModifications) {
			mi.setEnabled(false);
		}
		boolean watchAllAccesses = capabilities.contains(RefKind.WATCH_ALL_ACCESS);
		mi = new CheckMenuItem(labels[3], watchCaps.contains(WatchState.ACCESS_WATCHED_ALL));
		items.add(mi);
		if (!watchAllAccesses) {
			mi.setEnabled(false);
		}
		items.add(null);
	}

	/**
	 * A negative result is taken as cancel. The path is expanded before the index is set, and
	 * larger values are clamped: 12 on a size-10 item becomes 9.
	 */
	private static void goToIndex(MenuContext it) {
		int total = it.item.getSize();
		int index = RangeInputDialog2.promptInt(it.viewerPanel, total - 1);
		if (index < 0) {
			return;
		}
		if (!it.viewerPanel.isExpanded(it.path)) {
			it.viewerPanel.expandPath(it.path);
		}
		if (index >= total) {
			index = total - 1;
		}
		it.item.setIndex(index);
		it.viewerPanel.refreshPath(it.path);
	}

	/**
	 * Commands are tested in a fixed order and the first match wins. Watch commands match by
	 * prefix, so they must not collide with later exact matches.
	 */
	private static void dispatchAction(ActionEvent event, MenuContext it) {
		String action = event.getActionCommand();
		if (action.equals(labels[34])) {
			it.viewerPanel.showPath(it.path);
			return;
		}
		if (action.equals(labels[40])) {
			goToIndex(it);
			return;
		}
		if (action.equals(labels[19])) {
			it.item.setViewMode(false);
			cancelEditing(it);
			return;
		}
		if (action.equals(labels[31])) {
			it.item.setViewMode(true);
			cancelEditing(it);
			return;
		}
		if (action.equals(labels[4])) {
			refreshItem(it);
			return;
		}
		String[] m = labels;
		if (action.startsWith(m[8])) {
			// The m[18] prefix selects modification over access, and the m[0] suffix selects every
			// instance over one. The check state is read from the source button after it has
			// toggled.
			boolean modification = action.startsWith(m[18]);
			boolean all = action.endsWith(m[0]);
			boolean checked = ((AbstractButton) event.getSource()).isSelected();
			it.scheduler.setWatch(it.item, checked, modification, all);
			return;
		}
		if (action.equals(m[45])) {
			// Nothing is copied when the path has no expression.
			String expression = ViewerPanel.getExpression(it.path);
			if (expression != null) {
				StringSelection selection = new StringSelection(expression);
				ClipboardUtil.setClipboardContents(it.component.getToolkit().getSystemClipboard(), selection, selection, true, it.viewerPanel);
			}
			return;
		}
		if (action.equals(m[22])) {
			String text = it.item.getValueText();
			if (text != null) {
				StringSelection selection = new StringSelection(text);
				ClipboardUtil.setClipboardContents(it.component.getToolkit().getSystemClipboard(), selection, selection, true, it.viewerPanel);
			}
			return;
		}
		if (action.equals(m[30])) {
			it.scheduler.inspect(it.item);
			return;
		}
		m = labels;
		// Either of two commands opens the workbench; a null scheduler makes both do nothing.
		if (action.equals(m[39]) || action.equals(m[25])) {
			if (it.scheduler == null) {
				return;
			}
			it.scheduler.openWorkbench();
			return;
		}
		if (action.equals(labels[29])) {
			it.scheduler.changeValue(it.path, it.item, it.viewerPanel);
			return;
		}
		if (action.equals(labels[33])) {
			it.scheduler.showDetails(it.viewerPanel, it.item, ViewerPanel.getExpression(it.path));
			return;
		}
		if (action.equals(labels[28])) {
			it.scheduler.showStructure(it.viewerPanel, it.item, ViewerPanel.getExpression(it.path));
			return;
		}
		if (action.equals(labels[27])) {
			it.scheduler.showValue(it.viewerPanel, it.item, ViewerPanel.getExpression(it.path));
			return;
		}
		if (action.equals(labels[47])) {
			new ValueDialog(it.scheduler, it.item, null, null, null, null, null, null, null).setTopmost(true);
			return;
		}
		// Creating an array needs a DebugSession. With any other scheduler, this command matches
		// none of the later tests and does nothing.
		if (action.equals(labels[38]) && it.scheduler instanceof DebugSession) {
			DebugSession session = (DebugSession) it.scheduler;
			String typeName = it.item.getTypeName();
			// an element box labelled by the node; it offers the variables of the node's type
			new ValueIndexDialog(it.component, new JdiArrayMaker(session, session.getVariables(), session::getStoppedThread), typeName, typeName, java.util.List.<Displayable>of(it.item::getLabel), ActionRouter.getInstance().debugPanel());
			return;
		}
		if (action.equals(labels[41])) {
			String className = ViewerPanel.getExpression(it.path);
			// Passes the path's expression as the class name, together with the menu's scope.
			new ValueDialog(it.scheduler, it.item, null, null, className, null, it.scope, null, null).setTopmost(true);
			return;
		}
		m = labels;
		if (action.equals(m[5])) {
			// Each help command passes its own pair of label entries to showHelp.
			it.scheduler.showHelp(m[15], m[28], it.component);
			return;
		}
		m = labels;
		if (action.equals(m[24])) {
			it.scheduler.showHelp(m[42], m[27], it.component);
			return;
		}
		m = labels;
		if (action.equals(m[43])) {
			it.scheduler.showHelp(m[20], m[33], it.component);
		}
	}

	/**
	 * Used after switching the view mode: repaints the node's path, then stops any edit in
	 * progress.
	 */
	private static void cancelEditing(MenuContext it) {
		it.viewerPanel.refreshPath(it.path);
		it.viewerPanel.stopEditing();
	}

	/**
	 * Returns the string's characters; a one-character string has 'b' XORed into its only
	 * character first.
	 */
	private static char[] charsOf(String string) {
		char[] array = string.toCharArray();
		if (array.length < 2) {
			array[0] ^= 'b';
		}
		return array;
	}

	/**
	 * Changes the array in place: each character is XORed with mask ^ key, where key cycles
	 * through seven constants by index mod 7, so index 8 uses the same key as index 1. The result
	 * is interned.
	 */
	private static String buildString(int mask, char[] array) {
		for (int index = 0, limit = array.length; index < limit; ++index) {
			int key;
			switch (index % 7) {
			case 0:
				key = 43;
				break;
			case 1:
				key = 109;
				break;
			case 2:
				key = 70;
				break;
			case 3:
				key = 93;
				break;
			case 4:
				key = 114;
				break;
			case 5:
				key = 76;
				break;
			default:
				key = 98;
				break;
			}
			array[index] ^= mask ^ key;
		}
		return new String(array).intern();
	}

	static {
		// Fills the entries in order, one per slice of the source text. Each slice's length is the
		// character just after the previous slice. The first slice of each pass is fixed at twelve
		// or ten characters, the first pass uses mask 0x3A and the second uses 0x59.
		String[] dynamic = new String[49];
		int count = 0;
		String login = "";
		int limit = login.length();
		char start = '\f';
		int index = -1;
		silver:for (;;) {
			int mask = 0x3A;
			++index;
			String key = login.substring(index, index + start);
			int execution = -1;
			for (;;) {
				String decoded = buildString(mask, charsOf(key));
				switch (execution) {
				case 0:
					dynamic[count++] = decoded;
					if ((index += start) < limit) {
						start = login.charAt(index);
						break;
					}
					break silver;
				default:
					dynamic[count++] = decoded;
					if ((index += start) < limit) {
						start = login.charAt(index);
						continue silver;
					}
					login = "";
					limit = login.length();
					start = '\n';
					index = -1;
					break;
				}
				mask = 0x59;
				++index;
				key = login.substring(index, index + start);
				execution = 0;
			}
		}
		labels = dynamic;
	}
}
