package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A wrapper for a Java generic class signature.
 */
public class ClassSignature {

	/**
	 * The type parameters in this class signature.
	 */
	private List<TypeArgument> typeParameters;

	/**
	 * The super class signature for this class signature.
	 */
	private ClassTypeSignature superclassSignature;

	/**
	 * The interface class signatures for this class signature.
	 */

	private List<ClassTypeSignature> interfaceSignatures;

	private static final String[] strings;

	public static ClassSignature parse(String signature) {
		int length = signature.length();
		if (length == 0) return null;

		int offset = 0;
		int startOffset;

		ClassSignature classSignature = new ClassSignature();

		if (signature.charAt(0) == '<') {
			// <formalTypeParameters> = '<' parameter { parameter } '>'
			offset++;

			classSignature.typeParameters = new ArrayList<>();
			while (offset < length && signature.charAt(offset) != '>') {

				startOffset = offset;
				int separator = signature.indexOf(':', offset);
				if (separator < 0) break;

				// Move past the separator.
				offset = separator + 1;
				if (offset >= length) break;

				// Check for a second colon.
				boolean sawDoubleColon = false;
				if (signature.charAt(offset) == ':') {
					sawDoubleColon = true;
					offset++;
				}

				StringBuilder stringBuilder = new StringBuilder(strings[0]);
				StringBuilder subType = new StringBuilder(strings[8]);
				subType.append(sawDoubleColon ? strings[1] : strings[12]);

				// <parameter> = <name> ':' <classBound> (':' <interfaceBound> )*
				while (true) {
					StringBuilder argSignature = new StringBuilder();
					offset = TypeSignatureWriter.appendSignature(signature, offset, length, null, argSignature, null, false, null, 0);
					subType.append(argSignature);
					stringBuilder.append(argSignature);

					if (offset < length && signature.charAt(offset) == ':') {
						offset++;
						subType.append(sawDoubleColon ? strings[10] : strings[9]);
						stringBuilder.append(strings[5]);
						sawDoubleColon = true;
					}
					else break;
				}

				String argClasses = stringBuilder.toString();
				String argType = subType.toString();

				// Drop this bound.
				if (argType.equals(strings[6])) {
					argClasses = argType = "";
				}

				String argName = signature.substring(startOffset, separator);
				classSignature.typeParameters.add(new TypeArgument(argName, argType, argClasses));
			}

			if (offset >= length || signature.charAt(offset) != '>') return null;
			if (++offset >= length) return null;
			if (signature.charAt(offset) == ';') return classSignature;
		}

		int interfaceNumber = 0;
		while (offset < length) {
			// In this case a "generic type" is just the single character
			// indexing the generic.
			List<TypeArgument> genericArgs = null;
			if (classSignature.typeParameters != null) {
				genericArgs = new ArrayList<>(classSignature.typeParameters.size());
				for (int param=0;param < classSignature.typeParameters.size(); param++) {
					genericArgs.add(new TypeArgument(classSignature.typeParameters.get(param).getName(), "" + (char) ('a' + param), ""));
				}
			}

			ClassTypeSignature classTypeSignature = new ClassTypeSignature();

			// Java has one superclass and multiple interfaces. Super classes always come first.

			if (interfaceNumber == 0) {
				classSignature.superclassSignature = classTypeSignature;
			}
			else {
				if (classSignature.interfaceSignatures == null) {
					classSignature.interfaceSignatures = new ArrayList<>();
				}
				classSignature.interfaceSignatures.add(classTypeSignature);
			}

			// <classTypeSignature> = 'L' fqcn [ '<' {typeParam} '>' ] ( '.' <classTypeSignature> )* ';'
			// <fqcn> = <identifier> ( '/' <identifier> )*

			StringBuilder stringBuilder = new StringBuilder();

			outerClause:
			while (true) {
				// We encounter angle braces when there are templates.

				int semi = signature.indexOf(';', offset);
				int angle = signature.indexOf('<', offset);
				if (angle >= 0 && angle < semi) {
					semi = angle;
				}

				if (semi < 0) return null;

				stringBuilder.append(signature.substring(offset + 1, semi).replace('/', '.'));
				classTypeSignature.typeArguments = new ArrayList<>();

				offset = semi;

				// Here is where we parse the <typeParam>
				if (signature.charAt(offset) != '<') {
					break;
				}
				else {
					offset++;
				}

				while (offset < length && signature.charAt(offset) != '>') {
					StringBuilder subType = new StringBuilder();
					offset = TypeSignatureWriter.appendSignature(signature, offset, length, null, subType, null, false, genericArgs, 0);
					classTypeSignature.typeArguments.add(subType.toString());
				}

				if (offset + 1 >= length) return null;

				// Move past the angle brace.
				offset++;
				// Terminate if there are no inner classes.
				if (signature.charAt(offset) == ';') {
					break outerClause;
				}
				// Check for more classes. This can happen with nested/inner classes.
				if (signature.charAt(offset) != '.') return null;
				stringBuilder.append("");
			}

			classTypeSignature.name = stringBuilder.toString();
			// Move past the semicolon
			offset++;
			interfaceNumber++;
		}

		return classSignature;
	}

	public List<TypeArgument> getTypeParameters() {
		return typeParameters;
	}

	public List<String> getTypeArguments(String superType) {
		if (superclassSignature != null && superclassSignature.name.equals(superType)) {
			return superclassSignature.typeArguments;
		}
		if (interfaceSignatures != null) {
			for (ClassTypeSignature interfaceSignature : interfaceSignatures) {
				if (interfaceSignature.name.equals(superType)) {
					return interfaceSignature.typeArguments;
				}
			}
		}
		return null;
	}

	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();

		if (typeParameters != null) {
			stringBuilder.append(strings[3]);
			for (TypeArgument tp : typeParameters) {
				stringBuilder.append(strings[7])
						.append(tp)
						.append("\n");
			}
		}

		if (superclassSignature != null) {
			stringBuilder.append(strings[11]);
			if (superclassSignature.typeArguments != null) {
				stringBuilder.append(strings[4])
						.append(superclassSignature.name)
						.append("\n");
				for (int i = 0; i < superclassSignature.typeArguments.size(); i++) {
					stringBuilder.append(strings[4])
							.append(superclassSignature.typeArguments.get(i))
							.append("\n");
				}
			}
		}

		if (interfaceSignatures != null) {
			for (ClassTypeSignature ti : interfaceSignatures) {
				stringBuilder.append(strings[2]);
				if (ti.typeArguments != null) {
					stringBuilder.append(strings[4])
							.append(ti.name)
							.append("\n");
					for (int i = 0; i < ti.typeArguments.size(); i++) {
						stringBuilder.append(strings[4])
								.append(ti.typeArguments.get(i))
								.append("\n");
					}
				}
			}
		}
		return stringBuilder.toString();
	}

	static {
		String[] decoded = new String[13];
		int count = 0;
		String encoded = "";
		int length = ""
				.length();
		char chunkLength = '\b';
		int offset = -1;
		outer:
		while (true) {
			int key = 18;
			offset++;
			String chunk = encoded.substring(offset, offset + chunkLength);
			int phase = -1;
			while (true) {
				String value = decode(key, toChars(chunk));
				switch (phase) {
					case 0:
						decoded[count++] = value;
						if ((offset += chunkLength) < length) {
							chunkLength = encoded.charAt(offset);
							break;
						}
						break outer;
					default:
						decoded[count++] = value;
						if ((offset += chunkLength) < length) {
							chunkLength = encoded.charAt(offset);
							continue outer;
						}
						// Switch to the second encoded block.
						encoded = "";
						length = "".length();
						chunkLength = '\u0006';
						offset = -1;
						break;
				}
				key = 123;
				offset++;
				chunk = encoded.substring(offset, offset + chunkLength);
				phase = 0;
			}
		}
		strings = decoded;
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x74;
		}
		return chars;
	}

	// XOR each character with the key combined with a position-dependent mask.
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 116;
					break;
				case 1:
					mask = 115;
					break;
				case 2:
					mask = 120;
					break;
				case 3:
					mask = 70;
					break;
				case 4:
					mask = 112;
					break;
				case 5:
					mask = 60;
					break;
				default:
					mask = 116;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
