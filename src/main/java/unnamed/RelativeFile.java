package unnamed;

import java.io.File;

public class RelativeFile extends File
{
	private final boolean relative;
	private final String path;
	private final String relativeParent;
	
	public RelativeFile(File file, File file2)
	{
		super(file.getAbsolutePath());
		
		String pathname = getAbsolutePath();
		
		if(isDirectory() && !pathname.endsWith(separator))
			pathname = pathname + separatorChar;
		
		if (file2 == null) {
			path = pathname.startsWith(strings[0]) ? strings[4] + pathname : pathname;
			relative = false;
			relativeParent = null;
		} else {
			File file3 = FileUtil.normalizePath(getDirectory(file2));
			String pathname2 = file3.getAbsolutePath();
			
			if(!pathname2.endsWith(separator))
				pathname2 = pathname2 + separatorChar;
			
			StringBuilder sb = new StringBuilder(strings[0]);
			StringBuilder sb2 = new StringBuilder();
			
			while(!pathname.startsWith(pathname2)) {
				file3 = file3.getParentFile();
				
				if (file3 == null) {
					path = pathname.startsWith(strings[0]) ? strings[4] + pathname : pathname;
					relative = false;
					relativeParent = null;
					return;
				}
				
				pathname2 = file3.getAbsolutePath();
				
				if(!pathname2.endsWith(separator))
					pathname2 = pathname2 + separatorChar;
				
				sb.append(strings[5]);
				sb2.append(strings[2]);
				sb2.append(separatorChar);
			}
			
			relative = true;

			String substring = pathname.substring(pathname2.length());
			
			sb2.append(substring);
			
			int i = sb2.lastIndexOf(separator);
			
			if (i == sb2.length() - 1)
				relativeParent = sb2.toString();
			else if (i >= 0)
				relativeParent = sb2.substring(0, i + 1);
			else
				relativeParent = "";
			
			int length = substring.length();
			
			for (int j = 0; j < length; j++) {
				char c = substring.charAt(j);
				
				if (c == separatorChar)
					sb.append(strings[3]);
				else if (c == '%')
					sb.append(strings[7]);
				else
					sb.append(c);
			}
			
			path = sb.toString();
		}
	}
	
	public RelativeFile(String pathname)
	{
		super(pathname);
		relative = false;
		path = pathname.startsWith(strings[0]) ? strings[4] + pathname : pathname;
		relativeParent = null;
	}
	
	public static RelativeFile decode(String str, File basedir)
	{
		if (str.startsWith(strings[6]))
			return new RelativeFile(str.substring(4));
		
		if (!str.startsWith(strings[1]) || basedir == null)
			return new RelativeFile(str);
		
		int n = str.length();
		File file = getDirectory(basedir), dir = file;
		int index = 2;
		
		// each leading "%u" moves one directory up
		while(index < n-1) {
			if(str.charAt(index) != '%' || str.charAt(index+1) != 'u')
				break;
			
			index += 2;
			dir = dir.getParentFile();
			
			if(dir == null)
				break;
		}
		
		char[] unescaped = new char[n];
		int unescapedLength = 0;
		
		for (; index < n; index++) {
			char c = str.charAt(index);
			
			if (c != '%' || index == n - 1) {
				unescaped[unescapedLength++] = c;
			} else {
				index++;
				c = str.charAt(index);
				unescaped[unescapedLength++] = (c == 's') ? separatorChar : c;
			}
		}
		
		String pathname = new String(unescaped, 0, unescapedLength);
		File resolved = FileUtil.normalizePath(new File(dir, pathname));
		
		return new RelativeFile(resolved, file);
	}
	
	public static RelativeFile normalized(String str, File dir)
	{
		if(str.startsWith(""))
			str = new File(dir, str).getAbsolutePath();
		
		return new RelativeFile(FileUtil.normalizePathString(str));
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if(!(obj instanceof File)) return false;
		File file = (File)obj;
		
		if(!(file instanceof RelativeFile))
			return super.equals(obj);
		
		RelativeFile relFile = (RelativeFile)file;
		return (relFile.relative == relative) && super.equals(obj) && relFile.path.equals(path);
	}
	
	public String getParentPath()
	{
		if (relativeParent == null) {
			File file = isDirectory() ? this : getParentFile();
			if (file == null)
				return "";
			
			String pathname = file.getAbsolutePath();
			
			return pathname.endsWith(separator) ? pathname : (pathname + separatorChar);
		}
		
		return relativeParent;
	}
	
	public String getFileName() {
		return isDirectory() ? "" : getName();
	}
	
	public String getEncodedPath() {
		return path;
	}
	
	public String getDisplayPath()
	{
		if (relative) {
			String displayPath = relativeParent + (isDirectory() ? "" : getName());
			
			if (displayPath.isEmpty())
				return "";
			else if (displayPath.endsWith(separator) && isDirectory() && displayPath.length() > 1)
				return displayPath.substring(0, displayPath.length() - 1);
			else
				return displayPath;
		} else
			return getAbsolutePath();
	}
	
	public boolean isRelative() {
		return relative;
	}
	
	public RelativeFile rebase(File file) {
		return !relative ? this : new RelativeFile(this, file);
	}
	
	@Override
	public String toString() {
		if (relative)
			return relativeParent.startsWith("") ? (relativeParent + (isDirectory() ? "" : getName())) : ("" + separatorChar + relativeParent + (isDirectory() ? "" : getName()));
		else
			return getAbsolutePath();
	}
	
	private static File getDirectory(File file)
	{
		if (file.isDirectory())
			return file;
		
		File parent = file.getParentFile();
		return parent == null ? file : parent;
	}
	
	private static char[] prepareChars(String s)
	{
		char[] chars = s.toCharArray();
		
		if (chars.length < 2)
			chars[0] ^= 7;
		
		return chars;
	}
	
	private static String unscramble(int key, char[] chars)
	{
		for (int i = 0; i < chars.length; i++) {
			int mask;
			
			switch (i % 7) {
				case 0: mask = 120; break;
				case 1: mask = 32; break;
				case 2: mask = 37; break;
				case 3: mask = 32; break;
				case 4: mask = 111; break;
				case 5: mask = 64; break;
				default: mask = 7; break;
			}
			
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		
		return new String(chars).intern();
	}
	
	// strings are kept encoded and decoded when the class loads
	private static final String strings[];
	static {
		String[] decoded = new String[8];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0002';
		int index = -1;
		
		outer: while (true) {
			int key = 5;
			index++;
			String chunk = packed.substring(index, index + chunkLength);
			int stage = -1;
			
			while (true) {
				String value = unscramble(key, prepareChars(chunk));
				
				switch (stage) {
					case 0:
						decoded[count++] = value;
						if ((index += chunkLength) < packedLength) {
							chunkLength = packed.charAt(index);
							break;
						}
						strings = decoded;
						break outer;
					default:
						decoded[count++] = value;
						if ((index += chunkLength) < packedLength) {
							chunkLength = packed.charAt(index);
							continue outer;
						}
						packed = "";
						packedLength = "".length();
						chunkLength = '\u0004';
						index = -1;
						break;
				}
				
				key = 89;
				index++;
				chunk = packed.substring(index, index + chunkLength);
				stage = 0;
			}
		}
	}
}
