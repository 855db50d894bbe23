/*
 * Deletes, or moves to the trash, a list of files the user picked, after two prompts: one about
 * hidden files, then an options dialog whose choices depend on what the files are. Before anything
 * is removed, it records which files are open in windows, belong to projects, are projects
 * themselves, or have matching class files, and hands project removals and closes to the supplied
 * callback. Trashing goes through the native loader when the platform check and the native library
 * both pass, and through the AWT desktop action otherwise. Failed files are then sorted by cause
 * and reported in one error dialog. All user-facing text comes from a table filled once in the
 * static initializer.
 */
package unnamed;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import nativ.NativeLoader;

public class FileDeleter {
    /**
     * Message fragments read by fixed index throughout the class; 46 slots are filled by the two
     * unpack calls below.
     */
    private static final String[] STRINGS;

    static {
        final String[] strings = new String[46];
        // The first block fills from slot 0 and returns the next free slot, so the second block
        // continues right after it.
        final int count = unpack("", 23, 19, strings, 0);
        unpack("", 4, 92, strings, count);
        STRINGS = strings;
    }

    /**
     * Order matters here: projects are updated and closed before files are touched, and open
     * windows are closed only after failed files are dropped from the window map, so windows of
     * files that could not be removed stay open.
     */
    public static void deleteFiles(final List<? extends File> files, final Component dialogParent, final Window windowForToFront, final TrashCallback trashCallback) {
        if (files.isEmpty()) {
            return;
        }
        // If the user declines the hidden-file prompt, the method returns before any dialog or
        // change.
        if (!confirmHiddenFiles(files, dialogParent)) {
            return;
        }
        // True when either trash route exists; it picks the wording and later decides whether
        // files go to a trash list or straight to File.delete.
        final boolean moveToTrash = Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.MOVE_TO_TRASH) || PlatformDetector.isVersion51OrLater() && NativeLoader.isLoaded();
        final String deleteAction = moveToTrash ? STRINGS[33] : STRINGS[5];
        String message;
        // One file gets its absolute path in the message; several get a count, worded for mixed,
        // all-directory or all-file selections.
        if (files.size() == 1) {
            message = deleteAction + (files.get(0).isDirectory() ? STRINGS[13] : STRINGS[43]) + files.get(0).getAbsolutePath() + STRINGS[29];
        } else {
            boolean hasDirs = false;
            boolean hasFiles = false;
            for (final File file : files) {
                if (file.isDirectory()) {
                    hasDirs = true;
                } else {
                    hasFiles = true;
                }
            }
            if (hasFiles && hasDirs) {
                message = deleteAction + STRINGS[7] + files.size() + STRINGS[17];
            } else if (hasDirs) {
                message = deleteAction + STRINGS[25] + files.size() + STRINGS[1];
            } else {
                message = deleteAction + STRINGS[25] + files.size() + STRINGS[42];
            }
        }
        final Map<File, TextFileWindow> projectFileMap = new HashMap<File, TextFileWindow>();
        final Map<File, List<Project>> files2ProjectMap = new HashMap<File, List<Project>>();
        final Map<File, Project> projectsMap = new HashMap<File, Project>(); //files -> projects
        // A set, so a class file found through several files or projects is listed once.
        final Collection<File> classFiles = new HashSet<File>(); //distinct files
        for (final File file : files) {
            final TextFileWindow window = TextFileWindow.find(file);
            if (window != null) {
                projectFileMap.put(file, window);
            }
            List<Project> containingProjects = Project.findContaining(file);
            // An empty list becomes null, so later code only has to test for null.
            if (containingProjects.isEmpty()) {
                containingProjects = null;
            }
            if (containingProjects != null) {
                files2ProjectMap.put(file, containingProjects);
            }
            final Project project = Project.forFile(file);
            if (project != null) {
                projectsMap.put(file, project);
            }
            // Only names matching the pattern in slot 40 are searched for class files: once per
            // containing project, or once with no project when none contains the file.
            if (FileNameUtils.matches(file.getName(), STRINGS[40])) {
                final Collection<File> classes = new HashSet<File>();
                if (containingProjects != null) {
                    for (final Project parent : containingProjects) {
                        Project.collectClassFiles(file, false, false, classes, null, parent);
                    }
                } else {
                    Project.collectClassFiles(file, false, false, classes, null, null);
                }
                if (!classes.isEmpty()) {
                    classFiles.addAll(classes);
                }
            }
        }
        // Each option is added only when the data behind it exists, so the dialog offers only
        // choices that apply.
        final EnumSet<FileDialogOption> options = EnumSet.noneOf(FileDialogOption.class);
        if (files.size() > 1) {
            options.add(FileDialogOption.MULTIPLE);
        }
        if (!projectFileMap.isEmpty()) {
            options.add(FileDialogOption.OPEN);
        }
        if (!files2ProjectMap.isEmpty()) {
            options.add(FileDialogOption.IN_PROJECTS);
        }
        if (!projectsMap.isEmpty()) {
            options.add(FileDialogOption.IS_PROJECT);
        }
        if (!classFiles.isEmpty()) {
            options.add(FileDialogOption.HAS_CLASSES);
        }
        final FileSelection selection = FileOptionsDialog.showFileOptions(message, options, dialogParent);
        // A null selection means the dialog was cancelled; nothing has been changed yet.
        if (selection == null) {
            return;
        }
        int drivesCount = 0;
        int notEmptyFoldersCount = 0;
        int emptyFoldersCount = 0;
        int notWriteableCount = 0;
        int notFolderAndNotFileCount = 0;
        String firstFailed = null;
        if (selection.shouldRemoveFromProjects()) {
            // Inverts file-to-projects into project-to-files so the callback runs once per
            // project. Example: a in P1 and P2, b in P1 gives P1:[a, b], P2:[a].
            final Map<Project, List<File>> inProjects = new HashMap<Project, List<File>>();
            for (final Map.Entry<File, List<Project>> entry : files2ProjectMap.entrySet()) {
                for (final Project project : entry.getValue()) {
                    inProjects.computeIfAbsent(project, k -> new ArrayList<File>()).add(entry.getKey());
                }
            }
            for (final Map.Entry<Project, List<File>> entry : inProjects.entrySet()) {
                trashCallback.removeFromProject(entry.getKey(), entry.getValue());
            }
        }
        if (selection.shouldCloseProjects()) {
            for (final Project project : projectsMap.values()) {
                trashCallback.closeProject(project);
            }
        }
        // Indexed in step with files; true marks a file that could not be removed.
        final boolean[] errors = new boolean[files.size()];
        final List<File> toTrash = moveToTrash ? new ArrayList<File>() : null;
        for (int i = 0; i < files.size(); ++i) {
            final File file = files.get(i);
            // Files that are already gone are skipped and count as removed.
            if (file.exists()) {
                if (moveToTrash) {
                    toTrash.add(file);
                } else {
                    errors[i] = !file.delete();
                }
            }
        }
        if (selection.shouldDeleteClasses()) {
            for (final File classFile : classFiles) {
                if (moveToTrash) {
                    toTrash.add(classFile);
                } else if (!classFile.delete() && classFile.exists()) {
                    final String path = classFile.getAbsolutePath();
                    ErrorLogger.log(STRINGS[38] + path + STRINGS[0]);
                }
            }
        }
        if (moveToTrash) {
            // Without both the platform check and the native library, each file goes through the
            // AWT desktop trash action one at a time.
            if (!PlatformDetector.isVersion51OrLater() || !NativeLoader.isLoaded()) {
                final Desktop desktop = Desktop.getDesktop();
                for (final File file : toTrash) {
                    try {
                        desktop.moveToTrash(file);
                    } catch (IllegalArgumentException ex) {}
                }
            } else {
                final List<String> paths = new ArrayList<String>(toTrash.size());
                for (final File f : toTrash) {
                    paths.add(f.getAbsolutePath());
                }
                NativeLoader.deleteFiles(paths, windowForToFront);
                // The window is raised after the native call returns.
                windowForToFront.toFront();
            }
            // In trash mode success is judged afterwards: any file that still exists is a failure,
            // overwriting the earlier flags.
            for (int i = 0; i < files.size(); ++i) {
                errors[i] = (files.get(i) != null && files.get(i).exists());
            }
        }
        for (int i = 0; i < files.size(); ++i) {
            if (errors[i]) {
                final File file = files.get(i);
                if (file != null) {
                    if (firstFailed == null) {
                        firstFailed = file.getAbsolutePath();
                    }
                    // Dropping the failed file here keeps its window open when open windows are
                    // closed below.
                    projectFileMap.remove(file);
                    // The first matching cause wins: drive, neither file nor directory, not
                    // writable, then directory with or without children; a writable regular file
                    // that failed lands in the empty-folder count.
                    if (FileSystemHelper.isDrive(file)) {
                        ++drivesCount;
                    } else if (!file.isFile() && !file.isDirectory()) {
                        ++notFolderAndNotFileCount;
                    } else if (!file.canWrite()) {
                        ++notWriteableCount;
                    } else if (file.isDirectory()) {
                        final String[] children = file.list();
                        if (children == null || children.length <= 0) {
                            ++emptyFoldersCount;
                        } else {
                            ++notEmptyFoldersCount;
                        }
                    } else {
                        ++emptyFoldersCount;
                    }
                }
            }
        }
        if (selection.shouldCloseOpened()) {
            for (final TextFileWindow projectProps : projectFileMap.values()) {
                projectProps.setOpen(false);
            }
        }
        // Each failed, non-null file raises exactly one counter, so this is the number of failed
        // files.
        final int failedCount = drivesCount + notEmptyFoldersCount + emptyFoldersCount + notWriteableCount + notFolderAndNotFileCount;
        if (failedCount > 0) {
            final StringBuilder messageBuilder = new StringBuilder();
            // A single failure leads with its path; several use a general heading followed by one
            // line per cause.
            if (failedCount > 1) {
                messageBuilder.append(STRINGS[26]);
            } else {
                messageBuilder.append(firstFailed + STRINGS[28]);
            }
            // For each cause, more than one adds a line with the count, while exactly one adds a
            // phrase chosen by whether other failures are listed too.
            if (drivesCount > 1) {
                messageBuilder.append("\n" + drivesCount + STRINGS[11]);
            } else if (drivesCount == 1) {
                messageBuilder.append(failedCount > 1 ? STRINGS[27] : STRINGS[6]);
            }
            if (notFolderAndNotFileCount > 1) {
                messageBuilder.append("\n" + notFolderAndNotFileCount + STRINGS[31]);
            } else if (notFolderAndNotFileCount == 1) {
                messageBuilder.append(failedCount > 1 ? STRINGS[18] : STRINGS[39]);
            }
            if (notEmptyFoldersCount > 1) {
                messageBuilder.append(STRINGS[14] + notEmptyFoldersCount + STRINGS[30]);
            } else if (notEmptyFoldersCount == 1) {
                messageBuilder.append(failedCount > 1 ? STRINGS[20] : STRINGS[8]);
            }
            if (notWriteableCount > 1) {
                messageBuilder.append("\n" + notWriteableCount + STRINGS[12]);
            } else if (notWriteableCount == 1) {
                messageBuilder.append(failedCount > 1 ? STRINGS[15] : STRINGS[21]);
            }
            if (emptyFoldersCount > 1) {
                messageBuilder.append("\n" + emptyFoldersCount + STRINGS[22]);
            } else if (emptyFoldersCount == 1) {
                messageBuilder.append((failedCount > 1 ? STRINGS[4] : STRINGS[41]) + STRINGS[36]);
            }
            if (failedCount > 1) {
                // With several failures the last character of the built text is overwritten with a
                // period.
                messageBuilder.setCharAt(messageBuilder.length() - 1, '.');
            }
            OptionDialog.showError(dialogParent, messageBuilder.toString());
        }
    }

    /**
     * Returns true without a dialog when no file is hidden; otherwise returns true only if the
     * user picks the first option (index 0).
     */
    private static boolean confirmHiddenFiles(final Iterable<? extends File> files, final Component parent) {
        int count = 0;
        File last = null;
        for (final File file : files) {
            if (file.isHidden()) {
                ++count;
                last = file;
                // Scanning stops at the second hidden file, since only one versus several changes
                // the wording, so count ends at 0, 1 or 2.
                if (count > 1) {
                    break;
                }
                continue;
            }
        }
        if (count > 0) {
            String message;
            if (count == 1) {
                final boolean directory = last.isDirectory();
                final String start = directory ? STRINGS[19] : STRINGS[10];
                final String startAdd = last.getAbsolutePath();
                final String typeStart = directory ? STRINGS[9] : STRINGS[44];
                final String typeEnd = directory ? STRINGS[16] : STRINGS[24];
                // The single-file message is assembled from fragments picked by whether the hidden
                // entry is a directory, with its absolute path in the middle.
                message = start + STRINGS[35] + startAdd + STRINGS[45] + typeStart + STRINGS[3] + typeEnd + STRINGS[23];
            } else {
                message = count + STRINGS[34];
            }
            return OptionDialog.askQuestion(parent, message, STRINGS[37], STRINGS[32], STRINGS[2]).getOptionIndex() == 0;
        }
        return true;
    }

    // Splits a packed block into length-prefixed chunks and decodes each into the message table.
    private static int unpack(final String packed, final int firstLength, final int key, final String[] out, int index) {
        // The first chunk's length comes from the caller; each later chunk is preceded by one char
        // whose code is its length. Example: firstLength 3 and "abc" + (char) 2 + "de" give chunks
        // "abc" and "de", and index rises by 2.
        int length = firstLength;
        int pos = 0;
        while (true) {
            out[index++] = decrypt(key, toChars(packed.substring(pos, pos + length)));
            pos += length;
            // Returns the next free slot once the whole block is consumed.
            if (pos >= packed.length()) {
                return index;
            }
            length = packed.charAt(pos);
            pos++;
        }
    }

    /**
     * A one-character chunk gets an extra XOR with 0x44 before it is decoded.
     */
    private static char[] toChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x44;
        }
        return chars;
    }

    /**
     * Each char is XORed with key ^ mask, where the mask cycles through seven values by position.
     * Example: key 23 at position 8 uses case 1, mask 68, so the char is XORed with 23 ^ 68 = 83.
     */
    private static String decrypt(final int key, final char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            final int mask;
            switch (i % 7) {
                case 0:
                    mask = 62;
                    break;
                case 1:
                    mask = 68;
                    break;
                case 2:
                    mask = 16;
                    break;
                case 3:
                    mask = 37;
                    break;
                case 4:
                    mask = 102;
                    break;
                case 5:
                    mask = 36;
                    break;
                // Covers position remainder 6, which uses the same mask as case 1.
                default:
                    mask = 68;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        // Interning returns the shared canonical instance of each decoded fragment.
        return new String(chars).intern();
    }
}
