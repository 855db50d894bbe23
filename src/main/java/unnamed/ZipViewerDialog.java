/*
 * Shows a zip archive's entries in a table inside a reusable dialog, with toolbar and menu actions
 * to open another archive or to extract entries into a directory. Opening runs showOpenChooser,
 * openSelectedFile, openZip and then loadArchive, which closes the previous ZipFile, deletes any
 * temporary directory, stores the new file and asks the table model to load it. Extraction runs
 * showExtractChooser, then extractEntries, which hands the chosen entries to ZipExtractor. Hiding
 * the dialog calls loadArchive with nulls, which releases the archive and disables the extract
 * actions. All visible text comes from the strings table that the static initializer builds before
 * it creates the file filters.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.MalformedInputException;
import java.nio.charset.StandardCharsets;
import java.nio.charset.UnsupportedCharsetException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import solsavo.tool.SolsaVoDialog;

/**
 * Dialog to view the contents of a zip file.
 * The instance can be re-used for different files.
 */
public class ZipViewerDialog extends SolsaVoDialog {
  
  /**
   * Shared formatters; grouping for numberFormat is switched on in the static initializer after
   * the string table is built.
   */
  static final NumberFormat numberFormat = NumberFormat.getNumberInstance();
  /**
   * Captured once when the class loads, not per opened archive.
   */
  static final Date loadDate = new Date();
  static final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
  
  /**
   * These three filters are assigned at the end of the static initializer, and the open chooser
   * selects defaultFilter first.
   */
  private static final FileFilter defaultFilter;
  private static final FileFilter thirdFilter;

  private static final FileFilter secondFilter;

  /**
   * Its model is always a ZipEntryTableModel, which the casts in this class rely on.
   */
  final JTable table;
  /** Disabled until a file is loaded */
  private final ActionMenuItem openedFileMenuItem;
  /** Disabled until a file is loaded */
  private final ToolbarButton extractButton;

  /** File currently opened or {@code null} if none. */
  private File openedFile;
  /**
   * Set and cleared only through loadArchive and passed to ZipExtractor on extraction; null while
   * nothing is loaded.
   */
  ZipFile zipFile;

  /** temporary directory that needs to be deleted or {@code null} if none */
  File tempFile;

  /**
   * Changed from the sort menu through setSortOrder, which then makes the model rebuild its rows.
   */
  SortOrder sortOrder = SortOrder.SORT_ORIGINAL;

  private final JLabel statusLabel;
  /**
   * Zero after an empty status, otherwise the time in milliseconds at which the last non-empty
   * status was shown.
   */
  long lastStatusTime;

  /**
   * Both choosers are built lazily on first use and reused afterwards.
   */
  private ChooserDialog extractChooser;
  private ChooserDialog openChooser;

  /**
   * Created only when the open chooser is first built, so openSelectedFile can run only after
   * that.
   */
  private JComboBox<String> charsetBox;

  /**
   * Create a dialog to view zip files.
   * Call {@link #openZip(File, Charset, Component)} to load a file.
   */
  public ZipViewerDialog(Window owner) {
    super(owner);
    setTitle(strings[36]);
    // The model receives this dialog and a DialogContext around it, so it can reach the dialog's
    // shared fields.
    table = new ZipEntryTable(new ZipEntryTableModel(this, new DialogContext(this)));
    table.setShowGrid(false);
    table.addMouseMotionListener(new TableMouseMotionHandler(this));
    // The supplier treats table row i as entries[i] and returns the entries of the selected rows
    // in row order.
    new ZipEntryFileList(this, this.table, () -> {
      ZipEntry[] entries = ((ZipEntryTableModel) table.getModel()).getEntries();
      List<ZipEntry> list = new ArrayList<>();
      for (int i=0; i<entries.length; ++i) {
        if (table.isRowSelected(i)) {
          list.add(entries[i]);
        }
      }
      return list;
    });
    
    JScrollPane scrollPane = new JScrollPane(table);
    scrollPane.addMouseListener(new TableMouseAdapter(this));
    
    getContentPane().setLayout(new BorderLayout());
    final JPanel scrollViewPanel = new JPanel(false);
    scrollViewPanel.setLayout(new BorderLayout());
    getContentPane().add(scrollViewPanel , strings[9]);
    scrollViewPanel.add(scrollPane , strings[16]);
    
    ButtonBar3 buttonBar = ButtonBarFactory.create();
    extractButton = new ToolbarButton(strings[50] , strings[7], IconCatalog.getIcon(IconId.EXTRACT));
    // A single listener serves the toolbar and the file menu: the close command must match
    // exactly, while open and extract are matched by prefix.
    ActionListener listener = ev -> {
      String text = ev.getActionCommand();
      if (text.equals(strings[12])) {
        setVisible(false);
        return;
      }
      if (text.startsWith(strings[21])) {
        showOpenChooser();
        return;
      }
      if (text.startsWith(strings[50])) {
        showExtractChooser();
      }
    };
    buttonBar.addButtons(new AbstractButton[] {
        new ToolbarButton(strings[23] , strings[40], IconCatalog.getIcon(IconId.OPEN)),
        extractButton
    } , listener);
    // Extract stays disabled until loadArchive succeeds, so showExtractChooser can assume
    // openedFile is set.
    extractButton.setEnabled(false);
    scrollViewPanel.add(buttonBar, strings[26]);
    
    // A single space keeps the label's height when no status is shown.
    statusLabel = new JLabel(" ");
    getContentPane().add(statusLabel , strings[48]);

    JMenuBar menuBar = new JMenuBar();
    setJMenuBar(menuBar);
    
    openedFileMenuItem = new ActionMenuItem(strings[24]);
    menuBar.add(new ActionMenu(65535, strings[37], 'F', null, false,
        new Object[] {
            strings[30], openedFileMenuItem, null, strings[6]
        }, listener));
    openedFileMenuItem.setEnabled(false);
    
    ButtonGroup group = new ButtonGroup();
    // The sort menu is built from the SortOrder constants, and a command that does not parse falls
    // back to SORT_ORIGINAL.
    menuBar.add(new ActionMenu(65535, strings[8] , 'S', null, false, SortOrder.class, sortOrder, group,
        ev -> setSortOrder(EnumUtil.parseEnum(SortOrder.class, ev.getActionCommand(), SortOrder.SORT_ORIGINAL))
    ));
  }

  /** Load filename and emit error message if needed */
  public boolean openZip(File filename, Charset charset, Component errorDialogOwner) {
    ZipFile zip;
    try {
      // Without a charset, ZipFile decodes entry names as UTF-8.
      if (charset != null) {
        zip = new ZipFile(filename, charset);
      } else {
        zip = new ZipFile(filename);
      }
    } catch (IOException err) {
      // If the file cannot be opened, loadArchive is not called, so any archive already shown
      // stays loaded.
      OptionDialog.showError(openChooser, FileUtil.describeIoFailure(err, filename, strings[22]));
      return false;
    }
    // If loading fails, loadArchive has already cleared the opened file and disabled the extract
    // actions, so only the title is reset here.
    if (loadArchive(filename, zip, errorDialogOwner, charset)) {
      String title = FileUtil.resolveSiblingName(null, filename, "", null);
      setTitle(strings[15] + title);
      return true;
    }
    setTitle(strings[20]);
    return false;
  }
  
  @Override
  public void setVisible(boolean show) {
    // Only a dialog that is not yet showing is packed and resized. Each dimension grows to at
    // least half the screen. For example, on a 1920x1080 screen a packed 600x700 dialog becomes
    // 960x700, and the path column gets 480 pixels.
    if (show) {
      if (!isVisible()) {
        pack();
        Dimension screenSize = getToolkit().getScreenSize();
        if ((screenSize.width/2 > getWidth()) || (screenSize.height/2 > getHeight())) {
          int maxWidth = Math.max(getWidth() , screenSize.width/2);
          setSize(maxWidth, Math.max(getHeight() , screenSize.height/2));
          TableColumn pathColumn = table.getColumn(table.getColumnName(0));
          pathColumn.setPreferredWidth(maxWidth/2);
        }
      }
      // The dialog is recentred on its owner every time it is shown.
      this.setLocationRelativeTo(getOwner());
      super.setVisible(show);
    } else {
      // Hiding the dialog releases the archive and its temporary directory before the window goes
      // away.
      loadArchive(null, null, null, null);
      super.setVisible(show);
    }
  }
  
  /**
   * Builds a message only when the cause is a MalformedInputException, with separate wording for a
   * non-UTF-8 charset, UTF-8 and no charset; it returns null for every other cause.
   */
  static String describeDecodeError(IllegalArgumentException err, Charset charset) {
    String msg = strings[49];
    if (err.getCause() instanceof MalformedInputException) {
      if ((charset != null) && !charset.equals(StandardCharsets.UTF_8)) {
        msg += strings[1] + charset.name() + strings[4];
      } else if (charset != null) {
        msg += strings[43] + charset.name() + strings[31];
      } else {
        msg += strings[0];
      }
      msg += strings[29];
      return msg;
    }
    return null;
  }
  
  /**
   * The first item is added before the charset names, which availableCharsets supplies in sorted
   * order.
   */
  private void addCharsetSelector(ContentPanel charsetChooser) {
    String text = strings[38];
    charsetChooser.addLabel(text, 34329);
    charsetBox = new CharsetComboBox<>(text);
    charsetChooser.add(charsetBox,
        33817);
    charsetBox.addItem(strings[3]);
    Set<String> availableCharsets = Charset.availableCharsets().keySet();
    for (String availableCharset : availableCharsets) {
      charsetBox.addItem(availableCharset);
    }
  }
  
  private void showExtractChooser() {
    // The archive's own folder is preferred, and the last used directory is the fallback when the
    // file has no parent.
    File directory = openedFile.getParentFile();
    if (directory == null) {
      directory = DirectoryHistory.getLastDirectory();
    }
    // The chooser is configured once; later calls only reset the directory, the choice and the OK
    // state.
    if (extractChooser == null) {
      extractChooser = new ChooserDialog(
          DialogType.CHOOSE,
          this,
          List.of(strings[46] , strings[39]),
          strings[27],
          strings[45],
          EnumSet.of(FilterOption.NO_LANGUAGE_FILTERS),
          EnumSet.noneOf(ChooserOption.class),
          directory);
      extractChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      extractChooser.setDialogTitle(strings[42]);
      extractChooser.setApproveButtonText(strings[34]);
      extractChooser.setApproveButtonMnemonic('E');
      extractChooser.setApproveButtonToolTipText(strings[47]);
      extractChooser.getDialog();
      extractChooser.getDialog().setModal(true);
      extractChooser.addActionListener(ev -> {
        String text = ev.getActionCommand();
        if (text.equals(strings[14])) {
          File selected = extractChooser.getSelectedFile();
          if (selected == null) return;
          // Only the choice that the dialog preselects when rows are selected limits extraction to
          // those rows.
          boolean selectedOnly = extractChooser.selectedChoice().equals(strings[25]);
          String result = extractEntries(selected, selectedOnly);
          // A null result means failure and leaves OK enabled for a retry; on success OK is
          // disabled until the chooser is prepared again.
          if (result != null) {
            extractChooser.setOkEnabled(false);
            setStatus(result);
            ActionRouter.getInstance().refresh();
          }
        }
      });
    }
    extractChooser.setCurrentDirectory(directory);
    // With no rows selected, the choice is fixed to extracting everything and cannot be changed.
    extractChooser.selectChoice(table.getSelectedRowCount() == 0 ? strings[27] : strings[25]);
    extractChooser.setChoiceEnabled(table.getSelectedRowCount() != 0);
    extractChooser.setOkEnabled(true);
  }
  
  /**
   * Extract all/selected rows.
   * @param directory parent directory to receive resulting directory hierarchy
   * @param selectedOnly {@code true} if only selected rows should be extracted
   * @return  status of result or {@code null} if failed
   */
  private String extractEntries(File directory, boolean selectedOnly) {
    ZipEntry[] entries = ((ZipEntryTableModel) table.getModel()).getEntries();
    Collection<ZipEntry> toBeExtracted = new ArrayList<>();
    // Relies on row i matching entries[i]; with selectedOnly false, every entry is taken.
    for (int i=0; i<entries.length; ++i) {
      if (!selectedOnly || table.isRowSelected(i)) {
        toBeExtracted.add(entries[i]);
      }
    }
    return ZipExtractor.extract(zipFile, directory, toBeExtracted, true, this, false);
  }
  
  private void openSelectedFile() {
    File selected = openChooser.getSelectedFile();
    if (selected == null) return;
    File file = FileUtil.normalizeFile(selected);
    Charset charset = null;
    String charsetName = AwtEventHooks.getSelectedText(charsetBox);
    // The sentinel entry means no charset. An illegal name is reported and opening continues with
    // charset still null, while an unsupported name stops here.
    if (!charsetName.equals(strings[28])) {
      try {
        charset = Charset.forName(charsetName);
      } catch (IllegalCharsetNameException e) {
        OptionDialog.showError(openChooser, strings[10] + charsetName + strings[13]);
      } catch (UnsupportedCharsetException uce) {
        OptionDialog.showError(openChooser, strings[35] + charsetName + strings[17]);
        return;
      }
    }
    // After a successful open, OK is disabled so the same file is not reopened until the chooser
    // is shown again.
    if (openZip(file, charset, openChooser)) {
      openChooser.setOkEnabled(false);
    }
  }
  
  private void setStatus(String statusMessage) {
    // An empty message resets the timestamp to zero, and any other message records the current
    // time.
    lastStatusTime = statusMessage.isEmpty() ? 0L : System.currentTimeMillis();
    statusLabel.setText(" " + statusMessage);
  }
  
  private void showOpenChooser() {
    if (openChooser == null) {
      openChooser = new ChooserDialog(
          DialogType.OPEN,
          this,
          null,
          null,
          null,
          EnumSet.of(FilterOption.NO_LANGUAGE_FILTERS),
          EnumSet.noneOf(ChooserOption.class),
          DirectoryHistory.getLastDirectory());
      openChooser.addChoosableFileFilter(defaultFilter);
      openChooser.addChoosableFileFilter(secondFilter);
      openChooser.addChoosableFileFilter(thirdFilter);
      openChooser.setFileFilter(defaultFilter);
      addCharsetSelector(openChooser.getContentPanel());
      openChooser.getDialog();
      // Only the approve command opens the file; other chooser commands are ignored.
      openChooser.addActionListener(ev -> {
        String text = ev.getActionCommand();
        if (text.equals(strings[44])) {
          openSelectedFile();
        }
      });
    }
    // OK is re-enabled on every call, undoing the disable applied after a successful open.
    openChooser.setOkEnabled(true);
  }
  
  private void setSortOrder(SortOrder newOrder) {
    sortOrder = newOrder;
    ((ZipEntryTableModel) table.getModel()).refreshRows();
    ((AbstractTableModel) table.getModel()).fireTableDataChanged();
  }
  
  private boolean loadArchive(File filename, ZipFile zipFile, Component errorDialogOwner, Charset charset) {
    // The previous archive is released first, so each load or hide frees the old ZipFile and
    // deletes its temporary directory.
    if (this.zipFile != null) {
      FileUtil.closeQuietly(this.zipFile);
    }
    if (tempFile != null) {
      // The directory's contents are deleted before the directory itself, and tempFile is cleared
      // so the deletion is not repeated.
      FileUtil.deleteRecursively(tempFile, strings[11]);
      FileUtil.deleteFileOrLog(tempFile, strings[2]);
      tempFile = null;
    }
    
    this.openedFile = filename;
    this.zipFile = zipFile;
    
    // The actions are enabled before the model loads and are rolled back below if loading fails.
    openedFileMenuItem.setEnabled((this.zipFile != null));
    extractButton.setEnabled(this.zipFile != null);
    
    // On failure, all state is reset to the nothing-opened condition and the method returns false.
    if (!((ZipEntryTableModel) table.getModel()).load(this.zipFile, errorDialogOwner, charset)) {
      this.openedFile = null;
      this.zipFile = null;
      this.openedFileMenuItem.setEnabled(false);
      this.extractButton.setEnabled(false);
      return false;
    }
    return true;
  }

  /**
   * Filled once by the static initializer and indexed by constant positions throughout the class.
   */
  private static final String[] strings;
  /**
   * A single-character string gets an extra XOR with 110 before the usual decoding.
   */
  private static char[] toCharArrayXor(String str) { char[] data = str.toCharArray(); if (data.length < 2) { data[0] ^= 110; }  return data; }
  /**
   * XORs each character with the key combined with one of seven constants, chosen by the position
   * modulo 7, and interns the result.
   */
  private static String decodeString(int key, char[] data) {
	  for (int i = 0, length = data.length; i < length; i++) {
	    char c = data[i]; switch (i % 7) {
	    case 0: c ^= key ^ 92; break; case 1: c ^= key ^ 73; break; case 2: c ^= key ^ 46; break;
	    case 3: c ^= key ^ 23; break; case 4: c ^= key ^ 97; break; case 5: c ^= key ^ 7; break;
	    default: c ^= key ^ 110;
	    }
	    data[i] = c;
	  }
	  return new String(data).intern();
	}
  // decodes the string table, stored as two length-prefixed blocks with different keys
  static {
	  String[] tmp = new String[51]; int ti = 0;
	    String data = "";
	    int dataLen = data.length();
	    // The first entry's length is a constant; each later length is read from the character
	    // that follows the previous entry.
	    char dataDelimeter = 182;
	    int dataIndex = -1;
	    int key = 69;
	    boolean secondBlock = false;
	    while (true) {
	      // The pre-increment skips the length character, and the end index uses the incremented
	      // position.
	      String encodedString = data.substring(++dataIndex, dataIndex + dataDelimeter);
	      tmp[ti++] = decodeString(key, toCharArrayXor(encodedString));
	      // After moving past the entry, a position still inside the data holds the next entry's
	      // length.
	      if ((dataIndex += dataDelimeter) < dataLen) {
	        dataDelimeter = data.charAt(dataIndex);
	        continue;
	      }
	      // The first block's end switches to the second block with its own starting length and
	      // key; the second block's end stops the loop.
	      if (secondBlock) {
	        break;
	      }
	      data = ""; dataLen = data.length(); dataDelimeter = 28; dataIndex = -1;
	      key = 52;
	      secondBlock = true;
	    }
	    // The table is published only after both blocks are decoded.
	    strings = tmp;
	    numberFormat.setGroupingUsed(true);
	    {
	      // The local alias shadows the field; the filters need the decoded strings, so they are
	      // built last.
	      final String[] strings = ZipViewerDialog.strings;
	      defaultFilter = new ExtensionFileFilter(strings[5], strings[33]);
	      thirdFilter = new ExtensionFileFilter2(strings[32], strings[19]);
	      secondFilter = new ExtensionFileFilter2(strings[18], strings[41]);
	    }
  }
}
