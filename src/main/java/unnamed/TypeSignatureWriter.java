package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders a (possibly nested) JVM generic type signature as a readable
 * Java type string, optionally appending a name.
 */
public class TypeSignatureWriter {
  /** Prefix resolved type variables with their name. */
  public static final int FLAG_QUALIFY_VARS = 1;
  /**
   * Omit type arguments from the text; outside of a parameter list only
   * the name is emitted.
   */
  public static final int FLAG_NO_GENERICS = 2;
  /** Rewrite a trailing array suffix at the end of a parameter list. */
  public static final int FLAG_VARARGS = 4;

  // Internal: set on every recursive call.
  private static final int FLAG_IN_PARAMS = 8;

  /**
   * Decodes a signature.
   *
   * @param sig  the (portion of the) signature
   * @param pos  the start index within the string
   * @param end  the end index of the subject substring within the string
   * @param name the name to qualify this signature with (optional)
   * @param text the builder to which text with full class names should be
   *             appended, or null to construct no text
   * @param raw  the builder to which text with simple class names should be
   *             appended, or null to construct no such text
   * @param currentIsLast
   *             whether the name is emitted in place of a method's return type
   * @param ctx  the type variables in scope, or null
   * @param flags the FLAG_* bits
   * @return the position at the end of the parse
   */
  public static int appendSignature(final String sig, int pos, final int end,
                                    final String name,
                                    final StringBuilder text, final StringBuilder raw,
                                    final boolean currentIsLast,
                                    List<TypeArgument> ctx, final int flags) {
    if (pos >= end) {
      return pos;
    }

    if (pos == 0 && sig.charAt(pos) == '|') {
      appendText(text, raw, sig.substring(pos + 1));
      return end;
    }
    if (((flags & (FLAG_NO_GENERICS | FLAG_IN_PARAMS)) == FLAG_NO_GENERICS)
      && (sig.charAt(pos) != '(')) {
      // not a method signature: emit only the name
      appendText(text, raw, name);
      return end;
    }
    if (sig.charAt(pos) == '<') {
      final ParseResult result = parseTypeArgs(sig, pos);
      if (result == null) {
        appendText(text, raw, strings[6]);
      } else {
        pos = result.getIndex();
        if (ctx == null) {
          ctx = result.getTypeArguments();
        } else {
          final List<TypeArgument> outer = ctx;
          ctx = new ArrayList<>(result.getTypeArguments());
          ctx.addAll(outer);
        }
      }
    }

    final int innerFlags = flags | FLAG_IN_PARAMS;
    if (sig.charAt(pos) == '(') {
      StringBuilder qualifiedParts = null;
      if (text != null) {
        qualifiedParts = new StringBuilder();
      }
      StringBuilder erasedParts = null;
      if (raw != null) {
        erasedParts = new StringBuilder();
      }
      appendChar(qualifiedParts, erasedParts, '(');
      pos++;
      boolean first = true;
      while ((pos < end) && (sig.charAt(pos) != ')')) {
        if (!first) {
          appendText(qualifiedParts, erasedParts, strings[7]);
        }
        first = false;
        pos = appendSignature(sig, pos, end, null, qualifiedParts, erasedParts, false, ctx, innerFlags);
      }
      pos++;
      if (pos >= end) {
        return pos;
      }
      if ((innerFlags & FLAG_VARARGS) != 0) {
        if (qualifiedParts != null && qualifiedParts.length() > 2
              && qualifiedParts.substring(qualifiedParts.length() - 2).equals(strings[0])) {
          qualifiedParts.setLength(qualifiedParts.length() - 2);
          qualifiedParts.append(strings[23]);
        }
        if (erasedParts != null && erasedParts.length() > 2
              && erasedParts.substring(erasedParts.length() - 2).equals(strings[2])) {
          erasedParts.setLength(erasedParts.length() - 2);
          erasedParts.append(strings[22]);
        }
      }
      appendChar(qualifiedParts, erasedParts, ')');
      if (currentIsLast) {
        appendText(text, raw, name);
      } else {
        if ((innerFlags & FLAG_NO_GENERICS) == 0) {
          appendSignature(sig, pos, end, name, text, raw, false, ctx, innerFlags);
        } else if ((text != null) && (name != null)) {
          text.append(name);
        }
      }

      if (text != null) {
        text.append(qualifiedParts);
      }
      if (raw != null) {
        raw.append(erasedParts);
      }
      return end;

    } else {
      // count the leading array dimensions
      int arrayDepth = 0;
      while ((pos < end) && (sig.charAt(pos) == '[')) {
        arrayDepth++;
        pos++;
      }
      if (pos >= end) {
        appendText(text, raw, strings[14]);
        return pos;
      }
      String className;
      String resolvedName;
      switch (sig.charAt(pos)) {
      case 'L':
        // object type; try to find the end (could be inner classes with
        // generics, so we can't just search for ';')
        while (true) {
          int nextIdx = sig.indexOf(';', pos);
          int gen = sig.indexOf('<', pos);
          if ((gen >= 0) && (gen < nextIdx)) {
            nextIdx = gen;
          }
          if (nextIdx < 0) {
            appendText(text, raw, strings[8]);
            return end;
          }

          className = sig.substring(pos + 1, nextIdx).replace('/', '.');
          if (text != null) {
            text.append(className);
          }
          if (raw != null) {
            raw.append(simpleName(className));
          }
          pos = nextIdx;

          if (sig.charAt(pos) == '<') {
            // nest down
            StringBuilder qualifiedParts = ((innerFlags & FLAG_NO_GENERICS) == 0) ? text : null;
            StringBuilder erasedParts = raw;
            appendChar(qualifiedParts, erasedParts, '<');
            pos++;
            boolean first = true;
            while ((pos < end) && (sig.charAt(pos) != '>')) {
              if (!first) {
                appendText(qualifiedParts, erasedParts, strings[13]);
              }
              first = false;
              pos = appendSignature(sig, pos, end, null, qualifiedParts, erasedParts, false, ctx, innerFlags);
            }

            if ((pos >= end) || (sig.charAt(pos) != '>')) {
              appendText(qualifiedParts, erasedParts, strings[15]);
              return end;
            }
            appendChar(qualifiedParts, erasedParts, '>');

            // ...for the next inner
            pos++;
          }

          if ((pos >= end) || (sig.charAt(pos) == ';')) {
            break; // reference class
          }
          if ((sig.charAt(pos) != '.')) {
            appendText(text, raw, strings[4]);
            return end;
          }
          appendChar(text, raw, '$');
         }
        break;
      case 'S':
        appendText(text, raw, strings[16]);
        break;
      case 'T':
        final int nidx = sig.indexOf(';', pos);
        if (nidx < 0) {
          appendText(text, raw, strings[18]);
          return end;
        }
        className = sig.substring(pos + 1, nidx);
        resolvedName = className;
        if (ctx != null) {
          for (final TypeArgument typeVar : ctx) {
            if (typeVar.getName().equals(resolvedName)) {
              resolvedName = typeVar.getSignature();
              if ((flags & FLAG_QUALIFY_VARS) != 0) {
                resolvedName = typeVar.getName() + "" + resolvedName;
              }
              break;
            }
          }
        }
        if (text != null) {
          text.append(resolvedName);
        }
        if (raw != null) {
          raw.append(className);
        }
        pos = nidx;
        break;

      case 'I':
        appendText(text, raw, strings[3]);
        break;
      case 'Z':
        appendText(text, raw, strings[17]);
        break;
      case 'V':
        appendText(text, raw, strings[11]);
        break;
      case 'F':
        appendText(text, raw, strings[1]);
        break;
      case 'J':
        appendText(text, raw, strings[20]);
        break;
      case 'D':
        appendText(text, raw, strings[19]);
        break;
      case 'B':
        appendText(text, raw, strings[21]);
        break;
      case 'C':
        appendText(text, raw, strings[9]);
        break;
      case '*':
        appendText(text, raw, "");
        break;
      case '+':
      case '-':
        appendText(text, raw, (sig.charAt(pos) == '+') ? strings[5] : strings[10]);
        return appendSignature(sig, pos + 1, end, null, text, raw, false, ctx, innerFlags);
      default:
        appendText(text, raw, strings[12]);
        break;
      }

      for (int i = 0; i < arrayDepth; i++) {
        appendText(text, raw, strings[2]);
      }
    }

    if (name != null) {
      appendText(text, raw, "");
      appendText(text, raw, name);
    }
    return pos + 1;
  }

  public static ParseResult parseTypeArgs(final String sig, final int startPos) {
    int pos = startPos;
    if (sig.charAt(pos) != '<') {
      return null;
    }

    // count nesting level; we're starting after the first <
    int start = pos;
    int level = 1;
    pos++;
    for (int len = sig.length(); (pos < len) && (level > 0); pos++) {
      char c = sig.charAt(pos);
      if (c == '<') {
        level++;
      } else if (c == '>') {
        level--;
      }
    }

    // level 0 means that we're now after a fully matched <...>
    if (level != 0) {
      return null;
    }

    ClassSignature parsed = ClassSignature.parse(sig.substring(start, pos) + "");
    if (parsed == null) {
      return new ParseResult(pos, null);
    }
    return new ParseResult(pos, parsed.getTypeParameters());
  }

  private static void appendChar(final StringBuilder text, final StringBuilder raw,
                                 final char c) {
    if (text != null) {
      text.append(c);
    }
    if (raw != null) {
      raw.append(c);
    }
  }

  private static void appendText(final StringBuilder text, final StringBuilder raw,
                                 final String s) {
    if (text != null) {
      text.append(s);
    }
    if (raw != null) {
      raw.append(s);
    }
  }

  private static String simpleName(final String className) {
    final int dotIdx = className.lastIndexOf('.');
    return (dotIdx >= 0) ? className.substring(dotIdx + 1) : className;
  }

  private static final String[] strings;

  // Decodes the string table.
  static {
    String[] tmp = new String[24];
    int idx = 0;
    String s = "";
    int len = "".length();
    char x = '\002';
    int i = -1;
    outer:
    while (true) {
      int j = 58;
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
            strings = tmp;
            break outer;
          default:
            tmp[idx++] = s2;
            if ((i += x) < len) {
              x = s.charAt(i);
              continue outer;
            }
            s = "";
            len = "".length();
            x = '\003';
            i = -1;
            break;
        }
        j = 122;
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
     data[0] ^= 0x50;
    }
    return data;
  }

  private static String decodeString(int prime, char[] chars) {
    for (int j = 0, len = chars.length; len > j; j++) {
      int key;
      switch (j % 7) {
        case 0:
          key = 12;
          break;
        case 1:
          key = 113;
          break;
        case 2:
          key = 73;
          break;
        case 3:
          key = 80;
          break;
        case 4:
          key = 105;
          break;
        case 5:
          key = 76;
          break;
        default:
          key = 80;
          break;
      }
      chars[j] ^= prime ^ key;
    }
    return (new String(chars)).intern();
  }
}
