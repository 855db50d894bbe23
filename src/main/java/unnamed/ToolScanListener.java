/*
 * Adapts class-scan callbacks to ToolLoader by building a qualified class name from the package
 * and file name.
 */
package unnamed;

/** Hands each class file that {@link ClassScanner} finds to a {@link ToolLoader}. */
final class ToolScanListener implements ScanListener {
    final ToolLoader loader;

    ToolScanListener(ToolLoader loader) {
        this.loader = loader;
    }

    @Override
    public void classFound(String fileName, String packageName, String location, ClassLoader classLoader) {
        // Package "a.b" with file "Tool" gives "a.b.Tool". A null package leaves the file name as
        // is. The unqualified name is still passed on separately.
        String classFile = packageName == null ? fileName : packageName + '.' + fileName;
        loader.addToolClass(classFile, fileName, location, classLoader);
    }
}
