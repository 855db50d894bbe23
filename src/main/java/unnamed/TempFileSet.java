/*
 * Keeps a set of archive files and a temporary directory they are unpacked into, then lists the
 * unpacked files with '/'-separated relative paths. initFiles must run before files is used;
 * extractArchives creates or reuses tempDir, and cleanup removes it.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipFile;

class TempFileSet
{
	private File tempDir;
	Set<File> files;
	private static final String[] strings; static {String[] a=new String[4];int d=0;String s="";int e=s.length();char w=8;int c=-1;a:for(;;){int l=53;c++;String t=s.substring(c,c+w);int k=-1;for(;;){String v=TempFileSet.decode(l,TempFileSet.xorChars(t));switch(k){case 0:a[d++]=v;if((c+=w)<e){w=s.charAt(c);break;}break a;default:a[d++]=v;if((c+=w)<e){w=s.charAt(c);continue a;}s="";e=s.length();w=14;c=-1;}l=1;c++;t=s.substring(c,c+w);k=0;}}strings=a;}
	
	
	private void addFile(File file)
	{
		files.add(file);
	}

	final void cleanup()
	{
		if(tempDir==null)
			return;
		FileUtil.deleteRecursively(tempDir, strings[3]);
		FileUtil.deleteFileOrLog(tempDir, strings[1]);
	}

	/**
	 * Reuses an existing tempDir after clearing it, or else makes a new one; if creation returns
	 * null, nothing is extracted.
	 */
	final void extractArchives()
	{
		if(tempDir!=null)
			FileUtil.deleteRecursively(tempDir, strings[1]);
		else
		{
			tempDir = FileUtil.createUniqueDirectory(strings[2]);
			if(tempDir==null)
				return;
			tempDir.deleteOnExit();
		}
		for(File file: files)
		{
			ZipFile zipFile;
			try
			{
				// A file that ZipFile can't open is skipped instead of stopping the remaining
				// archives.
				zipFile = new ZipFile(file);
			}
			catch (IOException e)
			{
				// Not a valid archive, skip it
				continue;
			}
			try
			{
				ZipExtractor.extract(zipFile, tempDir, false, null, false);
			} finally
			{
				// The finally closes the archive even when extraction throws.
				FileUtil.closeQuietly(zipFile);
			}
		}
	}
	
	/**
	 * Adds each file and its path to the two collections in step, so they stay aligned; paths
	 * starting with strings[0] are left out of both.
	 */
	private void collectPaths(Collection<? super File> fileList,
		Collection<? super String> relativePathList)
	{
		if(tempDir==null)
			return;
		Set<File> tempFiles=new HashSet<>();
		FileUtil.collectTree(tempDir, tempFiles);
		for(File file: tempFiles)
		{
			RelativeFile relativeFile=new RelativeFile(file, tempDir);
			String displayPath=relativeFile.getDisplayPath();
			if(displayPath.startsWith(strings[0]))
				continue;
			if(File.separatorChar!='/')
				displayPath=displayPath.replace(File.separatorChar,'/');
			fileList.add(file);
			relativePathList.add(displayPath);
		}
	}

	final void initFiles()
	{
		files = new HashSet<>();
	}

	private static char[]xorChars(String s){char[]c=s.toCharArray();if(c.length<2)c[0]^=0x15;return c;}
	private static String decode(int n,char[]c){for(int i=0,m=c.length;i<m;i++)c[i]^=n^(switch(i%7){case 0:yield 20;case 1:yield 34;case 2:yield 10;case 3:yield 12;case 4:yield 62;case 5:yield 56;default:yield 21;});return new String(c).intern();}
}
