package nl.quarara.matching.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

/**
 * PersistenceMetaData for business object SubmittedJob (default table SBMJOB)
 */

public class PersistenceMetaDataSubmittedJob implements ExtendedPersistenceMetaData {
	
	private static Set javaVariableNames = new HashSet();
	private static Set javaPKVariableNames = new HashSet();
	private static Set persistables = new HashSet();
	private static Set backwardReferenceVariableNames = new HashSet();
	private static HashMap relationType = new HashMap();
	private static HashMap relationMultiplicity = new HashMap();
	private static HashMap fieldNames = new HashMap();
	private static HashMap fieldDescriptions = new HashMap();
	private static HashMap javaToBONameMapping = new HashMap();
	/**
	 * The relation and association collections are never filled, so relation lookups return null
	 * and isBackwardReference returns false for any name.
	 */
	private static HashMap relationPMDs = new HashMap();
	private static HashMap associatedTables = new HashMap();
	private static HashMap associatedTableDefinitions = new HashMap();
	
	/**
	 * Created after the collections above are initialised but before the static block fills them.
	 * This works because the constructor reads nothing, and callers only reach the collections
	 * once class initialisation has finished.
	 */
	private static PersistenceMetaData inst = new PersistenceMetaDataSubmittedJob();

	static {
		
		persistables.add("nl.quarara.matching.db.impl.SubmittedJob_Impl");
		

		// Only seven Java variables are listed. Parameters and runSchedule have column and name
		// mappings below, but containsJavaVariable reports false for them.
		javaVariableNames.add("jobNumber");
		javaVariableNames.add("matchSourceId");
		javaVariableNames.add("type");
		javaVariableNames.add("runTime");
		javaVariableNames.add("userId");
		javaVariableNames.add("locale");
		javaVariableNames.add("blocked");
		
		javaPKVariableNames.add("jobNumber");
		
		fieldNames.put("JobNumber", "JOBNUMBER");
		fieldNames.put("MatchSourceId", "MSID");
		fieldNames.put("Type", "TYPE");
		fieldNames.put("Parameters", "PARMS");
		fieldNames.put("RunSchedule", "CRON");
		fieldNames.put("RunTime", "RUNTIME");
		fieldNames.put("UserId", "USER");
		fieldNames.put("Locale", "LOCALE");
		fieldNames.put("Blocked", "BLOCKED");

		fieldDescriptions.put("JobNumber", "Jobnumber");
		fieldDescriptions.put("MatchSourceId", "MatchSource Id");
		fieldDescriptions.put("Type", "Job type");
		fieldDescriptions.put("Parameters", "Job parameters");
		fieldDescriptions.put("RunSchedule", "Cron scheduletime ");
		fieldDescriptions.put("RunTime", "Runtime single job");
		fieldDescriptions.put("UserId", "User id");
		fieldDescriptions.put("Locale", "Job locale");
		fieldDescriptions.put("Blocked", "Job is blocked");

		javaToBONameMapping.put("jobNumber", "JobNumber");
		javaToBONameMapping.put("matchSourceId", "MatchSourceId");
		javaToBONameMapping.put("type", "Type");
		javaToBONameMapping.put("parameters", "Parameters");
		javaToBONameMapping.put("runSchedule", "RunSchedule");
		javaToBONameMapping.put("runTime", "RunTime");
		javaToBONameMapping.put("userId", "UserId");
		javaToBONameMapping.put("locale", "Locale");
		javaToBONameMapping.put("blocked", "Blocked");


	}

	private PersistenceMetaDataSubmittedJob() {
	}

	/**
	 * This method is used by the underlying implementation. DO NOT USE
	 */
	public static PersistenceMetaData getInstance() {
		return inst;
	}

	/**
	 * This method is used by the underlying implementation. DO NOT USE
	 */
	@Override
	public PersistenceMetaData getPersistingPMD() {
		return inst;
	}


	/**
	 * This method is used by the underlying implementation. DO NOT USE
	 */
	@Override
	public String getBusinessObjectName() {
		return "SubmittedJob";
	}

	/**
	 * This method is used by the underlying implementation. DO NOT USE
	 */

	public String getTableName(String objectName,ConnectionProvider provider) {
		// Without an OR mapping entry, the table name defaults to the object name in upper case.
		return provider.getORMapping().getTableName(objectName, objectName.toUpperCase());
	}

	/**
	 * This method is used by the underlying implementation. DO NOT USE
	 */
	@Override
	public String getTableName(ConnectionProvider provider) {
		// The default table name SBMJOB differs from the upper-cased business object name.
		return provider.getORMapping().getTableName("SubmittedJob", "SBMJOB");
	}

	/**
	 * This method is used by the underlying implementation. DO NOT USE
	 */
	public String getFieldDescription(String name) {
		return (String)fieldDescriptions.get(name);
	}

	/**
	 * This method is used by the underlying implementation. DO NOT USE
	 */
	public String getFieldName(String fieldName,String objectName,ConnectionProvider provider) {
		return provider.getORMapping().getTableFieldName(fieldName,objectName,fieldName.toUpperCase());
	}
	
	/**
	 * This method is used by the underlying implementation. DO NOT USE
	 */
	@Override
	public String getFieldName(String name,ConnectionProvider provider) {
		// The value from fieldNames is only the default handed to the OR mapping, which can return
		// another column name.
		return provider.getORMapping().getTableFieldName(name,"SubmittedJob",(String)fieldNames.get(name));
	}

	/**
	 * This method is used by the underlying implementation. DO NOT USE
	 */
	@Override
	public String getFieldNameForJavaField(String javaFieldName,ConnectionProvider provider) {
		// Two-step lookup. For example, "runTime" maps to "RunTime", whose default column is
		// "RUNTIME".
		return getFieldName((String)javaToBONameMapping.get(javaFieldName),provider);
	}

	/**
	 * This method is used by the underlying implementation. DO NOT USE
	 */
	@Override
	public String getTableDescription() {
		return "Submitted jobs";
	}
	
	/**
	 * This method is used by the underlying implementation. DO NOT USE
	 */
	@Override
	public String getTableDefinition(ConnectionProvider provider) {
		StringBuilder sb = new StringBuilder("CREATE TABLE ");
		sb.append(provider.getPrefix());
		sb.append(getTableName(provider));
		sb.append(" (");
		// Column order and types here must match getColumnDefinitions. DEFAULT values are SQL
		// literals, so the default 'nl_NL' for Locale fills all 5 characters of its column.
		sb.append(getFieldName("JobNumber",provider) ).append(" ").append(provider.getDBMapping().getSQLDefinition("long", 15, 0)).append(" DEFAULT 0 NOT NULL\t,");
		sb.append(getFieldName("MatchSourceId",provider) ).append(" ").append(provider.getDBMapping().getSQLDefinition("int", 3, 0)).append(" DEFAULT 0 NOT NULL\t,");
		sb.append(getFieldName("Type",provider) ).append(" ").append(provider.getDBMapping().getSQLDefinition("int", 3, 0)).append(" DEFAULT 0 NOT NULL\t,");
		sb.append(getFieldName("Parameters",provider) ).append(" ").append(provider.getDBMapping().getSQLDefinition("byte[]", 0, 0)).append("\t,");
		sb.append(getFieldName("RunSchedule",provider) ).append(" ").append(provider.getDBMapping().getSQLDefinition("byte[]", 0, 0)).append("\t,");
		sb.append(getFieldName("RunTime",provider) ).append(" ").append(provider.getDBMapping().getSQLDefinition("Timestamp", 0, 0)).append("\t,");
		sb.append(getFieldName("UserId",provider) ).append(" ").append(provider.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT '' NOT NULL\t,");
		sb.append(getFieldName("Locale",provider) ).append(" ").append(provider.getDBMapping().getSQLDefinition("String", 5, 0)).append(" DEFAULT 'nl_NL' NOT NULL\t,");
		// The last column takes no trailing comma. The primary key is not part of this statement;
		// it comes from getConstraintDefinitions.
		sb.append(getFieldName("Blocked",provider) ).append(" ").append(provider.getDBMapping().getSQLDefinition("boolean", 0, 0)).append(" DEFAULT 'false' NOT NULL\t");
		sb.append(")");
		return new String(sb);
	}

	/**
	 * This method is used by the underlying implementation. DO NOT USE
	 */

	@Override
	public String[][] getColumnDefinitions(ConnectionProvider provider) {

		// Each row is replaced by a five-element array: column name, SQL type, default literal,
		// null clause and description. The preallocated inner arrays of length 4 are never used.
		String[][] d = new String[9][4];
		d[0] = new String[] {getFieldName("JobNumber",provider),provider.getDBMapping().getSQLDefinition("long", 15, 0),"0"," NOT NULL","Jobnumber"};
		d[1] = new String[] {getFieldName("MatchSourceId",provider),provider.getDBMapping().getSQLDefinition("int", 3, 0),"0"," NOT NULL","MatchSource Id"};
		d[2] = new String[] {getFieldName("Type",provider),provider.getDBMapping().getSQLDefinition("int", 3, 0),"0"," NOT NULL","Job type"};
		// A null default with an empty null clause marks a nullable column with no DEFAULT, as in
		// getTableDefinition.
		d[3] = new String[] {getFieldName("Parameters",provider),provider.getDBMapping().getSQLDefinition("byte[]", 0, 0),null,"","Job parameters"};
		d[4] = new String[] {getFieldName("RunSchedule",provider),provider.getDBMapping().getSQLDefinition("byte[]", 0, 0),null,"","Cron scheduletime "};
		d[5] = new String[] {getFieldName("RunTime",provider),provider.getDBMapping().getSQLDefinition("Timestamp", 0, 0),null,"","Runtime single job"};
		d[6] = new String[] {getFieldName("UserId",provider),provider.getDBMapping().getSQLDefinition("String", 10, 0),"''"," NOT NULL","User id"};
		d[7] = new String[] {getFieldName("Locale",provider),provider.getDBMapping().getSQLDefinition("String", 5, 0),"'nl_NL'"," NOT NULL","Job locale"};
		d[8] = new String[] {getFieldName("Blocked",provider),provider.getDBMapping().getSQLDefinition("boolean", 0, 0),"'false'"," NOT NULL","Job is blocked"};

		return d;
	}

	/**
	 * This method is used by the underlying implementation. DO NOT USE
	 */
	@Override
	public Map getIndexDefinitions(ConnectionProvider provider) {
		final HashMap map = new HashMap();
		// The returned map is always empty, so no indexes are defined for this table.
		provider.getDBMapping().addConstraintForeignKeyColumns();
		return map;
	}    

	/**
	 * This method is used by the underlying implementation. DO NOT USE
	 */
	@Override
	public Map getConstraintDefinitions(ConnectionProvider provider) {
		HashMap map = new HashMap();
		// The constraint name carries the provider prefix like the table name does, while the map
		// key stays unprefixed.
		map.put("JSQL_PK_SUBMITTEDJOB"," CONSTRAINT " + provider.getPrefix() + "JSQL_PK_SUBMITTEDJOB PRIMARY KEY(" + getFieldName("JobNumber",provider) + ")");
		return map;
	}


	public String getClassNameConstraint(ConnectionProvider provider) {
		return null;
	}

	/**
	 * This method is used by the underlying implementation. DO NOT USE
	 */
	public String[][] getRelationColomnPairs(String javaFieldName,ConnectionProvider provider) {
		return null;
	}
	
	/**
	 * This method is used by the underlying implementation. DO NOT USE
	 */
	public String[][] getManyToManyColomnPairs(String sideBOName,ConnectionProvider provider,String thisSide) {
		return null;
	}
	
	/**
	 * This method is used by the underlying implementation. DO NOT USE
	 */
	public PersistenceMetaData getRelationPersistenceMetaData(String javaFieldName) {
		return (PersistenceMetaData)relationPMDs.get(javaFieldName);
	}

	/**
	 * This method is used by the underlying implementation. DO NOT USE
	 */
	public String getRelationType(String javaVariableNameOfRelation) {
		return (String)relationType.get(javaVariableNameOfRelation);
	}

	/**
	 * This method is used by the underlying implementation. DO NOT USE
	 */
	public String getRelationMultiplicity(String javaVariableNameOfRelation) {
		return (String)relationMultiplicity.get(javaVariableNameOfRelation);
	}

	/**
	 * This method is used by the underlying implementation. DO NOT USE
	 */
	public String getAssociationTableName(String javaVariableNameOfRelation,ConnectionProvider provider) {
		return getTableName((String)associatedTables.get(javaVariableNameOfRelation),provider);
	}

	/**
	 * This method is used by the underlying implementation. DO NOT USE
	 */
	public boolean isBackwardReference(String javaVariableNameOfRelation) {
		return backwardReferenceVariableNames.contains(javaVariableNameOfRelation);
	}

		/**
	 * This method is used by the underlying implementation. DO NOT USE
	 */
	@Override
	public Set getJavaVariableNames() {
		// Returns the shared static set itself. A caller that changes it changes it for every user
		// of this class.
		return javaVariableNames;
	}

		/**
	 * This method is used by the underlying implementation. DO NOT USE
	 */
	public Set getJavaPKFieldNames() {
		return javaPKVariableNames;
	}

		/**
	 * This method is used by the underlying implementation. DO NOT USE
	 */
	@Override
	public boolean containsJavaVariable(String javaFieldName) {
		return javaVariableNames.contains(javaFieldName);
	}

	/**
	 * This method is used by the underlying implementation. DO NOT USE
	 */
	@Override
	public boolean definesTable() {
		return true;
	}

	/**
	 * This method is used by the underlying implementation. DO NOT USE
	 */
	public boolean isPersistable(Object object) {
		// Matches the exact runtime class name, so subclasses of SubmittedJob_Impl are not
		// persistable. A null object throws NullPointerException.
		return persistables.contains(object.getClass().getName());
	}

		/**
	 * This method is used by the underlying implementation. DO NOT USE
	 */
	@Override
	public Map getAssociativeTableDefinitions(ConnectionProvider provider) {
		return new HashMap();
	}
}
