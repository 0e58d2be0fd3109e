/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): counts the objects of a table under a filter
 * (with the parameters the filter names as :name).
 */
package nl.quarara.esp.util;

import java.io.Serializable;
import java.util.Map;

public interface ODBCounter extends Serializable
{
	long count(String filter, Map parameters) throws Exception;
}
