/*
 * Builds, once at class initialisation, a list of word-to-category tables from a dictionary text
 * file and answers lookups against them. Lines are split on '\n' and empty ones are skipped; a
 * header-prefixed line opens the next table, and malformed input raises InternalError, which makes
 * class loading fail. wordsFor and hasWord both search only the tables selected by a length.
 */
package unnamed;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DictionaryIndex
{
	private static final int minLength=5, maxLength=8;
	/**
	 * One table per length from minLength to maxLength, so 1+8-5 gives four tables.
	 */
	private static final int tableCount=1+maxLength-minLength;
	
	private static final List<Map<String, Set<String>>> tables;
	private static final String[] strings; static {String[] a=new String[15];int d=0;String s="";int e=s.length();char w=8;int c=-1;a:for(;;){int l=1;c++;String t=s.substring(c,c+w);int k=-1;for(;;){String v=DictionaryIndex.decode(l,DictionaryIndex.xorChars(t));switch(k){case 0:a[d++]=v;if((c+=w)<e){w=s.charAt(c);break;}break a;default:a[d++]=v;if((c+=w)<e){w=s.charAt(c);continue a;}s="";e=s.length();w=2;c=-1;}l=112;c++;t=s.substring(c,c+w);k=0;}}strings=a;tables=new ArrayList<>();
		{
			// Read and index the dictionary file
			TextReadResult dictionaryText=FileUtil.readText(new File(ProjectDirs.getMainDir(), strings[10]),
					StandardCharsets.UTF_8);
			if(dictionaryText.getError()==null)
			{
				char[] chars=dictionaryText.getChars();
				Map<String, Set<String>> map=null;
				// -1 until the first table header line is read
				int tableIndex=-1;
				String category=null;
				int length=dictionaryText.getLength();
				// start always sits on the first char of a line; start=end+1 steps past the '\n',
				// so a last line without a newline is still read.
				for(int start=0;start<length;)
				{
					int end=start;
					while(end<length&&chars[end]!='\n')
						end++;
					if(end>start)
					{
						String word=new String(chars, start, end-start);
						if(word.startsWith(strings[13]))
						{
							tableIndex++;
							// A file with more header lines than tableCount is treated as broken.
							if(tableIndex>=tableCount)
								throw new InternalError(strings[3]);
							map=new HashMap<>();
							tables.add(map);
						}
						else if(word.startsWith(""))
						{
							if(tableIndex<0)
							{
								throw new InternalError(strings[6]);
							}
							category=word.substring(1);
						}
						else
						{
							if(tableIndex<0)
							{
								throw new InternalError(strings[7]);
							}
							if(category==null)
								throw new InternalError(strings[8]);
							map.computeIfAbsent(word,(key)->new HashSet<>()).add(category);
						}
					}
					start=end+1;
				}
			}
		}
	}
	
	/**
	 * Gathers the categories of word from tables 0 through min(length, maxLength)-minLength, drops
	 * duplicates through the set, and orders them by rankOf, then alphabetically within a rank.
	 * For length 6, tables 0 and 1 are searched; any length of 8 or more searches all four; below
	 * 5 the list is empty.
	 */
	public static List<String> wordsFor(String word, int length)
	{
		if(length<minLength)
			return Collections.emptyList();
		Set<String> categories=new HashSet<>();
		int maxIndex=Math.min(length, maxLength)-minLength;
		for(int index=0;index<=maxIndex;index++)
		{
			Set<String> wordCategories=tables.get(index).get(word);
			if(wordCategories!=null)
			{
				categories.addAll(wordCategories);
			}
		}
		List<String> sortedCategories=new ArrayList<>(categories);
		sortedCategories.sort((a,b)->
		{
			int rankA=rankOf(a);
			int rankB=rankOf(b);
			if(rankA!=rankB)
				return rankA<rankB?-1:1;
			return a.compareTo(b);
		});
		return sortedCategories;
	}
	
	public static boolean hasWord(String word, int length)
	{
		if(length<minLength)
			return false;
		int maxIndex=Math.min(length, maxLength)-minLength;
		for(int index=0;index<=maxIndex;index++)
		{
			if(tables.get(index).containsKey(word))
				return true;
		}
		return false;
	}
	
	/**
	 * Checks run in this order and the first match wins, so an exact match ranks ahead of the
	 * prefix matches; a category matching none of them gets 10 and sorts after all others.
	 */
	private static int rankOf(String category)
	{
		if(category.equals(strings[14]))
			return 0;
		if(category.equals(strings[2]))
			return 1;
		if(category.equals(strings[12]))
			return 2;
		if(category.equals(strings[1]))
			return 3;
		if(category.startsWith(strings[5]))
			return 4;
		if(category.startsWith(strings[9]))
			return 5;
		if(category.startsWith(strings[0]))
			return 6;
		if(category.startsWith(strings[11]))
			return 7;
		if(category.startsWith(strings[4]))
			return 8;
		return 10;
	}
	private static char[]xorChars(String s){char[]c=s.toCharArray();if(c.length<2)c[0]^=0x36;return c;}
	private static String decode(int n,char[]c){for(int i=0,m=c.length;i<m;i++)c[i]^=n^(switch(i%7){case 0:yield 16;case 1:yield 54;case 2:yield 3;case 3:yield 22;case 4:yield 76;case 5:yield 82;default:yield 54;});return new String(c).intern();}
}
