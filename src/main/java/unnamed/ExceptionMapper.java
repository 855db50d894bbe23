/*
 * Builds display names of members, replacing the JVM constructor name with the simple name of the
 * owning class.
 */
package unnamed;

/** Display texts of members of the debugged program. */
public final class ExceptionMapper {
    private ExceptionMapper() {
    }

    /**
     * The member's name as shown after its owner (a constructor by the simple name of its class), led by a dot when
     * withSeparator is set.
     */
    public static String formatMember(String owner, String name, boolean withSeparator) {
        String member = name;
        if (name.equals("<init>")) {
            // Cuts after the last dot or dollar sign, so owner a.b.Outer$Inner with name <init>
            // gives Inner, or .Inner with the separator; an owner with neither character gives
            // index -1 + 1 = 0 and is kept whole.
            member = owner.substring(Math.max(owner.lastIndexOf('.'), owner.lastIndexOf('$')) + 1);
        }
        return withSeparator ? "." + member : member;
    }
}
