// Stand-in for the maker's persistence framework (nl.quarara.jsql): the metadata of one business
// object (its table, columns, keys, indexes and names), as the generated
// db.impl.PersistenceMetaData<E> classes implement it.
package nl.quarara.jsql.sql;

import java.util.Map;
import java.util.Set;

public interface PersistenceMetaData
{
	PersistenceMetaData getPersistingPMD();

	String getBusinessObjectName();

	boolean definesTable();

	String getTableName(ConnectionProvider provider);

	/** Column name of a business-object field name (e.g. "MatchSourceId"). */
	String getFieldName(String fieldName, ConnectionProvider provider);

	/** Column name of a Java field name (e.g. "matchSourceId"). */
	String getFieldNameForJavaField(String javaFieldName, ConnectionProvider provider);

	String getTableDescription();

	/** "CREATE TABLE <prefix><table> (...)". */
	String getTableDefinition(ConnectionProvider provider);

	/** One row per column: name, SQL type, default (or null), null clause, description. */
	String[][] getColumnDefinitions(ConnectionProvider provider);

	/** Index name to "[UNIQUE] INDEX <prefix><name> ON <prefix><table>(...)". */
	Map getIndexDefinitions(ConnectionProvider provider);

	/** Constraint name to " CONSTRAINT <prefix><name> PRIMARY KEY(...)". */
	Map getConstraintDefinitions(ConnectionProvider provider);

	Map getAssociativeTableDefinitions(ConnectionProvider provider);

	Set getJavaVariableNames();

	Set getJavaPKFieldNames();

	boolean containsJavaVariable(String javaFieldName);
}
