/*
 * Abstracts one language's scope handling: parsing a scope from XML or from typed parts, naming
 * those parts, and checking, normalizing and formatting their text.
 */
package unnamed;

import java.util.List;

import org.w3c.dom.Element;

import solsavo.viewer.jgrdi.Scope;

/** Makes the scopes of a language from their XML or from the parts the user typed, and checks those parts. */
public interface ScopeSource {
    Scope createFromElement(Element element) throws XmlParseException;

    /** A scope from its parts, in the order of {@link #getParameterNames()}. */
    Scope createFromList(List<String> parts) throws ScopeConfigException;

    /**
     * Its order is the order in which createFromList reads the parts.
     */
    List<String> getParameterNames();

    boolean isValid(String text);

    /** The error in a method descriptor, or null when it is fine. */
    String checkError(String text);

    /** The problem with a type name, or null when it can be used. */
    String normalize(String text);

    String format(String text);
}
