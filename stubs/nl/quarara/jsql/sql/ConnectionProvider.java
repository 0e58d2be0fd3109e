// Stand-in for the maker's persistence framework (nl.quarara.jsql): the source of connections and
// of the naming and type rules for one database schema.
package nl.quarara.jsql.sql;

public interface ConnectionProvider
{
	DBConnection getConnection() throws Exception;

	/** Takes a connection back; null is ignored. */
	void returnConnection(DBConnection connection);

	DBMapping getDBMapping();

	ORMapping getORMapping();

	/** "<schema>." : put before table names in SQL. */
	String getPrefix();
}
