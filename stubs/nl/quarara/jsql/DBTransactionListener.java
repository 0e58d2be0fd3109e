// Stand-in for the maker's persistence framework (nl.quarara.jsql): an object that takes part in
// an AtomicDBTransaction and hears its end.
package nl.quarara.jsql;

public interface DBTransactionListener
{
	void commit() throws Exception;

	void rollback(boolean includeBOFields) throws Exception;
}
