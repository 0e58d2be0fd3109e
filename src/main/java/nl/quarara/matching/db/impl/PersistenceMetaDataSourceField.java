/*
 * Holds the persistence metadata of SourceField_Impl: ten Java fields, a three-part primary key
 * (application id, source id, id) and ten columns that mix strings, ints and a boolean. The static
 * block fills the name sets and maps once. Every lookup goes from Java name to business name to
 * default column, and the ConnectionProvider's ORMapping picks the final table and column names
 * from that default. Those names then flow into the builders for the CREATE TABLE text, the
 * per-column definitions and the primary key constraint, all of which ask the DB mapping for SQL
 * types. A single instance is shared through getInstance and getPersistingPMD.
 */
package nl.quarara.matching.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

public class PersistenceMetaDataSourceField implements ExtendedPersistenceMetaData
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
	 * Created before the static block runs; the constructor touches no map, so the unfilled maps
	 * do not matter at that point.
	 */
	private static PersistenceMetaData inst = new PersistenceMetaDataSourceField();
	
	static
	{
		persistables.add("nl.quarara.matching.db.impl.SourceField_Impl");
		javaVariableNames.add("applicationId");
		javaVariableNames.add("sourceId");
		javaVariableNames.add("id");
		javaVariableNames.add("description");
		javaVariableNames.add("descriptionShort");
		javaVariableNames.add("type");
		javaVariableNames.add("length");
		javaVariableNames.add("decimals");
		javaVariableNames.add("returnValue");
		javaVariableNames.add("returnField");
		// The key fields are the first three Java fields. getConstraintDefinitions lists the same
		// three columns in its own fixed order, independent of this unordered set.
		javaPKVariableNames.add("applicationId");
		javaPKVariableNames.add("sourceId");
		javaPKVariableNames.add("id");
		fieldNames.put("ApplicationId","APPID");
		fieldNames.put("SourceId","SOURCEID");
		fieldNames.put("Id","ID");
		fieldNames.put("Description","DESCR");
		fieldNames.put("DescriptionShort","DESCR2");
		fieldNames.put("Type","TYPE");
		fieldNames.put("Length","LENGTH");
		fieldNames.put("Decimals","DECIMALS");
		// Some defaults are shortened rather than upper-cased: "ReturnValue" gives "RETURNVAL" and
		// "ReturnField" gives "RTNFIELD". The two getFieldName overloads differ on exactly this.
		fieldNames.put("ReturnValue","RETURNVAL");
		fieldNames.put("ReturnField","RTNFIELD");
		fieldDescriptions.put("ApplicationId",
		               					"Application Id");
		fieldDescriptions.put("SourceId",
		               											"Source Id");
		fieldDescriptions.put("Id",
		               					"Sourcefield Id");
		fieldDescriptions.put("Description",
		               							"Description");
		fieldDescriptions.put("DescriptionShort",
		               				"Description short");
		fieldDescriptions.put("Type",
		               								"Data type (Alfa, Num, Date, Boolean)");
		fieldDescriptions.put("Length",
		               								"Sourcefield length");
		fieldDescriptions.put("Decimals",
		               								"Sourcefield decimals");
		fieldDescriptions.put("ReturnValue",
		               								"Return value Y/N");
		fieldDescriptions.put("ReturnField",
		               				"Veld voor returnvalue");
		javaToBONameMapping.put("applicationId","ApplicationId");
		javaToBONameMapping.put("sourceId","SourceId");
		javaToBONameMapping.put("id","Id");
		javaToBONameMapping.put("description","Description");
		javaToBONameMapping.put("descriptionShort","DescriptionShort");
		javaToBONameMapping.put("type","Type");
		javaToBONameMapping.put("length","Length");
		javaToBONameMapping.put("decimals","Decimals");
		javaToBONameMapping.put("returnValue","ReturnValue");
		javaToBONameMapping.put("returnField","ReturnField");
	}
	
	private PersistenceMetaDataSourceField()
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
		return "SourceField";
	}

	public String getTableName(String objectName, ConnectionProvider cp)
	{
		return cp.getORMapping().getTableName(objectName, objectName.toUpperCase());
	}

	/**
	 * The default "SOURCEFLD" is not the upper-cased business name "SOURCEFIELD". This overload
	 * and getTableName("SourceField", cp) therefore resolve to different names unless the
	 * ORMapping returns its own name for "SourceField".
	 */
	public String getTableName(ConnectionProvider cp)
	{
		return cp.getORMapping().getTableName("SourceField", "SOURCEFLD");
	}

	public String getFieldDescription(String name)
	{
		return (String)fieldDescriptions.get(name);
	}

	/**
	 * Falls back to the upper-cased name, so "ReturnField" defaults here to "RETURNFIELD", whereas
	 * the two-argument overload uses "RTNFIELD".
	 */
	public String getFieldName(String name, String table, ConnectionProvider cp)
	{
		return cp.getORMapping().getTableFieldName(name, table, name.toUpperCase());
	}

	/**
	 * The table key is always "SourceField" and the default comes from fieldNames, so
	 * "DescriptionShort" falls back to "DESCR2". An unknown name passes null as the default.
	 */
	public String getFieldName(String name,ConnectionProvider cp)
	{
		return cp.getORMapping().getTableFieldName(name, "SourceField", (String)fieldNames.get(name));
	}

	/**
	 * "returnValue" becomes "ReturnValue" and then resolves with the default "RETURNVAL". An
	 * unknown Java name passes null on as the business name.
	 */
	public String getFieldNameForJavaField(String javaFieldName,ConnectionProvider cp)
	{
		return getFieldName((String)javaToBONameMapping.get(javaFieldName),cp);
	}

	public String getTableDescription()
	{
		return "Datasource field";
	}

	/**
	 * Columns in order: the string columns (application id 3, source id 10, id 10, description 30,
	 * short description 10, type 1) default to ''. Length (int 3) and decimals (int 2) default to
	 * 0. The return value is a boolean with size 0 and default 'false', and the return field is a
	 * string of 10. Every column is NOT NULL, and all but the last end with "\t,".
	 */
	public String getTableDefinition(ConnectionProvider cp)
	{
		return
				new String(
				new StringBuilder("CREATE TABLE ").append(cp.getPrefix()).append(getTableName(cp)).
				 append(" (").
				 append(getFieldName("ApplicationId",cp)).append(" ").append(cp.getDBMapping().getSQLDefinition("String", 3, 0)).append(" DEFAULT ''").append(" NOT NULL").append("\t,").
				append(getFieldName("SourceId",cp)).append(" ").append(cp.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL").append("\t,").
				append(getFieldName("Id",cp)).append(" ").append(cp.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL").append("\t,").
				append(getFieldName("Description",cp)).append(" ").append(cp.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL").append("\t,").
				append(getFieldName("DescriptionShort",cp)).append(" ").append(cp.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL").append("\t,").
				append(getFieldName("Type",cp)).append(" ").append(cp.getDBMapping().getSQLDefinition("String", 1, 0)).append(" DEFAULT ''").append(" NOT NULL").append("\t,").
				append(getFieldName("Length",cp)).append(" ").append(cp.getDBMapping().getSQLDefinition("int", 3, 0)).append(" DEFAULT 0").append(" NOT NULL").append("\t,").
				append(getFieldName("Decimals",cp)).append(" ").append(cp.getDBMapping().getSQLDefinition("int", 2, 0)).append(" DEFAULT 0").append(" NOT NULL").append("\t,").
				append(getFieldName("ReturnValue",cp)).append(" ").append(cp.getDBMapping().getSQLDefinition("boolean", 0, 0)).append(" DEFAULT 'false'").append(" NOT NULL").append("\t,").
				append(getFieldName("ReturnField",cp)).append(" ").append(cp.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL").append("\t").
				 append(")").toString());
		}

	/**
	 * Each row holds column name, SQL type, default literal, not-null clause and description. The
	 * default literal follows the type ("''" for strings, "0" for ints, "'false'" for the
	 * boolean), matching the DEFAULT clauses of getTableDefinition, so a change to one must be
	 * copied to the other.
	 */
	public String[][] getColumnDefinitions(ConnectionProvider cp)
	{
		String[][] columns = new String[10][4];
		columns[0] = new String[] {
			getFieldName("ApplicationId",cp),
			cp.getDBMapping().getSQLDefinition("String", 3, 0),
		"''"," NOT NULL","Application Id"};
		columns[1] = new String[] {
			getFieldName("SourceId",cp),
			cp.getDBMapping().getSQLDefinition("String", 10, 0),
		"''"," NOT NULL","Source Id"};
		columns[2] = new String[] {
			getFieldName("Id",cp),
			cp.getDBMapping().getSQLDefinition("String", 10, 0),
		"''"," NOT NULL","Sourcefield Id"};
		columns[3] = new String[] {
			getFieldName("Description",cp),
			cp.getDBMapping().getSQLDefinition("String", 30, 0),
		"''"," NOT NULL","Description"};
		columns[4] = new String[] {
			getFieldName("DescriptionShort",cp),
			cp.getDBMapping().getSQLDefinition("String", 10, 0),
		"''"," NOT NULL","Description short"};
		columns[5] = new String[] {
			getFieldName("Type",cp),
			cp.getDBMapping().getSQLDefinition("String", 1, 0),
		"''"," NOT NULL","Data type (Alfa, Num, Date, Boolean)"};
		columns[6] = new String[] {
			getFieldName("Length",cp),
			cp.getDBMapping().getSQLDefinition("int", 3, 0),
		"0"," NOT NULL","Sourcefield length"};
		columns[7] = new String[] {
			getFieldName("Decimals",cp),
			cp.getDBMapping().getSQLDefinition("int", 2, 0),
		"0"," NOT NULL","Sourcefield decimals"};
		columns[8] = new String[] {
			getFieldName("ReturnValue",cp),
			cp.getDBMapping().getSQLDefinition("boolean", 0, 0),
		"'false'"," NOT NULL","Return value Y/N"};
		columns[9] = new String[] {
			getFieldName("ReturnField",cp),
			cp.getDBMapping().getSQLDefinition("String", 10, 0),
		"''"," NOT NULL","Veld voor returnvalue"};
		return columns;
	}

	public Map getAssociativeTableDefinitions(ConnectionProvider cp)
	{
		
		return new HashMap();		
	}

	/**
	 * Returns an empty map each time; the DB mapping call still runs on every invocation.
	 */
	public Map getIndexDefinitions(ConnectionProvider cp)
	{
		Map indDefMap = new HashMap();
		cp.getDBMapping().addConstraintForeignKeyColumns();
		
		return indDefMap;
	}

	/**
	 * Under key "JSQL_PK_SOURCEFIELD", stores " CONSTRAINT " + prefix + "JSQL_PK_SOURCEFIELD
	 * PRIMARY KEY(" + the application id, source id and id columns joined by " , " + ")". The map
	 * key stays without the prefix.
	 */
	public Map getConstraintDefinitions(ConnectionProvider cp)
	{
		Map consDefMap = new HashMap();
		String cons;
		
		cons = new StringBuilder(" CONSTRAINT ").append(cp.getPrefix()).append("JSQL_PK_SOURCEFIELD").append(" PRIMARY KEY(").
				append(getFieldName("ApplicationId",cp)).append(" , ").append(getFieldName("SourceId",cp)).append(" , ").append(getFieldName("Id",cp)).append(")").toString();
		consDefMap.put("JSQL_PK_SOURCEFIELD", cons);
		return consDefMap;
	}

	/**
	 * Always returns null, as does getManyToManyColomnPairs below.
	 */
	public String[][] getRelationColomnPairs(String javaVariableNameOfRelation, ConnectionProvider cp)
	{
		return null;
	}

	public String[][] getManyToManyColomnPairs(String javaVariableNameOfRelation, ConnectionProvider cp,String inst)
	{
		return null;
	}

	/**
	 * The relation maps and backwardReferenceVariableNames get no entries in this class, so these
	 * relation lookups give null or false for any name.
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
	 * Hands out the shared static set itself rather than a copy, so changes made by a caller are
	 * seen by every later call.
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
	 * Compares the exact runtime class name with "nl.quarara.matching.db.impl.SourceField_Impl",
	 * so subclasses are rejected. A null pojo throws NullPointerException.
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
