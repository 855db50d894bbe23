/*
 * Pairs the file with a language test, so tools can decide which actions fit the file.
 */
package solsavo;

import java.io.File;

/** A file as a tool sees it: the file and the language it is edited in. */
public interface FileData {

    File getFile();

    /** Whether the file is edited in the named language (e.g. "Java"). */
    boolean hasLanguage(String language);
}
