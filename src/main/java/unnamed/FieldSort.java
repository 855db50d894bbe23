package unnamed;

import com.sun.jdi.Field;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Orders fields by one of several modes. Every mode falls back to the
 * field name and then to {@link Field#compareTo}.
 */
public class FieldSort implements Comparator<Field> {
	/** Orders by declaring type first. */
	public static final int DECLARING_TYPE = 0;
	/** Orders by declaring type name first. */
	public static final int DECLARING_TYPE_NAME = 1;
	/** Orders by field name only. */
	public static final int NAME = 2;
	/** Orders by field type name first. */
	public static final int TYPE_NAME = 3;
	/** Number of modes. */
	private static final int MODE_COUNT = 4;

	private static final String[] modeNames;
	/** One instance per mode, keyed by mode name. */
	private static final Map<String, FieldSort> byName;

	private final int mode;

	public FieldSort(final int mode) {
		this.mode = mode;
	}

	public static String nameOf(final int mode) {
		return modeNames[mode];
	}

	public static FieldSort fromName(final String name) {
		return byName.get(name);
	}

	public static int count() {
		return modeNames.length;
	}

	@Override
	public int compare(final Field a, final Field b) {
		try {
			return compareFields(a, b);
		} catch (RuntimeException e) {
			ExceptionMessages.report(e);
		}
		return 0;
	}

	private int compareFields(Field a, Field b) {
		if (mode == DECLARING_TYPE) {
			final int c = ArrayLengthHelper.compareTypes(a.declaringType(), b
					.declaringType());
			if (c != 0)
				return c;
		} else if (mode == DECLARING_TYPE_NAME) {
			final int c =
					FileNameUtils.compareNames(a.declaringType().name(), b
							.declaringType().name());
			if (c != 0)
				return c;
		} else if (mode == TYPE_NAME) {
			final int c = FileNameUtils.compareNames(a.typeName(), b.typeName());
			if (c != 0)
				return c;
		}
		final int c = FileNameUtils.compareNames(a.name(), b.name());
		if (c != 0)
			return c;
		return a.compareTo(b);
	}

	static {
		final String[] enc = new String[4];
		int index = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkSize = '\u000e';
		int pos = -1;
		outer:
		while (true) {
			int mask = 65;
			pos++;
			String chunk = encoded.substring(pos, pos + chunkSize);
			int pass = -1;
			while (true) {
				String result = decrypt(mask, toDecodeKey(chunk));
				switch (pass) {
					case 0:
						enc[index++] = result;
						if ((pos += chunkSize) < encodedLength) {
							chunkSize = encoded.charAt(pos);
							break;
						}
						break outer;
					default:
						enc[index++] = result;
						if ((pos += chunkSize) < encodedLength) {
							chunkSize = encoded.charAt(pos);
							continue outer;
						}
						encoded = "";
						encodedLength = "".length();
						chunkSize = '\n';
						pos = -1;
						break;
				}
				mask = 67;
				pos++;
				chunk = encoded.substring(pos, pos + chunkSize);
				pass = 0;
			}
		}
		modeNames = new String[4];
		modeNames[0] = enc[1];
		modeNames[1] = enc[0];
		modeNames[2] = enc[3];
		modeNames[3] = enc[2];

		byName =
				new HashMap<String, FieldSort>();
		for (int i = 0; i < MODE_COUNT; i++) {
			byName.put(modeNames[i], new FieldSort(i));
		}
	}

	private static char[] toDecodeKey(String s) {
		char[] buf = s.toCharArray();
		if (buf.length < 2) {
			buf[0] = (char) (buf[0] ^ 64);
		}
		return buf;
	}

	private static String decrypt(int mask, char[] buf) {
		int n = buf.length;
		int i = 0;
		while (n > i) {
			char c = buf[i];
			final int caseIndex = i % 7;

			int m;
			do {
				switch (caseIndex) {
					case 0:  m = 62; break;
					case 1:  m = 58; break;
					case 2:  m = 77; break;
					case 3:  m = 23; break;
					case 4:  m = 41; break;
					case 5:  m = 90; break;
					default: m = 64; break;
				}
			} while (false);

			c = (char) (c ^ (mask ^ m));
			buf[i] = c;
			i++;
		}
		return new String(buf).intern();
	}
}
