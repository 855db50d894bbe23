/*
 * Wraps Class.forName, getMethod, getConstructor, Method.invoke and Constructor.newInstance so
 * that a failure returns null. The caught throwable goes to error[0] when the caller passed an
 * array and is dropped otherwise. A null result can also be a successful call's own value, so
 * callers of the invoke methods must check error[0].
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Reflection calls that return null instead of throwing: the throwable of a
 * failed call is put into error[0] when the caller passes an array for it.
 */
public final class ClassLoading {
    private ClassLoading() {
    }

    /**
     * Writes only slot 0, so the array needs at least one element. On success the slot is left as
     * it was, so a reused array may still hold an older failure.
     */
    private static void keep(Throwable[] error, Throwable t) {
        if (error != null) {
            error[0] = t;
        }
    }

    /** Loads a class by its binary name without initialising it. */
    public static Class<?> loadClass(ClassLoader loader, String name, Throwable[] error) {
        try {
            // false skips static initialisers, and a null loader means the bootstrap loader.
            // LinkageError is caught too, such as a NoClassDefFoundError for a missing dependency.
            return Class.forName(name, false, loader);
        } catch (ClassNotFoundException | LinkageError e) {
            keep(error, e);
            return null;
        }
    }

    /** The public method of the given name and parameter types. */
    public static Method findMethod(Class<?> type, String name, Throwable[] error, Class<?>... parameterTypes) {
        try {
            // getMethod finds public methods that are declared or inherited, including those from
            // superinterfaces.
            return type.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException | SecurityException e) {
            keep(error, e);
            return null;
        }
    }

    /** The public constructor of the given parameter types. */
    public static <T> Constructor<T> getConstructor(Class<T> type, Throwable[] error, Class<?>... parameterTypes) {
        try {
            return type.getConstructor(parameterTypes);
        } catch (NoSuchMethodException | SecurityException e) {
            keep(error, e);
            return null;
        }
    }

    /** Calls a method on the target; returns its result. */
    public static Object invoke(Method method, Object target, Throwable[] error, Object... args) {
        try {
            // An exception thrown inside the called method arrives wrapped in an
            // InvocationTargetException, and that wrapper is what error[0] receives.
            return method.invoke(target, args);
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            keep(error, e);
            return null;
        }
    }

    /** Makes a new object with a constructor. */
    public static <T> T invoke(Constructor<T> constructor, Throwable[] error, Object... args) {
        try {
            // An abstract class or an inaccessible constructor fails as a
            // ReflectiveOperationException and gives null.
            return constructor.newInstance(args);
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            keep(error, e);
            return null;
        }
    }
}
