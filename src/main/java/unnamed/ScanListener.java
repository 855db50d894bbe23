package unnamed;

/** Told by {@link ClassScanner} of each class file it finds. */
public interface ScanListener {

    /**
     * @param fileName the class file's name, e.g. {@code Foo.class}
     * @param packageName the dotted package, or null in the unnamed package
     * @param location the path of the file, or of the archive and its entry
     * @param classLoader the loader that loads classes of the source
     */
    void classFound(String fileName, String packageName, String location, ClassLoader classLoader);
}
