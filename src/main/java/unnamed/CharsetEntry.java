/*
 * Wraps a charset, or null for the default, as a list item whose equality and hash code follow the
 * charset alone.
 */
package unnamed;

import java.nio.charset.Charset;
import java.util.Objects;

/** An item of a charset list; its charset is null for the default entry. */
public class CharsetEntry {
    private final Charset charset;

    public CharsetEntry(Charset charset) {
        this.charset = charset;
    }

    public Charset getCharset() {
        return charset;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CharsetEntry && Objects.equals(charset, ((CharsetEntry) other).charset);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(charset);
    }

    @Override
    public String toString() {
        // The null entry shows the name of the JVM default charset, read anew at each call, so it
        // displays like that charset's own entry while staying unequal to it.
        return charset == null ? Charset.defaultCharset().displayName() : charset.displayName();
    }
}
