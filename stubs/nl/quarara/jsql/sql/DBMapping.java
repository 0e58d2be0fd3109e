// Stand-in for the maker's persistence framework (nl.quarara.jsql): the Java-to-SQL type rules,
// here for PostgreSQL as DB2 for i stored the data: int and long as DECIMAL (so aggregates come
// back as BigDecimal), booleans as the strings 'true'/'false', byte[] as bytea.
package nl.quarara.jsql.sql;

import java.sql.Types;

public class DBMapping
{
	public int getJDBCTypeFor(String javaType)
	{
		switch (javaType)
		{
			case "int":
			case "long":
			case "BigDecimal":
				return Types.DECIMAL;
			case "Timestamp":
				return Types.TIMESTAMP;
			case "byte[]":
				return Types.BINARY;
			case "String":
			case "boolean": // bound as its text, 'true' or 'false'
				return Types.VARCHAR;
			default:
				throw new IllegalArgumentException("No SQL type for Java type " + javaType);
		}
	}

	public String getSQLDefinition(String javaType, int length, int scale)
	{
		switch (javaType)
		{
			case "int":
				return "DECIMAL(" + (length > 0 ? length : 9) + ",0)";
			case "long":
				return "DECIMAL(" + (length > 0 ? length : 18) + ",0)";
			case "BigDecimal":
				return "DECIMAL(" + (length > 0 ? length : 15) + "," + scale + ")";
			case "Timestamp":
				return "TIMESTAMP";
			case "byte[]":
				return "BYTEA";
			case "boolean":
				return "VARCHAR(5)";
			case "String":
				return length > 0 ? "VARCHAR(" + length + ")" : "VARCHAR";
			default:
				throw new IllegalArgumentException("No SQL type for Java type " + javaType);
		}
	}

	/**
	 * Called by every metadata class while it builds its indexes, to add the columns of foreign-key
	 * constraints. No metadata class of the program declares a relation, so there is nothing to add.
	 */
	public void addConstraintForeignKeyColumns()
	{
	}
}
