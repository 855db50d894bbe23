package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * Utilities for finding files
 */
public class FileUtils extends FileExtensions {

    private static final Comparator<File> fileOrder;
    private static final String[] strings8;

    private static String stripKnownSuffix(String name) {
        if (name.endsWith(strings8[0])) {
            return name.substring(0, name.length() - strings8[1].length());
        } else if (name.endsWith(strings8[4])) {
            return name.substring(0, name.length() - strings8[2].length());
        }
        return name;
    }

    public static boolean containsFile(Iterable<NamedFileFilter> filters, File file) {
        for (NamedFileFilter filter : filters) {
            if (filter.accepts(file)) {
                return true;
            }
        }

        return false;
    }

    public static String describe(Collection<NamedFileFilter> filters) {
        StringBuilder summary = new StringBuilder();
        boolean first = true;
        if (filters.size() > 1) {
            summary.append(strings8[6]);
        }

        for (NamedFileFilter filter : filters) {
            if (!first) {
                summary.append(strings8[5]);
            }
            summary.append(filter.toKeyString());
            first = false;
        }

        return summary.toString();
    }

    /**
     * Collects the files that match the given filters.
     *
     * <p>Each directory's entries are sorted with the file order before they are tested.
     * A file found more than once is kept only at its first occurrence.
     *
     * @param sources sources to scan
     * @return distinct matching files (first occurrence wins)
     */
    public static List<File> collectFiles(Iterable<NamedFileFilter> sources) {
        List<File> files = new ArrayList<>();
        Collection<File> seen = new HashSet<>();

        for (NamedFileFilter rule : sources) {
            File[] children = rule.directory.listFiles();
            if (children == null) {
                continue;
            }
            Arrays.sort(children, fileOrder);

            for (File file : children) {
                if (!rule.matchesName(file.getName())) {
                    continue;
                }

                if (seen.contains(file)) {
                    continue;
                }

                files.add(file);
                seen.add(file);
            }
        }

        return files;
    }

    public static List<NamedFileFilter> buildSources(
            File userSpecifiedDirectory,
            File openEditorDirectory,
            String openEditorBaseName,
            String textOnCanvas) {
        List<NamedFileFilter> filters = new ArrayList<>();

        if (userSpecifiedDirectory != null) {
            filters.add(new NamedFileFilter(userSpecifiedDirectory, null));
        }

        if (openEditorDirectory != null) {
            filters.add(new NamedFileFilter(openEditorDirectory, openEditorBaseName));
        }

        if (textOnCanvas != null && !textOnCanvas.endsWith(File.separator + strings8[3])) {
            File file = new File(textOnCanvas);
            File directory = file.getParentFile();
            if (directory != null) {
                filters.add(new NamedFileFilter(directory, stripExtension(file)));
            }
        }
        return filters;
    }

    /**
     * Builds a base name from the stub and the file name without its extension,
     * with dots turned into dashes; an empty stub gives the bare file name.
     */
    public static String baseName(File classFile, String classStub) {
        if (classStub.isEmpty()) {
            return stripExtension(classFile);
        }
        String stub = classStub.replace('.', '-');
        String className = stripExtension(classFile);
        className = className.replace('.', '-');
        return stub + "" + className;

    }

    public static List<NamedFileFilter> buildTargets(
            File devDirectory,
            File buildDir,
            File source,
            String module
    ) {
        List<NamedFileFilter> ret = new ArrayList<>();
        String className = baseName(source, module);

        if (devDirectory != null) {
            ret.add(new NamedFileFilter(devDirectory, className));
        }

        ret.add(new NamedFileFilter(buildDir, className));

        File sourceDirectory = source.getParentFile();
        if (FileUtil.isSameFile(sourceDirectory, devDirectory)) {
            String sourceName = stripExtension(source);
            ret.add(new NamedFileFilter(sourceDirectory, sourceName));
        }
        return ret;
    }

    public static File nextAvailableFile(NamedFileFilter fromFilter) {
        File base = fromFilter.toFile();
        String basePrefix = fromFilter.resolveBaseName();
        int attempt = 2;
        while (base.exists()) {
            base = new File(fromFilter.directory, basePrefix + "" + attempt + strings8[1]);
            ++attempt;
        }

        return base;
    }

    private static String stripExtension(File file) {
        String filename = file.getName();
        int lastDot = filename.lastIndexOf('.');
        if (lastDot >= 0) {
            return filename.substring(0, lastDot);
        }
        return filename;
    }
    static {
        String[] decodedStrings = new String[7];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0012';
        int pos = -1;
        outer:
        while (true) {
            int key = 17;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String decoded = decode2(key, toXorChars2(chunk));
                switch (stage) {
                    case 0:
                        decodedStrings[count++] = decoded;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        strings8 = decodedStrings;
                        fileOrder = (f1, f2) -> {
                            File p1 = f1.getParentFile();
                            File p2 = f2.getParentFile();

                            // Handle null parents first
                            if ((p1 == null) != (p2 == null)) {
                                return (p1 == null) ? -1 : 1;
                            }

                            // Compare parent directories
                            if (p1 != null) {
                                int pc = p1.getAbsolutePath().compareTo(p2.getAbsolutePath());
                                if (pc != 0) {
                                    return pc;
                                }
                            }

                            // Normalize names
                            String n1 = stripKnownSuffix(f1.getName());
                            String n2 = stripKnownSuffix(f2.getName());

                            int nc = n1.compareTo(n2);
                            if (nc != 0) {
                                return nc;
                            }

                            // Final deterministic tie-breaker
                            return f1.getAbsolutePath().compareTo(f2.getAbsolutePath());
                        };
                        break outer;
                    default:
                        decodedStrings[count++] = decoded;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\u0002';
                        pos = -1;
                        break;
                }
                key = 83;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

    private static char[] toXorChars2(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x29;
        }
        return chars;
    }

    private static String decode2(int key, char[] chars) {
        char[] buffer = chars;
        int i = 0;
        int length = buffer.length;
        for (; i < length; i++) {
            char mask = 0;
            switch (i % 7) {
                case 0:
                    mask = 0x36;
                    break;
                case 1:
                    mask = 0x4D;
                    break;
                case 2:
                    mask = 0x06;
                    break;
                case 3:
                    mask = 0x32;
                    break;
                case 4:
                    mask = 0x4D;
                    break;
                case 5:
                    mask = 0x47;
                    break;
                default:
                    mask = 0x29;
                    break;
            }
            buffer[i] = (char) (buffer[i] ^ (key ^ mask));
        }

        return new String(buffer).intern();
    }
}
