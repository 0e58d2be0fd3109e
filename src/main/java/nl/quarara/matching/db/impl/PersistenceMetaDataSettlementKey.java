/*
 * Describes how the SettlementKey business object maps onto a database table. A single shared
 * instance resolves Java field names, business field names, column names and descriptions. It also
 * produces the CREATE TABLE text, the per-column definition rows and the primary-key constraint
 * for a given ConnectionProvider. The class initializer fills static maps that turn each Java
 * variable name into a business field name, and that into a default column name. getFieldName
 * passes this default, with the business object name, to the connection's OR mapping, and the DDL,
 * column and constraint builders all go through it. The relation maps are never filled, so
 * relation type, multiplicity and PMD lookups return null and isBackwardReference returns false.
 */
package nl.quarara.matching.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

public class PersistenceMetaDataSettlementKey implements ExtendedPersistenceMetaData
{
	/**
	 * Ten persisted Java field names, shared by all callers through the single instance.
	 */
	private static Set javaVariableNames = new HashSet();
	/**
	 * The three key fields; they match the PRIMARY KEY built in getConstraintDefinitions.
	 */
	private static Set javaPKVariableNames = new HashSet(); 
	private static Set persistables = new HashSet();
	/**
	 * This set and the relation maps below receive no entries in this class.
	 */
	private static Set backwardReferenceVariableNames = new HashSet(); 
	private static HashMap relationType = new HashMap();
	private static HashMap relationMultiplicity = new HashMap();
	/**
	 * Maps a business field name to its default column name, which is the fallback the OR mapping
	 * receives.
	 */
	private static HashMap fieldNames = new HashMap();
	private static HashMap fieldDescriptions = new HashMap();
	/**
	 * Maps a Java variable name to a business field name. The Java names drop the underscore, so
	 * legacyKeyA1 maps to LegacyKey_A1.
	 */
	private static HashMap javaToBONameMapping   = new HashMap();
	private static HashMap relationPMDs = new HashMap();
	private static HashMap associatedTables = new HashMap();
	private static HashMap associatedTableDefinitions = new HashMap();

	/**
	 * Built before the static block runs, which works because the constructor touches no map.
	 */
	private static PersistenceMetaData inst = new PersistenceMetaDataSettlementKey();

	private PersistenceMetaDataSettlementKey()
	{
	};

	static
	{
		// Compared with getClass().getName(), so only this exact class name counts as persistable.
		persistables.add("nl.quarara.matching.db.impl.SettlementKey_Impl");
		javaVariableNames.add("matchSourceId");
		javaVariableNames.add("legacyKeyA1");
		javaVariableNames.add("legacyKeyA2");
		javaVariableNames.add("amtSettled");
		javaVariableNames.add("amtSettledF");
		javaVariableNames.add("amtAcceptedPrice");
		javaVariableNames.add("amtAcceptedRate");
		javaVariableNames.add("qtySettled");
		javaVariableNames.add("timestamp");
		javaVariableNames.add("state");
		javaPKVariableNames.add("matchSourceId");
		javaPKVariableNames.add("legacyKeyA1");
		javaPKVariableNames.add("legacyKeyA2");
		// Keys here are business names with underscores, so passing a Java name such as
		// legacyKeyA1 straight to getFieldName finds no default column.
		fieldNames.put("MatchSourceId","MSID");
		fieldNames.put("LegacyKey_A1","KEY1");
		fieldNames.put("LegacyKey_A2","KEY2");
		fieldNames.put("AmtSettled","AMTSETTLE");
		fieldNames.put("AmtSettledF","AMTSETTLEF");
		fieldNames.put("AmtAcceptedPrice","AMTACCEPTP");
		fieldNames.put("AmtAcceptedRate","AMTACCEPTR");
		fieldNames.put("QtySettled","QTYSETTLED");
		fieldNames.put("Timestamp","TIMESTAMP");
		fieldNames.put("State","STATE");
		fieldDescriptions.put("MatchSourceId","MatchSource Id");
		fieldDescriptions.put("LegacyKey_A1","LegacyKey FROM");
		fieldDescriptions.put("LegacyKey_A2","LegacyKey TO");
		fieldDescriptions.put("AmtSettled","Amount matched");
		fieldDescriptions.put("AmtSettledF","Amount matched foreign currency");
		fieldDescriptions.put("AmtAcceptedPrice","Amount accepted Price");
		fieldDescriptions.put("AmtAcceptedRate","Amount accepted Rate");
		fieldDescriptions.put("QtySettled","Quantity settled");
		fieldDescriptions.put("Timestamp","Timestamp");
		fieldDescriptions.put("State","Status");
		javaToBONameMapping.put("matchSourceId","MatchSourceId");
		javaToBONameMapping.put("legacyKeyA1","LegacyKey_A1");
		javaToBONameMapping.put("legacyKeyA2","LegacyKey_A2");
		javaToBONameMapping.put("amtSettled","AmtSettled");
		javaToBONameMapping.put("amtSettledF","AmtSettledF");
		javaToBONameMapping.put("amtAcceptedPrice","AmtAcceptedPrice");
		javaToBONameMapping.put("amtAcceptedRate","AmtAcceptedRate");
		javaToBONameMapping.put("qtySettled","QtySettled");
		javaToBONameMapping.put("timestamp","Timestamp");
		javaToBONameMapping.put("state","State");
	};

	public static PersistenceMetaData getInstance()
	{
		return inst;
	}

	public PersistenceMetaData getPersistingPMD()
	{
		return inst;
	}

	public String getBusinessObjectName()
	{
		return new String("SettlementKey");
	}

	public String getTableName(ConnectionProvider con)
	{
		// The business object name and the default table name go to the OR mapping, which decides
		// the final name.
		return (con.getORMapping().getTableName("SettlementKey","SETTLEKEY"));
	}

	public String getFieldName(String Name, ConnectionProvider con)
	{
		// Name must be a business field name; an unknown one passes a null default column to the
		// OR mapping.
		return (con.getORMapping().getTableFieldName(Name,"SettlementKey",(String)fieldNames.get(Name)));
	}

	public String getFieldDescription(String Name)
	{
		return ((String)fieldDescriptions.get(Name));
	}

	public String getFieldNameForJavaField(String JavaName, ConnectionProvider con)
	{
		// For example "timestamp" becomes "Timestamp", whose default column is TIMESTAMP, before
		// the OR mapping is asked.
		return (getFieldName((String)javaToBONameMapping.get(JavaName),con));
	}

	public String getTableName(String dummy, ConnectionProvider con)
	{
	    // The default table name is the other object's name upper-cased.
	    return (con.getORMapping().getTableName(dummy,dummy.toUpperCase()));
	}

	public String getFieldName(String Name, String dummy, ConnectionProvider con)
	{
	    return (con.getORMapping().getTableFieldName(Name,dummy,Name.toUpperCase()));
	}

	public String getTableDescription()
	{
		return (new String("Settled LegacyKeys"));
	}

	public String getTableDefinition(ConnectionProvider con)
	{
	    // Columns appear in the order of the getColumnDefinitions rows, and all are NOT NULL. Int
	    // columns default to 0, strings to an empty string, BigDecimal columns to 0.00 and the
	    // timestamp to a quoted literal. The size arguments go to the DB mapping as given, and the
	    // last column ends without a comma before the closing parenthesis. With prefix X_ and
	    // default names, the text begins CREATE TABLE X_SETTLEKEY (MSID ...
	    return (new String("CREATE TABLE " + con.getPrefix() + getTableName(con) + " (" +
				getFieldName("MatchSourceId",con) + " " + con.getDBMapping().getSQLDefinition("int",3,0)+ " DEFAULT " + "0" + " NOT NULL\t,"+
								getFieldName("LegacyKey_A1",con) + " " + con.getDBMapping().getSQLDefinition("String",70,0)+ " DEFAULT " + "'" + "'" + " NOT NULL\t,"+
								getFieldName("LegacyKey_A2",con) + " " + con.getDBMapping().getSQLDefinition("String",70,0)+ " DEFAULT " + "'" + "'" + " NOT NULL\t,"+
								getFieldName("AmtSettled",con) + " " + con.getDBMapping().getSQLDefinition("BigDecimal",15,5)+ " DEFAULT " + "0.00" + " NOT NULL\t,"+
								getFieldName("AmtSettledF",con) + " " + con.getDBMapping().getSQLDefinition("BigDecimal",15,5)+ " DEFAULT " + "0.00" + " NOT NULL\t,"+
								getFieldName("AmtAcceptedPrice",con) + " " + con.getDBMapping().getSQLDefinition("BigDecimal",15,5)+ " DEFAULT " + "0.00" + " NOT NULL\t,"+
								getFieldName("AmtAcceptedRate",con) + " " + con.getDBMapping().getSQLDefinition("BigDecimal",15,5)+ " DEFAULT " + "0.00" + " NOT NULL\t,"+
								getFieldName("QtySettled",con) + " " + con.getDBMapping().getSQLDefinition("BigDecimal",15,5)+ " DEFAULT " + "0.00" + " NOT NULL\t,"+
								getFieldName("Timestamp",con) + " " + con.getDBMapping().getSQLDefinition("Timestamp",0,0)+ " DEFAULT " + "'" + "2010-01-01 00:00:00" + "'" + " NOT NULL\t,"+
								getFieldName("State",con) + " " + con.getDBMapping().getSQLDefinition("int",2,0)+ " DEFAULT " + "0" + " NOT NULL\t"+ ")"
								));
	}

	public String[][] getColumnDefinitions(ConnectionProvider con)
	{
		// Ten rows of five entries each: column name, SQL type, default literal, nullability text
		// and description. The defaults equal those written into getTableDefinition.
		String	fieldDefinition[][] = new String[10][5];
		fieldDefinition[0][0] = getFieldName("MatchSourceId",con);
		fieldDefinition[0][1] = con.getDBMapping().getSQLDefinition("int",3,0);
		fieldDefinition[0][2] = "0";
		fieldDefinition[0][3] = "" + " NOT NULL";
		fieldDefinition[0][4] = "MatchSource Id";
		fieldDefinition[1][0] = getFieldName("LegacyKey_A1",con);
		fieldDefinition[1][1] = con.getDBMapping().getSQLDefinition("String",70,0);
		fieldDefinition[1][2] = "'" + "'";
		fieldDefinition[1][3] = "" + " NOT NULL";
		fieldDefinition[1][4] = "LegacyKey FROM";
		fieldDefinition[2][0] = getFieldName("LegacyKey_A2",con);
		fieldDefinition[2][1] = con.getDBMapping().getSQLDefinition("String",70,0);
		fieldDefinition[2][2] = "'" + "'";
		fieldDefinition[2][3] = "" + " NOT NULL";
		fieldDefinition[2][4] = "LegacyKey TO";
		fieldDefinition[3][0] = getFieldName("AmtSettled",con);
		fieldDefinition[3][1] = con.getDBMapping().getSQLDefinition("BigDecimal",15,5);
		fieldDefinition[3][2] = "0.00";
		fieldDefinition[3][3] = "" + " NOT NULL";
		fieldDefinition[3][4] = "Amount matched";
		fieldDefinition[4][0] = getFieldName("AmtSettledF",con);
		fieldDefinition[4][1] = con.getDBMapping().getSQLDefinition("BigDecimal",15,5);
		fieldDefinition[4][2] = "0.00";
		fieldDefinition[4][3] = "" + " NOT NULL";
		fieldDefinition[4][4] = "Amount matched foreign currency";
		fieldDefinition[5][0] = getFieldName("AmtAcceptedPrice",con);
		fieldDefinition[5][1] = con.getDBMapping().getSQLDefinition("BigDecimal",15,5);
		fieldDefinition[5][2] = "0.00";
		fieldDefinition[5][3] = "" + " NOT NULL";
		fieldDefinition[5][4] = "Amount accepted Price";
		fieldDefinition[6][0] = getFieldName("AmtAcceptedRate",con);
		fieldDefinition[6][1] = con.getDBMapping().getSQLDefinition("BigDecimal",15,5);
		fieldDefinition[6][2] = "0.00";
		fieldDefinition[6][3] = "" + " NOT NULL";
		fieldDefinition[6][4] = "Amount accepted Rate";
		fieldDefinition[7][0] = getFieldName("QtySettled",con);
		fieldDefinition[7][1] = con.getDBMapping().getSQLDefinition("BigDecimal",15,5);
		fieldDefinition[7][2] = "0.00";
		fieldDefinition[7][3] = "" + " NOT NULL";
		fieldDefinition[7][4] = "Quantity settled";
		fieldDefinition[8][0] = getFieldName("Timestamp",con);
		fieldDefinition[8][1] = con.getDBMapping().getSQLDefinition("Timestamp",0,0);
		// The quotes are part of the stored default, as for the string columns, while the numeric
		// defaults are unquoted.
		fieldDefinition[8][2] = "'" + "2010-01-01 00:00:00" + "'";
		fieldDefinition[8][3] = "" + " NOT NULL";
		fieldDefinition[8][4] = "Timestamp";
		fieldDefinition[9][0] = getFieldName("State",con);
		fieldDefinition[9][1] = con.getDBMapping().getSQLDefinition("int",2,0);
		fieldDefinition[9][2] = "0";
		fieldDefinition[9][3] = "" + " NOT NULL";
		fieldDefinition[9][4] = "Status";
		return fieldDefinition;
	}

	public String[][] getRelationColomnPairs(String dummy, ConnectionProvider con)
	{
		return null;
	}

	public Map getIndexDefinitions(ConnectionProvider con)
	{
		HashMap indexDefinition = new HashMap(); 
		// No indexes are returned; the DB mapping call is made only for its effect.
		con.getDBMapping().addConstraintForeignKeyColumns();
		return indexDefinition;
	}

	public Map getConstraintDefinitions(ConnectionProvider con)
	{
		HashMap dhConstraints = new HashMap();
		// Primary key over the three key columns in DDL order. The map key is unprefixed, while
		// the constraint name in the SQL carries con.getPrefix().
		dhConstraints.put("JSQL_PK_SETTLEMENTKEY"," CONSTRAINT " + con.getPrefix() + "JSQL_PK_SETTLEMENTKEY" + " PRIMARY KEY(" + getFieldName("MatchSourceId",con) + " , " + getFieldName("LegacyKey_A1",con) + " , " + getFieldName("LegacyKey_A2",con) + ")");
		return dhConstraints;
	}

	public Map getAssociativeTableDefinitions(ConnectionProvider con)
	{
		return new HashMap();
	}

	public String[][] getManyToManyColomnPairs(String javaVariableNameOfRelation, ConnectionProvider con, String dummy)
	{
		return null;
	}

	public PersistenceMetaData getRelationPersistenceMetaData(String javaVariableNameOfRelation)
	{
		return (PersistenceMetaData)(relationPMDs.get(javaVariableNameOfRelation));
	}

	public String getRelationType(String javaVariableNameOfRelation)
	{
		return (String)(relationType.get(javaVariableNameOfRelation));
	}

	public String getRelationMultiplicity(String javaVariableNameOfRelation)
	{
		return (String)(relationMultiplicity.get(javaVariableNameOfRelation));
	}

	public String getAssociationTableName(String javaVariableNameOfRelation, ConnectionProvider con)
	{
		// Looks the relation up in associatedTables and resolves it with the two-argument
		// getTableName.
		return (getTableName((String)associatedTables.get(javaVariableNameOfRelation),con));
	}

	public boolean isBackwardReference(String javaVariableNameOfRelation)
	{
		return backwardReferenceVariableNames.contains(javaVariableNameOfRelation);
	}

	public Set getJavaVariableNames()
	{
		// Returns the shared static set itself, so a caller that changes it changes it for every
		// user.
		return javaVariableNames;
	}

	public Set getJavaPKFieldNames()
	{
		// Holds Java names; convert them with getFieldNameForJavaField before asking for column
		// names.
		return javaPKVariableNames;
	}

	public boolean containsJavaVariable(String testName)
	{
		return javaVariableNames.contains(testName);
	}

	public boolean definesTable()
	{
		return true;
	}

	public boolean isPersistable(Object testObject)
	{
		// Exact class-name match: subclasses are rejected, and a null argument throws
		// NullPointerException.
		return persistables.contains(testObject.getClass().getName());
	}

	public String getClassNameConstraint(ConnectionProvider con)
	{
		return null;
	}
}
