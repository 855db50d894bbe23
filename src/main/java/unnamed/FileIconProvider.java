/*
 * Picks the icon of a file in the choosers. Every project file of a given size shares one cached
 * ProjectIcon, while any other file's icon is asked of the system on each call.
 */
package unnamed;

import java.io.File;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;

/** The icons of files in the choosers: projects get the project figure, other files the system's icon. */
public final class FileIconProvider {
    private static final Map<Integer, ProjectIcon> projectIcons = new HashMap<>();

    private FileIconProvider() {
    }

    /** The icon of the file; size is the edge of the project figure. */
    public static synchronized Icon iconFor(File file, int size) {
        if (!Project.isEligible(file)) {
            return FileSystemView.getFileSystemView().getSystemIcon(file);
        }
        // The method is synchronized because a HashMap is not thread-safe and each size's icon
        // should be built only once.
        return projectIcons.computeIfAbsent(size, key -> {
            ProjectIcon icon = new ProjectIcon(EnumSet.noneOf(ProjectIconOption.class), null);
            icon.setManual(true);
            icon.setup(size, size);
            return icon;
        });
    }
}
