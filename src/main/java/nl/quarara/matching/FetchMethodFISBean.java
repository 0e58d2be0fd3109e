package nl.quarara.matching;

import nl.quarara.matching.db.MatchSource;

/**
 * FIS: "1/program library/data library/company/branch/book year".
 */
public class FetchMethodFISBean extends FetchMethodBean
{
	public FetchMethodFISBean(MatchSource matchSource) throws Exception
	{
		super(matchSource);
	}

	@Override
	public boolean isFIS()
	{
		return true;
	}

	/**
	 * The company (bedrijf) number.
	 */
	public String getBedrijf()
	{
		return getParameter(3);
	}

	/**
	 * The branch (vestiging) number.
	 */
	public String getVestiging()
	{
		return getParameter(4);
	}
}
