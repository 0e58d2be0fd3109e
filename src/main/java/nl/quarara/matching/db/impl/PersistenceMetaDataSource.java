/*
 * Describes how Source_Impl objects map onto one database table. Static sets and maps are filled
 * once in the static block and hold the Java field names, the primary key fields, the default
 * column names and the field descriptions. Methods translate names through those maps and then ask
 * the ConnectionProvider's ORMapping for the final table and column names, so a mapping configured
 * there can replace the defaults kept here. The resolved names feed the builders for the CREATE
 * TABLE text, the per-column definitions and the primary key constraint. One shared instance is
 * handed out by both getInstance and getPersistingPMD.
 */
package nl.quarara.matching.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

public class PersistenceMetaDataSource implements ExtendedPersistenceMetaData
{
	private static Set javaVariableNames = new HashSet();
	private static Set javaPKVariableNames = new HashSet();
	private static Set persistables = new HashSet();
	private static Set backwardReferenceVariableNames = new HashSet();
	private static HashMap relationType = new HashMap();
	private static HashMap relationMultiplicity = new HashMap();
	private static HashMap fieldNames = new HashMap();
	private static HashMap fieldDescriptions = new HashMap();
	private static HashMap javaToBONameMapping = new HashMap();
	private static HashMap relationPMDs = new HashMap();
	private static HashMap associatedTables = new HashMap();
	private static HashMap associatedTableDefinitions = new HashMap();
	/**
	 * Field initializers run before the static block, so this instance exists before the maps are
	 * filled; the empty constructor reads none of them, so that order does no harm.
	 */
	private static PersistenceMetaData inst = new PersistenceMetaDataSource();
	
	/**
	 * Names move through two steps: a Java name (lower camel case) maps to a business name (upper
	 * camel case), which maps to a default column name. A Java-field lookup needs both entries.
	 */
	static
	{
		persistables.add("nl.quarara.matching.db.impl.Source_Impl");
		javaVariableNames.add("applicationId");
		javaVariableNames.add("id");
		javaVariableNames.add("descriptionSingle");
		javaVariableNames.add("descriptionMultiple");
		javaPKVariableNames.add("applicationId");
		javaPKVariableNames.add("id");
		fieldNames.put("ApplicationId","APPID");
		fieldNames.put("Id","ID");
		fieldNames.put("DescriptionSingle","DESCRSINGL");
		fieldNames.put("DescriptionMultiple","DESCRMULT");
		fieldDescriptions.put("ApplicationId",
		               					"Application Id");
		fieldDescriptions.put("Id",
		               											"Source Id");
		fieldDescriptions.put("DescriptionSingle",
		               				"Description (single)");
		fieldDescriptions.put("DescriptionMultiple",
		               				"Description (multiple)");
		javaToBONameMapping.put("applicationId","ApplicationId");
		javaToBONameMapping.put("id","Id");
		javaToBONameMapping.put("descriptionSingle","DescriptionSingle");
		javaToBONameMapping.put("descriptionMultiple","DescriptionMultiple");
	}
	
	private PersistenceMetaDataSource()
	{
	}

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
		return "Source";
	}

	/**
	 * The fallback table name is the object name upper-cased, so "Source" falls back to "SOURCE".
	 */
	public String getTableName(String objectName, ConnectionProvider cp)
	{
		return cp.getORMapping().getTableName(objectName, objectName.toUpperCase());
	}

	public String getTableName(ConnectionProvider cp)
	{
		return cp.getORMapping().getTableName("Source", "SOURCE");
	}

	public String getFieldDescription(String name)
	{
		return (String)fieldDescriptions.get(name);
	}

	/**
	 * Here the fallback column is the upper-cased name, not the fieldNames entry, so
	 * "DescriptionSingle" defaults to "DESCRIPTIONSINGLE" rather than "DESCRSINGL".
	 */
	public String getFieldName(String name, String table, ConnectionProvider cp)
	{
		return cp.getORMapping().getTableFieldName(name, table, name.toUpperCase());
	}

	/**
	 * Takes the default column from fieldNames, so "Id" gives "ID" for table "Source". A name with
	 * no entry passes null as the default.
	 */
	public String getFieldName(String name,ConnectionProvider cp)
	{
		return cp.getORMapping().getTableFieldName(name, "Source", (String)fieldNames.get(name));
	}

	/**
	 * Uses two lookups: "descriptionSingle" becomes "DescriptionSingle", which then resolves with
	 * the default "DESCRSINGL".
	 */
	public String getFieldNameForJavaField(String javaFieldName,ConnectionProvider cp)
	{
		return getFieldName((String)javaToBONameMapping.get(javaFieldName),cp);
	}

	public String getTableDescription()
	{
		return "Datasource";
	}

	/**
	 * Produces "CREATE TABLE " + prefix + table + " (" and then, for each column, its name, its
	 * SQL type, DEFAULT '' and NOT NULL. Columns are separated by "\t,", the last one takes only
	 * "\t", and a ")" closes the text. String lengths are 3 for the application id, 10 for the id
	 * and 30 for each description.
	 */
	public String getTableDefinition(ConnectionProvider cp)
	{
		return
				new String(
				new StringBuilder("CREATE TABLE ").append(cp.getPrefix()).append(getTableName(cp)).
				 append(" (").
				 append(getFieldName("ApplicationId",cp)).append(" ").append(cp.getDBMapping().getSQLDefinition("String", 3, 0)).append(" DEFAULT ''").append(" NOT NULL").append("\t,").
				append(getFieldName("Id",cp)).append(" ").append(cp.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL").append("\t,").
				append(getFieldName("DescriptionSingle",cp)).append(" ").append(cp.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL").append("\t,").
				append(getFieldName("DescriptionMultiple",cp)).append(" ").append(cp.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL").append("\t").
				 append(")").toString());
		}

	/**
	 * Each row is replaced by a five-entry array: column name, SQL type, default literal, not-null
	 * clause and description. The sizes and defaults repeat those in getTableDefinition and must
	 * be changed together.
	 */
	public String[][] getColumnDefinitions(ConnectionProvider cp)
	{
		String[][] columns = new String[4][4];
		columns[0] = new String[] {
			getFieldName("ApplicationId",cp),
			cp.getDBMapping().getSQLDefinition("String", 3, 0),
		"''"," NOT NULL","Application Id"};
		columns[1] = new String[] {
			getFieldName("Id",cp),
			cp.getDBMapping().getSQLDefinition("String", 10, 0),
		"''"," NOT NULL","Source Id"};
		columns[2] = new String[] {
			getFieldName("DescriptionSingle",cp),
			cp.getDBMapping().getSQLDefinition("String", 30, 0),
		"''"," NOT NULL","Description (single)"};
		columns[3] = new String[] {
			getFieldName("DescriptionMultiple",cp),
			cp.getDBMapping().getSQLDefinition("String", 30, 0),
		"''"," NOT NULL","Description (multiple)"};
		return columns;
	}

	public Map getAssociativeTableDefinitions(ConnectionProvider cp)
	{
		
		return new HashMap();		
	}

	/**
	 * Returns no index entries. The DB mapping call runs on each invocation, but its outcome is
	 * not put into the map.
	 */
	public Map getIndexDefinitions(ConnectionProvider cp)
	{
		Map indDefMap = new HashMap();
		cp.getDBMapping().addConstraintForeignKeyColumns();
		
		return indDefMap;
	}

	/**
	 * The map key and the constraint name are the same literal, and only the name gets the prefix.
	 * Column order comes from this code, not from javaPKVariableNames, whose HashSet order is
	 * unspecified.
	 */
	public Map getConstraintDefinitions(ConnectionProvider cp)
	{
		Map consDefMap = new HashMap();
		String cons;
		
		cons = new StringBuilder(" CONSTRAINT ").append(cp.getPrefix()).append("JSQL_PK_SOURCE").append(" PRIMARY KEY(").
				append(getFieldName("ApplicationId",cp)).append(" , ").append(getFieldName("Id",cp)).append(")").toString();
		consDefMap.put("JSQL_PK_SOURCE", cons);
		return consDefMap;
	}

	public String[][] getRelationColomnPairs(String javaVariableNameOfRelation, ConnectionProvider cp)
	{
		return null;
	}

	public String[][] getManyToManyColomnPairs(String javaVariableNameOfRelation, ConnectionProvider cp,String inst)
	{
		return null;
	}

	/**
	 * relationPMDs, relationType, relationMultiplicity, associatedTables and
	 * backwardReferenceVariableNames get no entries in this class, so these lookups return null
	 * (or false) for every name.
	 */
	public PersistenceMetaData getRelationPersistenceMetaData(String javaVariableNameOfRelation)
	{
		return (PersistenceMetaData)relationPMDs.get(javaVariableNameOfRelation);
	}

	public String getRelationType(String javaVariableNameOfRelation)
	{
		return (String)relationType.get(javaVariableNameOfRelation);
	}

	public String getRelationMultiplicity(String javaVariableNameOfRelation)
	{
		return (String)relationMultiplicity.get(javaVariableNameOfRelation);
	}

	public String getAssociationTableName(String javaVariableNameOfRelation, ConnectionProvider cp)
	{
		String assoc = (String)associatedTables.get(javaVariableNameOfRelation);
		return getTableName(assoc, cp);
		
	}

	public boolean isBackwardReference(String javaVariableNameOfRelation)
	{
		return backwardReferenceVariableNames.contains(javaVariableNameOfRelation);
	}

	/**
	 * Returns the shared static set itself, so a caller that changes it changes it for every user
	 * of this metadata.
	 */
	public Set getJavaVariableNames()
	{
		return javaVariableNames;
	}

	public Set getJavaPKFieldNames()
	{
		return javaPKVariableNames;
	}

	public boolean containsJavaVariable(String javaVariableName)
	{
		return javaVariableNames.contains(javaVariableName); 
	}

	public boolean definesTable()
	{
		return true;
	}

	/**
	 * Matches the exact runtime class name, so a subclass of Source_Impl does not count. A null
	 * argument throws NullPointerException.
	 */
	public boolean isPersistable(Object pojo)
	{
		return persistables.contains(pojo.getClass().getName());
	}
	
	public String getClassNameConstraint(ConnectionProvider cp)
	{
		return null;
	}

}
