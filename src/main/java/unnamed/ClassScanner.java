/*
 * Finds class files under directory trees and inside jar files, and reports each one whose name
 * ends with a suffix to a ScanListener. Each report carries the package, a path and the source's
 * class loader. scan sends each source to scanDirectory or scanJar by what its root is.
 * scanDirectory recurses and builds the dotted package from folder names, while scanJar takes the
 * package from the entry path. Roots that are neither a directory nor a file are skipped without a
 * report.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/** Walks class sources and tells a listener of the class files whose names end with a suffix. */
public final class ClassScanner {
    private ClassScanner() {
    }

    public static void scan(Iterable<? extends ClassSource> sources, ScanListener listener, String suffix) {
        for (ClassSource source : sources) {
            if (source.root.isDirectory()) {
                scanDirectory(source.root, null, listener, suffix, source.classLoader);
            } else if (source.root.isFile()) {
                scanJar(source.root, listener, suffix, source.classLoader);
            }
        }
    }

    private static void scanDirectory(File dir, String packageName, ScanListener listener, String suffix, ClassLoader loader) {
        File[] files = dir.listFiles();
        // listFiles gives null for a directory it cannot read, and that subtree is then skipped.
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                // The root itself adds no package segment, so root/a/b/X.class is reported with
                // package "a.b" and a class directly in the root with a null package.
                scanDirectory(file, packageName == null ? name : packageName + '.' + name, listener, suffix, loader);
            } else if (name.endsWith(".class") && name.endsWith(suffix)) {
                listener.classFound(name, packageName, file.getPath(), loader);
            }
        }
    }

    private static void scanJar(File jar, ScanListener listener, String suffix, ClassLoader loader) {
        try (JarFile jarFile = new JarFile(jar)) {
            Enumeration<JarEntry> entries = jarFile.entries();
            while (entries.hasMoreElements()) {
                String path = entries.nextElement().getName();
                if (!path.endsWith(".class") || !path.endsWith(suffix)) {
                    continue;
                }
                // For "a/b/X.class", slash is 3, so the package is "a.b", the name is "X.class"
                // and the path is the jar path, "!", then the entry. A top-level entry gives slash
                // -1, a null package and the whole entry as the name.
                int slash = path.lastIndexOf('/');
                String packageName = slash < 0 ? null : path.substring(0, slash).replace('/', '.');
                listener.classFound(path.substring(slash + 1), packageName, jar.getPath() + '!' + path, loader);
            }
        } catch (IOException ex) {
            // A jar that fails to open or read is only logged, and the other sources are still
            // scanned. Entries reported before the failure stay reported.
            ErrorLogger.log(jar.getPath() + ": " + ex.toString());
        }
    }
}
