/*
 * A non-modal Swing dialog that lists the given constructors or methods, lets the user narrow and
 * sort them, takes type-parameter and argument text, and runs the chosen member through the
 * ArgProvider. The constructor builds every control in initComponents and shows the window.
 * refreshMembers rebuilds the list from the scope, filter, target, hide checkboxes and sort
 * choice. Selecting a row calls showMemberDetails, which rebuilds the detail panel, the argument
 * fields and the documentation URI. invoke passes the field text to ArgProvider.execute with
 * completionHandler, whose onResult either closes the dialog, keeps it open when pinned, or shows
 * the error; the sort choice and pass-through state are static and carry over to the next dialog.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

import solsavo.tool.SolsaVoDialog;

public class InvokeDialog {

	/**
	 * Display texts and action commands, looked up by fixed index throughout the class; filled
	 * once by the static initializer below.
	 */
	private final static String[] strings;
	static {
		String[] tmp = new String[59];
		int next_count = 0;
		String next_source = "";
		int next_limit = next_source.length();
		int next_fence = 21;
		int next_offset = -1;
		// Each pass cuts a segment, decodes it and stores it in the next slot; the char after a
		// segment gives the length of the next one. When the first source runs out, reading
		// switches to a second source with a different salt and stops when that one runs out.
		main_loop: while (true) {
			int next_mark = 92;
			next_offset++;
			String next_segment = next_source.substring(next_offset, next_offset + next_fence);
			int next_stage = -1;
			while (true) {
				int next_limit_snap = next_stage;
				String next_fragment = decodeString(next_mark, toKeyChars(next_segment));
				switch (next_stage) {
					case 0:
						tmp[next_count++] = next_fragment;
						if ((next_offset += next_fence) < next_limit) {
							next_fence = next_source.charAt(next_offset);
							break;
						}
						break main_loop;
					default:
						tmp[next_count++] = next_fragment;
						if ((next_offset += next_fence) < next_limit) {
							next_fence = next_source.charAt(next_offset);
							continue main_loop;
						}
						next_source = "";
						next_limit = next_source.length();
						next_fence = 14;
						next_offset = -1;
						break;
				}
				next_mark = 75;
				next_offset++;
				next_segment = next_source.substring(next_offset, next_offset + next_fence);
				next_stage = 0;
			}
		}
		strings = tmp;
	}

	/**
	 * Orders by head, then by code, then by MemberInfo's natural order.
	 */
	private static final Comparator<MemberInfo> byHeadAndCode = (a, b) -> {
		int cmp = AwtEventHooks.compareStrings(a.getHead(), b.getHead());
		if (cmp != 0) return cmp;
		cmp = AwtEventHooks.compareStrings(a.getCode(), b.getCode());
		if (cmp != 0) return cmp;
		return a.compareTo(b);
	};

	/**
	 * Orders by compareKey and falls back to the natural order on ties.
	 */
	private static final Comparator<MemberInfo> byKeyOrder = (a, b) -> {
		int cmp = a.compareKey(b);
		if (cmp != 0) return cmp;
		return a.compareTo(b);
	};

	/**
	 * Orders by type name, then by the member's natural order.
	 */
	private static final Comparator<MemberInfo> byTitleThenSelf =
		Comparator.comparing(MemberInfo::getTypeName).thenComparing(mi -> mi);

	/**
	 * Also used when no sort comparator is chosen, and for ordering the per-owner scope entries.
	 */
	private static final Comparator<MemberInfo> byDefaultOrder = (a, b) -> {
		int cmp = a.compareDefault(b);
		if (cmp != 0) return cmp;
		return a.compareTo(b);
	};

	/**
	 * Static, so a later dialog reopens with the sort last picked; -1 means no pick yet, in which
	 * case defaultSortItem is selected.
	 */
	private static int lastSortIndex = -1;

	private static final NamedComparator defaultSortItem =
		new NamedComparator(strings[52], byDefaultOrder);
	/**
	 * The order of this array fixes what a remembered lastSortIndex selects, so reordering it
	 * changes the restored sort.
	 */
	private static final NamedComparator[] sortOptions = {
		defaultSortItem, new NamedComparator(strings[39], byKeyOrder),
		new NamedComparator(strings[55], byTitleThenSelf),
		new NamedComparator(strings[12], byHeadAndCode) };

	/**
	 * Static, so it outlives the dialog; it is set by whichever button fires the strings[29]
	 * command, and showMemberDetails copies it into passThroughCheck.
	 */
	private static boolean pinState = false;

	/**
	 * A null message means there is nothing to report and is ignored.
	 */
	static final StringHandler errorReporter = msg -> {
		if (msg != null) {
			OptionDialog.showError(ActionRouter.getInstance(), msg);
		}
	};

	JDialog dialog;
	JComboBox<ChoiceItem> targetBox;
	private JCheckBox hideOverriddenCheck;
	private JCheckBox hideFilteredCheck;
	private JCheckBox hideStaticCheck;
	private JComboBox<ChoiceItem> filterBox;
	private JComboBox<NamedComparator> sortBox;
	private JComboBox<ScopeOption> scopeBox;

	private DefaultListModel<MemberInfo> listModel;
	private JList<MemberInfo> memberList;
	private final List<? extends MemberInfo> members;
	private JButton docButton;
	private JButton runButton;
	private ContentPanel detailPanel;
	private JTextField resultField;
	private JCheckBox optionalCheck;
	private JCheckBox debugCheck;
	private JCheckBox passThroughCheck;
	private EditableComboBox2[] argFields;
	private EditableComboBox[] paramFields;
	private ToggleIconButton pinButton;

	private final ArgProvider argProvider;
	private final Object target;
	private final String typeName;
	private final String memberName;
	private final MemberKind memberKind;

	private URI docUri;

	/**
	 * True only while showMemberDetails resizes and revalidates the dialog.
	 */
	boolean updating;
	/**
	 * True from the start of ArgProvider.execute until onResult; while set, the run button stays
	 * disabled.
	 */
	private boolean running;

	/**
	 * Handed to ArgProvider.execute; a null status means the call succeeded.
	 */
	private final StringHandler completionHandler = res -> onResult(res);
	/**
	 * The test order matters: the strings[29] command is checked first, so the button firing it
	 * only updates pinState. Any other checkbox refreshes the list. A combo box (scopeBox is the
	 * one registered) updates the hide checkboxes and then refreshes. The button-bar commands
	 * invoke, close, or open the docs when a URI exists.
	 */
	private final ActionListener actionHandler = ev -> {
		String cmd = ev.getActionCommand();
		if (cmd.equals(strings[29])) {
			pinState = ((AbstractButton) ev.getSource()).isSelected();
		} else if (ev.getSource() instanceof JCheckBox) {
			refreshMembers();
		} else if (ev.getSource() instanceof JComboBox) {
			updateScopeOptions();
			refreshMembers();
		} else if (cmd.equals(strings[1]) || cmd.equals(strings[42])) {
			invoke();
		} else if (cmd.equals(strings[20])) {
			dialog.dispose();
		} else if (cmd.equals(strings[2]) && docUri != null) {
			AnnouncementActions.open(docUri.toString(), dialog);
		}
	};

	/**
	 * The window is built, packed, centred on parent and shown before this returns. targetIndex,
	 * and filterIndex for non-constructors, must be valid indexes into their arrays or
	 * setSelectedIndex throws.
	 */
	public InvokeDialog(Component parent, List<? extends MemberInfo> members,
			MemberKind kind, ArgProvider argProvider, Object target,
			String typeName, String memberName, ChoiceItem[] filterItems,
			int filterIndex, ChoiceItem[] targetItems, int targetIndex,
			DebugPanel debugPanel) {

		this.memberKind = kind;
		this.members = members;
		this.argProvider = argProvider;
		this.target = target;
		this.typeName = typeName;
		this.memberName = memberName;
		this.dialog = SolsaVoDialog.createDialog(parent, false);

		initComponents(filterItems, filterIndex, targetItems, targetIndex, debugPanel);
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
		dialog.setVisible(true);
	}

	/**
	 * Returns null when the member has no source path or its owner is empty. For owners with
	 * either of two prefixes it joins the source root, the owner with dots turned to slashes
	 * ("a.b.C" becomes "a/b/C"), a separator and the path relative to the root. Other owners
	 * resolve through the active project, or the default one. Any Throwable is rethrown unchanged.
	 */
	private static URI buildDocUri(MemberInfo info) {
		try {
			String path = info.getSourcePath();
			if (path == null)
				return null;
			String owner = info.getOwner();
			if (owner.isEmpty())
				return null;
			if (owner.startsWith(strings[38]) || owner.startsWith(strings[43])) {
				String base = ActionRouter.getInstance().getSourceRoot();
				String rel = AnnouncementActions.relativize(path, base);
				try {
					String ownerPath = owner.replace('.', '/');
					return new URI(base + "" + ownerPath + strings[33] + rel);
				} catch (URISyntaxException e) {
					return null;
				}
			}
			Project ctx = ActionRouter.getInstance().getActiveProject();
			if (ctx == null) {
				ctx = ExecUtils.defaultProject();
			}
			return ActionRouter.resolveUri(ctx, true, owner, path);
		} catch (Throwable ex) {
			// rethrow unchanged, even if checked
			throw sneakyThrow(ex);
		}
	}

	/**
	 * Returns early when the list does not exist yet, because listeners registered in
	 * initComponents can fire before it is built.
	 */
	private void refreshMembers() {
		if (memberList == null) {
			return;
		}

		String scopeClass = null;
		ScopeKind scopeMode = ScopeKind.SHOW_DEFAULT;
		boolean isDeclared = false;

		if (scopeBox != null) {
			ScopeOption selected = AwtEventHooks.getSelectedItem(scopeBox);
			if (selected != null) {
				scopeMode = selected.scope;
				if (scopeMode == ScopeKind.SHOW_DECLARED_IN) {
					isDeclared = selected.isSelf;
				}
				scopeClass = selected.name;
			}
		}

		// The target box must have a selection; its value is the one passed to isVisibleIn.
		int targetVal = AwtEventHooks.<ChoiceItem>getSelectedItem(targetBox).getValue();
		listModel.removeAllElements();

		Set<MemberInfo> listed = new HashSet<>();
		// Both maps exist only in SHOW_DEFAULT mode; the later steps check for null or the mode
		// before using them.
		Map<String, MemberInfo> inheritedByKey = (scopeMode == ScopeKind.SHOW_DEFAULT)
			? new HashMap<>()
			: null;
		Map<String, MemberInfo> leafByKey = (scopeMode == ScopeKind.SHOW_DEFAULT)
			? new HashMap<>()
			: null;

		// Set when the scope is not SHOW_ALL and hideOverriddenCheck exists but is cleared; it
		// gates the inherited fallback below.
		boolean hiddenOverride = (scopeMode != ScopeKind.SHOW_ALL)
			&& hideOverriddenCheck != null && !hideOverriddenCheck.isSelected();

		for (MemberInfo mi : members) {
			if (scopeMode != ScopeKind.SHOW_ALL) {
				// Outside SHOW_ALL, a member failing the filter box is dropped while
				// hideFilteredCheck is cleared. An overridden member is dropped unless
				// hideStaticCheck exists and is ticked.
				if (hideFilteredCheck != null && !hideFilteredCheck.isSelected()
					&& isFilteredOut(mi)) continue;
				if ((hideStaticCheck == null || !hideStaticCheck.isSelected())
					&& mi.isOverridden()) continue;
			}

			// A member owned by strings[24] is always recorded by key as an inherited candidate.
			// It is then skipped from the list when hideOverriddenCheck is cleared, unless the
			// scope is the self-declared one.
			if (mi.getOwner().equals(strings[24])) {
				if (inheritedByKey != null)
					inheritedByKey.put(mi.getKey(), mi);
				if (scopeMode != ScopeKind.SHOW_ALL && !isDeclared
					&& hideOverriddenCheck != null && !hideOverriddenCheck.isSelected())
					continue;
			}

			if (scopeMode == ScopeKind.SHOW_VISIBLE && !mi.isVisibleIn(targetVal))
				continue;
			if (scopeMode == ScopeKind.SHOW_DECLARED_IN && scopeClass != null
				&& !mi.getOwner().equals(scopeClass))
				continue;

			// Keeps one member per key. A later member replaces the earlier one only if it is
			// visible in the target and the earlier one is not. If both are hidden, or the earlier
			// one is visible, the first stays.
			if (scopeMode == ScopeKind.SHOW_DEFAULT) {
				String key = mi.getKey();
				MemberInfo prev = leafByKey.get(key);
				if (prev != null) {
					if (!mi.isVisibleIn(targetVal) || prev.isVisibleIn(targetVal))
						continue;
					listed.remove(prev);
				}
				leafByKey.put(key, mi);
			}
			listed.add(mi);
		}

		// fallback to inherited equivalent when leaf is hidden in this target
		if (hiddenOverride && !isDeclared && inheritedByKey != null) {
			// Iterates over a copy because listed is modified inside the loop.
			for (MemberInfo mi : new HashSet<>(listed)) {
				if (mi.isVisibleIn(targetVal)) continue;
				MemberInfo inherited = inheritedByKey.get(mi.getKey());
				if (inherited != null && inherited.isVisibleIn(targetVal)) {
					listed.remove(mi);
					listed.add(inherited);
				}
			}
		}

		// Constructors have no sortBox, so they always use byDefaultOrder.
		List<MemberInfo> sorted = new ArrayList<>(listed);
		boolean useDefault = true;
		if (sortBox != null) {
			NamedComparator sel = AwtEventHooks.getSelectedItem(sortBox);
			if (sel.comparator != null) {
				useDefault = false;
				sorted.sort(sel.comparator);
			}
		}
		if (useDefault) {
			sorted.sort(byDefaultOrder);
		}

		// Sizing the model first lets each slot be set by index.
		listModel.setSize(sorted.size());
		for (int i = 0; i < sorted.size(); i++) {
			listModel.set(i, sorted.get(i));
		}
		// Clearing the model drops the selection, so the detail panel is cleared to match.
		showMemberDetails(null);
	}

	/**
	 * Only refreshes the choice lists of the selected member's fields; argFields must already have
	 * been built for that member by showMemberDetails.
	 */
	final void invokeSelected() {
		MemberInfo selected = memberList.getSelectedValue();
		if (selected != null) {
			loadArgumentChoices(selected);
		}
	}

	private void initComponents(ChoiceItem[] filterItems, int filterIndex,
			ChoiceItem[] targetItems, int targetIndex,
			DebugPanel debugPanel) {

		// The same listener goes to the debug panel's menu and to the window listener together
		// with debugPanel.
		InvokeListener invokeListener = new InvokeListener(this);
		debugPanel.addMenuListener(invokeListener);
		dialog.addWindowListener(new DialogWindowListener(this, debugPanel, invokeListener));

		// Sorts the caller's list in place by natural order; the first member seen per owner in
		// the scope list depends on this order.
		Collections.sort(members);

		// True if any member is overridden; for constructors this alone decides whether the effect
		// row and hideStaticCheck exist.
		boolean isShadowed = false;
		for (MemberInfo mi : members) {
			if (mi.isOverridden()) {
				isShadowed = true;
				break;
			}
		}

		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dialog.setTitle(((memberKind == MemberKind.CONSTRUCTOR) ? strings[9] : strings[26]) + memberName);

		Container contentPane = dialog.getContentPane();
		ContentPanel mainPanel = new ContentPanel();

		// header row with pin toggle
		ContentPanel headerRow = new ContentPanel();
		pinButton = new ToggleIconButton(
			strings[17], strings[5],
			IconCatalog.getIcon(IconId.PIN), IconCatalog.getIcon(IconId.PIN_OFF),
			strings[36], false);
		pinButton.setMargin(new Insets(0, 0, 0, 0));
		headerRow.add(pinButton, 33280);

		JTextField nameField = new TextInputField(strings[34]);
		nameField.setEditable(false);
		nameField.setText(memberName);
		headerRow.add(nameField, 523);
		mainPanel.add(headerRow, 1411);
		headerRow.finishLayout();

		// target selection dropdown
		targetBox = new ChoiceComboBox<>(strings[22]);
		targetBox.setEditable(false);
		// Only the strings[44] action command refreshes the list; other combo-box actions are
		// ignored.
		targetBox.addActionListener(ev -> {
			if (!ev.getActionCommand().equals(strings[44])) return;
			refreshMembers();
		});
		for (ChoiceItem name : targetItems) {
			targetBox.addItem(name);
		}
		// This can fire the listener above before memberList exists; refreshMembers then returns
		// early.
		targetBox.setSelectedIndex(targetIndex);

		// For constructors targetBox is filled but never added to the layout, yet refreshMembers
		// still reads its value.
		if (memberKind != MemberKind.CONSTRUCTOR) {
			// target row
			ContentPanel targetRow = new ContentPanel();
			targetRow.add(new JLabel(strings[56]), 33024);
			targetRow.add(targetBox, 11);
			mainPanel.add(targetRow, 1411);
		}

		// option checkboxes shown in the detail panel
		if (memberKind != MemberKind.CONSTRUCTOR) {
			debugCheck = new JCheckBox(strings[27]);
			debugCheck.setSelected(false);

			optionalCheck = new JCheckBox(strings[21]);
		}
		// a debuggable constructor shows it too
		passThroughCheck = new JCheckBox(strings[46]);
		passThroughCheck.addActionListener(actionHandler);

		if (memberKind != MemberKind.CONSTRUCTOR) {
			// filter row
			ContentPanel filterRow = new ContentPanel();
			filterRow.addLabel(strings[0], 0);

			filterBox = new ChoiceComboBox<>(strings[16]);
			for (ChoiceItem key : filterItems) {
				filterBox.addItem(key);
			}
			filterBox.setSelectedIndex(filterIndex);
			filterBox.addItemListener(ev -> {
				if (ev.getStateChange() != ItemEvent.SELECTED) return;
				refreshMembers();
			});
			filterRow.add(filterBox, 154);
			filterRow.finishLayout();
			mainPanel.add(filterRow, 1411);
		}

		// member filter section header
		boolean needFilterSection = isShadowed || memberKind != MemberKind.CONSTRUCTOR;
		ContentPanel effectRow = null;
		if (needFilterSection) {
			effectRow = new ContentPanel();
			effectRow.addLabel(strings[7], 0);
		}
		if (memberKind != MemberKind.CONSTRUCTOR) {
			scopeBox = new ChoiceComboBox<>(strings[14]);
			effectRow.add(scopeBox, 11);
		} else if (isShadowed) {
			hideStaticCheck = new JCheckBox(strings[45]);
			hideStaticCheck.addActionListener(actionHandler);
			effectRow.add(hideStaticCheck, 32777);
		}

		if (needFilterSection) {
			effectRow.finishLayout();
			mainPanel.add(effectRow, 1411);
		}

		if (memberKind != MemberKind.CONSTRUCTOR) {
			ContentPanel sortRow = new ContentPanel();

			hideOverriddenCheck = new JCheckBox(strings[51]);
			hideOverriddenCheck.addActionListener(actionHandler);
			sortRow.add(hideOverriddenCheck, 256);

			hideFilteredCheck = new JCheckBox(strings[50]);
			// Starts ticked.
			hideFilteredCheck.setSelected(true);
			hideFilteredCheck.addActionListener(actionHandler);

			sortRow.add(hideFilteredCheck, 0);

			sortRow.addLabel(strings[37], 0);
			sortBox = new ChoiceComboBox<>(strings[4]);
			for (NamedComparator name : sortOptions) {
				sortBox.addItem(name);
			}
			// The item listener is added after this initial selection, so restoring the choice
			// does not overwrite lastSortIndex.
			if (lastSortIndex >= 0) {
				sortBox.setSelectedIndex(lastSortIndex);
			} else {
				sortBox.setSelectedItem(defaultSortItem);
			}
			sortBox.addItemListener(ev -> {
				if (ev.getStateChange() != ItemEvent.SELECTED) return;
				lastSortIndex = sortBox.getSelectedIndex();
				refreshMembers();
			});
			sortRow.add(sortBox, 154);
			sortRow.finishLayout();
			mainPanel.add(sortRow, 1411);
		}

		// Constructors get a result field prefilled with ArgProvider's default for the type.
		if (memberKind == MemberKind.CONSTRUCTOR) {
			String resultLabel = strings[57];
			mainPanel.addLabel(resultLabel + strings[6], 1027);

			resultField = new TextInputField(resultLabel);
			resultField.setText(argProvider.resolveDefault(typeName, null));
			mainPanel.add(resultField, 3);
		}

		// member JList
		listModel = new DefaultListModel<>();
		memberList = new ListView<>(listModel, strings[13]);
		memberList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Adjusting events are skipped, so details are rebuilt once per finished selection change.
		memberList.addListSelectionListener(ev -> {
			if (ev.getValueIsAdjusting()) return;
			MemberInfo chosen = memberList.getSelectedValue();
			if (chosen == null) {
				showMemberDetails(null);
			} else {
				showMemberDetails(chosen);
			}
		});
		memberList.setCellRenderer(new MemberCellRenderer(this));

		mainPanel.add(new MemberScrollPane(this, memberList), 1055);

		detailPanel = new ContentPanel();
		mainPanel.add(detailPanel, 387);

		contentPane.add(mainPanel);

		// The same text serves as the run button's label and as the button bar's run key.
		String runKey = (memberKind == MemberKind.CONSTRUCTOR)
			? strings[15] : strings[10];

		ButtonBar buttons = mainPanel.addButtonBar(
			runKey + strings[47], runKey, 515, actionHandler);

		docButton = buttons.addButton(strings[31]);
		runButton = buttons.addButton(runKey);

		// Scope entries are three fixed modes, then one per distinct owner, taken from the first
		// member met for it and sorted by default order. The first entry, SHOW_DEFAULT, is the
		// initial selection.
		if (memberKind != MemberKind.CONSTRUCTOR) {
			Collection<String> scopeOwners = new HashSet<>();
			List<MemberInfo> scopeList = new ArrayList<>();
			for (MemberInfo mi : members) {
				String owner = mi.getOwner();
				if (!scopeOwners.contains(owner)) {
					scopeOwners.add(owner);
					scopeList.add(mi);
				}
			}
			scopeList.sort(byDefaultOrder);

			scopeBox.addItem(new ScopeOption(null, ScopeKind.SHOW_DEFAULT));
			scopeBox.addItem(new ScopeOption(null, ScopeKind.SHOW_ALL));
			scopeBox.addItem(new ScopeOption(null, ScopeKind.SHOW_VISIBLE));
			for (MemberInfo mi : scopeList) {
				String owner = mi.getOwner();
				scopeBox.addItem(new ScopeOption(owner, ScopeKind.SHOW_DECLARED_IN));
			}
			scopeBox.addActionListener(actionHandler);
		}

		// Runs after every control exists, so the hide checkboxes are enabled correctly and the
		// list is filled with the final settings.
		updateScopeOptions();
		refreshMembers();
		// A lone constructor is preselected, which also builds its detail fields.
		if (memberKind == MemberKind.CONSTRUCTOR && listModel.getSize() == 1) {
			memberList.setSelectedIndex(0);
		}
	}

	/**
	 * Does nothing without a selection or before showMemberDetails has built argFields. Type
	 * parameters are sent as null when every field is blank: fields "" and "" give null, while ""
	 * and "T" give ["", "T"].
	 */
	private void invoke() {
		MemberInfo selected = memberList.getSelectedValue();
		if (selected == null || argFields == null) {
			return;
		}

		String resultText = null;
		if (resultField != null) {
			resultText = resultField.getText();
		}

		String[] typeParams = null;
		if (paramFields != null) {
			typeParams = new String[paramFields.length];
			boolean blankParams = true;
			for (int idx = 0; idx < paramFields.length; idx++) {
				String text = paramFields[idx].getText();
				if (text == null) text = "";
				if (!text.isEmpty()) blankParams = false;
				typeParams[idx] = text;
			}
			if (blankParams) {
				typeParams = null;
			}
		}

		String[] callArgs = new String[argFields.length];
		for (int i = 0; i < argFields.length; i++) {
			String text = argFields[i].getText();
			if (text == null) text = "";
			callArgs[i] = text;
		}

		// debug follows optionalCheck and passThru follows debugCheck. debugCheck exists only for
		// non-constructors, hence the kind test before reading it.
		boolean debug = (optionalCheck != null && optionalCheck.isSelected());
		boolean passThru = memberKind != MemberKind.CONSTRUCTOR
			&& debugCheck.isSelected();

		// ask the user before invoking a debuggable member
		if (selected.isDebuggable() && argProvider.canInvoke()
			&& !passThroughCheck.isSelected()
			&& ActionRouter.getInstance().getContentComponent() != null
			&& ActionRouter.getInstance().getMode() != InteractionMode.NONE) {

			boolean workbench = (ActionRouter.getInstance().getMode() == InteractionMode.WORKBENCH);
			int answer = OptionDialog.askQuestion(dialog,
				strings[48] + (workbench ? strings[3] : strings[35]) + strings[54],
				workbench ? strings[19] : strings[30],
				strings[workbench ? 8 : 41] + strings[23],
				workbench ? strings[49] : strings[53]).getOptionIndex();

			// Answer 2 or 65535 abandons the call. Answer 0 takes the ChoiceAction path below, and
			// any other answer falls through to normal execution.
			if (answer == 2 || answer == 65535) {
				return;
			}

			if (answer == 0) {
				// The build state is captured before resetting ExecUtils and restored after the
				// ChoiceAction runs. If execution is still active after the reset, an error is
				// shown and nothing runs.
				SnapshotToken state = BuildUtils.captureState();
				ExecUtils.getInstance().reset();
				if (ExecUtils.getInstance().isActive()) {
					String scope = workbench ? strings[40] : strings[11];
					OptionDialog.showError(dialog,
						strings[28] + scope);
					return;
				}
				ActionRouter.getInstance().run(new ChoiceAction(
					selected.getOwner(), callArgs, passThru, dialog));
				BuildUtils.restoreState(dialog, state, false);
				return;
			}
		}

		// Set before execute so the run button is disabled until completionHandler calls onResult.
		running = true;
		updateButtons();

		argProvider.execute(selected,
			typeParams, callArgs, target,
			debug, passThru, resultText, memberName, completionHandler, dialog);
	}

	/**
	 * On success (null status), a pinned dialog stays open and its result field is refreshed from
	 * the current text, while an unpinned one is disposed. On failure the error is shown and the
	 * dialog stays open.
	 */
	private void onResult(String status) {
		running = false;
		updateButtons();
		if (status == null) {
			if (pinButton.isSecondState()) {
				if (resultField != null) {
					resultField.setText(argProvider.resolveDefault(typeName, resultField.getText()));
				}
			} else {
				dialog.dispose();
			}
		} else {
			OptionDialog.showError(dialog, status);
		}
	}

	/**
	 * Without a filter box (constructors) nothing is filtered out; otherwise the member must be
	 * accessible at the selected filter value.
	 */
	final boolean isFilteredOut(MemberInfo mi) {
		if (filterBox == null)
			return false;
		return !mi.isAccessibleAt(AwtEventHooks.<ChoiceItem>getSelectedItem(filterBox).getValue());
	}

	/**
	 * Nothing is rebuilt when there is no selection and the panel is already empty. Otherwise the
	 * panel is refilled and paramFields and argFields are replaced, so invoke always reads the
	 * current member's fields.
	 */
	private void showMemberDetails(MemberInfo selected) {
		if (selected == null && detailPanel.getComponentCount() == 0) {
			updateButtons();
			return;
		}

		int oldHeight = detailPanel.getHeight();
		detailPanel.removeAll();

		boolean hasTypeParams = false;

		if (selected != null) {
			detailPanel.addLabel(
				selected.getTypeName() + strings[25] + selected.getOwner(), 1027);

			int paramCount = selected.getParamCount();
			hasTypeParams = (paramCount > 0);
			if (paramCount > 0) {
				detailPanel.addLabel(strings[18], 515);
				paramFields = new EditableComboBox[paramCount];
				for (int idx = 0; idx < paramCount; idx++) {
					String paramName = selected.getParam(idx).getName();
					detailPanel.addLabel(paramName, 3075);
					paramFields[idx] = new EditableComboBox(paramName);
					paramFields[idx].setEditable(true);
					detailPanel.add(paramFields[idx], 2051);
				}
			} else {
				paramFields = null;
			}

			if (memberKind != MemberKind.CONSTRUCTOR) {
				detailPanel.addLabel(
					strings[32] + selected.getReturnType(),
					3 | (hasTypeParams ? 0 : 512));
			}

			int argCount = selected.getArgCount();
			if (argCount > 0) {
				detailPanel.addLabel(strings[58],
					3 | (hasTypeParams ? 0 : 512));
			}
			// Created even for zero arguments, so invoke does not mistake a no-argument member for
			// an unbuilt panel.
			argFields = new EditableComboBox2[argCount];
			for (int idx = 0; idx < argCount; idx++) {
				String argName = selected.getArg(idx).getName();
				detailPanel.addLabel(argName, 3075);
				argFields[idx] = new EditableComboBox2(false, argName);
				argFields[idx].setEditable(true);
				detailPanel.add(argFields[idx], 2051);
			}
			// Must follow the field creation above, since it fills those fields by index.
			loadArgumentChoices(selected);

			docUri = buildDocUri(selected);
		} else {
			docUri = null;
			argFields = null;
		}

		if (selected != null && memberKind != MemberKind.CONSTRUCTOR) {
			detailPanel.add(debugCheck, 1025);
		}

		// Reset on every rebuild, and added only for members that have an optional argument.
		if (optionalCheck != null) {
			optionalCheck.setSelected(false);
			if (selected != null && selected.hasOptionalArg()) {
				detailPanel.add(optionalCheck, 1025);
			}
		}

		if (selected != null && selected.isDebuggable()
			&& ActionRouter.getInstance().getMode() != InteractionMode.NONE) {
			detailPanel.add(passThroughCheck, 1025);
			// Restores the static pass-through state each time the checkbox is shown.
			passThroughCheck.setSelected(pinState);
		}

		updateButtons();

		// The dialog grows or shrinks by the change in panel height: an old height of 40 and a new
		// one of 100 make the dialog 60 pixels taller. An unchanged height only revalidates the
		// panel.
		updating = true;
		int newHeight = detailPanel.getPreferredSize().height;
		if (oldHeight != newHeight) {
			dialog.setSize(dialog.getWidth(), dialog.getHeight() + newHeight - oldHeight);
			dialog.validate();
		} else {
			detailPanel.validate();
		}
		updating = false;
	}

	/**
	 * Run needs a selection and no call in progress; docs need a resolved URI.
	 */
	private void updateButtons() {
		Object selected = memberList.getSelectedValue();
		runButton.setEnabled(!running && selected != null);
		docButton.setEnabled(docUri != null);
	}

	/**
	 * SHOW_ALL disables all hide checkboxes because refreshMembers ignores them in that mode.
	 * Otherwise hideOverriddenCheck is disabled for the self-declared scope entry.
	 */
	private void updateScopeOptions() {
		if (scopeBox == null) {
			return;
		}
		ScopeOption selectedScope = AwtEventHooks.getSelectedItem(scopeBox);

		if (selectedScope.scope == ScopeKind.SHOW_ALL) {
			hideOverriddenCheck.setEnabled(false);
			hideFilteredCheck.setEnabled(false);
			if (hideStaticCheck != null) {
				hideStaticCheck.setEnabled(false);
			}
		} else {
			hideOverriddenCheck.setEnabled(!selectedScope.isSelf);
			hideFilteredCheck.setEnabled(true);
			if (hideStaticCheck != null) {
				hideStaticCheck.setEnabled(true);
			}
		}
	}

	/**
	 * Replaces each field's choices while keeping the text the user already typed, which is read
	 * before the items are cleared and reselected afterwards. argFields and paramFields must be
	 * sized for this member.
	 */
	private void loadArgumentChoices(MemberInfo chosen) {
		int argCount = chosen.getArgCount();
		for (int i = 0; i < argCount; i++) {
			List<String> options = argProvider.listChoices(chosen, i);
			String existing = argFields[i].getText();
			argFields[i].removeAllItems();
			for (String opt : options) {
				argFields[i].addItem(opt);
			}
			argFields[i].setSelectedItem(existing);
		}
		int paramCount = chosen.getParamCount();
		if (paramCount > 0) {
			String owner = chosen.getOwner();
			for (int i = 0; i < paramCount; i++) {
				List<String> options = argProvider.listParamChoices(owner, i);
				String existing = paramFields[i].getText();
				paramFields[i].removeAllItems();
				for (String opt : options) {
					paramFields[i].addItem(opt);
				}
				paramFields[i].setSelectedItem(existing);
			}
		}
	}

	/**
	 * Segments of two or more chars are returned unchanged; a one-char segment has its only char
	 * XORed with a fixed constant.
	 */
	private static char[] toKeyChars(String segment) {
		char[] rawChars = segment.toCharArray();
		int rawLength = rawChars.length;
		if (rawLength < 2)
			rawChars[0] ^= 39;
		return rawChars;
	}

	/**
	 * XORs each char in place with the salt combined with a mask picked by position modulo 7, so
	 * the caller's array is changed; the result is interned.
	 */
	private static String decodeString(int next_salt, char[] next_chars) {
		int next_size = next_chars.length;
		char[] next_holder = next_chars;
		int next_salt_snap = next_salt;
		int next_pos = 0;
		while (next_size > next_pos) {
			int next_mask;
			switch (next_pos % 7) {
				case 0:
					next_mask = 61;
					break;
				case 1:
					next_mask = 12;
					break;
				case 2:
					next_mask = 12;
					break;
				case 3:
					next_mask = 123;
					break;
				case 4:
					next_mask = 77;
					break;
				case 5:
					next_mask = 120;
					break;
				default:
					next_mask = 39;
					break;
			}
			next_holder[next_pos] ^= next_salt_snap ^ next_mask;
			next_pos++;
		}
		return new String(next_holder).intern();
	}

	/**
	 * The cast to T is erased, so a checked Throwable escapes without being declared; the
	 * RuntimeException return type lets callers write throw sneakyThrow(ex).
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
