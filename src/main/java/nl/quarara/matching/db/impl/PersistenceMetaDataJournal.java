/*
 * Describes how Journal_Impl objects map onto one relational table of seven columns, of which
 * MatchSourceId and Id form the primary key. The static initializer fills shared sets and maps
 * once: Java field names, primary-key names, business-object field names with default column names
 * and descriptions, and the Java-to-business-object mapping. The single instance reads them,
 * resolving names through the provider's OR mapping and SQL types through its DB mapping, so the
 * CREATE TABLE text, column rows and primary-key constraint stay aligned for one provider. No
 * relations are registered, so the relation-type, multiplicity, column-pair and backward-reference
 * lookups return null or false.
 */
package nl.quarara.matching.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

public class PersistenceMetaDataJournal implements ExtendedPersistenceMetaData
{
  /**
   * Every Java field of the persisted class; each one is also a key of javaToBONameMapping so
   * getFieldNameForJavaField can resolve it.
   */
  private static Set javaVariableNames = new HashSet();
  /**
   * Only matchSourceId and id; the other five fields are plain columns. Must agree with the
   * columns listed in getConstraintDefinitions.
   */
  private static Set javaPKVariableNames = new HashSet();
  /**
   * Exact class names accepted by isPersistable; subclasses of Journal_Impl do not match.
   */
  private static Set persistables = new HashSet();
  private static Set backwardReferenceVariableNames = new HashSet();
  
  /**
   * The relation maps and backwardReferenceVariableNames receive no entries anywhere in this
   * class, so their lookups always miss.
   */
  private static HashMap relationType = new HashMap();
  private static HashMap relationMultiplicity = new HashMap();
  /**
   * Keyed by capitalised business-object name; note "Id" defaults to column "JOURNALID", not "ID",
   * so the column name cannot be derived by upper-casing.
   */
  private static HashMap fieldNames = new HashMap();
  private static HashMap fieldDescriptions = new HashMap();
  private static HashMap javaToBONameMapping = new HashMap();
  private static HashMap relationPMDs = new HashMap();
  private static HashMap associatedTables = new HashMap();
  private static HashMap associatedTableDefinitions = new HashMap();
  /**
   * Built before the static block fills the collections; that is harmless because the constructor
   * reads nothing and the instance reads the statics only when its methods are called.
   */
  private static PersistenceMetaData inst = new PersistenceMetaDataJournal();

  static
  {
    persistables.add("nl.quarara.matching.db.impl.Journal_Impl");
    
    javaVariableNames.add("matchSourceId");
    javaVariableNames.add("id");
    javaVariableNames.add("batchId");
    javaVariableNames.add("bookYear");
    javaVariableNames.add("bookPeriod");
    javaVariableNames.add("note");
    javaVariableNames.add("state");
    
    javaPKVariableNames.add("matchSourceId");
    javaPKVariableNames.add("id");
    
    fieldNames.put("MatchSourceId", "MSID");
    fieldNames.put("Id", "JOURNALID");
    fieldNames.put("BatchId", "BATCHID");
    fieldNames.put("BookYear", "BOOKYEAR");
    fieldNames.put("BookPeriod", "BOOKPERIOD");
    fieldNames.put("Note", "NOTE");
    fieldNames.put("State", "STATE");
    
    fieldDescriptions.put("MatchSourceId", "MatchSource Id");
    fieldDescriptions.put("Id", "Journal id");
    fieldDescriptions.put("BatchId", "Batch id");
    fieldDescriptions.put("BookYear", "Deviating bookyear");
    fieldDescriptions.put("BookPeriod", "Deviation bookperiod");
    fieldDescriptions.put("Note", "Note");
    fieldDescriptions.put("State", "State");
    
    
    javaToBONameMapping.put("matchSourceId", "MatchSourceId");
    javaToBONameMapping.put("id", "Id");
    javaToBONameMapping.put("batchId", "BatchId");
    javaToBONameMapping.put("bookYear", "BookYear");
    javaToBONameMapping.put("bookPeriod", "BookPeriod");
    javaToBONameMapping.put("note", "Note");
    javaToBONameMapping.put("state", "State");
  }

  /**
   * Private, keeping the instance returned by getInstance the only one.
   */
  private PersistenceMetaDataJournal()
  {
  }

  public static PersistenceMetaData getInstance()
  {
    return inst;
  }

  public PersistenceMetaData getPersistingPMD()
  {
    // The table belongs to this class itself, so it returns its own instance as the persisting
    // metadata.
    return inst;
  }

  public String getBusinessObjectName()
  {
  	return "Journal";
  }
  public String getTableName(String objectName, ConnectionProvider provider)
  {
  	// Used for other objects' tables, such as association tables: the name and its upper-cased
  	// form both go to the OR mapping.
  	return provider.getORMapping().getTableName(objectName, objectName.toUpperCase());
  }
  public String getTableName(ConnectionProvider provider)
  {
    // Default table name "JOURNAL" for business object "Journal"; the OR mapping may replace it.
    return provider.getORMapping().getTableName("Journal", "JOURNAL");
  }

  public String getFieldDescription(String name)
  {
  	return (String)fieldDescriptions.get(name);
  }
  public String getFieldName(String fieldName,String objectName ,ConnectionProvider provider)
  {
  	// Derives the default column by upper-casing the field name, e.g. "BookYear" gives "BOOKYEAR",
  	// without using fieldNames.
  	return provider.getORMapping().getTableFieldName(fieldName,objectName, fieldName.toUpperCase());
  }

  public String getFieldName(String name, ConnectionProvider provider)
  {
  	// Expects a business-object name such as "Id", whose default column is "JOURNALID"; a name
  	// absent from fieldNames passes null as the default.
  	return provider.getORMapping().getTableFieldName(name, "Journal", (String)fieldNames.get(name));
  }
  
  public String getFieldNameForJavaField(String javaFieldName, ConnectionProvider provider)
  {
  	// Chains two lookups: "bookPeriod" maps to "BookPeriod", then to default column "BOOKPERIOD"
  	// via getFieldName.
  	return getFieldName((String)javaToBONameMapping.get(javaFieldName), provider);
  }
  
  public String getTableDescription()
  {
    return "Journal";
  }
  
  /**
   * Produces a single CREATE TABLE string with columns separated by tab and comma and no trailing
   * comma. Id alone defaults to -1, while the other numeric columns default to 0 and Note to an
   * empty string. Types and defaults must match getColumnDefinitions, e.g. BookYear is an int of
   * width 4 and BookPeriod of width 2.
   */
  public String getTableDefinition(ConnectionProvider provider)
  {
    return new String(
 new StringBuilder("CREATE TABLE ")
.append(provider.getPrefix()).append(getTableName(provider)).append(" (")
.append(getFieldName("MatchSourceId", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("int", 3, 0)).append(" DEFAULT 0").append(" NOT NULL\t,")
.append(getFieldName("Id", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("long", 15, 0)).append(" DEFAULT -1").append(" NOT NULL\t,")
.append(getFieldName("BatchId", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("long", 15, 0)).append(" DEFAULT 0").append(" NOT NULL\t,")
.append(getFieldName("BookYear", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("int", 4, 0)).append(" DEFAULT 0").append(" NOT NULL\t,")
.append(getFieldName("BookPeriod", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("int", 2, 0)).append(" DEFAULT 0").append(" NOT NULL\t,")
.append(getFieldName("Note", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL\t,")
.append(getFieldName("State", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("int", 1, 0)).append(" DEFAULT 0").append(" NOT NULL\t")
.append(")").toString()
	);
  }

  public String[][] getColumnDefinitions(ConnectionProvider provider)
  {
    // Seven rows in the same order as getTableDefinition: column name, SQL type, default literal,
    // NOT NULL clause and description matching fieldDescriptions.
    return
   new String[][] 
      {
       new String[] { getFieldName("MatchSourceId", provider), provider.getDBMapping().getSQLDefinition("int", 3, 0), "0", " NOT NULL", "MatchSource Id"},
       new String[] { getFieldName("Id", provider), provider.getDBMapping().getSQLDefinition("long", 15, 0), "-1", " NOT NULL", "Journal id"},
       new String[] { getFieldName("BatchId", provider), provider.getDBMapping().getSQLDefinition("long", 15, 0), "0", " NOT NULL", "Batch id"},
       new String[] { getFieldName("BookYear", provider), provider.getDBMapping().getSQLDefinition("int", 4, 0), "0", " NOT NULL", "Deviating bookyear"},
       new String[] { getFieldName("BookPeriod", provider), provider.getDBMapping().getSQLDefinition("int", 2, 0), "0", " NOT NULL", "Deviation bookperiod"},
       new String[] { getFieldName("Note", provider), provider.getDBMapping().getSQLDefinition("String", 30, 0), "''", " NOT NULL", "Note"},
       new String[] { getFieldName("State", provider), provider.getDBMapping().getSQLDefinition("int", 1, 0), "0", " NOT NULL", "State"}
      };
  }
  
  
  public Map getIndexDefinitions(ConnectionProvider provider)
  {
    // Nothing is added to this map, so no indexes are declared for the journal table.
    HashMap indexDefs = new HashMap();
    
    provider.getDBMapping().addConstraintForeignKeyColumns();
    
    return indexDefs;
  }
  
  public Map getConstraintDefinitions(ConnectionProvider provider)
  {
    // Only the two-column primary key. The map key lacks the prefix that the SQL constraint name
    // carries: with prefix "T_" the text reads " CONSTRAINT T_JSQL_PK_JOURNAL PRIMARY
    // KEY(<MatchSourceId column> , <Id column>)".
    HashMap constraintDefs = new HashMap();

    constraintDefs.put("JSQL_PK_JOURNAL",new StringBuilder(" CONSTRAINT ")
.append(provider.getPrefix()).append("JSQL_PK_JOURNAL PRIMARY KEY(")
.append(getFieldName("MatchSourceId", provider)).append(" , ")
.append(getFieldName("Id", provider)).append(")").toString());

    
    return constraintDefs;
  }

  public String[][] getRelationColomnPairs(String javaFieldName, ConnectionProvider provider)
  {
    // Journals carry no relations, so there are no column pairs to return.
    return null;
  }
  
  public String[][] getManyToManyColomnPairs( String javaFieldName, ConnectionProvider provider, String reverseBoName) 
  {
    return null;
  }

  public PersistenceMetaData getRelationPersistenceMetaData(String javaFieldName)
  {
  	return (PersistenceMetaData)relationPMDs.get(javaFieldName);
  }
  
  public String getRelationType(String javaVariableNameOfRelation)
  {
  	return (String)relationType.get(javaVariableNameOfRelation);
  }

  public String getRelationMultiplicity(String javaVariableNameOfRelation)
  {
  	return (String)relationMultiplicity.get(javaVariableNameOfRelation);
  }
  
  public String getAssociationTableName(String javaVariableNameOfRelation, ConnectionProvider provider)
  {
    return getTableName((String)associatedTables.get(javaVariableNameOfRelation), provider);
  }

  public boolean isBackwardReference(String javaVariableNameOfRelation)
  {
    return backwardReferenceVariableNames.contains(javaVariableNameOfRelation);
  }

  public Set getJavaVariableNames()
  {
    // Hands out the shared static set directly; anything a caller adds or removes changes the
    // metadata for all users.
    return javaVariableNames;
  }
  
  public Set getJavaPKFieldNames()
  {
    return javaPKVariableNames;
  }

  public boolean containsJavaVariable(String javaFieldName)
  {
    return javaVariableNames.contains(javaFieldName);
  }
  
  public boolean definesTable()
  {
  	return true;
  }
  public boolean isPersistable(Object object)
  {
  	// Exact runtime class-name comparison against persistables; a null argument throws
  	// NullPointerException from getClass.
  	return persistables.contains(object.getClass().getName());
  }
  public String getClassNameConstraint(ConnectionProvider provider)
  {
  	return null;
  }

  public Map getAssociativeTableDefinitions( ConnectionProvider provider)
  {
  	// Returns a fresh empty map on each call because the journal has no associative tables.
  	return new HashMap();
  }
  
  
}
