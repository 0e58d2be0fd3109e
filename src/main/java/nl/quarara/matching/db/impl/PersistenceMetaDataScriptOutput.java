/*
 * Describes how the ScriptOutput business object maps onto a database table. A single shared
 * instance answers lookups of Java field names, business field names, column names and
 * descriptions. It also builds the CREATE TABLE text, the per-column definition rows and the
 * primary-key constraint for a given ConnectionProvider. Static maps filled once in the class
 * initializer turn a Java variable name into a business field name, and that into a default column
 * name. getFieldName passes this default to the connection's OR mapping together with the business
 * object name. The relation maps are never filled, so relation type, multiplicity and PMD lookups
 * return null and isBackwardReference returns false.
 */
package nl.quarara.matching.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

public class PersistenceMetaDataScriptOutput implements ExtendedPersistenceMetaData
{
	/**
	 * Java variable names of the persisted fields. Every field here is static, so all callers
	 * share them through the single instance.
	 */
	private static Set javaVariableNames = new HashSet();
	/**
	 * The five key fields; they match the PRIMARY KEY built in getConstraintDefinitions.
	 */
	private static Set javaPKVariableNames = new HashSet(); 
	/**
	 * Exact runtime class names that isPersistable accepts.
	 */
	private static Set persistables = new HashSet();
	/**
	 * This set and the relation maps below receive no entries in this class.
	 */
	private static Set backwardReferenceVariableNames = new HashSet(); 
	private static HashMap relationType = new HashMap();
	private static HashMap relationMultiplicity = new HashMap();
	/**
	 * Maps a business field name to its default column name, which is the fallback handed to the
	 * OR mapping.
	 */
	private static HashMap fieldNames = new HashMap();
	private static HashMap fieldDescriptions = new HashMap();
	/**
	 * Maps a Java variable name to a business field name; this is the first step of
	 * getFieldNameForJavaField.
	 */
	private static HashMap javaToBONameMapping   = new HashMap();
	private static HashMap relationPMDs = new HashMap();
	private static HashMap associatedTables = new HashMap();
	private static HashMap associatedTableDefinitions = new HashMap();

	/**
	 * Created before the static block runs, which works because the constructor reads none of the
	 * maps.
	 */
	private static PersistenceMetaData inst = new PersistenceMetaDataScriptOutput();

	private PersistenceMetaDataScriptOutput()
	{
	};

	static
	{
		// Compared against getClass().getName(), so the full package name must match.
		persistables.add("nl.quarara.matching.db.impl.ScriptOutput_Impl");
		javaVariableNames.add("applicationId");
		javaVariableNames.add("sourceId");
		javaVariableNames.add("type");
		javaVariableNames.add("id");
		javaVariableNames.add("key");
		javaPKVariableNames.add("applicationId");
		javaPKVariableNames.add("sourceId");
		javaPKVariableNames.add("type");
		javaPKVariableNames.add("id");
		javaPKVariableNames.add("key");
		fieldNames.put("ApplicationId","APPID");
		fieldNames.put("SourceId","SOURCEID");
		fieldNames.put("Type","TYPE");
		fieldNames.put("Id","ID");
		fieldNames.put("Key","KEY");
		fieldNames.put("Value","VALUE");
		fieldDescriptions.put("ApplicationId","Application Id");
		fieldDescriptions.put("SourceId","Source Id");
		fieldDescriptions.put("Type","Script type: F(ill), P(rocess)");
		fieldDescriptions.put("Id","Id");
		fieldDescriptions.put("Key","Key");
		fieldDescriptions.put("Value","Value");
		javaToBONameMapping.put("applicationId","ApplicationId");
		javaToBONameMapping.put("sourceId","SourceId");
		javaToBONameMapping.put("type","Type");
		javaToBONameMapping.put("id","Id");
		javaToBONameMapping.put("key","Key");
		// value maps to Value here but is not in javaVariableNames, so
		// containsJavaVariable("value") returns false while getFieldNameForJavaField("value")
		// still resolves.
		javaToBONameMapping.put("value","Value");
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
		return new String("ScriptOutput");
	}

	public String getTableName(ConnectionProvider con)
	{
		// The first argument is the business object name and the second the default table name;
		// the result is whatever the connection's OR mapping returns for them.
		return (con.getORMapping().getTableName("ScriptOutput","SCRIPTOUT"));
	}

	public String getFieldName(String Name, ConnectionProvider con)
	{
		// Name must be a business field name such as "SourceId"; an unknown name passes a null
		// default column to the OR mapping.
		return (con.getORMapping().getTableFieldName(Name,"ScriptOutput",(String)fieldNames.get(Name)));
	}

	public String getFieldDescription(String Name)
	{
		return ((String)fieldDescriptions.get(Name));
	}

	public String getFieldNameForJavaField(String JavaName, ConnectionProvider con)
	{
		// Two lookups: for example "sourceId" becomes "SourceId", whose default column is
		// SOURCEID, before the OR mapping is consulted.
		return (getFieldName((String)javaToBONameMapping.get(JavaName),con));
	}

	public String getTableName(String dummy, ConnectionProvider con)
	{
	    // Used for tables named by another object; the default table name is that name
	    // upper-cased.
	    return (con.getORMapping().getTableName(dummy,dummy.toUpperCase()));
	}

	public String getFieldName(String Name, String dummy, ConnectionProvider con)
	{
	    return (con.getORMapping().getTableFieldName(Name,dummy,Name.toUpperCase()));
	}

	public String getTableDescription()
	{
		return (new String("Script output"));
	}

	public String getTableDefinition(ConnectionProvider con)
	{
	    // Columns appear in the same order as the getColumnDefinitions rows, and the table name is
	    // prefixed by con.getPrefix(). Every column but Value gets an empty-string default and NOT
	    // NULL, and Value, as the last column, ends without a comma. With prefix X_ and a mapping
	    // that keeps the defaults, the text starts CREATE TABLE X_SCRIPTOUT (APPID ...
	    return (new String("CREATE TABLE " + con.getPrefix() + getTableName(con) + " (" +
				getFieldName("ApplicationId",con) + " " + con.getDBMapping().getSQLDefinition("String",3,0)+ " DEFAULT " + "'" + "'" + " NOT NULL\t,"+
								getFieldName("SourceId",con) + " " + con.getDBMapping().getSQLDefinition("String",10,0)+ " DEFAULT " + "'" + "'" + " NOT NULL\t,"+
								getFieldName("Type",con) + " " + con.getDBMapping().getSQLDefinition("String",1,0)+ " DEFAULT " + "'" + "'" + " NOT NULL\t,"+
								getFieldName("Id",con) + " " + con.getDBMapping().getSQLDefinition("String",10,0)+ " DEFAULT " + "'" + "'" + " NOT NULL\t,"+
								getFieldName("Key",con) + " " + con.getDBMapping().getSQLDefinition("String",30,0)+ " DEFAULT " + "'" + "'" + " NOT NULL\t,"+
								getFieldName("Value",con) + " " + con.getDBMapping().getSQLDefinition("byte[]",0,0)+ "\t" + ")"
								));
	}

	public String[][] getColumnDefinitions(ConnectionProvider con)
	{
		// One row per column, each with five entries: column name, SQL type, default literal,
		// nullability text and description.
		String	fieldDefinition[][] = new String[6][5];
		fieldDefinition[0][0] = getFieldName("ApplicationId",con);
		fieldDefinition[0][1] = con.getDBMapping().getSQLDefinition("String",3,0);
		fieldDefinition[0][2] = "'" + "'";
		fieldDefinition[0][3] = "" + " NOT NULL";
		fieldDefinition[0][4] = "Application Id";
		fieldDefinition[1][0] = getFieldName("SourceId",con);
		fieldDefinition[1][1] = con.getDBMapping().getSQLDefinition("String",10,0);
		fieldDefinition[1][2] = "'" + "'";
		fieldDefinition[1][3] = "" + " NOT NULL";
		fieldDefinition[1][4] = "Source Id";
		fieldDefinition[2][0] = getFieldName("Type",con);
		fieldDefinition[2][1] = con.getDBMapping().getSQLDefinition("String",1,0);
		fieldDefinition[2][2] = "'" + "'";
		fieldDefinition[2][3] = "" + " NOT NULL";
		fieldDefinition[2][4] = "Script type: F(ill), P(rocess)";
		fieldDefinition[3][0] = getFieldName("Id",con);
		fieldDefinition[3][1] = con.getDBMapping().getSQLDefinition("String",10,0);
		fieldDefinition[3][2] = "'" + "'";
		fieldDefinition[3][3] = "" + " NOT NULL";
		fieldDefinition[3][4] = "Id";
		fieldDefinition[4][0] = getFieldName("Key",con);
		fieldDefinition[4][1] = con.getDBMapping().getSQLDefinition("String",30,0);
		fieldDefinition[4][2] = "'" + "'";
		fieldDefinition[4][3] = "" + " NOT NULL";
		fieldDefinition[4][4] = "Key";
		// Value has no default, so entry [5][2] stays null, and its nullability text is empty,
		// matching the DDL.
		fieldDefinition[5][0] = getFieldName("Value",con);
		fieldDefinition[5][1] = con.getDBMapping().getSQLDefinition("byte[]",0,0);
		fieldDefinition[5][3] = "";
		fieldDefinition[5][4] = "Value";
		return fieldDefinition;
	}

	public String[][] getRelationColomnPairs(String dummy, ConnectionProvider con)
	{
		return null;
	}

	public Map getIndexDefinitions(ConnectionProvider con)
	{
		HashMap indexDefinition = new HashMap(); 
		// No indexes are returned; the call on the DB mapping is made only for its effect.
		con.getDBMapping().addConstraintForeignKeyColumns();
		return indexDefinition;
	}

	public Map getConstraintDefinitions(ConnectionProvider con)
	{
		HashMap dhConstraints = new HashMap();
		// The map key carries no prefix, while the constraint name inside the SQL does. The key
		// columns are the five in javaPKVariableNames, listed in DDL order.
		dhConstraints.put("JSQL_PK_SCRIPTOUTPUT"," CONSTRAINT " + con.getPrefix() + "JSQL_PK_SCRIPTOUTPUT" + " PRIMARY KEY(" + getFieldName("ApplicationId",con) + " , " + getFieldName("SourceId",con) + " , " + getFieldName("Type",con) + " , " + getFieldName("Id",con) + " , " + getFieldName("Key",con) + ")");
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
		// Resolves the relation through associatedTables and then through the two-argument
		// getTableName.
		return (getTableName((String)associatedTables.get(javaVariableNameOfRelation),con));
	}

	public boolean isBackwardReference(String javaVariableNameOfRelation)
	{
		return backwardReferenceVariableNames.contains(javaVariableNameOfRelation);
	}

	public Set getJavaVariableNames()
	{
		// Returns the shared static set itself, so changes made by a caller affect every user.
		return javaVariableNames;
	}

	public Set getJavaPKFieldNames()
	{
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
		// Matches the exact runtime class name, so a subclass is not accepted; a null argument
		// throws NullPointerException.
		return persistables.contains(testObject.getClass().getName());
	}

	public String getClassNameConstraint(ConnectionProvider con)
	{
		return null;
	}
}
