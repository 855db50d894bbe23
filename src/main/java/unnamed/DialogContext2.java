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
		if (valueDialog.projectSource == null) {
			return null;
		} else {
			return Project.fromSource(valueDialog.projectSource);
		}
	}

	@Override
	public JComponent getContentPane2() {
		return (JComponent) valueDialog.window.getFrame().getContentPane();
	}

	@Override
	public File getBackupFile() {
		return valueDialog.backupFile;
	}

}
