/*
 * Holds the statistics-reporting choice, enabled unless the wizard's checkbox clears it.
 */
package unnamed;

public class StatsOptions
{
	public StatsOptions()
	{
	}

	boolean reportStats = true;

	public boolean getReportStats()
	{
		return reportStats;
	}
}
