/*
 * Describes how MMUserGroup_Impl objects map onto a usergroup table with an id key, a description
 * and a binary column for environment authorisation. The static block fills the lookup maps once.
 * Names resolve through the provider's OR mapping the same way for the DDL text, the column rows
 * and the primary-key constraint. AutEnvironment appears in the name, description and
 * Java-to-business-object maps and in the generated DDL. It is not in the Java field set, so
 * getJavaVariableNames and containsJavaVariable leave it out, while getFieldNameForJavaField still
 * resolves it.
 */
package nl.quarara.matching.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

public class PersistenceMetaDataMMUserGroup implements ExtendedPersistenceMetaData {
	
	/**
	 * Holds only id and description; autEnvironment is left out, although it has a mapping below.
	 */
	private static Set<String> javaVariableNames = new HashSet();
	/**
	 * Only id is in the key; description and the authorisation column can change without touching
	 * the key.
	 */
	private static Set<String> javaPKVariableNames = new HashSet();
	private static Set<String> persistables = new HashSet(); 
	private static Set<String> backwardReferenceVariableNames = new HashSet();
	private static HashMap<String, String> relationType = new HashMap();
	private static HashMap<String, String> relationMultiplicity = new HashMap();
	/**
	 * Keyed by the capitalised business-object name, for example "Description" to the default
	 * column "DESCR".
	 */
	private static HashMap<String, String> fieldNames = new HashMap();
	private static HashMap<String, String> fieldDescriptions = new HashMap();
	private static HashMap<String, String> javaToBONameMapping= new HashMap();
	private static HashMap<String, PersistenceMetaData> relationPMDs =  new HashMap<String, PersistenceMetaData>();
	private static HashMap<String, String> associatedTables = new HashMap();
	private static HashMap<String, String> associatedTableDefinitions = new HashMap();
	/**
	 * Created during static field initialisation, before the static block; the constructor reads
	 * no collection, so the empty maps at that moment do no harm.
	 */
	private static PersistenceMetaData inst = new PersistenceMetaDataMMUserGroup();

	static { 
		// isPersistable compares against this exact class name.
		persistables.add("nl.quarara.matching.db.impl.MMUserGroup_Impl"); 
		javaVariableNames.add("id");
		javaVariableNames.add("description");
		javaPKVariableNames.add("id");
		 
		 fieldNames.put("Id","ID");
		fieldNames.put("Description","DESCR");
		
		// Gives the binary column a default name and a description even though no Java field is
		// registered for it.
		fieldNames.put("AutEnvironment","AUTENV");
		 
		 fieldDescriptions.put("Id","Id");
		fieldDescriptions.put("Description","Description");
		
		fieldDescriptions.put("AutEnvironment","Authorisation for Environments");
		
		javaToBONameMapping.put("id", "Id");
		javaToBONameMapping.put("description", "Description");
		
		// Lets getFieldNameForJavaField("autEnvironment") resolve to the AUTENV column despite its
		// absence from javaVariableNames.
		javaToBONameMapping.put("autEnvironment", "AutEnvironment");
		
	}

	/**
	 * Private, so the static inst is the only instance.
	 */
	private PersistenceMetaDataMMUserGroup() {}

	public static PersistenceMetaData getInstance() {
		return inst; 
	} 
	
	public PersistenceMetaData getPersistingPMD() {
		return inst;
	}
	
	public String getBusinessObjectName() {
		return "MMUserGroup" ; 
	}

	/**
	 * The upper-cased name is the default table name, so "grp" is passed as "grp" and "GRP".
	 */
	public String getTableName(String realName, ConnectionProvider provider)  {
	        return provider.getORMapping().getTableName(realName, realName.toUpperCase());                   
	}

	public String getTableName(ConnectionProvider provider) {
	        return provider.getORMapping().getTableName("MMUserGroup", "MMUSERGRP");                    
	}

	public String getFieldDescription(String fieldName)  {	
		 return (String)fieldDescriptions.get(fieldName);
			}

	public String getFieldName(String realName, String objectName, ConnectionProvider provider)  {
        	return provider.getORMapping().getTableFieldName(realName, objectName, realName.toUpperCase());
	}  

	/**
	 * An unknown business-object name sends null as the default column name to the OR mapping.
	 */
	public String getFieldName(String fieldName, ConnectionProvider provider)  {
        	return provider.getORMapping().getTableFieldName(fieldName, "MMUserGroup", (String) fieldNames.get(fieldName));
	}

	/**
	 * id becomes Id, then the OR mapping resolves it with ID as the default; a Java name without a
	 * mapping ends up as a null field name.
	 */
	public String getFieldNameForJavaField(String javaVariableName, ConnectionProvider provider)  {	
        	return getFieldName((String) javaToBONameMapping.get(javaVariableName), provider);
	}

	public String getTableDescription() {
		return "Usergroups";
	}

	public String getTableDefinition(ConnectionProvider provider) {
			// The last column gets the SQL type for byte[] with length 0, and no DEFAULT or NOT
			// NULL, so it may hold NULL; the other two are NOT NULL with an empty-string default.
			String sqlDefinition = new String(new StringBuilder("CREATE TABLE ").append(provider.getPrefix()).append(getTableName(provider)).append(" (").append(getFieldName("Id", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL\t,").append(getFieldName("Description", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String", 50, 0)).append(" DEFAULT ''").append(" NOT NULL\t,").append(getFieldName("AutEnvironment", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("byte[]", 0, 0)).append("\t").append(")"));
		return sqlDefinition;
	}

	public String[][] getColumnDefinitions(ConnectionProvider provider) {
			// Rows follow the DDL order: name, SQL type, default, null clause, description. Row 2
			// carries a null default and an empty null clause to match the nullable column.
			String results [][] = new String[3][4];
			results[0] = new String[]{getFieldName("Id", provider),provider.getDBMapping().getSQLDefinition("String", 10, 0),"''"," NOT NULL","Id"};
		results[1] = new String[]{getFieldName("Description", provider),provider.getDBMapping().getSQLDefinition("String", 50, 0),"''"," NOT NULL","Description"};
		
		// nullable column without a default value
		results[2] = new String[]{getFieldName("AutEnvironment", provider),provider.getDBMapping().getSQLDefinition("byte[]", 0, 0),null,"","Authorisation for Environments"};
		return results;

	}

	public Map getIndexDefinitions(ConnectionProvider provider) {
		Map indexDefs = new HashMap(); 
		// Always returns an empty map; the DB mapping call is made only for its effect.
		provider.getDBMapping().addConstraintForeignKeyColumns();
		
		return indexDefs; 

		}

	public Map getConstraintDefinitions( ConnectionProvider provider) {
		Map constraintDefs = new HashMap(); 
		// Gives " CONSTRAINT <prefix>JSQL_PK_MMUSERGROUP PRIMARY KEY(ID)" with default names; the
		// map key has no prefix.
		constraintDefs.put("JSQL_PK_MMUSERGROUP",new StringBuilder(" CONSTRAINT ").append(provider.getPrefix())
		.append("JSQL_PK_MMUSERGROUP PRIMARY KEY(")
			.append(getFieldName("Id", provider))
		.append(")").toString());
		
		return constraintDefs; 
    }

	public String[][] getRelationColomnPairs(String javaVariableNameOfRelation,ConnectionProvider provider) {
			return null;
	}

	public String[][] getManyToManyColomnPairs(String javaVariableNameOfRelation,ConnectionProvider provider, String manyToManyTable) {
			return null;
	}

	/**
	 * relationPMDs is never filled, so this gives null for every name.
	 */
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
	 * Returns the live static set, so a caller that changes it alters the metadata for every
	 * caller.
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
	 * Only an object whose runtime class is exactly MMUserGroup_Impl counts; a null entity throws
	 * NullPointerException.
	 */
	public boolean isPersistable(Object entity) {		
			return  persistables.contains(entity.getClass().getName());										
	}

	public String getClassNameConstraint(ConnectionProvider conn) {
			return  null;
		 
	}

	/**
	 * Always a fresh empty map, since no associative tables are defined.
	 */
	public Map getAssociativeTableDefinitions( ConnectionProvider provider) {
		   	Map assocTables = new HashMap();
				return assocTables;	    		
	}
}
