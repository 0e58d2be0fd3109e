// Stand-in for the maker's persistence framework (nl.quarara.jsql): a connection provider that
// groups changes into one transaction. The program never opens one (its providers are the
// per-schema pools, which commit every statement), so the stand-in has no implementation; the
// generated classes only test for it with instanceof.
package nl.quarara.jsql;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.DBConnection;

public interface AtomicDBTransaction extends ConnectionProvider
{
	void addListener(DBTransactionListener listener);

	DBConnection getConnectionForUpdate(Object businessObject) throws Exception;

	boolean isActive();

	void setDeferedForUpdate(Object businessObject);
}
