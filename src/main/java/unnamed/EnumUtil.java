/*
 * Looks up an enum constant by its exact, case-sensitive name without the exception that valueOf
 * throws. A null or unknown name returns the default.
 */
package unnamed;

/** Helpers for enum constants named in action commands and settings. */
final class EnumUtil {
    private EnumUtil() {
    }

    /** The constant of the given name, or the default when the name names none. */
    static <E extends Enum<E>> E parseEnum(Class<E> type, String name, E defaultValue) {
        for (E constant : type.getEnumConstants()) {
            if (constant.name().equals(name)) {
                return constant;
            }
        }
        return defaultValue;
    }
}
