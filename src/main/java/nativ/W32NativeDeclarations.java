/*
 * Only declares static native methods with no Java bodies; the class is package-private and cannot
 * be instantiated, so code outside this package reaches them only through wrappers such as
 * NativeShell, which checks NativeLoader.isLoaded first and turns UnsatisfiedLinkError into
 * NativeException.
 */
package nativ;

import java.awt.Window;

/**
 * The entry points of the program's optional Windows native library, loaded by NativeLoader.
 * No native library is built with this project: on a machine without it these calls throw
 * UnsatisfiedLinkError, which NativeLoader catches.
 */
final class W32NativeDeclarations {
    private W32NativeDeclarations() {
    }

    static native void setupX();

    static native int compareFilenamesX(String filename1, String filename2);

    static native void deleteFilesX(String filenames, Window window);

    static native String getOEMEncodingX();

    static native int getSysIconHX();

    static native int getSysIconWX();

    static native int getSysSmIconHX();

    static native int getSysSmIconWX();

    static native String getUserHomeX();

    static native String getFolderPathX(String folderName);
}
