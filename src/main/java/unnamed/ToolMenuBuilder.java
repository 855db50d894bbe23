/*
 * Builds one tool's menu and toolbar buttons from its ToolActions, and keeps the COMPILE, RUN and
 * DEBUG actions for direct calls. Each component runs its action with the menu or toolbar context
 * from ActionContextProvider2. The action's toolbar button, if it has one, is passed as the
 * Highlightable. componentActions maps every action component back to its action, and
 * applyConditions uses it to set visibility. The remaining methods hand off to the tool.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JSeparator;

import solsavo.AutosizedIcon;
import solsavo.Tool;
import solsavo.tool.ActionContext;
import solsavo.tool.Conditions;
import solsavo.tool.Highlightable;
import solsavo.tool.ToolAction;

public class ToolMenuBuilder {

	private Tool tool;
	private ActionMenu menu;
	private List<ToolbarButton> toolbarItems;
	private List<ToolbarButton> projectToolbarItems;
	private Map<JComponent, ToolAction> componentActions;
	private Map<ToolAction, Highlightable> highlightables;
	private ToolAction compileAction;
	private ToolAction debugAction;
	private ToolAction runAction;
	private ActionContextProvider2 contextProvider;

	public ToolMenuBuilder(Tool tool, ActionContextProvider2 contextProvider) throws ToolException {
		this.tool = tool;
		this.contextProvider = contextProvider;
		menu = new ActionMenu(tool.getMenuName());
		componentActions = new HashMap<>();
		highlightables = new HashMap<>();
		ToolAction[] actions = tool.getToolActions();
		if (actions == null) {
			actions = new ToolAction[0];
		}
		for (ToolAction ta : actions) {
			String text = ta.getMenuName();
			// A null menu name produces a separator, which is still registered in
			// componentActions.
			JComponent comp = text == null ? new JSeparator() : new ActionMenuItem(text);
			menu.addItem(comp, event -> {
				Object source = event.getSource();
				if (source instanceof JComponent) {
					ToolAction action = componentActions.get(source);
					// highlightables is filled only in the second loop, but it is read at click
					// time, so a menu item gets its action's toolbar button. Actions without an
					// icon get null.
					ta.execute(contextProvider.getMenuContext(), highlightables.get(action));
				} else {
					throw new InternalError(messages[2]);
				}
			}, false);
			componentActions.put(comp, ta);
			try {
				// The checks run in order, so an action flagged both COMPILE and RUN counts only
				// as compile. A later action with the same flag replaces an earlier one.
				if (ta.hasFlag(ToolAction.Flag.COMPILE)) {
					compileAction = ta;
				} else if (ta.hasFlag(ToolAction.Flag.RUN)) {
					runAction = ta;
				} else if (ta.hasFlag(ToolAction.Flag.DEBUG)) {
					debugAction = ta;
				}
			} catch (AbstractMethodError ex) {
				// A tool that lacks hasFlag throws AbstractMethodError here. This becomes a
				// ToolException, and the builder is not created.
				throw new ToolException(ExceptionMessages.messageOf(ex));
			}
		}
		ActionMenuItem openToolItem = new ActionMenuItem(messages[1]);
		// This item is not put in componentActions, so applyConditions never changes its
		// visibility.
		menu.addItem(openToolItem, event -> ActionRouter.getInstance().openTool(tool));
		toolbarItems = new ArrayList<>();
		projectToolbarItems = new ArrayList<>();
		for (ToolAction ta : actions) {
			AutosizedIcon icon = ta.getToolbarIcon();
			if (icon == null) {
				continue;
			}
			ToolbarButton comp = new ToolbarButton(ta.getToolbarLabel(), ta.getToolbarHint(), icon);
			componentActions.put(comp, ta);
			comp.addActionListener(event -> {
				Object source = event.getSource();
				if (source instanceof JComponent) {
					ToolAction action = componentActions.get(source);
					ta.execute(contextProvider.getToolbarContext(), highlightables.get(action));
				} else {
					throw new InternalError(messages[0]);
				}
			});
			try {
				// Only actions with an icon reach this point; PROJECT-flagged buttons are kept in
				// a separate list.
				if (ta.hasFlag(ToolAction.Flag.PROJECT)) {
					projectToolbarItems.add(comp);
				} else {
					toolbarItems.add(comp);
				}
			} catch (AbstractMethodError ex) {
				throw new ToolException(ExceptionMessages.messageOf(ex));
			}
			highlightables.put(ta, comp);
		}
	}

	public void closeWindows() {
		tool.closeWindows();
	}

	/**
	 * Does nothing when the tool has no COMPILE action. It uses the menu context, not the toolbar
	 * one.
	 */
	public void compile() {
		if (compileAction == null) {
			return;
		}
		ActionContext actionContext = contextProvider.getMenuContext();
		compileAction.execute(actionContext, highlightables.get(compileAction));
	}

	/**
	 * Does nothing when the tool has no DEBUG action. It uses the menu context.
	 */
	public void debug() {
		if (debugAction == null) {
			return;
		}
		ActionContext actionContext = contextProvider.getMenuContext();
		debugAction.execute(actionContext, highlightables.get(debugAction));
	}

	/**
	 * Does nothing when the tool has no RUN action. It uses the menu context.
	 */
	public void run() {
		if (runAction == null) {
			return;
		}
		ActionContext actionContext = contextProvider.getMenuContext();
		runAction.execute(actionContext, highlightables.get(runAction));
	}

	public ToolAction getCompileAction() {
		return compileAction;
	}

	public ToolAction getDebugAction() {
		return debugAction;
	}

	public JMenu getMenu() {
		return menu;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<ToolbarButton> getProjectToolbarItems() {
		return projectToolbarItems;
	}

	public ToolAction getRunAction() {
		return runAction;
	}

	public List<ToolbarButton> getToolbarItems() {
		return toolbarItems;
	}

	public String getMenuName() {
		return tool.getMenuName();
	}

	/**
	 * The menu is shown only if at least one action menu item, separators included, is visible.
	 * For example, when every showMenuItem returns false the whole menu is hidden, even though the
	 * open-tool item is still present.
	 */
	public void applyConditions(Conditions conditions) {
		tool.applyConditions(conditions);
		boolean anyVisible = false;
		for (Map.Entry<JComponent, ToolAction> ee : componentActions.entrySet()) {
			JComponent comp = ee.getKey();
			if (comp instanceof ToolbarButton) {
				comp.setVisible(ee.getValue().showToolbarItem());
			} else {
				boolean visible = ee.getValue().showMenuItem();
				comp.setVisible(visible);
				anyVisible |= visible;
			}
		}
		menu.setVisible(anyVisible);
	}

	public void unload() {
		tool.unload();
	}

	/**
	 * Three entries, used for the two InternalError texts and the open-tool item label.
	 */
	private static final String[] messages;
	private static char[] toXorChars(String encoded) {
		char[] chars = encoded.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x2c;
		}
		return chars;
	}

	private static String decodeString(int key, char[] chars) {
		for (int ii = 0, jj = chars.length; ii < jj; ++ii) {
			int key1;
			switch (ii % 7) {
			case 0:
				key1 = 3;
				break;
			case 1:
				key1 = 6;
				break;
			case 2:
				key1 = 36;
				break;
			case 3:
				key1 = 90;
				break;
			case 4:
				key1 = 76;
				break;
			case 5:
				key1 = 24;
				break;
			default:
				key1 = 44;
				break;
			}
			key1 ^= key;
			chars[ii] = (char)(key1 ^ chars[ii]);
		}
		return new String(chars).intern();
	}

	static {
		// Decodes a block of length-prefixed parts.
		final String[] m = new String[3];
		int count = 0;
		String encoded = "";
		int len = encoded.length();
		char size = '\u001a';
		// Unlike the other initializers there is one block with the fixed key 93. The loop stops
		// once the next length position reaches the end.
		for (int ii = -1;;) {
			String part = encoded.substring(++ii, ii + size);
			m[count++] = decodeString(93, toXorChars(part));
			if ((ii += size) >= len) {
				break;
			}
			size = encoded.charAt(ii);
		}
		messages = m;
	}
}
