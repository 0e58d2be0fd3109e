package nl.quarara.matching;

import nl.quarara.matching.db.MatchSource;

/**
 * The fetch method of a match source: a code, followed by parameters that depend on it, all
 * separated by "/". Code 1 is FIS, 2 FMS, 3 a script and 0 the standard import.
 */
public abstract class FetchMethodBean
{
	protected String[] parameters;

	public FetchMethodBean(MatchSource matchSource) throws Exception
	{
		parameters = matchSource.getFetchMethod().trim().split("/");
	}

	/**
	 * Returns parameter i (0 is the code) trimmed, or "" when the fetch method has fewer parts.
	 */
	protected String getParameter(int i)
	{
		return i < parameters.length ? parameters[i].trim() : "";
	}

	/**
	 * True when the records are fetched from FIS.
	 */
	public boolean isFIS()
	{
		return false;
	}
}
