/*
 * Fetches a URL, optionally with a request body, and returns the response as text up to a
 * character limit, or null on I/O, URI or argument errors. request opens the connection, writes
 * any body and reads in 1000-char blocks. It decodes the response with the charset that
 * charsetFromHeader finds, or US-ASCII if none is found. findFreePort gets a free port from the
 * OS. Header names and the charset prefix come from a private table that the static initializer
 * fills using the two XOR helpers.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.StandardCharsets;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Locale;

public class HttpFetcher
{
	/**
	 * Never throws for the caught exception types; the finally block closes whichever streams were
	 * opened and disconnects HTTP connections on both success and failure.
	 */
	public static String request(final String scheme, final String host, final String urlPath,
			final int timeout, byte[] postData, final int postLength, final int maxChars)
	{
		OutputStream postStream = null;
		InputStream inputStream = null;
		URLConnection conn = null;
		try
		{
			// Open the connection
			conn = new URI(scheme, host, urlPath, null).toURL().openConnection();
			conn.setConnectTimeout(timeout);
			// With a timeout of 5000 ms, connecting may take 5 s and each read may block for up to
			// 10 s.
			conn.setReadTimeout(timeout * 2);
			conn.setDoInput(true); // Default is true
			conn.setUseCaches(false);

			// Do the POST
			if (postData != null)
			{
				conn.setDoOutput(true);
				conn.setRequestProperty(strings[1], strings[3]);
				conn.setRequestProperty(strings[5], Long.toString(postLength));
				postStream = conn.getOutputStream();
				// Only the first postLength bytes are sent, and the same number is sent as the
				// second request property, so postLength must not exceed postData.length.
				postStream.write(postData, 0, postLength);
			}
			inputStream = conn.getInputStream();

			Charset charset = charsetFromHeader(conn);
			if (charset == null)
				charset = StandardCharsets.US_ASCII;

			// Read the results from the opened connection
			InputStreamReader reader = new InputStreamReader(inputStream, charset);
			StringBuilder resultBuilder = new StringBuilder();
			final int bufSize = 1000;
			char[] buf = new char[bufSize];
			int totalRead = 0;
			int read;
			while ((read = reader.read(buf, 0, bufSize)) >= 0)
			{
				if (read > 0)
				{
					totalRead += read;
					// The limit is checked before appending, so a whole block is dropped once it
					// would exceed maxChars: with maxChars 1500 and two full 1000-char reads, only
					// 1000 chars are returned.
					if (totalRead > maxChars)
						break;
					resultBuilder.append(new String(buf, 0, read));
				}
			}
			FileUtil.closeQuietly(reader);

			return resultBuilder.toString();
		}
		catch (IOException | URISyntaxException | IllegalArgumentException e)
		{
			return null;
		}
		finally
		{
			if (postStream != null)
				FileUtil.closeQuietly(postStream);
			if (inputStream != null)
				FileUtil.closeQuietly(inputStream);
			if (conn instanceof HttpURLConnection)
			{
				((HttpURLConnection)conn).disconnect();
			}
		}
	}

	public static Charset charsetFromHeader(URLConnection conn)
	{
		// Returns null when the header is absent or no part names a charset the JVM supports; bad
		// names are ignored, so the loop goes on to the next part.
		String headerType = conn.getHeaderField(strings[2]);
		if (headerType == null)
			return null;
		String[] split = headerType.split("");
		for (String part : split)
		{
			part = part.trim();
			String lowerPart = part.toLowerCase(Locale.ENGLISH);
			if (lowerPart.startsWith(strings[0]))
			{
				String charSetStr = part.substring(strings[4].length());
				if (charSetStr.startsWith(""))
					charSetStr = charSetStr.substring(1);
				if (charSetStr.endsWith(""))
					charSetStr = charSetStr.substring(0, charSetStr.length() - 1);
				try
				{
					return Charset.forName(charSetStr);
				}
				catch (IllegalCharsetNameException | UnsupportedCharsetException e)
				{
					// Do nothing
				}
			}
		}
		return null;
	}

	public static String findFreePort() throws IOException
	{
		// Port 0 lets the OS choose a free port; the socket is closed before the method returns,
		// so another process may take the port afterwards.
		ServerSocket socket = new ServerSocket(0);
		try
		{
			return Integer.toString(socket.getLocalPort());
		}
		finally
		{
			FileUtil.closeQuietly(socket);
		}
	}


	/**
	 * Set once by the static initializer and read only by index in request and charsetFromHeader.
	 */
	private static final String strings[];

	// Decodes the string table from its encoded chunks
	static
	{
		String strs[] = new String[6];
		int si = 0;

		String s = "";
		int length = "".length();
		char chunkLength = '\b';
		int pos = -1;

		outer: while (true)
		{
			int key = 43;
			pos++;
			String chunk = s.substring(pos, pos + chunkLength);
			int stage = -1;
			while (true)
			{
				String decoded = decodeString(key, toXorChars(chunk));
				switch (stage)
				{
					case 0:
						strs[si++] = decoded;
						if ((pos += chunkLength) < length)
						{
							// The char after each chunk holds the length of the next chunk.
							chunkLength = s.charAt(pos);
							break;
						}
						strings = strs;
						break outer;
					default:
						strs[si++] = decoded;
						if ((pos += chunkLength) < length)
						{
							chunkLength = s.charAt(pos);
							continue outer;
						}
						s = "";
						length = "".length();
						chunkLength = '\b';
						pos = -1;
						break;
				}
				// Every chunk after the first in this inner pass is decoded with key 90 rather
				// than 43.
				key = 90;
				pos++;
				chunk = s.substring(pos, pos + chunkLength);
				stage = 0;
			}
		}
	}

	/**
	 * A one-char chunk is also XORed with 0x42 before decodeString runs; longer chunks are passed
	 * through unchanged.
	 */
	private static char[] toXorChars(String s)
	{
		char[] ca = s.toCharArray();
		if (ca.length < 2)
			ca[0] ^= (char)0x42;
		return ca;
	}

	/**
	 * Each char is XORed with key combined with one of seven constants chosen by index mod 7, so
	 * the pattern repeats every seven chars; the result is interned.
	 */
	private static String decodeString(int key, char[] ca)
	{
		int key2 = key;
		for (int i = 0, l = ca.length; i < l; i++)
		{
			// Manual XOR "encryption"
			char c = ca[i];
			switch (i % 7)
			{
				case 0:
					key2 = key ^ 0x4B;
					break;
				case 1:
					key2 = key ^ 0x28;
					break;
				case 2:
					key2 = key ^ 0x06;
					break;
				case 3:
					key2 = key ^ 0x3F;
					break;
				case 4:
					key2 = key ^ 0x3C;
					break;
				case 5:
					key2 = key ^ 0x4C;
					break;
				default:
					key2 = key ^ 0x42;
					break;
			}
			c ^= key2;
			ca[i] = c;
		}
		return new String(ca).intern();
	}
}
