/*
 * Forwards each class file found during a scan, with all its details unchanged, to the index's
 * register method.
 */
package unnamed;

/** Hands each class file that {@link ClassScanner} finds to a {@link ClassIndex}. */
final class ScanVisitor implements ScanListener {
    final ClassIndex index;

    ScanVisitor(ClassIndex index) {
        this.index = index;
    }

    @Override
    public void classFound(String fileName, String packageName, String location, ClassLoader classLoader) {
        index.register(fileName, packageName, location, classLoader);
    }
}
