/*
 * Wraps an FMS fetch method, split on "/" into parameters by the inherited constructor.
 */
package nl.quarara.matching;

import nl.quarara.matching.db.MatchSource;

/**
 * FMS: "2/operation area/administration/book year".
 */
public class FetchMethodFMSBean extends FetchMethodBean
{
	public FetchMethodFMSBean(MatchSource matchSource) throws Exception
	{
		super(matchSource);
	}
}
