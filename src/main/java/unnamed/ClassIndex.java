package unnamed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassIndex {
	final ErrorReporter reporter;
	private List<ClassSource> sources;
	private boolean pending = true;
	// map from package name to map from classloader to map from class name to resource name
	private Map<String, Map<ClassLoader, Map<String, String>>> index;
	private final Comparator<Class<?>> classOrder = (a, b) -> {
		String as = JavaUtils.getClassName(a);
		String bs = JavaUtils.getClassName(b);
		if(as.equals(strings[5])) {
			return -1;
		} else if(bs.equals(strings[6])) {
			return 1;
		}

		as = as.substring(as.lastIndexOf('_') + 1);
		bs = bs.substring(bs.lastIndexOf('_') + 1);
		return as.compareTo(bs);
	};

	private final ScanListener collector = new ScanVisitor(this);

	private static final String[] strings = decryptStrings();

	public ClassIndex(ErrorReporter reporter, List<ClassSource> sources) {
		this.reporter = reporter;
		this.sources = sources;
	}

	/**
	 * returns a list of known classes that match one of the given package names, ordered using {@link #classOrder}.
	 */
	public synchronized List<Class<?>> findClasses(Iterable<String> packageNames) {
		List<ClassSource> toScan = null;
		synchronized(this) {
			if(pending) {
				pending = false;
				toScan = sources;
			}
		}
		if(toScan != null) {
			buildIndex(toScan);
		}

		List<Class<?>> classes = new ArrayList<>();
		for(String packageName : packageNames) {
			Map<ClassLoader, Map<String, String>> packageClasses = index.get(packageName);
			if(packageClasses != null) {
				for(Map.Entry<ClassLoader, Map<String, String>> classLoaderClasses : packageClasses.entrySet()) {
					ClassLoader loader = classLoaderClasses.getKey();
					for(String className : classLoaderClasses.getValue().keySet()) {
						Class<?> clazz = ClassLoading.loadClass(loader, className, null);
						if(clazz != null) {
							classes.add(clazz);
						}
					}
				}
			}
		}
		classes.sort(classOrder);
		return classes;
	}

	public synchronized void setSources(List<ClassSource> sources) {
		pending = true;
		this.sources = sources;
	}

	/**
	 * adds a class with the given name to the index
	 */
	final void register(String resourceName, String pkg, String fullResourceName, ClassLoader classLoader) {
		String resolvedName = resourceName.substring(0, resourceName.length() - 6);
		int indexOfUnderscore = resourceName.lastIndexOf('_');
		if(indexOfUnderscore < 1) {
			// no package part before the last underscore
			return;
		}

		String packageName = resolvedName.substring(0, indexOfUnderscore);
		packageName = NameUnescaper.unescape(packageName);
		if(packageName == null) {
			return;
		}

		Map<ClassLoader, Map<String, String>> packageClasses = index.computeIfAbsent(packageName, name -> new HashMap<>());
		String className = (pkg == null ? resolvedName : pkg + "" + resolvedName);

		/* Report a class already registered for this class loader, otherwise record it. */
		Map<String, String> classLoaderClasses = packageClasses.computeIfAbsent(classLoader, name -> new HashMap<>());
		String path = classLoaderClasses.get(className);
		if(path != null) {
			reporter.report(new String[] {strings[3] + className + strings[4], strings[2] + path + "",
					strings[0] + fullResourceName + ""});
		} else {
			classLoaderClasses.put(className, fullResourceName);
		}
	}

	private void buildIndex(Iterable<? extends ClassSource> sources) {
		index = new HashMap<>();
		ClassScanner.scan(sources, collector, strings[1]);
	}

	// decodes the class's string table
	private static String[] decryptStrings() {
		String[] result = new String[7];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0006';
		int pos = -1;
		outer: while(true) {
			int key = 10;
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
					chunkLength = '\f';
					pos = -1;
					break;
				}
				key = 2;
				pos++;
				chunk = data.substring(pos, pos + chunkLength);
				phase = 0;
			}
		}
	}

	private static char[] unmask(String chunk) {
		char[] chars = chunk.toCharArray();
		if(chars.length < 2) {
			chars[0] ^= 0x1a;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for(int i = 0; i < chars.length; i++) {
			int mask;
			switch(i % 7) {
			case 0:
				mask = 55;
				break;
			case 1:
				mask = 116;
				break;
			case 2:
				mask = 57;
				break;
			case 3:
				mask = 54;
				break;
			case 4:
				mask = 52;
				break;
			case 5:
				mask = 71;
				break;
			default:
				mask = 26;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
