package unnamed;

import java.io.File;
import java.net.URI;

/**
 * Container class with static (Application wide) fields which
 * keep the configuration directories and files.
 */
public final class ProjectDirs
{
	private static File			workDir				= null;
	private static File			mainDir				= null;
	private static File			optionalDir			= null;
	private static File			binDir				= null;
	private static File			docDir				= null;

	private static URI			mainDirUri			= null;
	private static File			customDir			= null;
	private static File			projectDir			= null;
	private static URI			projectUri			= null;

	private ProjectDirs()
	{
	}

	public static File getWorkDir()
	{
		return workDir;
	}

	public static File getMainDir()
	{
		return mainDir;
	}

	public static File getOptionalDir()
	{
		return optionalDir;
	}

	public static URI getMainDirUri()
	{
		return mainDirUri;
	}

	public static File getCustomDir()
	{
		return customDir;
	}

	public static File getBinDir()
	{
		return binDir;
	}

	public static File getProjectDir()
	{
		return projectDir;
	}

	public static URI getProjectUri()
	{
		return projectUri;
	}

	public static File getDocDir()
	{
		return docDir;
	}

	public static void setCustomDir(File dir)
	{
		customDir = dir;
	}
        
	/**
	 * Sets the base directory and derives the other directories from it.
	 * Exits the process if the main directory is missing or unreadable.
	 * @param pathOrNull value of project dir
	 */
	public static void initProjectDirs( File pathOrNull)
	{
		projectDir = pathOrNull;
		projectUri = projectDir.toURI();

		mainDir = new File( projectDir, strings[6]);
		mainDirUri = mainDir.toURI();
		if (!mainDir.exists())
		{
			String msg = strings[2] + mainDir.getPath() + strings[3];
			ErrorLogger.log(msg);
			JavaUtils.exitProcess( 1);
		}
		if (!mainDir.isDirectory())
		{
			ErrorLogger.log( strings[7] + mainDir.getPath() + strings[0]);
			JavaUtils.exitProcess( 1);
		}
		if (mainDir.list() == null)
		{
			ErrorLogger.log( strings[1] + mainDir.getPath() + strings[9]);
			JavaUtils.exitProcess( 1);
		}
		optionalDir = new File( projectDir, strings[4]);
		if (!optionalDir.exists() || !optionalDir.isDirectory())
		{
			optionalDir = null;
		}
		workDir = new File( projectDir, strings[5]);
		binDir = new File( projectDir, strings[8]);
		docDir = new File( projectDir, strings[10]);
	}
        
	private static final String[] strings;

	// Strings are stored in two packed blocks, each part prefixed by its length.
	static
	{
		String[] decoded = new String[11];
		int count = 0;
		String packed = "";
		int length = packed.length();
		char partLength = '\u0004';
		int pos = -1;
		int key = 120;
		boolean lastBlock = false;
		while (true)
		{
			pos++;
			decoded[count++] = decode(key, unmask(packed.substring(pos, pos + partLength)));
			if ((pos += partLength) < length)
			{
				partLength = packed.charAt(pos);
				continue;
			}
			if (lastBlock)
			{
				break;
			}
			packed = "";
			length = packed.length();
			partLength = '\u0017';
			pos = -1;
			key = 85;
			lastBlock = true;
		}
		strings = decoded;
	}

	private static char[] unmask(String part)
	{
		char[] chars = part.toCharArray();
		if (chars.length < 2)
		{
			chars[0] ^= 0x30;
		}
		return chars;
	}

	private static String decode(int key, char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 7)
			{
			case 0:
				mask = 120;
				break;
			case 1:
				mask = 6;
				break;
			case 2:
				mask = 26;
				break;
			case 3:
				mask = 125;
				break;
			case 4:
				mask = 65;
				break;
			case 5:
				mask = 10;
				break;
			default:
				mask = 48;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
