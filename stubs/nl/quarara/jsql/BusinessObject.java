// Stand-in for the maker's persistence framework (nl.quarara.jsql): the interface every entity
// interface extends.
package nl.quarara.jsql;

public interface BusinessObject
{
	/** Deletes the row behind this object. */
	void delete() throws Exception;

	/** Reloads this object from its row. */
	void refreshData() throws Exception;
}
