/*
 * Splits source text into tokens for an indentation-structured language with # comments, prefixed
 * and triple-quoted strings, and numeric suffixes. Options passed to each call choose between a
 * modern and a legacy rule set. Two entry paths share one scanner. reset followed by repeated
 * nextToken or nextTokenKey yields a token stream with INDENT, DEDENT and NEWLINE tokens and
 * records the latest error as formatted result text. markTokens instead runs the scanner in source
 * mode over one range and writes a style number into each character's flag word. A string left
 * open at the end of a range is encoded in parseFlags and handed back, so the next range can
 * resume it.
 */
package unnamed;

import java.util.EnumSet;
import java.util.Stack;

/**
 * One instance keeps all scan state in fields (position, lookahead, pending tokens, indent stack,
 * result text), and every entry point overwrites those fields.
 */
public class JsLexer implements Tokenizer, TokenSource {
  // ===== Character kind table for modern rules (indices 0-255) =====

  private static final CharKind[] defaultCharKinds;

  // ===== Character kind table for legacy rules (indices 0-255) =====

  private static final CharKind[] altCharKinds;

  // ===== Unicode identifier flag bits =====

  private static final int FLAG_BIT1 = 0x01;
  private static final int FLAG_BIT2 = 0x02;
  private static final int FLAG_BIT4 = 0x04;
  private static final int FLAG_BIT8 = 0x08;
  /**
   * MODE_FLAG_A marks extra identifier-start characters in charFlags, and MODE_FLAG_B marks extra
   * identifier-part characters.
   */
  private static final int MODE_FLAG_A = FLAG_BIT1;
  private static final int MODE_FLAG_B = FLAG_BIT2;

  /** Per-character identifier classification flags for Unicode identifier chars. */
  private static final int[] charFlags;

  // ===== Keyword hash tables =====

  private static final KeywordEntry[] keywordTableLegacy;
  /**
   * Both tables have 71 slots indexed by the hash computed in nextToken, and each slot holds at
   * most one entry. A word that hashes to an empty slot, or to a slot holding a different word,
   * stays an identifier.
   */
  private static final KeywordEntry[] keywordTableModern;

  // ===== String table =====

  private static final String[] stringTable;

  static {
    // --- String table initialization (two encoded blocks with different keys) ---
    String[] strings = new String[70];
    // The loop reads length-prefixed chunks from each block. The first chunk's length is the
    // initial chunkLength, and every later length is the character just after the previous chunk;
    // the pre-increment of pos steps over that length character. After the first block ends, the
    // second block starts over with its own first length and key, and the loop stops after the
    // second block. Decoded strings fill the table in order.
    int stringIndex = 0;
    String encoded = "";
    int encodedLength = "".length();
    char chunkLength = 5;
    int pos = -1;
    int key = 109;
    boolean secondBlock = false;

    for (;;) {
      pos += 1;
      String chunk = encoded.substring(pos, pos + chunkLength);
      strings[stringIndex++] = decryptString(key, toXorChars(chunk));
      if ((pos += chunkLength) < encodedLength) {
        chunkLength = encoded.charAt(pos);
        continue;
      }
      if (secondBlock) {
        break;
      }
      secondBlock = true;
      encoded = "";
      encodedLength = "".length();
      chunkLength = 3;
      pos = -1;
      key = 116;
    }

    stringTable = strings;

    // --- Character kind table for modern rules ---
    defaultCharKinds = new CharKind[] {
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 0-7
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 8-15
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 16-23
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 24-31
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.OPERATOR, CharKind.OPERATOR, CharKind.NONE,  // 32-39: space ! " # $ % & '
        CharKind.DELIMITER, CharKind.DELIMITER, CharKind.OPERATOR, CharKind.OPERATOR, CharKind.DELIMITER, CharKind.OPERATOR, CharKind.DELIMITER, CharKind.OPERATOR,  // 40-47: ( ) * + , - . /
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 48-55: 0-7
        CharKind.NONE, CharKind.NONE, CharKind.DELIMITER, CharKind.DELIMITER, CharKind.OPERATOR, CharKind.DELIMITER, CharKind.OPERATOR, CharKind.NONE,  // 56-63: 8 9 : ; < = > ?
        CharKind.DELIMITER, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 64-71: @ A-G
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 72-79: H-O
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 80-87: P-W
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.DELIMITER, CharKind.NONE, CharKind.DELIMITER, CharKind.OPERATOR, CharKind.NONE,  // 88-95: X Y Z [ \ ] ^ _
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 96-103: ` a-g
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 104-111: h-o
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 112-119: p-w
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.DELIMITER, CharKind.OPERATOR, CharKind.DELIMITER, CharKind.OPERATOR, CharKind.NONE,  // 120-127: x y z { | } ~ DEL
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 128-135
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 136-143
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 144-151
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 152-159
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 160-167
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 168-175
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 176-183
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 184-191
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 192-199
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 200-207
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 208-215
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 216-223
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 224-231
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 232-239
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 240-247
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 248-255
    };

    // --- Character kind table for legacy rules ---
    altCharKinds = new CharKind[] {
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 0-7
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 8-15
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 16-23
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 24-31
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.OPERATOR, CharKind.OPERATOR, CharKind.NONE,  // 32-39: space ! " # $ % & '
        CharKind.DELIMITER, CharKind.DELIMITER, CharKind.OPERATOR, CharKind.OPERATOR, CharKind.DELIMITER, CharKind.OPERATOR, CharKind.DELIMITER, CharKind.OPERATOR,  // 40-47: ( ) * + , - . /
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 48-55: 0-7
        CharKind.NONE, CharKind.NONE, CharKind.DELIMITER, CharKind.DELIMITER, CharKind.OPERATOR, CharKind.DELIMITER, CharKind.OPERATOR, CharKind.NONE,  // 56-63: 8 9 : ; < = > ?
        CharKind.DELIMITER, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 64-71: @ A-G
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 72-79: H-O
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 80-87: P-W
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.DELIMITER, CharKind.NONE, CharKind.DELIMITER, CharKind.OPERATOR, CharKind.NONE,  // 88-95: X Y Z [ \ ] ^ _
        CharKind.DELIMITER, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 96-103: ` a-g
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 104-111: h-o
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 112-119: p-w
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.DELIMITER, CharKind.OPERATOR, CharKind.DELIMITER, CharKind.OPERATOR, CharKind.NONE,  // 120-127: x y z { | } ~ DEL
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 128-135
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 136-143
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 144-151
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 152-159
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 160-167
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 168-175
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 176-183
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 184-191
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 192-199
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 200-207
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 208-215
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 216-223
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 224-231
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 232-239
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 240-247
        CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE, CharKind.NONE,  // 248-255
    };

    // --- Character flags ---
    charFlags = new int[65536];
    // Holds one entry per 16-bit character value. The code points set here count as identifier
    // starts in addition to what Character.isUnicodeIdentifierStart accepts.
    charFlags[8472] |= MODE_FLAG_A;
    charFlags[8494] |= MODE_FLAG_A;
    charFlags[12443] |= MODE_FLAG_A;
    charFlags[8348] |= MODE_FLAG_A;
    // These code points, and the nine from 4969 to 4977 below, count as identifier parts in
    // addition to what Character.isUnicodeIdentifierPart accepts.
    charFlags[183] |= MODE_FLAG_B;
    charFlags[903] |= MODE_FLAG_B;
    charFlags[6618] |= MODE_FLAG_B;
    for (int charCode = 4969; charCode <= 4977; charCode++) {
      charFlags[charCode] |= MODE_FLAG_B;
    }

    // --- Keyword table for legacy rules ---
    KeywordEntry[] legacy = new KeywordEntry[71];
    // Each slot holds the entry whose word hashes to it. The second argument is the token type
    // returned for that word; for example, a word stored in slot 52 yields 275.
    legacy[0] = null;
    legacy[1] = null;
    String[] strs = stringTable;
    legacy[2] = new KeywordEntry(strs[55], 285);
    legacy[3] = new KeywordEntry(strs[17], 290);
    legacy[4] = new KeywordEntry(strs[45], 260);
    legacy[5] = null;
    legacy[6] = new KeywordEntry(strs[43], 283);
    legacy[7] = null;
    legacy[8] = new KeywordEntry(strs[7], 268);
    legacy[9] = null;
    legacy[10] = null;
    legacy[11] = new KeywordEntry(strs[9], 266);
    legacy[12] = new KeywordEntry(strs[6], 276);
    legacy[13] = new KeywordEntry(strs[31], 284);
    legacy[14] = new KeywordEntry(strs[2], 272);
    legacy[15] = null;
    legacy[16] = null;
    legacy[17] = new KeywordEntry(strs[10], 262);
    legacy[18] = null;
    legacy[19] = null;
    legacy[20] = null;
    legacy[21] = new KeywordEntry(strs[26], 274);
    legacy[22] = null;
    legacy[23] = null;
    legacy[24] = new KeywordEntry(strs[37], 269);
    legacy[25] = null;
    legacy[26] = null;
    legacy[27] = new KeywordEntry(strs[20], 261);
    legacy[28] = new KeywordEntry(strs[65], 271);
    legacy[29] = new KeywordEntry(strs[67], 273);
    legacy[30] = null;
    legacy[31] = null;
    legacy[32] = null;
    legacy[33] = new KeywordEntry(strs[52], 292);
    legacy[34] = new KeywordEntry(strs[46], 263);
    legacy[35] = new KeywordEntry(strs[23], 259);
    legacy[36] = null;
    legacy[37] = new KeywordEntry(strs[64], 282);
    legacy[38] = new KeywordEntry(strs[69], 265);
    legacy[39] = new KeywordEntry(strs[21], 267);
    legacy[40] = null;
    legacy[41] = new KeywordEntry(strs[8], 277);
    legacy[42] = null;
    legacy[43] = new KeywordEntry(strs[32], 278);
    legacy[44] = new KeywordEntry(strs[19], 291);
    legacy[45] = new KeywordEntry(strs[60], 289);
    legacy[46] = new KeywordEntry(strs[14], 258);
    legacy[47] = new KeywordEntry(strs[33], 287);
    legacy[48] = null;
    legacy[49] = null;
    legacy[50] = new KeywordEntry(strs[34], 279);
    legacy[51] = null;
    legacy[52] = new KeywordEntry(strs[62], 275);
    legacy[53] = null;
    legacy[54] = null;
    legacy[55] = null;
    legacy[56] = null;
    legacy[57] = null;
    legacy[58] = null;
    legacy[59] = null;
    legacy[60] = null;
    legacy[61] = null;
    legacy[62] = null;
    legacy[63] = null;
    legacy[64] = new KeywordEntry(strs[1], 264);
    legacy[65] = null;
    legacy[66] = null;
    legacy[67] = null;
    legacy[68] = null;
    legacy[69] = new KeywordEntry(strs[61], 286);
    legacy[70] = null;

    // The modern table uses its own string entries. It has slots for token types 270, 280, 281 and
    // 288 that the legacy table lacks, and it lacks the legacy slot 2 entry with type 285.
    keywordTableLegacy = legacy;

    // --- Keyword table for modern rules ---
    keywordTableModern = new KeywordEntry[] {
        null,
        null,
        null,
        new KeywordEntry(strs[54], 290),
        new KeywordEntry(strs[38], 260),
        null,
        new KeywordEntry(strs[66], 283),
        null,
        new KeywordEntry(strs[15], 268),
        null,
        null,
        new KeywordEntry(strs[44], 266),
        new KeywordEntry(strs[58], 276),
        new KeywordEntry(strs[42], 284),
        new KeywordEntry(strs[27], 272),
        null,
        new KeywordEntry(strs[12], 280),
        new KeywordEntry(strs[0], 262),
        null,
        null,
        null,
        new KeywordEntry(strs[48], 274),
        new KeywordEntry(strs[50], 288),
        null,
        null,
        new KeywordEntry(strs[3], 270),
        null,
        new KeywordEntry(strs[16], 261),
        new KeywordEntry(strs[63], 271),
        new KeywordEntry(strs[24], 273),
        null,
        null,
        null,
        new KeywordEntry(strs[40], 292),
        new KeywordEntry(strs[39], 263),
        new KeywordEntry(strs[57], 259),
        null,
        new KeywordEntry(strs[41], 282),
        new KeywordEntry(strs[68], 265),
        new KeywordEntry(strs[4], 267),
        null,
        new KeywordEntry(strs[56], 277),
        null,
        new KeywordEntry(strs[47], 278),
        new KeywordEntry(strs[59], 291),
        new KeywordEntry(strs[35], 289),
        new KeywordEntry(strs[25], 258),
        new KeywordEntry(strs[36], 287),
        null,
        null,
        new KeywordEntry(strs[22], 279),
        null,
        new KeywordEntry(strs[49], 275),
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        new KeywordEntry(strs[13], 281),
        null,
        new KeywordEntry(strs[5], 264),
        null,
        null,
        null,
        null,
        new KeywordEntry(strs[28], 286),
        null
    };
  }

  /**
   * Copies a chunk into a mutable array for decryptString. A one-character chunk also has that
   * character XORed with 5 first.
   */
  private static char[] toXorChars(String input) {
    char[] chars = input.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 5;
    }
    return chars;
  }

  /**
   * XORs each character in place with key ^ mask, where mask cycles through seven constants by
   * index % 7, then interns the result. Example: index 8 gives 8 % 7 = 1 and mask 56; with key 109
   * the character is XORed with 109 ^ 56 = 85.
   */
  private static String decryptString(int key, char[] data) {
    for (int index = 0; index < data.length; index++) {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 89;
          break;
        case 1:
          mask = 56;
          break;
        case 2:
          mask = 4;
          break;
        case 3:
          mask = 108;
          break;
        case 4:
          mask = 103;
          break;
        case 5:
          mask = 116;
          break;
        default:
          mask = 5;
          break;
      }
      data[index] = (char) (data[index] ^ (key ^ mask));
    }
    return new String(data).intern();
  }

  /**
   * Accepts Unicode identifier parts, plus any character below 65536 flagged MODE_FLAG_B. The
   * bound keeps the charFlags lookup inside its 65536 entries.
   */
  private static boolean isIdentifierPart(int c) {
    return Character.isUnicodeIdentifierPart(c)
        || c < 65536 && (charFlags[c] & MODE_FLAG_B) != 0;
  }

  /**
   * Accepts Unicode identifier starts, underscore (95), and characters flagged MODE_FLAG_A.
   */
  private static boolean isIdentifierStart(int c) {
    return Character.isUnicodeIdentifierStart(c)
        || c == 95
        || c < 65535 && (charFlags[c] & MODE_FLAG_A) != 0;
  }

  private static final int FLAG_TWO = 2;
  private static final int FLAG_EIGHT = 8;
  /**
   * 1048575 is 0xFFFFF, above the largest char value 0xFFFF, so this sentinel never equals a real
   * source character.
   */
  private static final int END_OF_INPUT = 1048575;

  /**
   * Holds at most the first 8 characters of the current word. Keyword lookup only runs for lengths
   * 2 to 8, so longer words need no more room.
   */
  private final char[] wordBuffer;

  private CharKind[] charKinds;
  private KeywordEntry[] keywordTable;
  /**
   * 0 after reset; set to 2 whenever an error text is stored.
   */
  private int status;
  /**
   * True while markTokens is styling a range, false for the token stream set up by reset.
   */
  private boolean sourceMode;
  private char[] source;
  private int sourceLength;
  /**
   * Widths of the open indentation blocks, with 0 at the bottom. It is null in source mode, which
   * disables INDENT and DEDENT output.
   */
  private Stack<Integer> indentStack;
  /**
   * These five fields form a queue: pendingCount tokens remain, every one but the last is a DEDENT
   * at pendingPos, and the last is pendingToken spanning pendingStart..pendingEnd.
   */
  private int pendingStart;
  private int pendingEnd;
  private int pendingPos;
  private int pendingToken;
  private int pendingCount;
  /**
   * Set once end of input is reached in stream mode. After the queue drains, each further
   * nextToken call returns 0.
   */
  private boolean reachedEnd;
  /**
   * Open ( [ { minus closed ones; while it is above zero, newlines produce no NEWLINE token.
   */
  private int nestingDepth;
  /**
   * 0 when no string is open; otherwise the encoded open-string state built in the string case and
   * decoded in the continuation branch.
   */
  private int parseFlags;
  /**
   * Only its 0x40000000 bit is read, to carry that bit into a new open-string state.
   */
  private int otherFlags;
  private String sourceFileName;
  private String resultText;
  /**
   * Index of the next character advance will load. After advance, nextChar sits at tokenStart and
   * currentChar at tokenStart - 1.
   */
  private int readPos;
  private int currentChar;
  private int nextChar;
  private int tokenStart;
  private boolean useModernRules;
  private boolean singleLineMode;
  private boolean useAlternateText;

  /**
   * Constructor for JsLexer.
   */
  public JsLexer() {
    // Only the word buffer is allocated here; reset or markTokens must run before any token is
    // read.
    this.wordBuffer = new char[8];
  }

  /**
   * Styles characters start..end-1 of flags for one line or range and returns the lexer state to
   * pass in as prevState for the following range.
   */
  @Override
  public IndentInfo markTokens(
      FormModel options, char[] source, char[] flags, int start, int end,
      IndentInfo prevState, IndentInfo nextState, ErrorCallback errors) {

    this.sourceMode = true;
    // Modern rules apply when no options are given or option 62 is enabled; the choice also
    // selects the keyword and character-kind tables.
    this.useModernRules = options == null || options.isOptionEnabled(62);

    if (this.useModernRules) {
      this.keywordTable = keywordTableModern;
      this.charKinds = defaultCharKinds;
    } else {
      this.keywordTable = keywordTableLegacy;
      this.charKinds = altCharKinds;
    }

    // Taking the state from prevState lets a string left open by the previous range continue here.
    // startState remembers whether the range began inside such a string.
    this.parseFlags = prevState.getState();
    this.otherFlags = nextState.getState();
    int startState = this.parseFlags;

    this.source = source;
    // end is exclusive: advance reports END_OF_INPUT once readPos reaches it, so scanning never
    // looks past the range.
    this.sourceLength = end;
    // Without an indent stack, no INDENT or DEDENT is produced, and end of input returns 0
    // straight away in source mode.
    this.indentStack = null;
    this.pendingCount = 0;
    this.reachedEnd = false;
    this.nestingDepth = 0;
    this.readPos = start;

    // Leading characters flagged 0x200 are skipped before scanning starts.
    while (this.readPos < this.sourceLength && (flags[this.readPos] & 0x200) != 0) {
      this.readPos++;
    }

    // Loads the first character into nextChar; the first advance inside nextToken moves it into
    // currentChar.
    advance();

    // Index of the first character whose low six style bits actually change, or -1 if none does.
    int firstChanged = -1;
    int pos = this.tokenStart;
    EvalContext2 range = new EvalContext2();

    // Token 0 marks the end of the range; each returned token fills range with its inclusive start
    // and end.
    for (int token; (token = nextToken(range)) != 0;) {
      // Characters between tokens (whitespace, skipped characters, consumed line continuations)
      // get style 0. Characters flagged 0x200 or 0x100 are never restyled.
      for (; pos < range.start; pos++) {
        char ch = flags[pos];
        if ((ch & 0x200) == 0 && (ch & 0x100) == 0) {
          flags[pos] &= 0xff00;
          if (firstChanged < 0 && (flags[pos] & 0x3f) != (ch & 0x3f)) {
            firstChanged = pos;
          }
        }
      }

      // Identifiers, keywords, numbers, strings, comments, operator characters and each bracket
      // pair map to a style number; any other token keeps style 0.
      int style = 0;
      switch (token) {
        case 324:
          style = 3;
          break;
        case 123:
        case 125:
          style = 13;
          break;
        case 304:
          style = 6;
          break;
        case 323:
          style = 2;
          break;
        case 91:
        case 93:
          style = 15;
          break;
        case 41:
        case 40:
          style = 14;
          break;
        case 306:
          style = 1;
          break;
        case 325:
          style = 5;
          break;
        case 305:
          style = 4;
          break;
        default:
          break;
      }

      int index;
      // Writes the style into the low byte over the token's inclusive range, keeping the high
      // byte, so index ends one past range.end.
      for (index = range.start; index <= range.end; index++) {
        char ch = flags[index];
        if ((ch & 0x200) == 0 && (ch & 0x100) == 0) {
          flags[index] &= 0xff00;
          flags[index] |= style;
          if (firstChanged < 0 && (flags[index] & 0x3f) != (ch & 0x3f)) {
            firstChanged = index;
          }
        }
      }

      pos = index;
      // Sets 0x80 on the token's last character only when the token did not leave a string open.
      if (this.parseFlags == 0) {
        flags[range.end] |= 0x80;
      }
      // Sets 0x40 on each token start, except for the first token of a range that began inside an
      // open string.
      if (startState == 0) {
        flags[range.start] |= 0x40;
      } else {
        startState = 0;
      }
    }

    // Characters after the last token up to the range end are cleared to style 0 the same way as
    // the gaps.
    for (; pos < end; pos++) {
      char ch = flags[pos];
      if ((ch & 0x200) == 0 && (ch & 0x100) == 0) {
        flags[pos] &= 0xff00;
        if (firstChanged < 0 && (flags[pos] & 0x3f) != (ch & 0x3f)) {
          firstChanged = pos;
        }
      }
    }

    // Drops the reference to the caller's array once styling ends.
    this.source = null;

    // The callback receives firstChanged, which is -1 when no style bits changed.
    if (errors != null) {
      errors.report(firstChanged);
    }

    // A nonzero value here means a string is still open, so the next range starts in the
    // continuation branch of nextToken.
    return IndentInfo.of(this.parseFlags);
  }

  /**
   * Take the result text and clear internal state.
   *
   * @return the result text, or null if none
   */
  public String takeResult() {
    // Drops the source and indent stack along with the result, so a new reset is needed before
    // more tokens are read.
    this.source = null;
    this.indentStack = null;
    String result = this.resultText;
    this.resultText = null;
    return result;
  }

  @Override
  public int getStatus() {
    return this.status;
  }

  @Override
  public String getResult() {
    return this.resultText;
  }

  /**
   * Get the line number at the given position in the source.
   *
   * @param position the position in the source
   * @return the line number
   */
  public int getLineNumber(int position) {
    // Counts lines in the current source up to sourceLength.
    return Diagnostics.lineOf(position, this.source, this.sourceLength);
  }

  /**
   * Prepares stream mode over source[0..length), clearing any previous error and the pending-token
   * queue.
   */
  @Override
  public void reset(FormModel options, char[] source, int length,
      String sourceName, CheckMode checkMode) {
    this.resultText = null;
    this.status = 0;
    this.sourceFileName = sourceName;
    this.sourceMode = false;
    this.sourceLength = length;
    this.readPos = 0;

    this.useModernRules = options == null || options.isOptionEnabled(62);

    if (this.useModernRules) {
      this.keywordTable = keywordTableModern;
      this.charKinds = defaultCharKinds;
    } else {
      this.keywordTable = keywordTableLegacy;
      this.charKinds = altCharKinds;
    }

    this.source = source;
    this.singleLineMode = false;

    // Starting the stack at 0 means code at column 0 neither indents nor dedents.
    this.indentStack = new Stack<Integer>();
    this.indentStack.push(0);
    this.pendingCount = 0;
    this.reachedEnd = false;
    this.nestingDepth = 0;
    // Primes nextChar with source[0] and leaves readPos at 1.
    advance();
  }

  /**
   * Returns the next token type and fills info with its inclusive range; 0 means no more tokens.
   * Whitespace, stream-mode comments and characters of kind NONE are skipped inside the loop. In
   * stream mode, tokens at a line start pass through the indentation check, which may return
   * INDENT or DEDENT first and queue the real token.
   */
  @Override
  public int nextToken(EvalContext2 info) {
    // Drains the queue. Example: with pendingCount 2, this call returns DEDENT with the empty
    // range pendingPos..pendingPos-2, and the next call returns pendingToken with its saved range.
    if (this.pendingCount > 0) {
      this.pendingCount--;
      if (this.pendingCount > 0) {
        info.start = this.pendingPos;
        info.end = this.pendingPos - 2;
        return 309;
      }

      info.start = this.pendingStart;
      info.end = this.pendingEnd;
      return this.pendingToken;
    }

    // After end of input and an empty queue, every call returns 0 with a one-character range at
    // the final position.
    if (this.reachedEnd) {
      info.start = this.tokenStart;
      info.end = this.tokenStart;
      return 0;
    }

    int tokenType = -1;
    int scanStart = 0;
    int startPos = this.tokenStart;
    // tokenStart is the index of the lookahead character, so this tests whether the character just
    // before it is a newline, or whether nothing precedes it.
    boolean atLineStart = this.tokenStart == 0 || this.source[this.tokenStart - 1] == '\n';
    // Width of the leading whitespace on this line, built up by the space and tab cases.
    int indent = 0;

    // Skipped characters leave tokenType at -1 and repeat the loop. scanStart moves to each new
    // character, while startPos stays at the first one for INDENT and DEDENT ranges.
    while (tokenType == -1) {
      scanStart = this.tokenStart;
      advance();

      // Normal scanning runs unless source mode has an open string from an earlier range. End of
      // input always takes this path, so it returns 0 instead of continuing the string.
      if (!this.sourceMode || this.parseFlags == 0 || this.currentChar == END_OF_INPUT) {
        boolean matched = false;
        boolean isBytes = false;

        scan:
        {
          if (isIdentifierStart(this.currentChar)) {
            matched = true;
            tokenType = 304; // TOK_IDENTIFIER

            // Characters past the eighth are counted but not stored, so scanBufLen can exceed the
            // buffer size.
            int scanBufLen = 0;
            this.wordBuffer[scanBufLen++] = (char) this.currentChar;

            while (this.nextChar != END_OF_INPUT && isIdentifierPart(this.nextChar)) {
              if (scanBufLen < this.wordBuffer.length) {
                this.wordBuffer[scanBufLen] = (char) this.nextChar;
              }
              scanBufLen++;
              advance();
            }

            // A short prefix directly before a quote starts a string literal.
            if (scanBufLen == 1 && (this.nextChar == '\'' || this.nextChar == '"')) {
              // For a one-letter prefix before a quote, advance makes the quote currentChar and
              // leaves the identifier unmatched. The string case in the switch then scans the
              // literal. A b prefix marks a bytes literal only under modern rules; u is a prefix
              // only under legacy rules.
              if (this.wordBuffer[0] == 'r' || this.wordBuffer[0] == 'R') {
                advance();
                matched = false;
                break scan;
              }
              if (this.wordBuffer[0] == 'b' || this.wordBuffer[0] == 'B') {
                advance();
                matched = false;
                if (this.useModernRules) {
                  isBytes = true;
                }
                break scan;
              }
              if (!this.useModernRules && (this.wordBuffer[0] == 'u' || this.wordBuffer[0] == 'U')) {
                matched = false;
                advance();
                break scan;
              }
            }

            // Two-letter prefixes are compared with table entries 11 and 18, ignoring case. Entry
            // 11 marks bytes under modern rules, and entry 18 is recognised only under legacy
            // rules.
            if (scanBufLen == 2 && (this.nextChar == '\'' || this.nextChar == '"')) {
              String string = new String(this.wordBuffer, 0, 2);
              if (string.equalsIgnoreCase(stringTable[11])) {
                advance();
                matched = false;
                if (this.useModernRules) {
                  isBytes = true;
                }
                break scan;
              }
              if (!this.useModernRules && string.equalsIgnoreCase(stringTable[18])) {
                advance();
                matched = false;
                break scan;
              }
            }

            if (scanBufLen >= 2 && scanBufLen <= 8) {
              // Hashes the first character, the last character times 43 and the length times 17,
              // modulo 71. Example: xy gives 120 + 121*43 + 2*17 = 5357, and 5357 % 71 = 32, an
              // empty slot in both tables, so xy stays an identifier.
              int hash = (this.wordBuffer[0] + this.wordBuffer[scanBufLen - 1] * 43
                  + scanBufLen * 17) % 71;
              if (this.keywordTable[hash] != null && this.keywordTable[hash].matches(this.wordBuffer, scanBufLen)) {
                tokenType = this.keywordTable[hash].getTokenType();
              }

              // Source mode reports every keyword as type 323 instead of its own type.
              if (this.sourceMode && tokenType != 304) {
                tokenType = 323; // KW
              }
            }
          } else if (CharClass4.isDigit(this.currentChar)
              || this.currentChar == '.' && CharClass4.isDigit(this.nextChar)) {

            // A number starts with a digit, or with a dot followed by a digit.
            matched = true;
            tokenType = 305; // TOK_NUMBER

            // A leading 0 followed by x, o or b reads hex, octal-kind or binary digits; a lone 0
            // at end of input also takes this branch and reads nothing more.
            if (this.currentChar == '0'
                && (this.nextChar == END_OF_INPUT
                    || this.nextChar == 'o' || this.nextChar == 'O'
                    || this.nextChar == 'x' || this.nextChar == 'X'
                    || this.nextChar == 'b' || this.nextChar == 'B')) {

              if (this.nextChar == 'x' || this.nextChar == 'X') {
                advance();
                while (CharClass4.isHexDigit(this.nextChar)) {
                  advance();
                }
              } else if (this.nextChar == 'o' || this.nextChar == 'O') {
                advance();
                while (CharClass4.hasKind(this.nextChar, 0x20)) {
                  advance();
                }
              } else if (this.nextChar == 'b' || this.nextChar == 'B') {
                advance();
                while (this.nextChar == '0' || this.nextChar == '1') {
                  advance();
                }
              }

              // Legacy rules also accept an l or L suffix on prefixed numbers.
              if (!this.useModernRules && (this.nextChar == 'l' || this.nextChar == 'L')) {
                advance();
              }
            } else {
              // Decimal form: integer digits, an optional fraction, an optional exponent with
              // sign, then an optional j or J suffix.
              boolean hasFraction = false;

              while (CharClass4.isDigit(this.nextChar)) {
                advance();
              }

              if (this.nextChar == '.') {
                hasFraction = true;
                advance();
                while (CharClass4.isDigit(this.nextChar)) {
                  advance();
                }
              }

              if (this.nextChar == 'e' || this.nextChar == 'E') {
                advance();
                if (this.nextChar == '+' || this.nextChar == '-') {
                  advance();
                }

                while (CharClass4.isDigit(this.nextChar)) {
                  advance();
                }

                if (this.nextChar == 'j' || this.nextChar == 'J') {
                  advance();
                }
              } else if (this.nextChar == 'j' || this.nextChar == 'J') {
                advance();
              } else if (!this.useModernRules && !hasFraction && (this.nextChar == 'l' || this.nextChar == 'L')) {
                // Under legacy rules, an l or L suffix is accepted only when there was no fraction
                // and no exponent.
                advance();
              }
            }
          }
        }

        // A matched identifier or number already has its type, so continuing ends the loop.
        if (matched) {
          continue;
        }

        switch (this.currentChar) {
          // Newlines on blank lines or inside brackets are skipped; any other newline becomes a
          // NEWLINE token.
          case 0x0a:
            if (atLineStart) {
              indent = 0;
            } else if (this.nestingDepth > 0) {
              indent = 0;
            } else {
              tokenType = 307; // TOK_NEWLINE
            }
            break;

          case 0x20:
            if (atLineStart) {
              indent++;
            }
            break;

          // A tab rounds the indent up to the next multiple of 3. For example, indent 1 becomes 3,
          // and indent 3 becomes 6.
          case 0x09:
            if (atLineStart) {
              indent += 3 - (indent % 3);
            }
            break;

          // In stream mode, end of input queues one DEDENT per block above the base level, using
          // pendingToken 309 so the queue yields only DEDENTs. If the input does not end at a line
          // start, a NEWLINE is returned first.
          case END_OF_INPUT:
            if (this.sourceMode) {
              return 0;
            }

            this.reachedEnd = true;
            info.start = startPos;
            info.end = startPos - 1;

            this.pendingPos = startPos;

            if (this.indentStack != null) {
              this.pendingCount = this.indentStack.size() - 1;
              if (this.pendingCount > 0) {
                this.pendingStart = startPos;
                this.pendingEnd = startPos - 2;
                this.pendingToken = 309; // TOK_DEDENT
              }
            }

            // At a line start there is no line to close, so the first DEDENT is returned at once,
            // or 0 if no blocks are open.
            if (atLineStart) {
              if (this.pendingCount == 0) {
                return 0;
              }
              this.pendingCount--;
              return 309; // TOK_DEDENT
            }
            return 307; // TOK_NEWLINE

          default:
            // Any other character below 256 whose kind is not NONE becomes a token of its own
            // character code. Opening and closing brackets move nestingDepth. Characters of kind
            // NONE produce no token and are skipped.
            if ((this.currentChar & 0xff) == this.currentChar
                && this.charKinds[this.currentChar] != CharKind.NONE) {
              tokenType = this.currentChar;
              if (tokenType == 40 || tokenType == 123 || tokenType == 91) {
                this.nestingDepth++;
              } else if (tokenType == 41 || tokenType == 125 || tokenType == 93) {
                this.nestingDepth--;
              }
            }

            // In source mode, single characters of kind OPERATOR are all reported as 325.
            if (this.sourceMode
                && (this.currentChar & 0xff) == this.currentChar
                && this.charKinds[this.currentChar] == CharKind.OPERATOR) {
              tokenType = 325; // TOK_OPCHAR
            }
            break;

          // ! is valid only as part of !=; on its own it yields the error token 322.
          case 0x21:
            if (this.nextChar == 0x3d) {
              advance();
              tokenType = this.sourceMode ? 325 : 302;
            } else {
              tokenType = 322; // TOK_ERROR
            }
            break;

          case 0x22:
          case 0x27: {
            int quote = this.currentChar;
            boolean isTripleQuote = false;
            tokenType = 306; // TOK_STRING

            // Two quotes followed by anything other than a third quote form an empty string; three
            // quotes open a triple-quoted string.
            if (this.nextChar == quote) {
              advance();
              if (this.nextChar != quote) {
                break;
              }
              advance();
              isTripleQuote = true;
            }

            while (true) {
              body:
              {
                // The body reads characters until a quote or end of input. A line end also stops
                // it, unless the string is triple-quoted.
                if (this.nextChar != quote
                    && (isTripleQuote || this.nextChar != 0x0a && this.nextChar != 0x0d)
                    && this.nextChar != END_OF_INPUT) {
                  // A backslash makes the next character part of the body. A backslash at end of
                  // input ends the body.
                  if (this.nextChar == '\\') {
                    advance();
                    if (this.nextChar == END_OF_INPUT) {
                      break body;
                    }
                    // After backslash and CR, a following LF is also consumed by the advance
                    // below, so CR LF counts as one escaped line end.
                    if (this.nextChar == 0x0d) {
                      advance();
                      if (this.nextChar != 0x0a) {
                        continue;
                      }
                    }
                  }

                  // In a bytes literal, a non-ASCII character stops the body. Stream mode also
                  // records an error for it.
                  if (!isBytes || this.nextChar <= 0x7f) {
                    advance();
                    continue;
                  }

                  // Non-ASCII character inside a bytes literal.
                  if (!this.sourceMode) {
                    reportErrorAt(
                        stringTable[29], this.tokenStart,
                        this.tokenStart, true);
                    tokenType = 322;
                  }
                }
              }

              // Single-quoted strings leave the loop here. A triple-quoted string stays open after
              // one or two quotes, which count as content; on the third quote the loop breaks with
              // that quote still to consume.
              if (!isTripleQuote || this.nextChar != quote) {
                break;
              }
              advance();
              if (this.nextChar != quote) {
                continue;
              }
              advance();
              if (this.nextChar == quote) {
                break;
              }
            }

            // Consumes the closing quote, which includes the third quote of a triple.
            if (this.nextChar == quote) {
              advance();
              break;
            }

            // In stream mode, an unterminated string records an error and becomes the error token
            // 322.
            if (!this.sourceMode) {
              reportError(
                  stringTable[53], this.tokenStart,
                  this.tokenStart);
              tokenType = 322;
              break;
            }

            // Remember the unterminated string so the next line continues it.
            int previousFlags = this.parseFlags;
            // The base value is 0x80000001; 4 marks a single quote, 2 marks bytes, and 8 marks a
            // string that ends at its line. Example: an open, non-bytes, single-line string quoted
            // with ' gives 0x80000001 + 4 + 8 = 0x8000000D.
            this.parseFlags = -2147483647
                + (quote == 0x27 ? 4 : 0)
                + (isBytes ? 2 : 0)
                + (isTripleQuote ? 0 : 8);

            // Keeps the 0x40000000 bit when it was set in otherFlags or in the previous state.
            if (((this.otherFlags | previousFlags) & 0x40000000) != 0) {
              this.parseFlags |= 0x40000000;
            }

            break;
          }

          // A comment runs to the next LF, CR or end of input. Only source mode turns it into
          // token 324; stream mode skips it.
          case 0x23:
            if (this.sourceMode) {
              tokenType = 324;
            }

            while (true) {
              boolean atLineEnd = this.nextChar == END_OF_INPUT;
              if (this.nextChar == 10) {
                atLineEnd = true;
              }
              if (this.nextChar == 13) {
                atLineEnd = true;
              }
              if (atLineEnd) {
                break;
              }
              advance();
            }
            break;

          // Each of these characters followed by = becomes one compound token. Under modern rules,
          // -> becomes 303. Otherwise the character's own code is returned, and source mode
          // reports all of them as 325.
          case 0x25:
          case 0x26:
          case 0x2b:
          case 0x2d:
          case 0x3d:
          case 0x5e:
          case 0x7c:
            int operatorChar = this.currentChar;
            int nextChar = this.nextChar;

            if (nextChar == 0x3d) {
              if (this.sourceMode) {
                tokenType = 325;
              } else {
                switch (this.currentChar) {
                  case 0x25:
                    tokenType = 314;
                    break;
                  case 0x26:
                    tokenType = 315;
                    break;
                  case 0x2b:
                    tokenType = 310;
                    break;
                  case 0x2d:
                    tokenType = 311;
                    break;
                  case 0x3d:
                    tokenType = 298;
                    break;
                  case 0x5e:
                    tokenType = 317;
                    break;
                  case 0x7c:
                    tokenType = 316;
                    break;
                }
              }
              advance();
            } else if (this.useModernRules && operatorChar == 0x2d && nextChar == 0x3e) {
              tokenType = this.sourceMode ? 325 : 303;
              advance();
            } else {
              tokenType = this.sourceMode ? 325 : operatorChar;
            }
            break;

          // Under modern rules, three dots become 297; two dots form a single token of type 46 (or
          // 325 in source mode).
          case 0x2e:
            if (this.useModernRules && this.nextChar == 0x2e) {
              advance();
              if (this.nextChar != 0x2e) {
                tokenType = this.sourceMode ? 325 : 46;
              } else {
                advance();
                tokenType = 297;
              }
            } else {
              tokenType = this.sourceMode ? 325 : 46;
            }
            break;

          // For these four characters, a doubled character, a doubled character plus =, and a
          // single character plus = each map to one type. Legacy rules also accept <> as 301.
          case 0x2a:
          case 0x2f:
          case 0x3c:
          case 0x3e:
            int op = this.currentChar;
            nextChar = this.nextChar;

            if (nextChar == op) {
              advance();

              if (this.nextChar == 0x3d) {
                if (this.sourceMode) {
                  tokenType = 325;
                } else {
                  switch (this.currentChar) {
                    case 0x2a:
                      tokenType = 320;
                      break;
                    case 0x2f:
                      tokenType = 321;
                      break;
                    case 0x3c:
                      tokenType = 318;
                      break;
                    case 0x3e:
                      tokenType = 319;
                      break;
                  }
                }
                advance();
              } else {
                if (this.sourceMode) {
                  tokenType = 325;
                } else {
                  switch (this.currentChar) {
                    case 0x2a:
                      tokenType = 296;
                      break;
                    case 0x2f:
                      tokenType = 295;
                      break;
                    case 0x3c:
                      tokenType = 293;
                      break;
                    case 0x3e:
                      tokenType = 294;
                      break;
                  }
                }
              }
            } else if (nextChar == 0x3d) {
              if (this.sourceMode) {
                tokenType = 325;
              } else {
                switch (this.currentChar) {
                  case 0x2a:
                    tokenType = 312;
                    break;
                  case 0x2f:
                    tokenType = 313;
                    break;
                  case 0x3c:
                    tokenType = 300;
                    break;
                  case 0x3e:
                    tokenType = 299;
                    break;
                }
              }
              advance();
            } else if (!this.useModernRules && this.currentChar == 0x3c && this.nextChar == 0x3e) {
              advance();
              tokenType = this.sourceMode ? 325 : 301;
            } else {
              tokenType = this.sourceMode ? 325 : op;
            }
            break;

          // A backslash before an optional CR and an LF joins the lines: no token and no NEWLINE
          // is produced. Any other character after it records an error and yields 322.
          case 0x5c:
            if (this.nextChar == 0x0d) {
              advance();
            }

            if (this.nextChar == 0x0a) {
              advance();
            } else {
              reportError(
                  stringTable[51], this.tokenStart,
                  this.tokenStart);
              tokenType = 322;
            }
            break;
        }
        continue;
      }

      // Continuation of a string left open on an earlier line.
      tokenType = 306; // TOK_STRING

      // Decodes the bits stored when the string was left open: 2 for bytes, 4 for a ' quote
      // (otherwise "), and 8 for a string that ends at its line.
      boolean bytesString = (this.parseFlags & 2) != 0;
      int closingQuote = (this.parseFlags & 4) != 0 ? 39 : 34; // ' or "
      boolean singleLine = (this.parseFlags & 8) != 0;

      // If end of input comes first, parseFlags stays set, so the next range continues the same
      // string.
      while (this.currentChar != END_OF_INPUT) {
        if (this.currentChar == '\\') {
          advance();
        } else {
          // A single-line string closes at its first unescaped quote.
          if (singleLine && this.currentChar == closingQuote) {
            this.parseFlags = 0;
            break;
          }

          // A triple-quoted string closes only after three quotes in a row.
          if (this.currentChar == closingQuote && this.nextChar == closingQuote) {
            advance();
            if (this.nextChar == closingQuote) {
              advance();
              this.parseFlags = 0;
              break;
            }
          } else if (bytesString && this.nextChar > 0x7f) {
            // A bytes string also ends just before a non-ASCII character.
            this.parseFlags = 0;
            break;
          }
        }
        advance();
      }
      break;
    }

    // Only stream-mode tokens at the start of a line are checked, and NEWLINE and end-of-input
    // results skip the check.
    if (!this.sourceMode && this.indentStack != null
        && atLineStart && tokenType != 307 && tokenType != 0) {
      int stackTop = this.indentStack.peek();

      // A deeper indent pushes the new width. It returns INDENT over the leading whitespace and
      // queues the actual token with its own range.
      if (indent > stackTop) {
        this.indentStack.push(indent);
        info.start = startPos;
        info.end = scanStart - 1;

        this.pendingStart = scanStart;
        this.pendingEnd = this.tokenStart - 1;
        this.pendingCount = 1;
        this.pendingToken = tokenType;

        return 308; // TOK_INDENT
      }

      if (indent < stackTop) {
        int num = 0;

        // Pops each deeper level. Example: with stack 0, 4, 8 and indent 0, two levels are popped
        // and num is 2, giving two DEDENTs before the token.
        while (indent < this.indentStack.peek()) {
          this.indentStack.pop();
          num++;
        }

        info.start = startPos;
        info.end = startPos - 2;
        this.pendingPos = startPos;

        // The new indent must equal a remaining level. With stack 0, 4 and indent 2, popping 4
        // leaves 0, which differs from 2, so an error is recorded and 322 is returned.
        if (indent != this.indentStack.peek()) {
          reportErrorAt(
              stringTable[30], scanStart,
              this.tokenStart - 1, true);
          return 322;
        }

        this.pendingStart = scanStart;
        this.pendingEnd = this.tokenStart - 1;
        this.pendingCount = num;
        this.pendingToken = tokenType;
        return 309; // TOK_DEDENT
      }
    }

    // Range runs from the token's first character to the last consumed one, inclusive.
    info.start = scanStart;
    info.end = this.tokenStart - 1;

    // In stream mode the NEWLINE range is shortened to empty, so it does not include the newline
    // character.
    if (!this.sourceMode && tokenType == 307) {
      info.end--;
    }

    return tokenType;
  }

  /**
   * Packs the token type into bits 48 and up, tags identifiers with bit 63, strings with bit 62
   * and type 324 with both, then ORs in a hash of the token's text.
   */
  @Override
  public long nextTokenKey(EvalContext2 info) {
    int code = nextToken(info);
    long value = (long) code << 48;

    if (code == 304) {
      value |= ((long) 1 << 63);
    } else if (code == 306) {
      value |= ((long) 1 << 62);
    } else if (code == 324) {
      value |= ((long) 3 << 62);
    }

    return value | TextRangeHash.hash(
        this.source, info.start, info.end - info.start + 1);
  }

  /**
   * Stream-mode reset; options must be a FormModel or null.
   */
  @Override
  public void resetFrom(Object options, char[] source, int length, String sourceName) {
    reset((FormModel) options, source, length, sourceName, CheckMode.CSD);
  }

  /**
   * Chooses which of the two texts formatRangeAlternate records.
   */
  public void setUseAlternateText(boolean useAlternateText) {
    this.useAlternateText = useAlternateText;
  }

  /**
   * Always sets the AT_OR_BEFORE flag.
   */
  @Override
  public void reportError(String text, int position, int endPosition) {
    reportErrorAt(text, position, endPosition, true);
  }

  /**
   * Replaces any earlier result, so only the most recent error text is kept.
   */
  @Override
  public void reportErrorAt(String text, int position,
      int endPosition, boolean includeEnd) {
    EnumSet flags = EnumSet.noneOf(DiagnosticFlag.class);

    if (this.singleLineMode) {
      flags.add(DiagnosticFlag.SINGLE_LINE);
    }

    if (includeEnd) {
      flags.add(DiagnosticFlag.AT_OR_BEFORE);
    }

    // The span length is inclusive: position 5 to endPosition 7 gives length 3.
    this.resultText = Diagnostics.format(this.sourceFileName, text, this.source, this.sourceLength, position, endPosition - position + 1, flags);
    this.status = 2;
  }

  /**
   * Same as reportErrorAt, but the message is chosen from two texts by useAlternateText.
   */
  public void formatRangeAlternate(String defaultText, String alternateText, int position,
      int endPosition, boolean containsEndPosition) {
    EnumSet flags = EnumSet.noneOf(DiagnosticFlag.class);

    if (this.singleLineMode) {
      flags.add(DiagnosticFlag.SINGLE_LINE);
    }

    if (containsEndPosition) {
      flags.add(DiagnosticFlag.AT_OR_BEFORE);
    }

    String text = this.useAlternateText ? alternateText : defaultText;

    this.resultText = Diagnostics.format(this.sourceFileName, text, this.source, this.sourceLength, position, endPosition - position + 1, flags);
    this.status = 2;
  }

  /**
   * Records the error only if no result exists yet.
   */
  @Override
  public void reportErrorSpan(String text, EvalContext2 range) {
    replaceRegionWith(text, range, true, false);
  }

  /**
   * Formats text over the inclusive range unless a result is already stored and
   * ignorePreviousResult is false.
   */
  public void replaceRegionWith(String text, EvalContext2 range, boolean includeEnd,
      boolean ignorePreviousResult) {
    // Only do work if we don't already have a result, or if we were asked
    // to ignore that.
    if (this.resultText == null || ignorePreviousResult) {
      // A null range stores text unformatted.
      if (range != null) {
        EnumSet flags = EnumSet.noneOf(DiagnosticFlag.class);

        if (this.singleLineMode) {
          flags.add(DiagnosticFlag.SINGLE_LINE);
        }

        if (includeEnd) {
          flags.add(DiagnosticFlag.AT_OR_BEFORE);
        }

        this.resultText = Diagnostics.format(
          this.sourceFileName, text, this.source, this.sourceLength, range.start, range.end - range.start + 1, flags);
      } else {
        this.resultText = text;
      }

      this.status = 2;
    } else if (text == null && range == null) {
      // Both null: drop the existing result.
      this.resultText = null;
    }
  }

  /**
   * When true, every later error adds the SINGLE_LINE flag.
   */
  public void setSingleLineMode(boolean singleLineMode) {
    this.singleLineMode = singleLineMode;
  }

  /**
   * Shifts the lookahead into currentChar and loads the next character. tokenStart becomes the
   * index of the new lookahead, one past currentChar.
   */
  private void advance() {
    this.currentChar = this.nextChar;
    this.tokenStart = this.readPos;

    // Once readPos reaches sourceLength, nextChar stays END_OF_INPUT on every further call.
    if (this.readPos >= this.sourceLength) {
      this.nextChar = END_OF_INPUT;
      return;
    }

    this.nextChar = this.source[this.readPos++];
  }
}
