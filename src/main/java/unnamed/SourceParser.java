package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Finds the class a Java source file declares, and whether it can be run. */
final class SourceParser {
    private static final Pattern PACKAGE = Pattern.compile("\\bpackage\\s+([\\w.\\s]+?)\\s*;");
    private static final Pattern TYPE = Pattern.compile(
            "\\b(?:(public)\\s+)?(?:(?:abstract|final|sealed|non-sealed|strictfp|static)\\s+)*"
            + "(class|interface|enum|record)\\s+(\\w+)(?:\\s*<[^{]*?>)?(?:\\s*\\([^)]*\\))?"
            + "(?:\\s+extends\\s+([\\w.]+))?");
    private static final Pattern MAIN = Pattern.compile(
            "\\b(?:public\\s+static|static\\s+public)\\s+(?:final\\s+)?void\\s+main\\s*\\(\\s*(?:final\\s+)?"
            + "String\\s*(?:\\[\\s*]|\\.\\.\\.)\\s*\\w+(?:\\s*\\[\\s*])?\\s*\\)");

    private SourceParser() {
    }

    /** The type declarations of a Java text, with whether it has a main method or test markers. */
    static ClassRegistry parse(FormModel options, char[] text, int length, String name,
            java.util.EnumSet<ParseOption> parseOptions) {
        TypeDeclarationVisitor visitor = new TypeDeclarationVisitor(text);
        new JavaDeclarationReader(options, text, length, name, parseOptions).read(visitor);
        return visitor.getRegistry();
    }

    /**
     * Reads a Java source file and gives the name of its top-level class, with '/' between package and class
     * names.
     *
     * @param hasMainOut receives whether that class has a main method
     * @param superclassOut receives the name of the class it extends, or null
     * @param charset the charset of the file, or null for the system's
     * @param preferPublic take the public class when the file declares several, else the first
     * @return the class name, or null if the file cannot be read or declares no class
     */
    static String parseFile(File file, boolean[] hasMainOut, String[] superclassOut, Charset charset,
            boolean preferPublic) {
        hasMainOut[0] = false;
        superclassOut[0] = null;
        if (!file.getName().endsWith(".java")) {
            return null;
        }
        String source;
        try {
            source = Files.readString(file.toPath(), charset != null ? charset : CharsetRegistry.getSystemCharset());
        } catch (IOException | RuntimeException e) {
            return null;
        }
        String code = blankCommentsAndLiterals(source);
        int[] depth = braceDepths(code);
        Matcher type = TYPE.matcher(code);
        int first = -1;
        int publicOne = -1;
        while (type.find()) {
            if (depth[type.start()] != 0) {
                continue;
            }
            if (first < 0) {
                first = type.start();
            }
            if (type.group(1) != null) {
                publicOne = type.start();
                break;
            }
        }
        int found = preferPublic && publicOne >= 0 ? publicOne : first;
        if (found < 0) {
            return null;
        }
        type.find(found);
        String name = type.group(3);
        superclassOut[0] = type.group(4);
        int body = code.indexOf('{', type.end());
        if (body >= 0) {
            Matcher main = MAIN.matcher(code);
            int bodyEnd = endOfBlock(code, body);
            main.region(body, bodyEnd);
            while (main.find()) {
                if (depth[main.start()] == 1) {
                    hasMainOut[0] = true;
                    break;
                }
            }
        }
        Matcher pkg = PACKAGE.matcher(code);
        if (pkg.find() && depth[pkg.start()] == 0) {
            return pkg.group(1).replaceAll("\\s", "").replace('.', '/') + '/' + name;
        }
        return name;
    }

    /** The source with comments, string, text block and character literals replaced by blanks, keeping positions. */
    static String blankCommentsAndLiterals(String source) {
        char[] c = source.toCharArray();
        int i = 0;
        while (i < c.length) {
            if (c[i] == '/' && i + 1 < c.length && c[i + 1] == '/') {
                while (i < c.length && c[i] != '\n') {
                    c[i++] = ' ';
                }
            } else if (c[i] == '/' && i + 1 < c.length && c[i + 1] == '*') {
                int end = source.indexOf("*/", i + 2);
                end = end < 0 ? c.length : end + 2;
                blank(c, i, end);
                i = end;
            } else if (c[i] == '"' || c[i] == '\'') {
                boolean textBlock = source.startsWith("\"\"\"", i);
                String close = textBlock ? "\"\"\"" : String.valueOf(c[i]);
                int end = i + close.length();
                while (end < c.length && !source.startsWith(close, end) && (textBlock || c[end] != '\n')) {
                    end += c[end] == '\\' ? 2 : 1;
                }
                end = Math.min(c.length, end + close.length());
                blank(c, i, end);
                i = end;
            } else {
                i++;
            }
        }
        return new String(c);
    }

    private static void blank(char[] c, int from, int to) {
        for (int j = from; j < to && j < c.length; j++) {
            if (c[j] != '\n') {
                c[j] = ' ';
            }
        }
    }

    /** For each position, how many braces are open before it. */
    private static int[] braceDepths(String code) {
        int[] depth = new int[code.length() + 1];
        int d = 0;
        for (int i = 0; i < code.length(); i++) {
            depth[i] = d;
            if (code.charAt(i) == '{') {
                d++;
            } else if (code.charAt(i) == '}') {
                d = Math.max(0, d - 1);
            }
        }
        depth[code.length()] = d;
        return depth;
    }

    private static int endOfBlock(String code, int open) {
        int d = 0;
        for (int i = open; i < code.length(); i++) {
            if (code.charAt(i) == '{') {
                d++;
            } else if (code.charAt(i) == '}' && --d == 0) {
                return i;
            }
        }
        return code.length();
    }

    /** The text of a source file in the system charset; empty if it cannot be read. */
    static String readSource(File file) {
        try {
            return Files.readString(file.toPath(), CharsetRegistry.getSystemCharset());
        } catch (IOException e) {
            return "";
        }
    }

    /** The text of a source file, after a comment that names its project if it has one. */
    static String describeSource(File file, Project project) {
        String text = readSource(file);
        return project == null ? text : "// " + project.getName() + "\n" + text;
    }
}
