/*
 * Wraps files for plug-in tools. of() first expands a mix of files and folders into plain files
 * through Project.collectFiles, then wraps each one. A wrapper answers language questions by
 * looking up the filter registered for its path.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import solsavo.FileData;

/** A file as plug-in tools see it: the file and the language it is edited in. */
final class ProjectFileData implements FileData {
    private final File file;

    ProjectFileData(File file) {
        this.file = file;
    }

    /** The files of the listed files and folders (folders are walked), as tools see them. */
    static List<FileData> of(Collection<File> listed) {
        List<File> files = new ArrayList<>();
        for (File file : listed) {
            Project.collectFiles(file, false, false, files, null, null);
        }
        List<FileData> data = new ArrayList<>();
        for (File file : files) {
            data.add(new ProjectFileData(file));
        }
        return data;
    }

    @Override
    public File getFile() {
        return file;
    }

    @Override
    public boolean hasLanguage(String language) {
        // The filter's name is compared without regard to case, so "java" and "Java" both match.
        return FilterRegistry.nameOf(FilterRegistry.findForFile(file.getPath())).equalsIgnoreCase(language);
    }
}
