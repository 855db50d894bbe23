package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 编辑器窗口的公共基类：管理所有打开的实例、当前文件状态、
 * 文件对话框，以及工具栏和菜单的构建。
 */
public abstract class SubtitleEditor {

	public static final int FLAG_1 = 1;
	public static final int FLAG_2 = 2;
	public static final int FLAG_4 = 4;
	public static final int FLAG_8 = 8;
	public static final int FLAG_16 = 16;
	public static final int FLAG_32 = 32;
	public static final int FLAG_64 = 64;

	// 字符串表，在静态初始化块中解码
	private static final String[] strings;

	// 创建时序号，用于跟踪实例的创建顺序
	private final long creationOrder = nextSequence();
	// 只读模式标记
	protected final boolean viewOnly;

	// 全局创建序列计数器，从 0 开始递增
	private static long sequenceCounter;
	// 未命名文件的计数器，用于生成未命名标题中的序号
	private static int untitledCounter;

	// 静态注册表：当前所有编辑器实例的集合
	protected static final Set<SubtitleEditor> openEditors;
	protected static final int MAX_SIZE = 100;
	protected static Codec settings;

	// 文件到打开编辑器的映射（规范化路径 → 编辑器实例），用于在打开新文件时判断是否已打开
	protected static Map<File, SubtitleEditor> editorsByFile;

	// 当前标题
	protected String title;
	// 关联的磁盘文件，未命名时为 null
	protected File file;
	// 文件映射的键值（规范化路径），用于在映射表中注册/注销文件
	protected File fileKey;

	// 是否有未保存的修改
	protected boolean modified;

	// 随文件一同保存和读取的文本
	protected String subtitleText;

	// UI 组件
	protected JPanel panel;
	protected MainWindow contentView;
	protected String statusText;
	// 打开文件用的文件选择对话框
	protected BaseFileChooser importDialog;
	// 另存为用的文件选择对话框（保存后切换到新文件）
	protected BaseFileChooser openDialog;
	// 保存副本用的文件选择对话框
	protected BaseFileChooser saveDialog;
	// 工具栏视图切换按钮
	protected ToggleButton hideViewButton;
	protected ToggleButton showViewButton;
	// 菜单中对应的复选框菜单项
	protected CheckMenuItem option;
	protected JLabel messageLabel;
	// 提示用的说明标签
	protected JLabel firstInfoLabel;
	protected JLabel secondInfoLabel;
	// 详情对话框
	private KeywordFormDialog detailsDialog;

	protected ToggleButton alwaysOnTopButton;
	// 工具栏组件列表
	protected List<Component> toolbarComponents;
	// 底部工具栏
	protected JToolBar toolBar;
	// 菜单中的置顶复选框菜单项
	protected CheckMenuItem alwaysOnTopMenuItem;
	protected ButtonBar3 extraControl;
	protected CheckMenuItem autoReloadItem;

	/**
	 * 统一的动作处理器：分发菜单和工具栏按钮的事件。
	 */
	protected ActionListener actionHandler = event -> handleAction(event);

	/**
	 * 构造编辑器实例。
	 */
	public SubtitleEditor(boolean viewOnly) {
		this.viewOnly = viewOnly;
	}

	private static long nextSequence() {
		return sequenceCounter++;
	}

	/**
	 * 查询指定文件是否已在某个编辑器中打开。
	 * 使用规范化路径作为键。
	 */
	public static boolean isOpen(File filePath) {
		return editorsByFile.containsKey(FileUtil.getCanonicalOrNormalized(filePath));
	}

	/**
	 * 获取当前焦点所在的编辑窗口。
	 * 该方法遍历所有可编辑的编辑器实例，检查每个窗口是否有焦点。
	 *
	 * @return 当前持有焦点的编辑窗口，如果没有则返回 null
	 */
	public static JFrame getFocusedFrame() {
		for (SubtitleEditor editor : openEditors) {
			if (editor.viewOnly) {
				continue;
			}
			JFrame frame = editor.getWindow();
			if (frame != null && frame.isFocused()) {
				return frame;
			}
		}
		return null;
	}

	/**
	 * 设置并变更修改状态标记。
	 */
	protected void setModified(boolean newModified) {
		if (newModified == modified) {
			return;
		}
		modified = newModified;
		updateTitle();
	}

	/**
	 * 在所有打开的编辑器中，找出 creationOrder 值最大的（即最后创建的）
	 * 可编辑编辑器，返回其 {@code subtitleText}。
	 * 只读模式的编辑器不会被拾取。
	 *
	 * @return 最后创建的可编辑编辑器的文本，没有时返回 null
	 */
	public static String getLatestText() {
		String result = null;
		long maxOrder = -1;
		synchronized (openEditors) {
			for (SubtitleEditor editor : openEditors) {
				if (editor.viewOnly) {
					continue;
				}
				if (editor.creationOrder > maxOrder) {
					maxOrder = editor.creationOrder;
					result = editor.subtitleText;
				}
			}
		}
		return result;
	}

	/**
	 * 遍历所有可编辑的编辑器并执行保存操作。
	 * 遇到未命名（从未关联过文件）的编辑器时，保存操作会被跳过，
	 * 最后弹出一次错误提示。
	 *
	 * @param saveOnly 如果为 {@code true}，只保存 {@code modified} 为
	 *                 {@code true} 的编辑器；如果为 {@code false}，则无
	 *                 论 modified 状态如何都保存所有可编辑的编辑器。
	 * @param comp     显示错误对话框的父组件
	 * @return 如果所有应保存的编辑器均保存成功，则返回 {@code true}；
	 * 如果有遇到未命名编辑器或写入失败的情况，则返回 {@code false}。
	 */
	public static boolean confirmAllSaved(boolean saveOnly, Component comp) {
		boolean hasUnnamedError = false;
		boolean hasErrors = false;
		synchronized (openEditors) {
			for (SubtitleEditor editor : openEditors) {
				if (editor.viewOnly) {
					continue;
				}
				if (saveOnly && !editor.modified) {
					continue;
				}
				if (editor.file == null) {
					// 未命名编辑器无法直接保存，在此标记为错误，
					// 但并不中断其他编辑器的保存流程。
					hasUnnamedError = true;
					hasErrors = true;
				} else {
					hasErrors |= !editor.saveFile();
				}
			}
		}
		if (hasUnnamedError) {
			OptionDialog.showError(comp, strings[10]);
		}
		return !hasErrors;
	}

	/**
	 * 利用 DOM 构建当前编辑器状态的 XML 表示。
	 * 保存和两个文件对话框的写入操作都会调用此方法。
	 *
	 * @param parentComp 显示错误对话框的父组件
	 * @return XML 字符串，失败时返回 null
	 */
	protected String buildXmlString(Component parentComp) {
		Document doc;
		try {
			DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			doc = docBuilder.newDocument();
		} catch (ParserConfigurationException cause) {
			return null;
		}
		Element root = contentView.toElement(doc);
		XmlUtils.addDimensionElement(doc, root, strings[56],
				getPreferredSize());
		XmlUtils.addDimensionElement(doc, root, strings[24],
				getSplitSize());
		Dimension bounds = getWindowBounds();
		if (bounds != null) {
			XmlUtils.addDimensionElement(doc, root, strings[58], bounds);
		}
		XmlUtils.addStringElementIfNotNull(doc, root, strings[6], subtitleText);
		doc.appendChild(root);
		XmlUtils.removeNamespaceAttributes(doc);
		String[] errorHolder = new String[1];
		String xmlString = XmlUtils.toXmlString(doc, 2, true, errorHolder);
		if (xmlString == null && errorHolder[0] != null) {
			OptionDialog.showError(parentComp, strings[59]
					+ errorHolder[0]);
		}
		return xmlString;
	}

	/**
	 * 将当前内容保存到关联的文件。
	 * 成功后清除修改标记，失败时弹出错误对话框。
	 *
	 * @return 如果保存成功则返回 {@code true}，如果因序列化或写入失败则返回 {@code false}
	 */
	protected boolean saveFile() {
		String xmlContent = buildXmlString(panel);
		if (xmlContent == null) {
			return false;
		}
		boolean existedBefore = file.exists();
		String errorMsg = FileUtil.saveText(file, StandardCharsets.UTF_8, false, xmlContent);
		if (errorMsg != null) {
			OptionDialog.showError(panel, strings[43]
					+ errorMsg);
			return false;
		}
		setModified(false);
		if (!existedBefore) {
			RecentFiles.add(file);
		}
		return true;
	}

	/**
	 * 显示"另存为"文件选择对话框。
	 * 写入成功后，当前编辑器切换到所选文件。
	 */
	protected void showOpenDialog() {
		JFrame ownerFrame = getOwnerFrame();
		if (openDialog != null && openDialog.getDialog().getOwner() != ownerFrame) {
			openDialog.getDialog().dispose();
			openDialog = null;
		}
		File[] dialogFiles = getDialogFiles();
		if (openDialog == null) {
			openDialog = createOpenDialog(ownerFrame, dialogFiles[0]);
			openDialog.addChoosableFileFilter(FileExtensions.getInstance());
			openDialog.prepareFilters();
			openDialog.setFileFilter(FileExtensions.getInstance());
			openDialog.addActionListener(e -> {
				if (e.getActionCommand().equals(strings[84])) {
					File chosenFile = openDialog.getSelectedFile();
					if (chosenFile == null) {
						return;
					}
					SubtitleEditor other = editorsByFile.get(FileUtil
							.getCanonicalOrNormalized(chosenFile));
					if (other != null && other != this) {
						OptionDialog.showError(openDialog, strings[50]
								+ chosenFile.getAbsolutePath()
								+ strings[11]);
						return;
					}
					if (!checkFileWritable(openDialog, chosenFile)) {
						return;
					}
					if (!checkFileSaveable(chosenFile, openDialog)) {
						return;
					}
					if (chosenFile.exists()
							&& !FileUtil.sameCanonicalPath(chosenFile, file)
							&& !OptionDialog.confirmFile(openDialog, chosenFile)) {
						return;
					}
					String xmlContent = buildXmlString(openDialog);
					if (xmlContent == null) {
						return;
					}
					String errorMsg = FileUtil.saveText(chosenFile, StandardCharsets.UTF_8, false, xmlContent);
					if (errorMsg == null) {
						openDialog.setDialogVisible(false);
						setCurrentFile(chosenFile);
						setModified(false);
						RecentFiles.add(chosenFile);
					} else {
						OptionDialog.showError(openDialog, strings[37]
								+ errorMsg);
					}
				}
			});
		}
		if (dialogFiles[0] != null) {
			openDialog.setCurrentDirectory(dialogFiles[0]);
		}
		if (dialogFiles[1] != null) {
			openDialog.setSelectedFile(dialogFiles[1]);
		}
		openDialog.setDialogVisible(true);
	}

	/**
	 * 显示保存副本的文件选择对话框。
	 * 用户确认后将数据写入所选位置，当前文件保持不变。
	 */
	protected void showSaveDialog() {
		JFrame ownerFrame = getOwnerFrame();
		if (saveDialog != null && saveDialog.getDialog().getOwner() != ownerFrame) {
			saveDialog.getDialog().dispose();
			saveDialog = null;
		}
		if (saveDialog == null) {
			File dir = getDialogDirectory(true);
			saveDialog = createSaveDialog(ownerFrame, dir);
			saveDialog.addChoosableFileFilter(FileExtensions.getInstance());
			saveDialog.prepareFilters();
			saveDialog.setFileFilter(FileExtensions.getInstance());
			saveDialog.setCurrentDirectory(dir);
			saveDialog.addActionListener(e -> {
				if (e.getActionCommand().equals(strings[84])) {
					File chosenFile = saveDialog.getSelectedFile();
					if (chosenFile == null) {
						return;
					}
					SubtitleEditor other = editorsByFile.get(FileUtil
							.getCanonicalOrNormalized(chosenFile));
					if (other != null && other != this) {
						OptionDialog.showError(saveDialog, strings[83]
								+ chosenFile.getAbsolutePath()
								+ strings[5]);
						return;
					}
					if (!checkFileWritable(saveDialog, chosenFile)) {
						return;
					}
					if (chosenFile.exists() && !OptionDialog.confirmFile(saveDialog, chosenFile)) {
						return;
					}
					String xmlContent = buildXmlString(saveDialog);
					if (xmlContent == null) {
						return;
					}
					String errorMsg = FileUtil.saveText(chosenFile, StandardCharsets.UTF_8, false, xmlContent);
					if (errorMsg == null) {
						saveDialog.setDialogVisible(false);
						RecentFiles.add(chosenFile);
					} else {
						OptionDialog.showError(saveDialog, strings[39]
								+ errorMsg);
					}
				}
			});
		}
		saveDialog.setDialogTitle(strings[52]
				+ title + strings[53]);
		saveDialog.setDialogVisible(true);
	}

	/**
	 * 设置当前关联的文件；传入 null 时编辑器变为未命名状态。
	 */
	protected void setCurrentFile(File newFile) {
		if (newFile == null && viewOnly) {
			updateTitle();
			return;
		}
		// 若之前有关联文件，先从映射表中移除旧键
		if (fileKey != null) {
			editorsByFile.remove(fileKey);
		}
		String newTitle;
		if (newFile == null) {
			file = null;
			fileKey = null;
			// 未命名文件：使用自增计数器生成唯一标题
			newTitle = strings[9] + untitledCounter + "";
			untitledCounter++;
		} else {
			// 有实际文件：标题 = 文件绝对路径，键 = 规范化路径
			newTitle = newFile.getAbsolutePath();
			file = newFile;
			fileKey = FileUtil.getCanonicalOrNormalized(file);
		}
		title = newTitle;
		// 仅对已关联文件的编辑器注册到文件映射表
		if (file != null) {
			editorsByFile.put(fileKey, this);
		}
		updateTitle();
		// 通知子类文件已变更
		onFileChanged();
	}

	/**
	 * 判断所有编辑器是否无未保存修改。
	 *
	 * @return 如果所有可编辑的编辑器均已保存，返回 {@code true}
	 */
	public static boolean allCanClose() {
		synchronized (openEditors) {
			for (SubtitleEditor editor : openEditors) {
				if (!editor.isSaved()) {
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * 判断当前是否有任何打开的编辑器实例。
	 *
	 * @return 如果有至少一个编辑器实例则返回 {@code true}
	 */
	public static boolean hasOpenEditors() {
		synchronized (openEditors) {
			return !openEditors.isEmpty();
		}
	}

	/**
	 * 检查该编辑器是否无未保存的修改。
	 * 只读模式编辑器始终视为“已保存”。
	 *
	 * @return 如果已保存或为只读编辑器，返回 {@code true}
	 */
	public boolean isSaved() {
		return viewOnly || !modified;
	}

	/**
	 * 显示详情对话框
	 */
	private void showDetails() {
		if (detailsDialog == null) {
			detailsDialog = new KeywordFormDialog(getOwnerFrame(), new TextFieldModel(this));
		}
		String displayName = title;
		if (file != null) {
			displayName = FileExtensions.stripSuffix(file.getName());
			if (displayName == null) {
				displayName = file.getName();
			}
		}
		detailsDialog.show(panel, displayName);
	}

	/**
	 * 设置视图面板的显示/隐藏，并同步所有相关的 UI 状态按钮。
	 * 该方法确保了菜单复选项、工具栏按钮、视图面板的显示状态保持一致。
	 *
	 * @param visible 是否显示视图面板
	 */
	private void setViewVisible(boolean visible) {
		contentView.setCollapsed(!visible);
		hideViewButton.setSelected(visible);
		showViewButton.setSelected(visible);
		if (option != null) {
			option.setSelected(visible);
		}
	}

	/**
	 * 设置状态栏的消息内容。
	 * 参数为 null 时隐藏对应的标签。
	 *
	 * @param label 主消息文本，null 则隐藏
	 * @param secondaryLabel 辅消息文本，null 则隐藏两个提示标签
	 * @param highlight 辅消息非 null 时，是否同时显示第二个提示标签
	 */
	protected void setMessages(String label, String secondaryLabel, boolean highlight) {
		if (label == null) {
			messageLabel.setVisible(false);
		} else {
			messageLabel.setText(label);
			messageLabel.setVisible(true);
		}
		if (secondaryLabel == null) {
			firstInfoLabel.setVisible(false);
			secondInfoLabel.setVisible(false);
		} else {
			firstInfoLabel.setText(secondaryLabel);
			firstInfoLabel.setVisible(true);
			secondInfoLabel.setVisible(highlight);
		}
		Container firstInfoParent = firstInfoLabel.getParent();
		firstInfoParent.validate();
	}

	/**
	 * 在有未保存修改时询问用户如何处理。
	 *
	 * @param allowSave 已关联文件时，是否提供保存选项
	 * @return 如果可以继续则返回 {@code true}，用户取消或保存失败则返回 {@code false}
	 */
	public boolean promptSaveChanges(boolean allowSave) {
		if (viewOnly || !modified) {
			return true;
		}
		SaveChoice choice;
		if (file == null || !allowSave) {
			choice = OptionDialog.confirmOk(getOwnerFrame(),
					strings[17]) ? SaveChoice.DISCARD
					: SaveChoice.CANCEL;
		} else {
			choice = OptionDialog.askSaveChoice(getOwnerFrame(),
					strings[4], strings[25]);
		}
		if (choice == SaveChoice.SAVE) {
			return saveFile();
		}
		return choice == SaveChoice.DISCARD;
	}

	/**
	 * 释放三个文件对话框的窗口资源，并通知内容视图。
	 */
	protected void disposeDialogs() {
		if (importDialog != null) {
			importDialog.getDialog().dispose();
			importDialog = null;
		}
		if (openDialog != null) {
			openDialog.getDialog().dispose();
			openDialog = null;
		}
		if (saveDialog != null) {
			saveDialog.getDialog().dispose();
			saveDialog = null;
		}
		contentView.disposeDialogs();
	}

	/**
	 * 供子类覆盖的钩子，默认实现为空。
	 */
	protected void onFrameReady() {
		// empty impl
	}

	/**
	 * 获取当前关联的文件。
	 *
	 * @return 当前文件，未命名则返回 null
	 */
	public File getCurrentFile() {
		return file;
	}

	/**
	 * 获取文件对话框的初始目录。
	 * 如果当前编辑器有关联的文件，使用该文件所在的目录，
	 * 否则使用默认路径。
	 *
	 * @param writable 传给 {@link #getDefaultDirectory(boolean)} 的参数
	 * @return 应当显示的初始目录
	 */
	private File getDialogDirectory(boolean writable) {
		if (file != null) {
			File parent = file.getParentFile();
			if (parent != null) {
				return parent;
			}
		}
		return getDefaultDirectory(writable);
	}

	/**
	 * 从磁盘加载文件并应用到当前编辑器窗口。
	 * 加载流程为：
	 * 1. 解析 XML 文件内容
	 * 2. 如果目标文件已被其他编辑器打开，询问用户如何处理
	 * 3. 处理当前未保存的修改
	 * 4. 应用文件中保存的窗口尺寸
	 * 5. 读取文件中保存的文本
	 *
	 * @param targetFile                要加载的文件
	 * @param dialogParent 用于显示对话框的父组件
	 * @return 是否成功加载并应用了文件内容
	 */
	public boolean openFile(File targetFile, Component dialogParent) {
		File newFile = targetFile;
		Node doc;
		{
			String[] errorHolder = new String[1];
			doc = XmlUtils.parseFile(newFile, errorHolder);
			if (doc == null) {
				OptionDialog.showError(dialogParent,
						strings[80] + targetFile.getAbsolutePath()
								+ strings[38] + errorHolder[0]);
				return false;
			}
		}
		String targetPath = newFile.getAbsolutePath();
		// 检测目标文件是否已在其他编辑器中打开。
		// 如果是，则询问用户是否交由那个编辑器处理；否则以未命名状态加载。
		SubtitleEditor existingEditor = editorsByFile
				.get(FileUtil.getCanonicalOrNormalized(newFile));
		if (existingEditor != null) {
			String displayTitle = "";
			if (!existingEditor.title.equals(targetPath)) {
				displayTitle = strings[64]
						+ existingEditor.title + strings[61];
			}
			if (OptionDialog.confirmYesNo(dialogParent, strings[50]
							+ targetPath + strings[62]
							+ displayTitle + strings[35],
					strings[68])) {
				existingEditor.onClose();
				return false;
			}
			newFile = null;
		}
		if (!promptSaveChanges(false)) {
			return false;
		}
		try {
			contentView.load(doc, MAX_SIZE);
			Document xmlDoc = (Document) doc;
			Element rootEl = XmlUtils.getRootElement(xmlDoc, strings[49]);
			Dimension minSize = getMinimumSize2();
			Dimension splitSize = null;
			Element dataElement = XmlUtils.findChildElement(rootEl, strings[76], false);
			if (dataElement != null) {
				int splitWidth = XmlUtils.getIntegerOrZero(dataElement, "");
				int splitHeight = XmlUtils.getIntegerOrZero(dataElement, "");
				int clampedW = Math.max(splitWidth, minSize.width);
				int clampedH = Math.max(splitHeight, minSize.height);
				splitSize = new Dimension(clampedW, clampedH);
			}
			Dimension windowSize = null;
			Element boundsElement = XmlUtils.findChildElement(rootEl,
					strings[65], false);
			if (boundsElement != null) {
				int width = XmlUtils.getIntegerOrZero(boundsElement, "");
				int height = XmlUtils.getIntegerOrZero(boundsElement, "");
				Dimension screenSize = getOwnerFrame()
						.getGraphicsConfiguration().getBounds().getSize();
				int clampedW = Math.min(width, screenSize.width);
				clampedW = Math.max(clampedW, minSize.width);
				int clampedH = Math.min(height, screenSize.height);
				clampedH = Math.max(clampedH, minSize.height);
				windowSize = new Dimension(clampedW, clampedH);
			}
			Dimension windowPos = XmlUtils.getDimension(rootEl,
					strings[75], false);
			if (windowPos != null) {
				Dimension screenSize = getScreenBounds().getSize();
				int clampedW = windowPos.width;
				clampedW = Math.min(clampedW, screenSize.width);
				windowPos.width = Math.max(clampedW, minSize.width);
				int clampedH = windowPos.height;
				clampedH = Math.min(clampedH, screenSize.height);
				windowPos.height = Math.max(clampedH, minSize.height);
			}
			applyWindowLayout(windowSize, splitSize, windowPos);
			// 读取随文件保存的文本
			subtitleText = XmlUtils.getStringOrDefault(rootEl,
					strings[69], false, null);
		} catch (XmlParseException cause) {
			String fileName = targetFile.getAbsolutePath();
			String msg = ExceptionMessages.messageOf(cause);
			OptionDialog.showError(dialogParent,
					strings[86] + fileName
							+ strings[7] + msg);
			return false;
		}
		setCurrentFile(newFile);
		setModified(false);
		return true;
	}

	protected JComponent createToolBar(ActionListener actionHandler) {
		// 第一个提示标签
		firstInfoLabel = new ColoredLabel(" ",
				Hue.BLUE, Hue.GREEN,
				Fonts.defaultFont());
		firstInfoLabel.setBorder(null);
		firstInfoLabel.setVisible(false);
		// 第二个提示标签
		secondInfoLabel = new ColoredLabel(strings[29],
				Hue.BLUE, Hue.GREEN,
				Fonts.defaultFont());
		secondInfoLabel.setBorder(null);
		secondInfoLabel.setVisible(false);
		toolBar = new JToolBar();
		toolBar.setMargin(new Insets(0, 0, 0, 0));
		createToolbarItems();
		alwaysOnTopButton = ButtonBarFactory.createAlwaysOnTopButton(firstInfoLabel);
		updateAlwaysOnTop();
		alwaysOnTopButton.addActionListener(actionHandler);
		messageLabel = new PlainLabel(" ");
		messageLabel.setBorder(null);
		messageLabel.setVisible(false);
		final String HIDE_VIEW_CMD = strings[47];
		final String SHOW_VIEW_CMD = strings[46];
		toolBar.add(alwaysOnTopButton);
		hideViewButton = new HideViewButton(
				SubviewerIcon.scaled(
						SubviewerIcon.HIDE_SUBVIEWER,
						10),
				SubviewerIcon.scaled(
						SubviewerIcon.SHOW_SUBVIEWER,
						10),
				strings[81],
				strings[30],
				firstInfoLabel);
		hideViewButton.setToolTipText("");
		hideViewButton.setActionCommand(HIDE_VIEW_CMD);
		hideViewButton.addActionListener(actionHandler);
		toolBar.add(hideViewButton);
		showViewButton = new HideViewButton(
				SubviewerIcon.scaled(
						SubviewerIcon.HIDE_SUBVIEWER,
						10),
				SubviewerIcon.scaled(
						SubviewerIcon.SHOW_SUBVIEWER,
						10),
				strings[2],
				strings[26],
				firstInfoLabel);
		showViewButton.setToolTipText("");
		showViewButton.setActionCommand(SHOW_VIEW_CMD);
		showViewButton.addActionListener(actionHandler);
		toolbarComponents = new ArrayList<>();
		toolbarComponents.add(showViewButton);
		toolBar.add(new JLabel(" "));
		toolBar.add(firstInfoLabel);
		toolBar.add(new JLabel(" "));
		toolBar.add(secondInfoLabel);
		toolBar.add(new JLabel(" "));
		toolBar.add(messageLabel);
		return toolBar;
	}

	protected void updateAlwaysOnTop() {
		JFrame frame = getOwnerFrame();
		boolean topmost = frame.isAlwaysOnTop();
		if (alwaysOnTopButton != null
				&& alwaysOnTopButton.isSelected() != topmost) {
			alwaysOnTopButton.setSelected(topmost);
		}
		if (alwaysOnTopMenuItem != null
				&& alwaysOnTopMenuItem.isSelected() != topmost) {
			alwaysOnTopMenuItem.setSelected(topmost);
		}
	}

	private void showImportDialog() {
		JFrame owner = getOwnerFrame();
		if (importDialog != null && importDialog.getDialog().getOwner() != owner) {
			importDialog.getDialog().dispose();
			importDialog = null;
		}
		if (importDialog == null) {
			File defaultDir = getDefaultDirectory(false);
			importDialog = createImportDialog(owner, defaultDir);
			importDialog.addChoosableFileFilter(FileExtensions.getInstance());
			importDialog.prepareFilters();
			importDialog.setFileFilter(FileExtensions.getInstance());
			importDialog.setCurrentDirectory(defaultDir);
			importDialog.addActionListener(e -> {
				if (e.getActionCommand().equals(strings[72])) {
					File selected = importDialog.getSelectedFile();
					if (selected == null) {
						return;
					}
					if (openFile(selected, importDialog)) {
						importDialog.setDialogVisible(false);
					}
				}
			});
		}
		importDialog.setDialogVisible(true);
	}

	public void updateWindowSize() {
		Dimension screenSize = getScreenBounds().getSize();
		int width = viewOnly ? screenSize.width / 3 : screenSize.width / 2;
		int height = screenSize.height / 2;
		Dimension minSize = getOwnerFrame().getMinimumSize();
		width = Math.max(width, minSize.width);
		height = Math.max(height, minSize.height);
		setWindowSize(width, height);
	}

	/**
	 * 初始化主窗口的布局结构。将 MainWindow（主内容面板）
	 * 和工具栏组装到容器中。
	 *
	 * @param scheduler 传给 MainWindow 的调度器
	 * @param frame     放置布局的容器
	 */
	protected void initLayout(Scheduler scheduler,
			Container frame) {
		contentView = new MainWindow(scheduler,
				false, true,
				viewOnly, createSubtitleView());
		frame.setLayout(new BorderLayout());
		// 中央布局面板，容纳 MainWindow
		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(contentView, strings[14]);
		frame.add(panel, strings[0]);
		createToolBar(actionHandler);
		frame.add(toolBar, strings[21]);
		toolBar.updateUI();
	}

	/**
	 * 创建包含两个复选框菜单项的子菜单。
	 */
	protected ActionMenu createMainMenu() {
		CheckMenuItem showTimecodesItem = new CheckMenuItem(strings[73],
				contentView.isGridShown());
		CheckMenuItem correctTimingItem = new CheckMenuItem(strings[71],
				contentView.isSnapToGrid());
		return new ActionMenu(65535, strings[3],
				'\0',
				null, false,
				new Object[] {showTimecodesItem, correctTimingItem,
						strings[27]},
				actionHandler);
	}

	/**
	 * 创建包含两个菜单项的子菜单。
	 */
	protected ActionMenu createSecondaryMenu() {
		return new ActionMenu(65535, strings[33],
				'\0', null,
				false,
				new Object[] {new ActionMenuItem(strings[79]),
						new ActionMenuItem(strings[34])},
				actionHandler);
	}

	/**
	 * 创建复选框菜单项；只读模式下不创建 autoReloadItem。
	 */
	protected void createCheckMenuItems() {
		option = new CheckMenuItem(strings[67], false);
		if (!viewOnly) {
			autoReloadItem = new CheckMenuItem(strings[20], contentView.isAutoReload());
		}
	}

	protected static Object[] createViewMenuItems() {
		return new Object[] {
				new ActionMenuItem(65535, strings[74]),
				new ActionMenuItem(65535, strings[28]),
				new ActionMenuItem(65535, strings[15]),
				new ActionMenuItem(65535, strings[48])};
	}

	protected static Object[] createMenuItemsList() {
		return new Object[] {
				new ActionMenuItem(65535, strings[23]),
				new ActionMenuItem(65535, strings[82]),
				new ActionMenuItem(
						65535,
						strings[22], 'p',
						null, 0, 0, null),
				new ActionMenuItem(
						65535,
						strings[32], 'l',
						null, KeyEvent.VK_W, AwtEventHooks.MENU_SHORTCUT_MASK, null),
				null,
				new ActionMenuItem(
						65535,
						strings[78], '\0',
						null, KeyEvent.VK_S, AwtEventHooks.MENU_SHORTCUT_MASK, null),
				new ActionMenuItem(strings[60]),
				new ActionMenuItem(
						65535,
						strings[85], '\0',
						null, KeyEvent.VK_S,
						AwtEventHooks.MENU_SHORTCUT_MASK
								| InputEvent.SHIFT_DOWN_MASK,
						null),
				new ActionMenuItem(65535, strings[13])};
	}

	protected static AbstractButton[] createFileButtons() {
		return new AbstractButton[] {
				new ToolbarButton(strings[45],
						strings[8],
						IconCatalog.getIcon(
								IconId.OPEN)),
				new ToolbarButton(strings[12],
						strings[18],
						IconCatalog.getIcon(
								IconId.SAVE))};
	}

	protected boolean handleAction(ActionEvent evt) {
		String cmd = evt.getActionCommand();
		boolean selected = evt.getSource() instanceof AbstractButton
				&& ((AbstractButton) evt.getSource())
						.isSelected();
		// 先按命令字符串的哈希值确定分支序号，再按序号分派
		int index = -1;
		switch (cmd.hashCode()) {
			case -2009551746:
				if (cmd.equals(strings[19])) {
					index = 18;
				}
				break;
			case -1704383563:
				if (cmd.equals(strings[54])) {
					index = 0;
				}
				break;
			case -1685102542:
				if (cmd.equals(strings[46])) {
					index = 5;
				}
				break;
			case -1555965819:
				if (cmd.equals(strings[57])) {
					index = 11;
				}
				break;
			case -1156899141:
				if (cmd.equals(strings[16])) {
					index = 9;
				}
				break;
			case -1099886140:
				if (cmd.equals(strings[42])) {
					index = 7;
				}
				break;
			case -935707824:
				if (cmd.equals(strings[55])) {
					index = 17;
				}
				break;
			case -757560907:
				if (cmd.equals(strings[70])) {
					index = 16;
				}
				break;
			case -627131113:
				if (cmd.equals(strings[66])) {
					index = 8;
				}
				break;
			case -410132812:
				if (cmd.equals(strings[51])) {
					index = 6;
				}
				break;
			case -203754563:
				if (cmd.equals(strings[1])) {
					index = 2;
				}
				break;
			case -171269029:
				if (cmd.equals(strings[41])) {
					index = 4;
				}
				break;
			case 2464362:
				if (cmd.equals(strings[22])) {
					index = 13;
				}
				break;
			case 2569629:
				if (cmd.equals(strings[78])) {
					index = 15;
				}
				break;
			case 41126537:
				if (cmd.equals(strings[40])) {
					index = 1;
				}
				break;
			case 65193517:
				if (cmd.equals(strings[77])) {
					index = 12;
				}
				break;
			case 65203672:
				if (cmd.equals(strings[63])) {
					index = 14;
				}
				break;
			case 625458954:
				if (cmd.equals(strings[44])) {
					index = 10;
				}
				break;
			case 980768514:
				if (cmd.equals(strings[31])) {
					index = 3;
				}
				break;
			default:
				break;
		}
		switch (index) {
			case 0:
				if (contentView.isGridShown() == selected) {
					break;
				}
				setModified(true);
				contentView.setGridShown(selected);
				break;
			case 1:
				if (contentView.isSnapToGrid() == selected) {
					break;
				}
				setModified(true);
				contentView.setSnapToGrid(selected);
				contentView.repaint();
				break;
			case 2:
				RangeInputDialog.showDialog(getOwnerFrame(),
						contentView.getGridSettings(),
						strings[36], MAX_SIZE,
						factor -> {
							if (contentView.getGridSettings()
									.equals(factor)) {
								return;
							}
							setModified(true);
							contentView.setGridSettings(factor);
							contentView.repaint();
						});
				break;
			case 3:
				contentView.alignToGrid(true);
				break;
			case 4:
				contentView.alignToGrid(false);
				break;
			case 5:
			case 6:
				setViewVisible(selected);
				break;
			case 7:
				contentView.setAutoReload(selected);
				break;
			case 8:
				contentView.split();
				break;
			case 9:
				contentView.join();
				break;
			case 10:
				contentView.sort();
				break;
			case 11:
				showDetails();
				break;
			case 12:
				if (promptSaveChanges(false)) {
					contentView.reset();
				}
				break;
			case 13:
				showImportDialog();
				break;
			case 14:
				setViewSplit(true);
				break;
			case 15:
				if (file == null) {
					showOpenDialog();
				} else {
					saveFile();
				}
				break;
			case 16:
				showOpenDialog();
				break;
			case 17:
				showSaveDialog();
				break;
			case 18:
				confirmAllSaved(false, getOwnerFrame());
				break;
			default:
				return false;
		}
		return true;
	}

	/**
	 * 获取内容视图（MainWindow）实例。
	 *
	 * @return 内容视图面板
	 */
	public MainWindow getContentView() {
		return contentView;
	}

	protected abstract JFrame getOwnerFrame();

	protected abstract JFrame getWindow();

	public abstract void setTopmost(boolean topmost);

	protected abstract void onClose();

	public abstract void updateTitle();

	protected abstract Dimension getPreferredSize();

	protected abstract Dimension getMinimumSize2();

	protected abstract Dimension getSplitSize();

	protected abstract Dimension getWindowBounds();

	protected abstract BaseFileChooser createImportDialog(JFrame owner,
			File dir);

	protected abstract BaseFileChooser createOpenDialog(JFrame owner,
			File dir);

	protected abstract BaseFileChooser createSaveDialog(JFrame owner,
			File dir);

	protected abstract boolean checkFileWritable(
			Component dialogParent, File file);

	protected abstract File[] getDialogFiles();

	protected abstract boolean checkFileSaveable(File file, Component dialogParent);

	protected abstract void onFileChanged();

	protected abstract String getEncodingName();

	protected abstract File getDefaultDirectory(boolean writable);

	protected abstract Rectangle getScreenBounds();

	protected abstract void setWindowSize(int width, int height);

	protected abstract void applyWindowLayout(Dimension size,
			Dimension splitSize, Dimension pos);

	protected abstract void createToolbarItems();
	protected abstract ViewListener createSubtitleView();

	protected abstract void setViewSplit(boolean horizontal);

	private static Exception unwrap(Exception e) {
		return e;
	}

	private static char[] toDecodeChars(String encoded) {
		char[] chars = encoded.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= '\u0072';
		}
		return chars;
	}

	private static String decodeString(int key, char[] chars) {
		int length = chars.length;
		for (int index = 0; index < length; index++) {
			char mask;
			switch (index % 7) {
				case 0:
					mask = '\b';
					break;
				case 1:
					mask = '"';
					break;
				case 2:
					mask = '\t';
					break;
				case 3:
					mask = ')';
					break;
				case 4:
					mask = 'K';
					break;
				case 5:
					mask = 'H';
					break;
				default:
					mask = 'r';
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	static {
		String[] decoded = new String[87];
		int count = 0;
		String encoded = "";
		int length = "".length();
		char chunkLength = '\u0006';
		int pos = -1;
		outer: while (true) {
			int key = 117;
			pos++;
			String chunk = encoded.substring(pos, pos + chunkLength);
			int stage = -1;
			while (true) {
				String value = decodeString(key, toDecodeChars(chunk));
				switch (stage) {
					case 0:
						decoded[count++] = value;
						if ((pos += chunkLength) < length) {
							chunkLength = encoded.charAt(pos);
							break;
						}
						strings = decoded;
						untitledCounter = 1;
						openEditors = new HashSet<>();
						settings = Codec.getInstance();
						editorsByFile = new HashMap<>();
						break outer;
					default:
						decoded[count++] = value;
						if ((pos += chunkLength) < length) {
							chunkLength = encoded.charAt(pos);
							continue outer;
						}
						encoded = "";
						length = "".length();
						chunkLength = '\t';
						pos = -1;
						break;
				}
				key = 120;
				pos++;
				chunk = encoded.substring(pos, pos + chunkLength);
				stage = 0;
			}
		}
	}

}
