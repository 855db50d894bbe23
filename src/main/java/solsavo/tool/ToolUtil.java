package solsavo.tool;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import unnamed.BuildUtils;
import unnamed.ClassLocator;
import unnamed.CommandMessages;
import unnamed.ExceptionMessages;
import unnamed.FileCopier;
import unnamed.FileNameUtils;
import unnamed.FileUtil;
import unnamed.FilterRegistry;
import unnamed.Project;
import unnamed.ProjectAccess;
import unnamed.ProjectFileLocator;
import unnamed.RelativeFile;
import unnamed.TabEscapes;
import unnamed.TextFileWindow;

/**
* Static utility methods for tools.
*/
public class ToolUtil extends BasicToolUtil {

    public static void addToProject(File source, boolean copy, Conditions conds) {

        final Project project = ((ProjectAccess) conds).getProject();
        if (project == null) return;
        project.addFile(source, copy, true);
        project.refresh(false, true, true, false);
    }

    public static String decode(String encoded_tab_str, int target_length,
                                int unit_length)
   {
        return TabEscapes.unescape(encoded_tab_str, target_length, unit_length);
    }

    public static String[] decodeArray(String encoded_tab_str,
                                       int target_length, int unit_length)
   {
        return TabEscapes.splitRange(encoded_tab_str, target_length, unit_length);
    }

    public static File decodeRelativeFile(String encoded_string, File dir) {
        return RelativeFile.decode(encoded_string, dir);
    }

    public static String encode(CharSequence buffer) {
        return TabEscapes.escape(buffer);
    }

    public static String encodeArray(String[] array) {
        return TabEscapes.joinEscapedArray(array);
    }

    public static String encodeRelativeFile(File source, File dir) {
        return new RelativeFile(source, dir).getEncodedPath();
    }

    public static List<File> getClassFiles(File java_file, ProjectState ps) {

        ArrayList<File> list = new ArrayList<>();
        final Project project = ((ProjectAccess) ps).getProject();
        Project.collectClassFiles(java_file, false, false, list, null, project);
        return list;
    }

    public static String getCompilerEnvironment(File file) {
        return BuildUtils.getCompilerEnvironment(file);
    }

    public static String getDetailMessage(Throwable e) {
        return ExceptionMessages.messageOf(e);
    }

    public static String getJavaPackage(File java_file, Charset cs) {

        if (cs == null) {
            cs = BuildUtils.charsetOf(java_file);
        }
        return ProjectFileLocator.findPackage(java_file, cs);
    }

    /**
    * Returns likely home locations, starting with the bundle path if set.
    */
    public static List<String> getLikelyHomeLocations() {

        List<String> list = new ArrayList<>();
        if (bundlePath != null) list.add(bundlePath);

        final String[] s = strings;
        final String propertyValue = System.getProperty(s[6]);
        if (systemPropertyValue.startsWith(s[14])) {
            list.add(s[0]);
            list.add(s[10]);
            list.add(s[2]);
            list.add(propertyValue+s[9]);
            list.add(propertyValue+s[3]);
        }
        else {
            list.add(propertyValue);
            list.add(propertyValue+File.separator+s[5]);
            list.add(propertyValue+File.separator+s[4]);
            list.add(File.separator+s[13]);
            list.add(File.separator+s[7]+File.separator+s[13]);
            list.add(File.separator+s[11]+File.separator+s[12]+File.separator+s[13]);
        }
        return list;
    }

    public static String getPackageRoot(File java_file, Charset cs) {
        return ProjectFileLocator.findPackageRoot(java_file, cs);
    }

    public static File getRootFile(Class<?> clazz) {
        return ClassLocator.resolveCodeLocation(clazz);
    }

    public static String getSensibleFilename(String file, File dir) {
        return getSensibleFilename(file, dir, false);
    }

    /**
    * Returns the path relative to dir, unless it has more separators
    * than the given path, in which case the given path is returned.
    * If blank_if_equal is true and the path equals dir, an empty
    * string is returned.
    */
    public static String getSensibleFilename(String file, File dir, boolean blank_if_equal) {

        RelativeFile rel_file = new RelativeFile(file);

        if (blank_if_equal && rel_file.equals(dir)) {
            return "";
        }

        String relative = new RelativeFile(new File(file), dir).getDisplayPath();

        int rel_sep_count = FileNameUtils.countChar(relative, File.separatorChar);
        int abs_sep_count = FileNameUtils.countChar(file, File.separatorChar);

        if (rel_sep_count > abs_sep_count) {
            return file;
        }
        return relative;
    }

    public static boolean isModified(File java_file) {

        TextFileWindow window = TextFileWindow.find(java_file);
        return window != null && window.isDirty();
    }

    public static boolean isTestFile(File source_file, Conditions conds) {

        final Project project = ((ProjectAccess) conds).getProject();
        return Project.isTestFile(source_file, project);
    }

    public static boolean mkdirs(File dir) {
        return FileCopier.ensureDirectory(dir);
    }

    public static void recordToolAction(String string, String title) {

        int filter_index = FilterRegistry.findIndex(title);
        if (filter_index < 0) {
            filter_index = FilterRegistry.findIndex(strings[1]);
        }
        CommandMessages.printRaw(string, filter_index);
    }

    public static void setCompilerEnvironment(File file, String on,
                                              String off)
    {
        BuildUtils.setCompilerEnvironment(file, on, off);
    }

    public static void setBundleDir(File bundle) {

        bundleDir = bundle;
        bundlePath = bundleDir == null ? null : bundleDir.getAbsolutePath();
    }

    public static boolean isBundled(File file) {

        return bundleDir != null && FileUtil.isAncestorOf(bundleDir, file);
    }

    // Table key: 55
    private static char[] decodeChars(String raw) {
        char[] arr = raw.toCharArray();
        if (arr.length < 2) arr[0] ^= 0x37;
        return arr;
    }

    // Key table: 24, 20, 93, 99, 31, 31, 55
    private static String decodeString(int key, char[] arr) {
        int len = arr.length;
        for (int i = 0; i < len; i++) {
            int k;
            switch (i % 7) {
                case 0 -> k = 24;
                case 1 -> k = 20;
                case 2 -> k = 93;
                case 3 -> k = 99;
                case 4 -> k = 31;
                case 5 -> k = 31;
                default -> k = 55;
            }
            arr[i] ^= (key ^ k);
        }
        return new String(arr).intern();
    }

    private static final String systemPropertyValue;
    private static File bundleDir;
    private static String bundlePath;

    private static final String[] strings;

    // Builds the string table from the encoded chunks.
    static {
        String[] table = new String[15];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0003';
        int pos = -1;
        outer: while (true) {
            int key = 76;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int pass = -1;
            while (true) {
                String decoded = decodeString(key, decodeChars(chunk));
                switch (pass) {
                    case 0:
                        table[count++] = decoded;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        strings = table;
                        systemPropertyValue = System.getProperty(strings[8]);
                        break outer;
                    default:
                        table[count++] = decoded;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\u0003';
                        pos = -1;
                        break;
                }
                key = 111;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                pass = 0;
            }
        }
    }
}
