/*
 * Pairs a Field with a double and renders the pair as the field's name, a separator and the value.
 * The separator is built once at class load by toXorChars and then decodeString.
 */
package solsavo.viewer.presentation;

import solsavo.viewer.jgrdi.Field;

class FieldValue {
	public Field field;
	public double value;

	private static final String separator = decodeString(13, toXorChars(""));

	FieldValue(Field field, double value) {
		this.field = field;
		this.value = value;
	}

	@Override
	public String toString() {
		// The double is appended with Java's standard double-to-string conversion, so NaN prints
		// as NaN.
		return field.getName() + separator + value;
	}

	private static char[] toXorChars(String orig) {
	  char[] src = orig.toCharArray();
	  if (src.length < 2) {
	    src[0] = (char)(src[0] ^ 80);
	  }
	  return src;
	}

	private static String decodeString(int key, char[] src) {
	  int f;
	  int l;
	  f = src.length;
	  int k;
	  k = key;
	  l = 0;
	  while (f > l) {
	    // Each character is XORed with the key and with one of seven masks picked by its position
	    // modulo 7. Because l is post-incremented in the switch, l - 1 is the index of the current
	    // character.
	    switch (l++ % 7) {
	      case 0:
	        src[l - 1] = (char) (src[l - 1] ^ k ^ 77);
	        break;
	      case 1:
	        src[l - 1] = (char) (src[l - 1] ^ k ^ 92);
	        break;
	      case 2:
	        src[l - 1] = (char) (src[l - 1] ^ k ^ 53);
	        break;
	      case 3:
	        src[l - 1] = (char) (src[l - 1] ^ k ^ 102);
	        break;
	      case 4:
	        src[l - 1] = (char) (src[l - 1] ^ k ^ 75);
	        break;
	      case 5:
	        src[l - 1] = (char) (src[l - 1] ^ k ^ 72);
	        break;
	      default:
	        src[l - 1] = (char) (src[l - 1] ^ k ^ 80);
	        break;
	    }
	  }
	  // Interning makes equal decoded strings share one instance.
	  return new String(src).intern();
	}

}
