/*
 * The contract for a code location. A scope tests whether it includes another at a given ScopeTest
 * precision and describes itself as text lines with matching labels. It also reports the type and
 * method names it refers to and writes itself to XML. update returns a scope adjusted for renamed
 * classes and methods, or fails with UpdateException.
 */
package solsavo.viewer.jgrdi;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import unnamed.MethodData;
import unnamed.UpdateException;

/**
 * A place in the debugged program's code (a type, a member of it, a line), used to match stack frames and
 * stored as XML. A null part matches every value.
 */
public interface Scope {
    String getID();

    List<String> getTextDescription();

    List<String> getTextDescriptionLabels();

    void getTypesAndMethods(Set<? super String> types, Set<? super MethodData> methods);

    boolean includes(Scope other, ScopeTest test);

    void toXML(Document document, Element parent);

    Scope update(Map<String, String> renamedClasses, Map<MethodData, String> renamedMethods) throws UpdateException;

    boolean isUtility();
}
