/*
 * Pairs a root (a directory or a jar) with the class loader for its classes; ClassScanner reads
 * both fields directly. fromDirectory builds the sources of a plug-in directory around one shared
 * URLClassLoader, so classes in the directory and in its jars can see each other.
 */
package unnamed;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

/** A directory tree or a jar file of classes, with the loader that loads them. */
public class ClassSource {
    final File root;
    final ClassLoader classLoader;

    public ClassSource(File root, ClassLoader classLoader) {
        this.root = root;
        this.classLoader = classLoader;
    }

    /**
     * The sources of a plug-in directory: the directory itself and each jar
     * file in it, all loaded by one class loader. None if the directory is missing.
     */
    public static List<ClassSource> fromDirectory(File dir) {
        List<ClassSource> sources = new ArrayList<>();
        if (!dir.isDirectory()) {
            return sources;
        }
        List<File> roots = new ArrayList<>();
        roots.add(dir);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Only jars lying directly in the directory count, matched case-insensitively;
                // jars in subdirectories are not added as roots.
                if (file.isFile() && file.getName().toLowerCase().endsWith(".jar")) {
                    roots.add(file);
                }
            }
        }
        URL[] urls = new URL[roots.size()];
        try {
            for (int i = 0; i < urls.length; i++) {
                // The directory is first in the list, so the loader searches it before the jars.
                urls[i] = roots.get(i).toURI().toURL();
            }
        } catch (MalformedURLException ex) {
            ErrorLogger.log(ex.toString());
            // One root that cannot become a URL leaves the whole directory without sources.
            return sources;
        }
        // The parent is the loader of this class, so the parent is asked first for a class before
        // the plug-in roots are searched.
        ClassLoader loader = new URLClassLoader(urls, ClassSource.class.getClassLoader());
        for (File root : roots) {
            sources.add(new ClassSource(root, loader));
        }
        return sources;
    }
}
