/*
 * Reads a Java source, strips its comments and takes its package declaration. From there it climbs
 * up from the file's directory, one level per package part, to find the source root.
 * findPackageRoot depends on findPackage, and both return null for a file that cannot be read.
 * Availability only checks whether any project is open.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Finds the package a Java source declares and the source root it lies below. */
public final class ProjectFileLocator {
    /**
     * Comments are replaced by a space before the search, so a commented-out package line is not
     * matched; DOTALL lets a block comment span several lines.
     */
    private static final Pattern COMMENTS = Pattern.compile("/\\*.*?\\*/|//[^\\n]*", Pattern.DOTALL);
    /**
     * Without MULTILINE the ^ anchors at the start of the whole text, so only a package that comes
     * before any other code is found; whitespace inside the name is allowed here and removed
     * later.
     */
    private static final Pattern PACKAGE = Pattern.compile("^\\s*package\\s+([\\w.\\s]+?)\\s*;");

    private ProjectFileLocator() {
    }

    /** Whether sources can be found through an open project (see {@link #getUnavailableReason}). */
    public static boolean isAvailable() {
        return getUnavailableReason() == null;
    }

    /** Null while a project is open, whose sources can be found; else why they cannot. */
    public static String getUnavailableReason() {
        return Project.getOpenProjects().isEmpty() ? "no project is open" : null;
    }

    /** The package the source declares, "" for none, or null if the file cannot be read. */
    public static String findPackage(File source, Charset charset) {
        String text;
        try {
            text = Files.readString(source.toPath(), charset);
        } catch (IOException | RuntimeException e) {
            return null;
        }
        Matcher matcher = PACKAGE.matcher(COMMENTS.matcher(text).replaceAll(" "));
        // Example: "package a . b;" gives "a.b", and a file with no package gives "".
        return matcher.find() ? matcher.group(1).replaceAll("\\s", "") : "";
    }

    /**
     * The directory the source's package starts in: its directory without the package's
     * directories; null if the file cannot be read or does not lie where its package says.
     */
    public static String findPackageRoot(File source, Charset charset) {
        String pkg = findPackage(source, charset);
        File dir = source.getAbsoluteFile().getParentFile();
        if (pkg == null || dir == null) {
            return null;
        }
        if (!pkg.isEmpty()) {
            String[] parts = pkg.split("\\.");
            // Walks the parts from last to first: for /src/com/x/A.java in package com.x it checks
            // "x", then "com", and ends at /src.
            for (int i = parts.length - 1; i >= 0; i--) {
                // A name that differs, or running out of parent directories, means the file does
                // not lie where its package says.
                if (dir == null || !dir.getName().equals(parts[i])) {
                    return null;
                }
                dir = dir.getParentFile();
            }
        }
        return dir == null ? null : dir.getPath();
    }
}
