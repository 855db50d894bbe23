/*
 * Dialog that collects an output file, extra arguments and two check box options, then starts a
 * launch through a Project. loadSettings fills the widgets from a TabEscapes string and falls back
 * to useDefaultOutput when the output is missing or blank. The button bar either hides the dialog
 * or calls run(), which checks the output path before Project.launch; afterLaunch follows.
 * workingDir is passed along unchanged and stays null unless setWorkingDir is called first.
 */
package unnamed;

import java.awt.Window;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;

import solsavo.tool.SolsaVoDialog;

public class RunConfigDialog extends SolsaVoDialog {

   // — Widgets —
   private final FileChooserField outputChooser;
   private final JTextField argumentsField;
   private final JCheckBox includeOutputBox;
   private final JCheckBox verboseBox;
   private final Project launcher;
   private final HighlightSupport listener;
   private File workingDir;

   /**
    * Filled once when the class loads; every label, tooltip, button text, action command and
    * message in this dialog is read from it by index.
    */
   private static final String[] LABELS;

   static {
      java.lang.String[] decoded = new java.lang.String[17];
      int count = 0;
      java.lang.String packed = "";
      int packedLength = ""
         .length();
      char chunkLength = '\u001d';
      int pos = -1;
  outer : 
      while (true) {
         int key = 37;
         pos++;
         java.lang.String chunk = packed.substring(pos, pos + chunkLength);
         int stage = -1;
         while (true) {
            java.lang.String value = RunConfigDialog.decryptString(key, RunConfigDialog.toXorChars(chunk));
            switch (stage) {
               case 0:
                  decoded[count++] = value;
                  if ((pos += chunkLength) < packedLength) {
                     chunkLength = packed.charAt(pos);
                     break;
                  }
                  LABELS = decoded;
                  break outer;
               default:
                  decoded[count++] = value;
                  if ((pos += chunkLength) < packedLength) {
                     chunkLength = packed.charAt(pos);
                     continue outer;
                  }
                  packed = "";
                  packedLength = ""
                     .length();
                  chunkLength = '2';
                  pos = -1;
                  break;
            }
            key = 60;
            pos++;
            chunk = packed.substring(pos, pos + chunkLength);
            stage = 0;
         }
      }
   }

   /**
    * Builds and initializes the dialog.
    *
    * @param owner the parent window for this dialog
    * @param projectDir file whose directory becomes the chooser's base directory
    * @param project   the Project that performs the launch
    * @param syntaxListener the listener passed on to the launch
    */
   public RunConfigDialog(final Window owner,
                          final File projectDir,
                          final Project project,
                          final HighlightSupport syntaxListener) {
      super(owner);
      // The project is stored before any widget is built, because the default-output button and
      // loadSettings both reach it through useDefaultOutput.
      this.launcher = project;
      this.listener = syntaxListener;

      // Derive the base directory for the output chooser
      final File baseDirectory = FileUtil.dirOrParent(projectDir);

      ContentPanel configurationPanel = new ContentPanel();

      configurationPanel.addLabel(LABELS[14], 1563);

      outputChooser = new FileChooserField(LABELS[11], 1, true);
      configurationPanel.add(outputChooser, 2102);
      // Until setOutputFile changes it, this base directory decides which branch run() takes.
      outputChooser.setBaseDirectory(baseDirectory);

      final JButton defaultOutputButton =
         new JButton(LABELS[7]);
      defaultOutputButton.setToolTipText(LABELS[1]);
      configurationPanel.add(defaultOutputButton, 9);
      defaultOutputButton.addActionListener(e -> useDefaultOutput());

      // Starts selected, so run appends LABELS[6] to the arguments unless the user clears it.
      includeOutputBox =
         new JCheckBox(LABELS[8], true);
      configurationPanel.add(includeOutputBox, 32785);

      verboseBox =
         new JCheckBox(LABELS[10], false);
      configurationPanel.add(verboseBox, 32785);

      String argumentsLabel = LABELS[0];
      configurationPanel.addLabel(argumentsLabel, 1563);
      argumentsField =
         new TextInputField(argumentsLabel);
      configurationPanel.add(argumentsField, 2103);

      configurationPanel.addSpacing(97);

      // attach panel
      getContentPane().add(configurationPanel);

      // — Buttons —
      configurationPanel.addButtonBar(
         LABELS[9],
         LABELS[5],
         515,
         e -> {
            final String command = e.getActionCommand();
            // This command only hides the dialog, so its fields survive and it can be shown again.
            if(command.equals(LABELS[12])) {
               RunConfigDialog.this.setVisible(false);
            }
            else if(command.equals(LABELS[3])) {
               // afterLaunch is called once run returns, whether or not run reached a launch call.
               run();
               this.launcher.afterLaunch();
            }
         }
      );

      configurationPanel.finishLayout();

      pack();
   }

   /** Encodes the current settings as one string. */
   public String getArguments() {
      final String[] pieces = new String[4];
      pieces[0] = "" + TabEscapes.escape(outputChooser.getFieldText());
      pieces[1] = "" + TabEscapes.escape(argumentsField.getText());
      pieces[2] = "" + (includeOutputBox.isSelected() ? "" : "");
      pieces[3] = "" + (verboseBox.isSelected() ? "" : "");
      return TabEscapes.joinRawArray(pieces);
   }

   /** The currently configured executable to launch */
   public File getOutputFile() {
      return this.outputChooser.getPathValue();
   }

   /**
    * Loads configuration from a single arguments string.
    *
    * @param arguments the escaped argument string to decode
    */
   public void loadSettings(final String arguments) {
      // Output and arguments are reset first, so a null or partial string still leaves a default
      // output and empty arguments. The check boxes are not reset and keep their previous state
      // unless a c or d piece is present.
      useDefaultOutput();
      argumentsField.setText("");
      if(arguments == null)
         return;
      for(final String piece : TabEscapes.splitRangeRaw(arguments, 0,
         arguments.length())) {
         // A piece needs a one-char marker plus at least one value char, which also keeps
         // rawValue.charAt(0) in range for the c and d cases.
         if(piece.length() < 2)
            continue;
         final char marker = piece.charAt(0);
         final String rawValue = piece.substring(1);
         // Other markers are ignored, and a repeated marker lets the later piece win. For example,
         // "c0" clears includeOutputBox, while "c1" or "cx" selects it.
         switch(marker) {
            case 'a':
            case 'b':
               final String rawString = TabEscapes.unescape(rawValue, 0,
                  rawValue.length());
               if(marker == 'a') {
                  outputChooser.setFieldText(rawString);
                  // A loaded output path that does not exist on disk is replaced by the default
                  // rather than kept.
                  if(!outputChooser.getPathValue().exists()) {
                     useDefaultOutput();
                  }
               }
               else {
                  argumentsField.setText(rawString);
               }
               break;
            case 'c':
               includeOutputBox.setSelected(rawValue.charAt(0) != '0');
               break;
            case 'd':
               verboseBox.setSelected(rawValue.charAt(0) != '0');
               break;
         }
      }
      final String outputText = outputChooser.getFieldText();
      // After all pieces, a blank output field is also replaced, so loading does not leave the
      // chooser empty.
      if(outputText == null || outputText.trim().isEmpty()) {
         useDefaultOutput();
      }
   }

   /** Sets the chooser's base directory from the specified file. */
   public void setOutputFile(final File file) {
      // Only the base directory changes; the field text stays as it is. The new base directory
      // affects which branch run() takes.
      this.outputChooser.setBaseDirectory(FileUtil.dirOrParent(file));
   }

   /**
    * Packs on first show and centers on the owner each time it is shown.
    */
   @Override
   public void setVisible(boolean visible) {
      if(visible) {
         // pack runs each time the dialog goes from hidden to shown, not on repeated
         // setVisible(true) calls while it is already open. Centering happens on every call with
         // true.
         if(!this.isVisible())
            pack();                           // size dialog only on FIRST show
         setLocationRelativeTo(getOwner());// center each time
      }
      super.setVisible(visible);
   }

   /**
    * Invokes the configured program with the provided arguments.
    */
   private void run() {
      String arguments = argumentsField.getText();
      if(includeOutputBox.isSelected()) {
         arguments += LABELS[6];
      }
      // With no base directory, the text must be a non-blank absolute path and becomes a File
      // directly. A relative path shows an error, and nothing is launched.
      if(this.outputChooser.getBaseDirectory() == null) {
         final String path = outputChooser.getFieldText();
         if(path == null || path.trim().isEmpty()) {
            OptionDialog.showError(this,
               LABELS[2]);
            return;
         }
         final File outputFile = new File(path);
         if(!outputFile.isAbsolute()) {
            OptionDialog.showError(this,LABELS[15]);
            return;
         }
         this.launcher.launch(outputFile, arguments, this, this.listener,
            verboseBox.isSelected(), this.workingDir);
      }
      else {
         // With a base directory, only non-blank text is required, and the File comes from the
         // chooser's getPathValue rather than the raw text.
         final String path = outputChooser.getFieldText();
         if(path == null || path.trim().isEmpty()) {
            OptionDialog.showError(this,LABELS[13]);
            return;
         }
         this.launcher.launch(outputChooser.getPathValue(),
            arguments, this, this.listener, verboseBox.isSelected(),
            this.workingDir);
      }
   }

   /** Sets the output to a file found by the project, or to a name derived from the project file. */
   private void useDefaultOutput() {
      // A file found by the project wins. Otherwise the name comes from the project file: if it
      // were app.x and Project.getExtension() returned .x, the name becomes app followed by
      // LABELS[4]. A name not ending in the suffix keeps its full form, followed by LABELS[16].
      final File found = this.launcher.findFile(97);
      if(found != null) {
         outputChooser.setFilePath(found.getAbsolutePath());
      }
      else {
         final String projectFileName = this.launcher.getProjectFile().getName();
         final String projectFileSuffix = Project.getExtension();
         String outputName = (projectFileName.endsWith(projectFileSuffix)) ?
            projectFileName.substring(0, projectFileName.length() -
               projectFileSuffix.length()) + LABELS[4] :
            projectFileName + LABELS[16];
         // The field gets the bare name prefixed by the platform separator, such as /app… on Unix,
         // not a full path.
         outputChooser.setFieldText("" + File.separatorChar + outputName);
      }
   }

   public void setWorkingDir(final File workingDir) {
      this.workingDir = workingDir;
   }

   private static char[] toXorChars(java.lang.String text) {
      char[] chars = text.toCharArray();
      if (chars.length < 2) 
         chars[0] ^= 3;
      return chars;
   }

   /**
    * XORs each char in place with the key and a term picked by its position modulo 7, so positions
    * 0, 7 and 14 share a term. The input array is overwritten, and the interned result is
    * returned.
    */
   private static String decryptString(int key, char[] chars) {
      int length = chars.length;
      char[] target = chars;
      int mask = key;
      int index = 0;
      while (length > index) {
         target[index] ^= mask ^ 
               switch (index % 7) {
                  case 0 -> 44;
                  case 1 -> 23;
                  case 2 -> 57;
                  case 3 -> 12;
                  case 4 -> 20;
                  case 5 -> 20;
                  default -> 3;
               };
         ++index;
      }
      return new java.lang.String(chars).intern();
   }
}
