/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): the data source of an ODBTable: the objects
 * under filter (Java field names; its :name parameters in the map), in order ("field [descending]"), at
 * most maxObjects of them.
 */
package nl.quarara.esp.uiobjects;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

public interface ODBQuery extends Serializable
{
	Collection fetchData(String filter, String order, Map parameters, int maxObjects) throws Exception;
}
