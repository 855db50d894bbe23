package nativ;

import java.awt.Window;
import java.io.File;

import unnamed.ErrorLogger;
import unnamed.ExceptionMessages;
import unnamed.PlatformDetector;

/**
 * A class with static methods for loading a native library.
 * Being able to use the library is optional; callers can check
 * whether the library is present and act accordingly.
 */
public final class NativeLoader
{
	/**
	 * Set to true when loading completes successfully.
	 */
	private static boolean loaded;

	private static final String[] strings;

	static
	{
		// Unpack two groups of length-prefixed encoded strings,
		// each group decoded with its own key.
		String[] decoded=new String[16];
		int count=0;
		String packed="";
		int packedLength="".length();
		char chunkLength='\u0002';
		int pos=-1;

		outer:
		while (true)
		{
			int key=33;
			pos++;
			String chunk=packed.substring(pos, pos+chunkLength);
			int stage=-1;

			while (true)
			{
				String s=decodeString(key, toXorChars(chunk));

				switch (stage)
				{
					case 0:
						decoded[count++]=s;
						if ((pos+=chunkLength)<packedLength)
						{
							chunkLength=packed.charAt(pos);
							break;
						}
						break outer;
					default:
						decoded[count++]=s;
						if ((pos+=chunkLength)<packedLength)
						{
							chunkLength=packed.charAt(pos);
							continue outer;
						}
						packed="";
						packedLength="".length();
						chunkLength='\u0014';
						pos=-1;
						break;
				}

				key=12;
				pos++;
				chunk=packed.substring(pos, pos+chunkLength);
				stage=0;
			}
		}

		strings=decoded;
	}

	/**
	 * The constructor.  It is private because the class is
	 * meant to always be used just through static methods.
	 */
	private NativeLoader()
	{}

	/**
	 * Compare two filenames using the native library.
	 * @param filename1 first filename
	 * @param filename2 second filename
	 * @return the native comparison result, or 0 if the native
	 * call fails
	 */
	public static int compareFilenames(String filename1, String filename2)
	{
		try {
			return W32NativeDeclarations.compareFilenamesX(filename1,
				filename2);
		}
		catch (Throwable t) {
			return 0;
		}
	}

	/**
	 * Delete the files with the given filenames through the
	 * native library.  Does nothing if the library is not loaded.
	 * @param filenames iteration of filenames
	 * @param window window passed on to the native call; may be null
	 */
	public static void deleteFiles(Iterable<String> filenames,
		Window window)
	{
		if (!loaded)
		{
			return;
		}

		StringBuilder sb=new StringBuilder();

		for (String filename: filenames)
		{
			// A percent sign in the filename must be escaped.
			if (filename.indexOf('%')>=0)
			{
				for (int j=0; j<filename.length(); j++)
				{
					char ch=filename.charAt(j);

					if (ch=='%')
					{
						sb.append(strings[0]);
					}
					else
					{
						sb.append(ch);
					}
				}
			}
			else
			{
				sb.append(filename);
			}

			sb.append(strings[15]);
		}

		sb.append(strings[4]);

		W32NativeDeclarations.deleteFilesX(sb.toString(), window);
	}

	/**
	 * Get the native OEM charset name, or null
	 * if it cannot be retrieved.
	 */
	public static String getOEMEncoding()
	{
		if (!loaded)
		{
			return null;
		}

		try {
			return W32NativeDeclarations.getOEMEncodingX();
		}
		catch (Throwable t) {
			return null;
		}
	}

	/**
	 * Ask the native library for the height of
	 * an icon.</br>
	 * If the value cannot be retrieved for some reason,
	 * 0 is returned as a fallback.
	 */
	public static int getSysIconHeight()
	{
		if (!loaded)
			return 0;

		try {
			return W32NativeDeclarations.getSysIconHX();
		}
		catch (Throwable t) {
			return 0;
		}
	}

	/**
	 * Ask the native library for the width of
	 * an icon.</br>
	 * If the value cannot be retrieved for some reason,
	 * 0 is returned as a fallback.
	 */
	public static int getSysIconWidth()
	{
		if (!loaded)
			return 0;

		try {
			return W32NativeDeclarations.getSysIconWX();
		}
		catch (Throwable t) {
			return 0;
		}
	}

	/**
	 * Ask the native library for the height of
	 * a small icon.</br>
	 * If the value cannot be retrieved for some reason,
	 * 0 is returned as a fallback.
	 */
	public static int getSysSmIconHeight()
	{
		if (!loaded)
			return 0;

		try {
			return W32NativeDeclarations.getSysSmIconHX();
		}
		catch (Throwable t) {
			return 0;
		}
	}

	/**
	 * Ask the native library for the width of
	 * a small icon.</br>
	 * If the value cannot be retrieved for some reason,
	 * 0 is returned as a fallback.
	 */
	public static int getSysSmIconWidth()
	{
		if (!loaded)
			return 0;

		try {
			return W32NativeDeclarations.getSysSmIconWX();
		}
		catch (Throwable t) {
			return 0;
		}
	}

	/**
	 * Get the user's home directory from the native library.
	 * @return user's home directory, or null
	 * if it is not available
	 */
	public static String getUserHome()
	{
		if (!loaded)
		{
			return null;
		}

		try {
			return W32NativeDeclarations.getUserHomeX();
		}
		catch (Throwable t) {
			return null;
		}
	}
	
	/**
	 * Get whether or not the native library is loaded.
	 * @return true if the native library is loaded, false otherwise
	 */
	public static boolean isLoaded()
	{
		return loaded;
	}

	/**
	 * Load the native library.
	 * @param nativeLibLocation directory containing the native library
	 * @return a message describing the result of the call
	 */
	public static String load(File nativeLibLocation)
	{
		String retVal="";
		String dllName;

		// First load the library found through a system property path.
		String preloadPath=System.getProperty(strings[9])+strings[13];

		try {
			System.load(preloadPath);
		}
		catch (UnsatisfiedLinkError e) {
			String errorText=ExceptionMessages.messageOf(e);

			if (!errorText.contains(strings[3]))
			{
				retVal+=strings[10];
				ErrorLogger.log(strings[2]+errorText+strings[11]);
			}
		}

		if (!PlatformDetector.isWindows())
		{
			return retVal+strings[6];
		}

		if (!PlatformDetector.isRuntimeFlag())
		{
			return retVal+strings[1];
		}

		// Load the native DLL
		dllName=strings[14];

		File libFile=new File(nativeLibLocation, dllName);

		try {
			System.load(libFile.getPath());
			loaded=true;
			retVal+=dllName;
		}
		catch (UnsatisfiedLinkError e) {
			String message=strings[8]+dllName+strings[5]+e+"\n";

			ErrorLogger.log(message);
			retVal+=dllName+strings[12];
		}

		if (loaded)
		{
			// See if the native code loads okay.
			try {
				W32NativeDeclarations.setupX();
			}
			catch (Throwable t) {
				// Native setup failed; treat the library as unavailable.
				retVal+=dllName+strings[7];
				loaded=false;
			}
		}

		return retVal;
	}

	private static char [] toXorChars(final String s)
	{
		char [] a=s.toCharArray();
		
		if (a.length<2)
		{
			a[0]^=2;
		}
		
		return a;
	}

	private static String decodeString(final int key, final char [] xorChars)
	{
		char [] a=xorChars;
		int k=key;
		
		for (int i=0; i<a.length; i++)
		{
			switch (i%7)
			{
				case 0:
					
					k=4;
					break;
				case 1:
					k=43;
					
					break;
				case 2:
					k=115;
					
					break;
				case 3:
					k=6;
					
					break;
				case 4:
					
					k=100;
					break;
				case 5:
					k=49;
					
					break;
				default:
					k=2;
					
					break;
			}
			
			a[i]^=k^key;
		}
			
		return new String(a).intern();
	}
}
