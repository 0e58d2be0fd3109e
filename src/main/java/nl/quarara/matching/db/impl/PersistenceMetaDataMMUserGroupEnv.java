/*
 * Describes how MMUserGroupEnv_Impl objects map onto a two-column table. Each row pairs a
 * usergroup id with a data library, and both columns together form the primary key. The static
 * block fills the lookup sets and maps once. The methods then resolve table and column names
 * through the provider's OR mapping to build the CREATE TABLE text, the column rows and the
 * primary-key constraint. The relation lookups stay empty here, so no relations are reported.
 */
package nl.quarara.matching.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

public class PersistenceMetaDataMMUserGroupEnv implements ExtendedPersistenceMetaData {
	
	/**
	 * Both Java fields are also primary-key fields, so the key covers the whole row.
	 */
	private static Set<String> javaVariableNames = new HashSet();
	private static Set<String> javaPKVariableNames = new HashSet();
	private static Set<String> persistables = new HashSet(); 
	private static Set<String> backwardReferenceVariableNames = new HashSet();
	private static HashMap<String, String> relationType = new HashMap();
	private static HashMap<String, String> relationMultiplicity = new HashMap();
	/**
	 * Keyed by business-object name; the values are default column names, for example MMDtaLib to
	 * MMDTALIB.
	 */
	private static HashMap<String, String> fieldNames = new HashMap();
	private static HashMap<String, String> fieldDescriptions = new HashMap();
	/**
	 * Maps the Java names to the keys above; "mMDtaLib" keeps its lower-case first letter, so
	 * callers must use that exact spelling.
	 */
	private static HashMap<String, String> javaToBONameMapping= new HashMap();
	private static HashMap<String, PersistenceMetaData> relationPMDs =  new HashMap<String, PersistenceMetaData>();
	private static HashMap<String, String> associatedTables = new HashMap();
	private static HashMap<String, String> associatedTableDefinitions = new HashMap();
	/**
	 * Built during static field initialisation, before the static block fills the maps; the empty
	 * constructor reads none of them.
	 */
	private static PersistenceMetaData inst = new PersistenceMetaDataMMUserGroupEnv();

	static { 
		// isPersistable matches only this exact runtime class name.
		persistables.add("nl.quarara.matching.db.impl.MMUserGroupEnv_Impl"); 
		javaVariableNames.add("userGroupId");
		javaVariableNames.add("mMDtaLib");
		javaPKVariableNames.add("userGroupId");
		
		// Adding mMDtaLib here makes the key composite: one usergroup may appear once for each
		// data library.
		javaPKVariableNames.add("mMDtaLib");		 
		 fieldNames.put("UserGroupId","USRGRPID");
		fieldNames.put("MMDtaLib","MMDTALIB");
		 
		 fieldDescriptions.put("UserGroupId","Usergroup Id");
		fieldDescriptions.put("MMDtaLib","MultiMatching data library");
		
		javaToBONameMapping.put("userGroupId", "UserGroupId");
		javaToBONameMapping.put("mMDtaLib", "MMDtaLib");
		
	}

	/**
	 * Private, so getInstance returns the single shared object.
	 */
	private PersistenceMetaDataMMUserGroupEnv() {}

	public static PersistenceMetaData getInstance() {
		return inst; 
	} 
	
	public PersistenceMetaData getPersistingPMD() {
		return inst;
	}
	
	public String getBusinessObjectName() {
		return "MMUserGroupEnv" ; 
	}

	/**
	 * Uses the upper-cased name as the default table name, so "env" is passed as "env" and "ENV".
	 */
	public String getTableName(String realName, ConnectionProvider provider)  {
	        return provider.getORMapping().getTableName(realName, realName.toUpperCase());                   
	}

	public String getTableName(ConnectionProvider provider) {
	        // "MMUSERGRPE" is the default table name when the OR mapping has no override for
	        // MMUserGroupEnv.
	        return provider.getORMapping().getTableName("MMUserGroupEnv", "MMUSERGRPE");                    
	}

	public String getFieldDescription(String fieldName)  {	
		 return (String)fieldDescriptions.get(fieldName);
			}

	public String getFieldName(String realName, String objectName, ConnectionProvider provider)  {
        	return provider.getORMapping().getTableFieldName(realName, objectName, realName.toUpperCase());
	}  

	/**
	 * A business-object name absent from fieldNames gives the OR mapping a null default column
	 * name.
	 */
	public String getFieldName(String fieldName, ConnectionProvider provider)  {
        	return provider.getORMapping().getTableFieldName(fieldName, "MMUserGroupEnv", (String) fieldNames.get(fieldName));
	}

	/**
	 * userGroupId becomes UserGroupId, which the OR mapping resolves with USRGRPID as the default.
	 */
	public String getFieldNameForJavaField(String javaVariableName, ConnectionProvider provider)  {	
        	return getFieldName((String) javaToBONameMapping.get(javaVariableName), provider);
	}

	public String getTableDescription() {
		return "Usergroup Environment authorisation";
	}

	public String getTableDefinition(ConnectionProvider provider) {
			// With prefix "X_" and default names: CREATE TABLE X_MMUSERGRPE (USRGRPID <String 10>
			// DEFAULT '' NOT NULL\t,MMDTALIB <String 10> DEFAULT '' NOT NULL\t).
			String sqlDefinition = new String(new StringBuilder("CREATE TABLE ").append(provider.getPrefix()).append(getTableName(provider)).append(" (").append(getFieldName("UserGroupId", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL\t,").append(getFieldName("MMDtaLib", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL\t").append(")"));
		return sqlDefinition;
	}

	public String[][] getColumnDefinitions(ConnectionProvider provider) {
			// Each row holds name, SQL type, default, null clause and description, in DDL order;
			// the assigned rows replace the arrays allocated here.
			String results [][] = new String[2][4];
			results[0] = new String[]{getFieldName("UserGroupId", provider),provider.getDBMapping().getSQLDefinition("String", 10, 0),"''"," NOT NULL","Usergroup Id"};
		results[1] = new String[]{getFieldName("MMDtaLib", provider),provider.getDBMapping().getSQLDefinition("String", 10, 0),"''"," NOT NULL","MultiMatching data library"};
		return results;

	}

	public Map getIndexDefinitions(ConnectionProvider provider) {
		Map indexDefs = new HashMap(); 
		// The DB mapping call is made only for its effect; the map stays empty.
		provider.getDBMapping().addConstraintForeignKeyColumns();
		
		return indexDefs; 

		}

	public Map getConstraintDefinitions( ConnectionProvider provider) {
		Map constraintDefs = new HashMap(); 
		// With default names: " CONSTRAINT <prefix>JSQL_PK_MMUSERGROUPENV PRIMARY KEY(USRGRPID ,
		// MMDTALIB)"; the map key has no prefix.
		constraintDefs.put("JSQL_PK_MMUSERGROUPENV",new StringBuilder(" CONSTRAINT ").append(provider.getPrefix())
		.append("JSQL_PK_MMUSERGROUPENV PRIMARY KEY(")
			.append(getFieldName("UserGroupId", provider))
		.append(" , ").append(getFieldName("MMDtaLib", provider))
		.append(")").toString());
		
		return constraintDefs; 
    }

	/**
	 * No relations are declared, so no column pairs exist.
	 */
	public String[][] getRelationColomnPairs(String javaVariableNameOfRelation,ConnectionProvider provider) {
			return null;
	}

	public String[][] getManyToManyColomnPairs(String javaVariableNameOfRelation,ConnectionProvider provider, String manyToManyTable) {
			return null;
	}

	public PersistenceMetaData getRelationPersistenceMetaData(String javaVariableNameOfRelation) {
			return (PersistenceMetaData)relationPMDs.get(javaVariableNameOfRelation);
	}

	public String getRelationType(String javaVariableNameOfRelation) {
			return (String)relationType.get(javaVariableNameOfRelation);
	}

	public String getRelationMultiplicity(String javaVariableNameOfRelation) {
			return (String)relationMultiplicity.get(javaVariableNameOfRelation);
	}

	public String getAssociationTableName(String javaVariableNameOfRelation, ConnectionProvider provider) {
			return getTableName( (String)associatedTables.get(javaVariableNameOfRelation), provider);
	}

	public boolean isBackwardReference(String javaVariableNameOfRelation) {
			return  backwardReferenceVariableNames.contains(javaVariableNameOfRelation);
	}

	/**
	 * Hands out the shared static set itself; changing it affects every caller.
	 */
	public Set getJavaVariableNames() {
			return javaVariableNames;
	}
	
	public Set getJavaPKFieldNames() {
			return javaPKVariableNames;
	}

	public boolean containsJavaVariable(String javaVariableName) {
			return javaVariableNames.contains(javaVariableName);
	}
	
	public boolean definesTable() {
			return true;
	}

	/**
	 * A subclass or other class does not match; a null entity throws NullPointerException.
	 */
	public boolean isPersistable(Object entity) {		
			return  persistables.contains(entity.getClass().getName());										
	}

	public String getClassNameConstraint(ConnectionProvider conn) {
			return  null;
		 
	}

	/**
	 * A new empty map on each call, as no associative tables are defined.
	 */
	public Map getAssociativeTableDefinitions( ConnectionProvider provider) {
		   	Map assocTables = new HashMap();
				return assocTables;	    		
	}
}
