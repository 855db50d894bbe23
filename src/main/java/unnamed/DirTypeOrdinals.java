/*
 * Maps the ordinal of each listed DirType constant to a fixed number from 1 to 8, and entries not
 * set stay 0. Each assignment has its own try, so a NoSuchFieldError for one missing constant
 * skips only that entry.
 */
package unnamed;

import solsavo.tool.DirType;

class DirTypeOrdinals
{
	static final int	ordinalMap[]	= new int[DirType.values().length];
	static
	{
		try
		{
			ordinalMap[DirType.SRC.ordinal()] = 1;
		}
		catch (NoSuchFieldError ignored)
		{
		}
		try
		{
			ordinalMap[DirType.CLASSES.ordinal()] = 2;
		}
		catch (NoSuchFieldError ignored)
		{
		}
		try
		{
			ordinalMap[DirType.TMP.ordinal()] = 3;
		}
		catch (NoSuchFieldError ignored)
		{
		}
		try
		{
			ordinalMap[DirType.DOC.ordinal()] = 4;
		}
		catch (NoSuchFieldError ignored)
		{
		}
		try
		{
			ordinalMap[DirType.RES.ordinal()] = 5;
		}
		catch (NoSuchFieldError ignored)
		{
		}
		try
		{
			ordinalMap[DirType.TEST.ordinal()] = 6;
		}
		catch (NoSuchFieldError ignored)
		{
		}
		try
		{
			ordinalMap[DirType.BIN.ordinal()] = 7;
		}
		catch (NoSuchFieldError ignored)
		{
		}
		try
		{
			ordinalMap[DirType.HELP.ordinal()] = 8;
		}
		catch (NoSuchFieldError ignored)
		{
		}
	}
}
