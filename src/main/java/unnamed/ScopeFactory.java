/*
 * Builds MemberScope objects from XML elements or from three-part text specifications, and checks
 * class names and method descriptors with DescriptorParser. createFromList checks the line number
 * first, then the method descriptor, then the declaring type. So when several parts are bad, the
 * line-number error is the one reported. The user-facing texts come from a shared messages array,
 * filled once in the static initializer and read by fixed index.
 */
package unnamed;

import java.util.List;

import solsavo.viewer.jgrdi.Scope;

import org.w3c.dom.Element;

/**
 * Creates member scopes from XML elements or from text specifications.
 */
public class ScopeFactory implements ScopeSource {
  @Override
  public Scope createFromElement(final Element root) throws XmlParseException {
    return new MemberScope(root);
  }

  /**
   * The list must hold exactly three entries: index 0 is the declaring type, 1 is the method
   * descriptor and 2 is the line number. Any other size raises InternalError instead of
   * ScopeConfigException.
   */
  @Override
  public Scope createFromList(final List<String> scopeSpec) throws ScopeConfigException {
    // Sanity check.
    if (scopeSpec.size() != 3) { throw new InternalError(messages[2]); }

    int lineNumber;
    final String linePart = scopeSpec.get(2).trim();

    // Extract the optional line number, if any.
    if (linePart.isEmpty() || linePart.equals(messages[0])) {
      // Both a blank line part and one equal to messages[0] mean "no line" and store -1.
      lineNumber = -1;
    } else {
      try {
        // Input lines are one-based, so "12" becomes 11. "0" becomes -1, and an input like "-5"
        // gives -6, which the next check clamps to -1, so -1 is the only negative value kept.
        lineNumber = Integer.parseInt(linePart) - 1;  // Convert to zero-based.
        if (lineNumber < -1) {
          lineNumber = -1;
        }
      } catch (final NumberFormatException exception) {
        // Text that is not an integer, such as "abc", ends up here, with the offending text
        // appended to the message.
        throw new ScopeConfigException(messages[5] + linePart + "");
      }
    }

    // Extract the method descriptor components, checking for errors.
    final String[] parsedDescriptor;
    try {
      // Element 1 and then element 0 of the returned array are passed to MemberScope after the
      // declaring type.
      parsedDescriptor = DescriptorParser.parseMethodSignature(scopeSpec.get(1).trim()); // May throw CheckedFailure.
    } catch (final CheckedFailure exception) {
      throw new ScopeConfigException(ExceptionMessages.messageOf(exception));
    }

    // Validate the declaring type.
    final String declaringType = scopeSpec.get(0);
    final String declaringTypeError = DescriptorParser.invalidClassNameMessage(declaringType, false);
    if (declaringTypeError != null) { throw new ScopeConfigException(messages[3] + declaringType + messages[1] + declaringTypeError); }

    // Create the scope object.
    return new MemberScope(declaringType, parsedDescriptor[1], parsedDescriptor[0], lineNumber);
  }

  @Override
  public List<String> getParameterNames() {
    return MemberScope.getLabels();
  }

  @Override
  public boolean isValid(String toValidate) {
      // A name with an excluded package prefix is accepted without further checks. Any other name
      // is valid only if keywordToDescriptor maps it to a descriptor.
      if (ExcludedPackages.hasExcludedPrefix(toValidate)) { return true; }

      if (DescriptorParser.keywordToDescriptor(toValidate) == null) { return false; }

    return true;
  }

  @Override
  public String checkError(String toValidate) {
      try {
        // Returns null when the signature parses, otherwise the failure's message.
        DescriptorParser.parseMethodSignature(toValidate);   // If this does not throw an exception, the descriptor is OK.
      } catch (final CheckedFailure exception) {
        return ExceptionMessages.messageOf(exception);
      }

    return null;
  }

  @Override
  public String normalize(String toNormalize) {
    // Returns null only when the name passes the check with false and is not a keyword. If it
    // fails with false but passes with true, the result is messages[6]. If it fails both, it is
    // the false-mode message, and a keyword gives messages[4].
    final String invalidMessage = DescriptorParser.invalidClassNameMessage(toNormalize, false);
    if (invalidMessage != null) {
      if (DescriptorParser.invalidClassNameMessage(toNormalize, true) == null) {
        return messages[6];
      }

      return invalidMessage;
    }

    final String rDescriptor = DescriptorParser.keywordToDescriptor(toNormalize);
    if (rDescriptor != null) {
      return messages[4];
    }

    return null;
  }

  @Override
  public String format(String toFormat) {
    // Returns the class-name check result with the flag set to true; elsewhere in this class a
    // null from that check is treated as acceptable.
    return DescriptorParser.invalidClassNameMessage(toFormat, true);
  }

  /**
   * Filled once by the static block below; indices 0 to 6 are read by the methods above.
   */
  private static final String[] messages;

  // Decodes the string table.
  static {
    String[] tmp = new String[7];
    int idx = 0;
    String s = "";
    int len = "".length();
    char x = '\013';
    int i = -1;
    outer:
    while (true) {
      int j = 55;
      i++;
      String s1 = s.substring(i, i + x);
      int k = -1;
      while (true) {
        String s2 = decodeString(j, toXorChars(s1));
        switch (k) {
          case 0:
            tmp[idx++] = s2;
            if ((i += x) < len) {
              x = s.charAt(i);
              break;
            }
            messages = tmp;
            break outer;
          default:
            tmp[idx++] = s2;
            if ((i += x) < len) {
              x = s.charAt(i);
              continue outer;
            }
            s = "";
            len = "".length();
            x = '4';
            i = -1;
            break;
        }
        j = 110;
        i++;
        s1 = s.substring(i, i + x);
        k = 0;
      }
    }
  }

  // A single character gets an extra XOR.
  private static char[] toXorChars(String label) {
    char[] data = label.toCharArray();
    if ( data.length < 2) {
     data[0] ^= 0x3a;
    }
    return data;
  }

  /**
   * Each character is XORed with prime combined with a key picked by its position modulo 7, so the
   * key pattern repeats every seven characters. The result is interned.
   */
  private static String decodeString(int prime, char[] chars) {
    for (int j = 0, len = chars.length; len > j; j++) {
      int key;
      switch (j % 7) {
        case 0:
          key = 5;
          break;
        case 1:
          key = 76;
          break;
        case 2:
          key = 40;
          break;
        case 3:
          key = 4;
          break;
        case 4:
          key = 101;
          break;
        case 5:
          key = 86;
          break;
        default:
          key = 58;
          break;
      }
      chars[j] ^= prime ^ key;
    }
    return (new String(chars)).intern();
  }
}
