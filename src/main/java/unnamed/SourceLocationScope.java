package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import solsavo.viewer.jgrdi.Scope;
import solsavo.viewer.jgrdi.ScopeTest;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SourceLocationScope implements Scope {

	private static final String[] strings = decryptStrings();

	private static final List<String> textLabels;
	static {
		String[] labels = strings;
		textLabels = List.of(labels[3], labels[10], labels[0]);
	}

	private String ownerName;
	private String methodName;
	private String typeName;
	private final int ordinal;

	private boolean utility;

	public SourceLocationScope(Element element) throws XmlParseException {
		String[] names = strings;
		ownerName = XmlUtils.getStringOrNull(element, names[4]);
		methodName = XmlUtils.getStringOrNull(element, names[14]);
		typeName = XmlUtils.getStringOrNull(element, names[20]);
		ordinal = XmlUtils.getIntegerOrZero(element, names[0]);
	}

	public SourceLocationScope(String qualifiedName, String localTypeName, int requestedOrdinal) {
		if(qualifiedName != null) {
			String[] parts = qualifiedName.split("");
			if(parts.length == 2) {
				ownerName = parts[1];
				typeName = parts[0];
			} else {
				ownerName = parts[0];
				typeName = strings[16];
			}
			methodName = ownerName + "" + localTypeName + "";
			utility = typeName.equals(strings[6]);
		}
		ordinal = requestedOrdinal;
	}

	public SourceLocationScope(String qualifiedTypeName, String qualifiedClassName, String methodName,
			int requestedOrdinal) {
		ownerName = qualifiedClassName;
		this.methodName = methodName;
		typeName = qualifiedTypeName;
		utility = strings[8].equals(this.typeName);
		ordinal = requestedOrdinal;
	}

	public static List<String> getLabels() {
		return textLabels;
	}

	@Override
	public boolean equals(Object other) {
		if(!(other instanceof SourceLocationScope)) {
			return false;
		}
		SourceLocationScope rhs = (SourceLocationScope) other;
		if(ordinal != rhs.ordinal) {
			return false;
		}
		if(ownerName == null) {
			if(rhs.ownerName != null) {
				return false;
			}
		} else if(!ownerName.equals(rhs.ownerName)) {
			return false;
		}
		if(methodName == null) {
			if(rhs.methodName != null) {
				return false;
			}
		} else if(!methodName.equals(rhs.methodName)) {
			return false;
		}
		return Objects.equals(typeName, rhs.typeName);
	}

	@Override
	public String getID() {
		return ordinal + "" + ownerName + "" + methodName + "" + typeName;
	}

	@Override
	public List<String> getTextDescription() {
		String typeName = this.typeName == null ? strings[19] : this.typeName;
		String ownerName = this.ownerName == null ? strings[12] : this.ownerName;
		String methodName = this.methodName;
		String ordinal = this.ordinal < 0 ? strings[21] : String.valueOf(this.ordinal + 1);

		List<String> ret = new ArrayList<>();
		ret.add(typeName);
		// use owner name if method not known
		ret.add(methodName == null ? ownerName + strings[5] : methodName);
		ret.add(ordinal);
		return ret;
	}

	@Override
	public List<String> getTextDescriptionLabels() {
		return textLabels;
	}

	@Override
	public void getTypesAndMethods(Set<? super String> typesToInstrument,
			Set<? super MethodData> methodsToModify) {
		String typeName = this.typeName == null ? strings[22] : this.typeName;
		String ownerName = this.ownerName == null ? strings[13] : this.ownerName;
		if(this.typeName != null) {
			typesToInstrument.add(typeName);
		}
		if(this.methodName != null) {
			methodsToModify.add(new MethodData(typeName, ownerName, methodName));
		}
	}

	@Override
	public int hashCode() {
		return ordinal * 76391 + (methodName == null ? 0 : methodName.hashCode() * 31)
				+ (typeName == null ? 0 : typeName.hashCode()) + (ownerName == null ? 0 : ownerName.hashCode() * 1771);
	}

	@Override
	public boolean includes(Scope other, ScopeTest condition) {
		if(other.isUtility()) {
			return false;
		} else if(condition == ScopeTest.NONE) {
			return true;
		}
		SourceLocationScope that = (SourceLocationScope) other;
		if(condition != ScopeTest.METHOD && ordinal != -1 && ordinal != that.ordinal) {
			return false;
		}
		if(ownerName != null && !ownerName.equals(that.ownerName)) {
			return false;
		}
		if(methodName != null && !methodName.equals(that.methodName)) {
			return false;
		}
		return typeName != null && typeName.equals(that.typeName);
	}

	@Override
	public String toString() {
		String[] names = strings;
		return names[2] + typeName + names[11] + ownerName + names[7] + methodName + names[9] + ordinal;
	}

	@Override
	public void toXML(Document document, Element element) {
		String[] names = strings;
		XmlUtils.addStringElementIfNotNull(document, element, names[1], ownerName);
		XmlUtils.addStringElementIfNotNull(document, element, names[15], methodName);
		XmlUtils.addStringElementIfNotNull(document, element, names[18], typeName);
		XmlUtils.addIntElement(document, element, names[17], ordinal);
	}

	@Override
	public Scope update(Map<String, String> classRenames, Map<MethodData, String> methodRenames)
			throws UpdateException {
		String newOwnerTypeName = classRenames.get(this.typeName);
		newOwnerTypeName = newOwnerTypeName == null ? this.typeName : newOwnerTypeName;
		String ownerType = this.typeName == null ? strings[22] : this.typeName;
		String ownerMethod = this.ownerName == null ? strings[13] : this.ownerName;
		MethodData methodData = this.methodName == null ? null : new MethodData(ownerType, this.ownerName, this.methodName);
		if(methodData == null) {
			return Objects.equals(this.typeName, newOwnerTypeName) ? null
					: new SourceLocationScope(newOwnerTypeName, this.ownerName, this.methodName, this.ordinal);
		}
		String newOwnerMethodName = methodRenames.get(methodData);
		String newMethodName;
		String newOwnerName;
		if(newOwnerMethodName == null) {
			newMethodName = this.methodName;
			newOwnerName = ownerMethod;
		} else {
			newMethodName = newOwnerMethodName;
			newOwnerName = newOwnerMethodName;
		}

		if(!newOwnerTypeName.equals(this.typeName) || !this.methodName.equals(newMethodName)
				|| !ownerMethod.equals(newOwnerName)) {
			return new SourceLocationScope(newOwnerTypeName, newOwnerName, newMethodName, this.ordinal);
		}
		return null;
	}

	@Override
	public boolean isUtility() {
		return utility;
	}

	// decodes the class's string table
	private static String[] decryptStrings() {
		String[] result = new String[23];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0005';
		int pos = -1;
		outer: while(true) {
			int key = 94;
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			int phase = -1;
			while(true) {
				String decoded = decode(key, unmask(chunk));
				switch(phase) {
				case 0:
					result[count++] = decoded;
					if((pos += chunkLength) < dataLength) {
						chunkLength = data.charAt(pos);
						break;
					}
					return result;
				default:
					result[count++] = decoded;
					if((pos += chunkLength) < dataLength) {
						chunkLength = data.charAt(pos);
						continue outer;
					}
					data = "";
					dataLength = "".length();
					chunkLength = '\u000b';
					pos = -1;
					break;
				}
				key = 27;
				pos++;
				chunk = data.substring(pos, pos + chunkLength);
				phase = 0;
			}
		}
	}

	private static char[] unmask(String chunk) {
		char[] chars = chunk.toCharArray();
		if(chars.length < 2) {
			chars[0] ^= 0x23;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for(int i = 0; i < chars.length; i++) {
			int mask;
			switch(i % 7) {
			case 0:
				mask = 113;
				break;
			case 1:
				mask = 6;
				break;
			case 2:
				mask = 69;
				break;
			case 3:
				mask = 44;
				break;
			case 4:
				mask = 61;
				break;
			case 5:
				mask = 30;
				break;
			default:
				mask = 35;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
