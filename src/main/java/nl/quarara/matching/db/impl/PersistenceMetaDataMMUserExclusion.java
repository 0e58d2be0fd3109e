/*
 * Describes how MMUserExclusion_Impl objects map onto one table whose primary key spans all three
 * columns: match source id, sequence number and user id. The static block fills the static sets
 * and maps once. They hold the Java field names, the capitalised business-object names that key
 * the column and description lookups, and the default column names. Table and column names go
 * through the provider's OR mapping, so the CREATE TABLE text, the column rows and the primary-key
 * constraint all follow any renaming it applies. The provider prefix goes in front of the table
 * and constraint names.
 */
package nl.quarara.matching.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

public class PersistenceMetaDataMMUserExclusion implements ExtendedPersistenceMetaData {
	
	/**
	 * The three primary-key names below equal these, so every field of this object is part of the
	 * key.
	 */
	private static Set<String> javaVariableNames = new HashSet();
	private static Set<String> javaPKVariableNames = new HashSet();
	private static Set<String> persistables = new HashSet(); 
	private static Set<String> backwardReferenceVariableNames = new HashSet();
	/**
	 * The relation, association and backward-reference collections are never filled here, so their
	 * lookups below give null or false for any name.
	 */
	private static HashMap<String, String> relationType = new HashMap();
	private static HashMap<String, String> relationMultiplicity = new HashMap();
	/**
	 * Keyed by the capitalised business-object name, not the Java name; the values are the default
	 * column names handed to the OR mapping.
	 */
	private static HashMap<String, String> fieldNames = new HashMap();
	private static HashMap<String, String> fieldDescriptions = new HashMap();
	/**
	 * Bridges Java names to the keys of fieldNames, for example seqNr to SeqNr, which maps to
	 * SEQNR.
	 */
	private static HashMap<String, String> javaToBONameMapping= new HashMap();
	private static HashMap<String, PersistenceMetaData> relationPMDs =  new HashMap<String, PersistenceMetaData>();
	private static HashMap<String, String> associatedTables = new HashMap();
	private static HashMap<String, String> associatedTableDefinitions = new HashMap();
	/**
	 * Created during static field initialisation, before the static block runs; the constructor
	 * touches none of the collections, so that order does no harm.
	 */
	private static PersistenceMetaData inst = new PersistenceMetaDataMMUserExclusion();

	static { 
		// isPersistable matches on this exact runtime class name.
		persistables.add("nl.quarara.matching.db.impl.MMUserExclusion_Impl"); 
		javaVariableNames.add("matchSourceId");
		javaVariableNames.add("seqNr");
		javaVariableNames.add("userId");
		javaPKVariableNames.add("matchSourceId");
		javaPKVariableNames.add("seqNr");
		javaPKVariableNames.add("userId");
		 
		 fieldNames.put("MatchSourceId","MSID");
		fieldNames.put("SeqNr","SEQNR");
		fieldNames.put("UserId","USERID");
		 
		 fieldDescriptions.put("MatchSourceId","MatchSource Id");
		fieldDescriptions.put("SeqNr","SequenceNr matchfield");
		fieldDescriptions.put("UserId","User Id for exception");
		
		javaToBONameMapping.put("matchSourceId", "MatchSourceId");
		javaToBONameMapping.put("seqNr", "SeqNr");
		javaToBONameMapping.put("userId", "UserId");
		
	}

	/**
	 * Private, so getInstance and getPersistingPMD give out the one shared instance.
	 */
	private PersistenceMetaDataMMUserExclusion() {}

	public static PersistenceMetaData getInstance() {
		return inst; 
	} 
	
	public PersistenceMetaData getPersistingPMD() {
		return inst;
	}
	
	public String getBusinessObjectName() {
		return "MMUserExclusion" ; 
	}

	/**
	 * The upper-cased name is passed as the default, so "abc" is handed over as both "abc" and
	 * "ABC".
	 */
	public String getTableName(String realName, ConnectionProvider provider)  {
	        return provider.getORMapping().getTableName(realName, realName.toUpperCase());                   
	}

	public String getTableName(ConnectionProvider provider) {
	        return provider.getORMapping().getTableName("MMUserExclusion", "MMUSEREXCL");                    
	}

	/**
	 * Keyed by business-object name: "SeqNr" gives "SequenceNr matchfield", while the Java name
	 * "seqNr" gives null.
	 */
	public String getFieldDescription(String fieldName)  {	
		 return (String)fieldDescriptions.get(fieldName);
			}

	public String getFieldName(String realName, String objectName, ConnectionProvider provider)  {
        	return provider.getORMapping().getTableFieldName(realName, objectName, realName.toUpperCase());
	}  

	/**
	 * A name missing from fieldNames passes null as the default column name to the OR mapping.
	 */
	public String getFieldName(String fieldName, ConnectionProvider provider)  {
        	return provider.getORMapping().getTableFieldName(fieldName, "MMUserExclusion", (String) fieldNames.get(fieldName));
	}

	/**
	 * Two lookups: seqNr becomes SeqNr, then the OR mapping resolves SeqNr with SEQNR as the
	 * default.
	 */
	public String getFieldNameForJavaField(String javaVariableName, ConnectionProvider provider)  {	
        	return getFieldName((String) javaToBONameMapping.get(javaVariableName), provider);
	}

	public String getTableDescription() {
		return "User exclusion for manual match";
	}

	public String getTableDefinition(ConnectionProvider provider) {
			// With prefix "X_" and no renaming this yields CREATE TABLE X_MMUSEREXCL (MSID <int 3>
			// DEFAULT 0 NOT NULL\t,SEQNR <int 3> DEFAULT 0 NOT NULL\t,USERID <String 10> DEFAULT
			// '' NOT NULL\t), where the DB mapping supplies each SQL type.
			String sqlDefinition = new String(new StringBuilder("CREATE TABLE ").append(provider.getPrefix()).append(getTableName(provider)).append(" (").append(getFieldName("MatchSourceId", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("int", 3, 0)).append(" DEFAULT 0").append(" NOT NULL\t,").append(getFieldName("SeqNr", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("int", 3, 0)).append(" DEFAULT 0").append(" NOT NULL\t,").append(getFieldName("UserId", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL\t").append(")"));
		return sqlDefinition;
	}

	public String[][] getColumnDefinitions(ConnectionProvider provider) {
			// Each row holds the column name, SQL type, default, null clause and description, in
			// the same order as the CREATE TABLE text; the assigned rows replace the arrays
			// allocated here.
			String results [][] = new String[3][4];
			results[0] = new String[]{getFieldName("MatchSourceId", provider),provider.getDBMapping().getSQLDefinition("int", 3, 0),"0"," NOT NULL","MatchSource Id"};
		results[1] = new String[]{getFieldName("SeqNr", provider),provider.getDBMapping().getSQLDefinition("int", 3, 0),"0"," NOT NULL","SequenceNr matchfield"};
		results[2] = new String[]{getFieldName("UserId", provider),provider.getDBMapping().getSQLDefinition("String", 10, 0),"''"," NOT NULL","User Id for exception"};
		return results;

	}

	/**
	 * Always returns an empty map; the DB mapping call is made only for its effect, and nothing
	 * from it goes into the map.
	 */
	public Map getIndexDefinitions(ConnectionProvider provider) {
		Map indexDefs = new HashMap(); 
		provider.getDBMapping().addConstraintForeignKeyColumns();
		
		return indexDefs; 

		}

	public Map getConstraintDefinitions( ConnectionProvider provider) {
		Map constraintDefs = new HashMap(); 
		// The map key and the constraint name share one literal, but only the constraint text gets
		// the prefix: " CONSTRAINT X_JSQL_PK_MMUSEREXCLUSION PRIMARY KEY(MSID , SEQNR , USERID)".
		constraintDefs.put("JSQL_PK_MMUSEREXCLUSION",new StringBuilder(" CONSTRAINT ").append(provider.getPrefix())
		.append("JSQL_PK_MMUSEREXCLUSION PRIMARY KEY(")
			.append(getFieldName("MatchSourceId", provider))
		.append(" , ").append(getFieldName("SeqNr", provider))
		.append(" , ").append(getFieldName("UserId", provider))
		.append(")").toString());
		
		return constraintDefs; 
    }

	/**
	 * No relations are declared, so there are no column pairs to give back.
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
	 * Returns the shared static set itself, so a caller that changes it changes the metadata for
	 * every user of this class.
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
	 * Compares the runtime class name exactly, so a subclass does not match and a null entity
	 * throws NullPointerException.
	 */
	public boolean isPersistable(Object entity) {		
			return  persistables.contains(entity.getClass().getName());										
	}

	public String getClassNameConstraint(ConnectionProvider conn) {
			return  null;
		 
	}

	/**
	 * No associative tables belong to this object; a new empty map is returned on each call.
	 */
	public Map getAssociativeTableDefinitions( ConnectionProvider provider) {
		   	Map assocTables = new HashMap();
				return assocTables;	    		
	}
}
