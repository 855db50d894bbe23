/*
 * Finds runnable classes among source files and starts a run or debug session for one of them.
 * launch may first ask about rebuilding, passing a callback that repeats the launch with RERUN
 * added. Once prepareBuild succeeds, it gathers files with their roots and has collectCandidates
 * turn them into candidates, reparsing a file only when its modification time changes. When
 * several candidates qualify, it asks the user to pick one. Without a project, the choice is kept
 * per file in a static map and preselected on the next launch of that file.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ToolLauncher {

    /**
     * Sorts candidates by className, giving the chooser a stable alphabetical order despite the
     * arbitrary order of the hash sets they come from.
     */
    private static final Comparator<Candidate> ordering = Comparator.comparing(candidate -> candidate.className);

    /**
     * Created lazily by putCachedPath; it maps a launched file to the path last chosen for it when
     * there is no project.
     */
    private static Map<File, String> parentByFile;
    /**
     * Parse results keyed by file; an entry is reused only while the file's lastModified value
     * still matches the one stored in it.
     */
    private static final LruCache<File, FileCacheEntry> fileCache = new LruCache<>(100, 10000);

    public static void launch(Project project, FileRecord record, File file, Component component, HighlightSupport highlight, EnumSet<RunFlag> flags, String args, int threadPriority) {
        boolean debug = flags.contains(RunFlag.DEBUG);
        boolean canvas = flags.contains(RunFlag.CANVAS);
        // whatLabel only names the action for prepareBuild; canvas changes the label only in debug
        // mode.
        String whatLabel = (debug) ? (canvas ? messages[0] : messages[1]) : messages[6];
        ExecCallback rerunCont = null;
        // On a first pass, when a rerun is possible and the project is buildable, the user is
        // asked first, and declining ends the launch. The callback adds RERUN, so the second pass
        // skips this question.
        if (!flags.contains(RunFlag.RERUN) && BuildUtils.canRerun() && BuildUtils.isBuildable()) {
            if (!BuildUtils.askRerun(true)) {
                return;
            }
            rerunCont = data -> {
                // Cloning leaves the caller's flag set unchanged while the rerun adds RERUN.
                EnumSet<RunFlag> rerunFlags = flags.clone();
                rerunFlags.add(RunFlag.RERUN);
                launch(project, record, file, component, highlight, rerunFlags, args, threadPriority);
            };
        }
        // Everything below runs only when prepareBuild returns true.
        if (BuildUtils.prepareBuild(3, project, record, whatLabel, component, rerunCont)) {
            File sourceRoot = null;
            if (project == null) {
                sourceRoot = null;
            } else {
                sourceRoot = project.getSourceRoot();
            }
            Collection<File> files = new HashSet<File>();
            Map<File, File> roots = new HashMap<>();
            File projectRoot = null;
            // Files come from the project's source root, or else from the given file, or else from
            // the project's kind-1 directories. Each file is mapped to the root it was collected
            // under.
            if (sourceRoot != null) {
                Project.collectFiles(sourceRoot, false, false, files, null, project);
                for (File sourceFile : files) {
                    roots.put(sourceFile, sourceRoot);
                }
                // projectRoot is set only when the given file is the source root itself, compared
                // by canonical path.
                if (FileUtil.sameCanonicalPath(sourceRoot, file)) {
                    projectRoot = sourceRoot;
                }
            } else if (file != null) {
                Project.collectFiles(file, false, false, files, null, project);
                for (File sourceFile : files) {
                    roots.put(sourceFile, file);
                }
                projectRoot = file;
            } else if (project != null) {
                collectFromProject(project, files, roots);
            }
            Set<Candidate> candidates = new HashSet<>();
            Set<Candidate> otherCandidates = new HashSet<>();
            collectCandidates(files, roots, candidates, otherCandidates);
            candidates.addAll(otherCandidates);
            int count = candidates.size();
            // When a lone file with a project yields no candidates, the search widens to the whole
            // project. projectRoot is cleared because the file no longer defines the root.
            if (count == 0 && sourceRoot == null && file != null && project != null) {
                projectRoot = null;
                files.clear();
                roots.clear();
                collectFromProject(project, files, roots);
                collectCandidates(files, roots, candidates, otherCandidates);
                candidates.addAll(otherCandidates);
                count = candidates.size();
            }
            // With still no candidates, an information message is shown, worded by whether a
            // project exists, and the launch stops.
            if (count == 0) {
                String whereLabel = (project == null) ? messages[3] : messages[4];
                OptionDialog.showInformation(component, messages[7] + whereLabel + messages[5]);
                return;
            }
            File targetFile;
            String className;
            File root;
            // With more than one candidate the user must choose. The chooser is preselected from a
            // project property or, without a project, from the per-file cache. A null selection
            // means the user cancelled.
            if (count > 1) {
                List<Candidate> sorted = new ArrayList<>(candidates);
                sorted.sort(ordering);
                Selection selection = new FileChooserDialog(component, sorted,
                        (project == null) ? getCachedPath(file) : project.getProperty(messages[2]),
                        debug).showAndGetResult();
                if (selection == null) {
                    return;
                }
                targetFile = selection.selected.file;
                className = selection.selected.className;
                root = selection.selected.root;
                // The chosen path is stored on the project when there is one, otherwise in the
                // static per-file map.
                if (project != null) {
                    project.setProperty(messages[9], selection.path);
                } else {
                    putCachedPath(file, selection.path);
                }
            } else {
                // Exactly one candidate is taken without asking.
                Candidate[] array = candidates.toArray(new Candidate[1]);
                targetFile = array[0].file;
                className = array[0].className;
                root = array[0].root;
            }
            String argsString = args;
            // Only a null args falls back to the root's default arguments; an explicit value, even
            // an empty one, is kept.
            if (argsString == null && root != null) {
                argsString = BuildUtils.defaultArgs(root);
            }
            // CHECKED is always set; CANVAS and CANVAS_OPEN are added only for debug, so a plain
            // run ignores those flags.
            EnumSet<RunOption> flagsForBuild = EnumSet.of(RunOption.CHECKED);
            Charset charset = BuildUtils.charsetOf(root);
            if (debug) {
                if (canvas) {
                    flagsForBuild.add(RunOption.CANVAS);
                }
                if (flags.contains(RunFlag.CANVAS_OPEN)) {
                    flagsForBuild.add(RunOption.CANVAS_OPEN);
                }
                BuildUtils.startDebug(targetFile.getAbsolutePath(), className, 3, threadPriority, charset, project, projectRoot, record, argsString, component, highlight, flagsForBuild);
            } else {
                BuildUtils.startRun(targetFile.getAbsolutePath(), className, 3, threadPriority, charset, project, projectRoot, record, argsString, component, highlight, flagsForBuild);
            }
        }
    }

    /**
     * Puts files whose cached flags have bit 1 into candidates and those with bit 2 into
     * otherCandidates. nestedOut and qualifierOut are one-element arrays that SourceParser fills
     * for each file and that are reused across the loop.
     */
    private static void collectCandidates(Iterable<? extends File> files, Map<File, ? extends File> roots, Collection<? super Candidate> candidates, Collection<? super Candidate> otherCandidates) {
        boolean[] nestedOut = new boolean[1];
        String[] qualifierOut = new String[1];
        for (File file : files) {
            FileCacheEntry entry = fileCache.get(file);
            long mod = file.lastModified();
            // A cached entry whose timestamp differs from the file's current one is dropped, and
            // the file is parsed again.
            if ((entry != null) && (mod != entry.lastModified)) {
                entry = null;
            }
            if (entry == null) {
                String className = SourceParser.parseFile(file, nestedOut, qualifierOut, null, true);
                // Files for which the parser returns no class name are skipped and not cached, so
                // they are parsed again on every call.
                if (className == null) {
                    continue;
                }
                className = className.replace('/', '.');
                // Bit 1 comes from the nested flag, and bit 2 from the qualifier, once its slashes
                // become dots, matching one of two names. A nested file with a matching qualifier
                // gets flags 3 and goes into both collections.
                int flags = (nestedOut[0] ? 1 : 0);
                if (qualifierOut[0] != null) {
                    qualifierOut[0] = qualifierOut[0].replace('/', '.');
                    if (qualifierOut[0].equals(messages[8]) || qualifierOut[0].equals(messages[10])) {
                        flags |= 2;
                    }
                }
                entry = new FileCacheEntry(mod, className, flags);
                fileCache.put(file, entry);
            }
            if (entry.className == null) {
                continue;
            }
            // Names containing '$' are Java binary names of inner classes, so only top-level
            // classes become candidates.
            int inner = entry.className.indexOf('$');
            if (inner < 0) {
                File root = roots.get(file);
                if ((entry.flags & 1) != 0) {
                    candidates.add(new Candidate(file, entry.className, root));
                }
                if ((entry.flags & 2) != 0) {
                    otherCandidates.add(new Candidate(file, entry.className, root));
                }
            }
        }
    }

    /**
     * Collects filtered files under each kind-1 directory of the project and maps each file to
     * that directory as its root. A file found under two directories keeps whichever directory is
     * visited last.
     */
    private static void collectFromProject(Project project, Collection<? super File> files, Map<? super File, ? super File> roots) {
        Set<File> dirs = project.getFilesByKind(1);
        FileFilter2 filter = new FileFilter2();
        for (File dir : dirs) {
            Collection<File> found = new ArrayList<File>();
            Project.collectFiles(dir, false, false, found, filter, project);
            for (File file : found) {
                roots.put(file, dir);
                files.add(file);
            }
        }
    }

    /**
     * Returns null until putCachedPath has stored anything.
     */
    private static String getCachedPath(File file) {
        if (parentByFile == null) {
            return null;
        }
        return parentByFile.get(file);
    }

    private static void putCachedPath(File file, String value) {
        if (parentByFile == null) {
            parentByFile = new HashMap<File, String>();
        }
        parentByFile.put(file, value);
    }

    /**
     * Holds eleven entries, filled by the static initializer and used for labels, property keys
     * and the two qualifier names.
     */
    private static final String[] messages;

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 92;
        }
        return chars;
    }

    /**
     * XORs each char with the key and with one of seven constants selected by its index modulo 7,
     * then interns the result.
     */
    private static String decodeString(int key, char[] in) {
        for (int i = 0, len = in.length; i < len; ++i) {
            in[i] ^= key ^ switch (i % 7) {
                case 0 -> 76;
                case 1 -> 40;
                case 2 -> 100;
                case 3 -> 101;
                case 4 -> 10;
                case 5 -> 96;
                default -> 92;
            };
        }
        return new String(in).intern();
    }
    
    // unpacks two packed blocks of length-prefixed chunks, each block with its own key
    static {
        String[] decoded = new String[11];
        int count = 0;
        String packed = "";
        int key = 101;
        int chunkLength = 13;
        // The first chunk length is fixed, and each later length is read from the char that
        // follows the previous chunk. Decoding stops when pos reaches the block's end.
        for (int pos = 0; ; ) {
            decoded[count++] = decodeString(key, toKeyChars(packed.substring(pos, pos + chunkLength)));
            pos += chunkLength;
            if (pos >= packed.length()) {
                break;
            }
            chunkLength = packed.charAt(pos);
            pos++;
        }
        packed = "";
        key = 54;
        chunkLength = 9;
        for (int pos = 0; ; ) {
            decoded[count++] = decodeString(key, toKeyChars(packed.substring(pos, pos + chunkLength)));
            pos += chunkLength;
            if (pos >= packed.length()) {
                break;
            }
            chunkLength = packed.charAt(pos);
            pos++;
        }
        messages = decoded;
    }
}
