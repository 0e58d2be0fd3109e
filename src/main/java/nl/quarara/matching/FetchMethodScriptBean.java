package nl.quarara.matching;

import nl.quarara.matching.db.MatchSource;

/**
 * Records fetched by the match source's own fill scripts ("3").
 */
public class FetchMethodScriptBean extends FetchMethodBean
{
	public FetchMethodScriptBean(MatchSource matchSource) throws Exception
	{
		super(matchSource);
	}
}
