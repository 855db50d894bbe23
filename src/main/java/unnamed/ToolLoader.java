/*
 * Finds tool classes in a list of class sources, builds each through a constructor taking a
 * ToolCreateData, and caches the resulting Tool list and a map by data id. Loading is lazy: the
 * dirty flag, set at construction and by setSources, makes the next getTools, getTool or
 * buildClasspath call rescan. addToolClass appends to the class list that loadTools resets before
 * each scan. A class that cannot be built is reported through the reporter and skipped. The
 * exception is one whose constructor throws PluginOptOut, which is skipped without a report.
 */
package unnamed;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solsavo.PluginOptOut;
import solsavo.Tool;
import solsavo.tool.ToolCreateData;

public class ToolLoader {

	private List<Class<?>> toolClasses;
	private List<Tool> tools;
	private Map<String, Tool> toolsById;
	final ErrorReporter reporter;
	private List<? extends ClassSource> sources;
	private boolean dirty = true;
	private final ScanListener listener = new ToolScanListener(this);

	public ToolLoader(ErrorReporter reporter, List<? extends ClassSource> sources) {
		this.reporter = reporter;
		this.sources = sources;
	}

	/**
	 * Joins non-null tool classpaths in sorted tool order. For example, "a.jar", null and "b.jar"
	 * give "a.jar" + pathSeparator + "b.jar". With no classpaths the result is the empty string.
	 */
	public String buildClasspath() {
		StringBuilder sb = new StringBuilder();
		for (Tool tool : getTools()) {
			String classpath = tool.getClasspath();
			if (classpath == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(File.pathSeparator);
			}
			sb.append(classpath);
		}
		return sb.toString();
	}

	/**
	 * The flag is cleared before loading, so a reload happens once per change of sources. A copy
	 * is returned so that callers cannot change the cache.
	 */
	public List<Tool> getTools() {
		if (dirty) {
			dirty = false;
			loadTools(sources);
		}
		return new ArrayList<>(tools);
	}

	public void setSources(List<? extends ClassSource> sources) {
		dirty = true;
		this.sources = sources;
	}

	/**
	 * getTools is called only to make sure the map is built. An unknown id returns null.
	 */
	public Tool getTool(String dataId) {
		getTools();
		return toolsById.get(dataId);
	}

	/**
	 * classFile must end in the six chars ".class"; "a/B.class" becomes "a/B". Classes that fail
	 * to load come back as null and are dropped.
	 */
	final void addToolClass(String classFile, String className, String location, ClassLoader classLoader) {
		// strip the ".class" extension
		Class<?> clazz = ClassLoading.loadClass(classLoader, classFile.substring(0, classFile.length() - 6), null);
		if (clazz != null) {
			toolClasses.add(clazz);
		}
	}

	private void loadTools(Iterable<? extends ClassSource> sources) {
		toolClasses = new ArrayList<>();
		ClassScanner.scan(sources, listener, messages[12]);
		tools = new ArrayList<>();
		toolsById = new HashMap<>();
		for (Class<?> toolClass : toolClasses) {
			// The parameter list is shared through a static field and set up once, on the first
			// class seen.
			if (toolConstructorTypes == null) {
				toolConstructorTypes = new Class<?>[1];
				toolConstructorTypes[0] = ToolCreateData.class;
			}
			// The array is an out parameter: when ClassLoading returns null, error[0] holds the
			// cause.
			Throwable[] error = new Throwable[1];
			Constructor<?> constructor;
			try {
				constructor = ClassLoading.getConstructor(toolClass, error, toolConstructorTypes);
			} catch (Throwable ex) {
				String message = messages[7] + JavaUtils.getClassName(toolClass) + messages[8] + ex;
				// String.split treats the separator as a regex. Each resulting piece goes to the
				// reporter as its own line.
				String[] lines = message.split(messages[5]);
				reporter.report(lines);
				continue;
			}
			if (constructor == null) {
				String message = messages[11] + JavaUtils.getClassName(toolClass) + messages[10] + error[0];
				String[] lines = message.split(messages[3]);
				reporter.report(lines);
				continue;
			}
			ToolCreateDataImpl toolData = new ToolCreateDataImpl();
			Object tool = ClassLoading.invoke(constructor, error, toolData);
			if (tool == null) {
				// The constructor's own exception arrives wrapped, so it is unwrapped to check for
				// PluginOptOut and to print its stack trace into the report.
				if (error[0] instanceof InvocationTargetException) {
					Throwable thrown = ((InvocationTargetException)error[0]).getTargetException();
					if (thrown instanceof PluginOptOut) { // Call from plugin to opt out
						continue;
					}
					StringWriter writer = new StringWriter();
					PrintWriter pWriter = new PrintWriter(writer);
					thrown.printStackTrace(pWriter);
					String message = messages[2] + JavaUtils.getClassName(toolClass) + messages[4] + writer;
					String[] lines = message.split(messages[3]);
					reporter.report(lines);
					continue;
				}
				String message = messages[6] + JavaUtils.getClassName(toolClass) + messages[1] + error[0];
				String[] lines = message.split(messages[3]);
				reporter.report(lines);
				continue;
			}
			if (tool instanceof Tool) {
				Tool tl = (Tool)tool;
				tools.add(tl);
				// Tools with the same data id replace one another in the map in scan order, but
				// all of them stay in the list.
				toolsById.put(tl.getDataId(), tl);
			} else {
				String message = messages[0] + JavaUtils.getClassName(toolClass) + messages[9];
				reporter.report(new String[] { message });
			}
		}
		// Sorting happens after the map is filled, so only the list follows menu order.
		tools.sort(menuOrder);
	}

	private static final String[] messages;
	private static final Comparator<Tool> menuOrder;
	private static Class<?>[] toolConstructorTypes;
	private static char[] toXorChars(String encoded) {
		char[] chars = encoded.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x6e;
		}
		return chars;
	}

	private static String decodeString(int key, char[] chars) {
		for (int ii = 0, jj = chars.length; ii < jj; ++ii) {
			int key1;
			switch (ii % 7) {
			case 0:
				key1 = 101;
				break;
			case 1:
				key1 = 40;
				break;
			case 2:
				key1 = 9;
				break;
			case 3:
				key1 = 22;
				break;
			case 4:
				key1 = 6;
				break;
			case 5:
				key1 = 125;
				break;
			default:
				key1 = 110;
				break;
			}
			key1 ^= key;
			chars[ii] = (char)(key1 ^ chars[ii]);
		}
		return new String(chars).intern();
	}

	static {
		// Decodes two blocks of length-prefixed parts, each block with its own key.
		final String[] m = new String[13];
		int count = 0;
		int key = 38;
		String encoded = "";
		int len = encoded.length();
		char size = '\u0019';
		boolean lastBlock = false;
		for (int ii = -1;;) {
			String part = encoded.substring(++ii, ii + size);
			m[count++] = decodeString(key, toXorChars(part));
			if ((ii += size) < len) {
				size = encoded.charAt(ii);
				continue;
			}
			if (lastBlock) {
				break;
			}
			lastBlock = true;
			key = 50;
			encoded = "";
			len = encoded.length();
			size = '-';
			ii = -1;
		}
		messages = m;
		// Ties on menu name are broken by hashCode, so the order of equal names can vary between
		// runs. A null menu name makes Comparator.comparing throw.
		menuOrder = Comparator.comparing(Tool::getMenuName).thenComparingInt(Object::hashCode);
	}
}
