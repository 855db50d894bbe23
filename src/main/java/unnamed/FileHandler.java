/*
 * Declares how imported items are handled and how files are opened or saved.
 */
package unnamed;

import java.io.File;

public interface FileHandler
{
	void handleItems(ImportItem[] items);

	void openFile(File file);

	boolean saveFile(String path, File file, boolean enabled, boolean reuseWindow,
		boolean silent);
}
