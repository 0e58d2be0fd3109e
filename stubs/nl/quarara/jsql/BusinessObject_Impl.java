// Stand-in for the maker's persistence framework (nl.quarara.jsql): the runtime side of a stored
// business object, implemented by the generated db.impl.<E>_Impl classes.
package nl.quarara.jsql;

public interface BusinessObject_Impl
{
	boolean isDeleted();
}
