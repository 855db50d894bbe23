/*
 * Given to a tool's applyConditions before its menu is shown, and extended by ActionContext, so
 * actions read the same state. Project-only answers are null outside a project, so callers test
 * for null or isInProject first.
 */
package solsavo.tool;

import java.io.File;
import java.nio.charset.Charset;
import java.util.List;

import solsavo.FileData;

/** The state of the program that decides which tool actions are shown. */
public interface Conditions extends ProjectState {

    /** The file of the active editor, or null. */
    FileData getActiveFile();

    /** The project's files, or null outside a project. */
    List<FileData> getProjectFiles();

    /** The project's test files, or null outside a project. */
    List<FileData> getProjectTestFiles();

    List<File> getActiveClassFiles();

    List<File> getProjectClassAndJarFiles();

    /**
     * A directory of the project; with projectFirst, falls back on the
     * source root or directory of the active file.
     */
    File getProjectDir(DirType dirType, boolean projectFirst);

    LocData getLocationData();

    /**
     * The encoding LineCountTool uses to read the active file.
     */
    Charset getCharset();

    int getTabSize();

    /** A title naming the project or the active file. */
    String getTitle();
}
