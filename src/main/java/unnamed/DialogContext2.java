package unnamed;

import java.io.File;

import javax.swing.JComponent;

class DialogContext2 implements DialogHost {

    final ValueDialog valueDialog;

    DialogContext2(ValueDialog valueDialog) {
        this.valueDialog = valueDialog;
    }

	@Override
	public String getTitle() {
		return valueDialog.title;
	}

	@Override
	public File getFile() {
		return valueDialog.file;
	}

	@Override
	public Project getSettings() {
		if (valueDialog.projectFile == null) {
			return null;
		} else {
			return Project.forFile(valueDialog.projectFile);
		}
	}

	@Override
	public JComponent getContentPane2() {
		return (JComponent) valueDialog.host.getFrame().getContentPane();
	}

	@Override
	public File getBackupFile() {
		return valueDialog.alternateFile;
	}

	/** The document's text, which the debugger's commands of the window take as their target. */
	@Override
	public String getTag() {
		return valueDialog.subtitleText;
	}

	/** While a dialog of the document window shows, the window takes no input. */
	@Override
	public void setDialogShown(boolean shown) {
		valueDialog.host.setEnabled(!shown);
	}

}
