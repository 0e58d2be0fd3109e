/*
 * Wraps a standard-import fetch method; isFIS stays false and parameters split as in
 * FetchMethodBean.
 */
package nl.quarara.matching;

import nl.quarara.matching.db.MatchSource;

/**
 * The standard import ("0").
 */
public class FetchMethodStandardBean extends FetchMethodBean
{
	public FetchMethodStandardBean(MatchSource matchSource) throws Exception
	{
		super(matchSource);
	}
}
