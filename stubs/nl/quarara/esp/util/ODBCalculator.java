/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): computes column totals of a table under a
 * filter; the map holds column name -> total.
 */
package nl.quarara.esp.util;

import java.io.Serializable;
import java.util.Map;

public interface ODBCalculator extends Serializable
{
	Map<?, ?> calculate(String filter, Map parameters) throws Exception;
}
