package unnamed;

import java.awt.Font;
import java.awt.event.InputEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import javax.swing.KeyStroke;

public class JavaUtils {
  private static final Method setAccessibleMethod;

  static {
    setAccessibleMethod = ClassLoading.findMethod(AccessibleObject.class, decrypt(118, toXorChars("")), null);
  }

  public static String getClassName(Class<?> clazz) {
    return clazz.getName();
  }

  public static String getSimpleClassName(Class<?> clazz) {
    return clazz.getSimpleName();
  }

  public static boolean doublesEqual(double a, double b) {
    return a == b;
  }

  /**
   * Sets just the style of an existing font
   *
   * @param font the font, whose sub-font to derive
   * @param fontStyle the font style to set; this corresponds to {@link java.awt.Font#PLAIN}, {@link java.awt.Font#BOLD}
   *     and similar
   * @return a copy of the font provided in {@code font} with the given style
   */
  public static Font deriveFontStyle(Font font, int fontStyle) {
    return font.deriveFont(fontStyle);
  }

  /**
   * Skips bytes in a stream.
   *
   * @param is the input stream
   * @param skipCount the amount of bytes to skip
   * @return the amount of bytes actually skipped
   * @throws IOException whenever an {@code IOException} occurs
   */
  public static long skipBytes(InputStream is, int skipCount) throws IOException {
    return is.skip(skipCount);
  }

  public static boolean floatsEqual(float a, float b) {
    return a == b;
  }

  public static KeyStroke getKeyStroke(int awtEventKeyCode) {
    return getKeyStrokeWithModifiers(awtEventKeyCode, 0);
  }

  public static KeyStroke getKeyStrokeWithModifiers(int awtEventKeyCode, int modifiers) {
    return KeyStroke.getKeyStroke(awtEventKeyCode, AwtEventHooks.MENU_SHORTCUT_MASK | modifiers);
  }

  public static String getMethodName(Method method) {
    return method.getName();
  }

  /**
   * Wakes up all threads waiting on the object's monitor.
   *
   * @param object the object whose monitor to notify
   */
  public static void notifyAllWaiters(Object object) {
    object.notifyAll();
  }

  public static String getObjectClassName(Object object) {
    return object.getClass().getName();
  }

  public static void runGarbageCollector() {
    System.gc();
  }

  public static boolean stringsIdentical(String a, String b) {
    return a == b;
  }


  /**
   * Makes a reflective object accessible, first through the method looked up when this class loads and, should that
   * fail, through {@code setAccessible}.
   *
   * @param methodFieldOrConstructor the method, field or constructor of an object, whose access to make public
   * @return whether the object could be made accessible
   */
  public static boolean makeAccessible(AccessibleObject methodFieldOrConstructor) {
    if (setAccessibleMethod != null) {
      try {
        Object accessible = ClassLoading.invoke(setAccessibleMethod, methodFieldOrConstructor, null);
        if (accessible instanceof Boolean && (Boolean) accessible) return true;
      } catch (Throwable t) {
        // FALLTHROUGH
      }
    }

    try {
      methodFieldOrConstructor.setAccessible(true);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  // Converts the file to a path, which throws InvalidPathException if the path is not valid.
  public static void checkPath(File file) {
    file.toPath();
  }

  @SuppressWarnings("ResultOfMethodCallIgnored")
  public static void setFileTimestamp(File file, long lastModifiedTimestampMillis) {
    file.setLastModified(lastModifiedTimestampMillis);
  }

  public static void exitProcess(int exitCode) {
    System.exit(exitCode);
  }

  /**
   * Waits on the object's monitor for up to {@code timeoutMillis}; returns at once if the timeout is not positive.
   *
   * @param object the object whose monitor to wait on
   * @param timeoutMillis the longest time to wait, in milliseconds
   * @throws InterruptedException whenever another thread has interrupted the current thread
   * @see Object#wait(long)
   */
  public static void waitFor(Object object, long timeoutMillis) throws InterruptedException {
    if (timeoutMillis > 0) object.wait(timeoutMillis);
  }

  public static int indexOfItem(List<?> list, Object element) {
    return list.indexOf(element);
  }

  public static boolean hasKey(Map<?, ?> map, Object key) {
    return map.containsKey(key);
  }

  /**
   * Performs a modifier bitmask transformation: the old modifier masks are mapped to their extended
   * {@code XXXX_DOWN_MASK} counterparts, and extended masks already set are kept.
   *
   * @param modifierMask the modifier mask to transform
   * @return the transformed modifier mask, holding only {@code InputEvent.SHIFT_DOWN_MASK},
   *     {@code InputEvent.CTRL_DOWN_MASK}, {@code InputEvent.META_DOWN_MASK} and {@code InputEvent.ALT_DOWN_MASK}
   */
  @SuppressWarnings("deprecation")
  public static int normalizeModifiers(int modifierMask) {
    int result = 0;

    if ((modifierMask & InputEvent.SHIFT_MASK) != 0 || (modifierMask & InputEvent.SHIFT_DOWN_MASK) != 0)
      result |= InputEvent.SHIFT_DOWN_MASK;

    if ((modifierMask & InputEvent.CTRL_MASK) != 0 || (modifierMask & InputEvent.CTRL_DOWN_MASK) != 0)
      result |= InputEvent.CTRL_DOWN_MASK;

    if ((modifierMask & InputEvent.META_MASK) != 0 || (modifierMask & InputEvent.META_DOWN_MASK) != 0)
      result |= InputEvent.META_DOWN_MASK;

    if ((modifierMask & InputEvent.ALT_MASK) != 0 || (modifierMask & InputEvent.ALT_DOWN_MASK) != 0)
      result |= InputEvent.ALT_DOWN_MASK;

    return result;
  }

  public static boolean sameObject(Object a, Object b) {
    return a == b;
  }

  // Prepares an encoded string for decoding; a single character gets an extra XOR.
  private static char[] toXorChars(String encoded) {
    char[] chars = encoded.toCharArray();
    if (chars.length < 2) chars[0] ^= 0x15;
    return chars;
  }

  // Reverses the XOR encoding of a stored string.
  private static String decrypt(int key, char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int mask;
      switch (index % 7) {
        case 0: mask = 112; break;
        case 1: mask = 121; break;
        case 2: mask = 13; break;
        case 3: mask = 34; break;
        case 4: mask = 7; break;
        case 5: mask = 47; break;
        default: mask = 21; break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

}
