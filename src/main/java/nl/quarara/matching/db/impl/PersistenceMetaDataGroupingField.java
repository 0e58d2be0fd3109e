/*
 * Describes how GroupingField_Impl objects map onto one relational table of five columns, all of
 * which together form the primary key. The static initializer fills shared sets and maps once:
 * Java field names, primary-key names, business-object field names with their default column names
 * and descriptions, and the Java-to-business-object name mapping. The single instance reads these
 * and resolves table and column names through the provider's OR mapping and SQL types through its
 * DB mapping, so the CREATE TABLE text, the column rows and the primary-key constraint follow the
 * same provider. No relations are registered, so the relation-type, multiplicity, column-pair and
 * backward-reference lookups return null or false.
 */
package nl.quarara.matching.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

public class PersistenceMetaDataGroupingField implements ExtendedPersistenceMetaData
{
  /**
   * Java field names of the persisted class; each one is also a key of javaToBONameMapping, which
   * getFieldNameForJavaField relies on.
   */
  private static Set javaVariableNames = new HashSet();
  private static Set javaPKVariableNames = new HashSet();
  /**
   * Fully qualified class names accepted by isPersistable; the match is exact, so a subclass of
   * the listed class is not accepted.
   */
  private static Set persistables = new HashSet();
  private static Set backwardReferenceVariableNames = new HashSet();
  
  /**
   * The relation maps and backwardReferenceVariableNames get no entries anywhere in this class, so
   * lookups in them return null or false.
   */
  private static HashMap relationType = new HashMap();
  private static HashMap relationMultiplicity = new HashMap();
  /**
   * Keyed by capitalised business-object field name such as "SourceFieldId", giving the default
   * column name handed to the OR mapping.
   */
  private static HashMap fieldNames = new HashMap();
  private static HashMap fieldDescriptions = new HashMap();
  private static HashMap javaToBONameMapping = new HashMap();
  private static HashMap relationPMDs = new HashMap();
  private static HashMap associatedTables = new HashMap();
  private static HashMap associatedTableDefinitions = new HashMap();
  /**
   * Created before the static block runs, since static initializers run in textual order; the
   * constructor does nothing, so the collections filled afterwards are still seen through this
   * instance.
   */
  private static PersistenceMetaData inst = new PersistenceMetaDataGroupingField();

  static
  {
    persistables.add("nl.quarara.matching.db.impl.GroupingField_Impl");
    
    javaVariableNames.add("matchSourceId");
    javaVariableNames.add("applicationId");
    javaVariableNames.add("sourceId");
    javaVariableNames.add("sourceFieldId");
    javaVariableNames.add("type");
    
    javaPKVariableNames.add("matchSourceId");
    javaPKVariableNames.add("applicationId");
    javaPKVariableNames.add("sourceId");
    javaPKVariableNames.add("sourceFieldId");
    javaPKVariableNames.add("type");
    
    fieldNames.put("MatchSourceId", "MSID");
    fieldNames.put("ApplicationId", "APPID");
    fieldNames.put("SourceId", "SOURCEID");
    fieldNames.put("SourceFieldId", "SRCFLDID");
    fieldNames.put("Type", "TYPE");
    
    fieldDescriptions.put("MatchSourceId", "MatchSource Id");
    fieldDescriptions.put("ApplicationId", "Application Id");
    fieldDescriptions.put("SourceId", "Source Id");
    fieldDescriptions.put("SourceFieldId", "SourceField Id");
    fieldDescriptions.put("Type", "Grouping field type");
    
    
    javaToBONameMapping.put("matchSourceId", "MatchSourceId");
    javaToBONameMapping.put("applicationId", "ApplicationId");
    javaToBONameMapping.put("sourceId", "SourceId");
    javaToBONameMapping.put("sourceFieldId", "SourceFieldId");
    javaToBONameMapping.put("type", "Type");
  }

  /**
   * Private, so the shared instance from getInstance is the only one.
   */
  private PersistenceMetaDataGroupingField()
  {
  }

  public static PersistenceMetaData getInstance()
  {
    return inst;
  }

  /**
   * This class defines the table itself, so it is its own persisting metadata.
   */
  public PersistenceMetaData getPersistingPMD()
  {
    return inst;
  }

  public String getBusinessObjectName()
  {
  	return "GroupingField";
  }
  public String getTableName(String objectName, ConnectionProvider provider)
  {
  	// Passes the object name together with its upper-cased form, e.g. "Journal" and "JOURNAL"; the
  	// OR mapping decides the table name returned.
  	return provider.getORMapping().getTableName(objectName, objectName.toUpperCase());
  }
  public String getTableName(ConnectionProvider provider)
  {
    // The default table name GROUPFLD is not the upper-cased object name, so it is given
    // explicitly instead of derived as in the overload above.
    return provider.getORMapping().getTableName("GroupingField", "GROUPFLD");
  }

  public String getFieldDescription(String name)
  {
  	return (String)fieldDescriptions.get(name);
  }
  public String getFieldName(String fieldName,String objectName ,ConnectionProvider provider)
  {
  	// Upper-cases the given field name rather than consulting fieldNames, so it works for fields
  	// of any object name passed in.
  	return provider.getORMapping().getTableFieldName(fieldName,objectName, fieldName.toUpperCase());
  }

  public String getFieldName(String name, ConnectionProvider provider)
  {
  	// Expects a business-object field name such as "SourceFieldId", whose default column is
  	// "SRCFLDID"; a name missing from fieldNames passes null as the third argument.
  	return provider.getORMapping().getTableFieldName(name, "GroupingField", (String)fieldNames.get(name));
  }
  
  public String getFieldNameForJavaField(String javaFieldName, ConnectionProvider provider)
  {
  	// Two lookups: "sourceFieldId" becomes "SourceFieldId", which then resolves to a column as in
  	// getFieldName.
  	return getFieldName((String)javaToBONameMapping.get(javaFieldName), provider);
  }
  
  public String getTableDescription()
  {
    return "Grouping field";
  }
  
  /**
   * Builds one CREATE TABLE statement: prefix plus table name, then each column as name, SQL type,
   * DEFAULT and NOT NULL, separated by a tab and comma, with none after the last column. Column
   * order, types and defaults must match getColumnDefinitions; e.g. MatchSourceId becomes "MSID
   * <int(3) type> DEFAULT 0 NOT NULL" when the mapping keeps the default name.
   */
  public String getTableDefinition(ConnectionProvider provider)
  {
    return new String(
 new StringBuilder("CREATE TABLE ")
.append(provider.getPrefix()).append(getTableName(provider)).append(" (")
.append(getFieldName("MatchSourceId", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("int", 3, 0)).append(" DEFAULT 0").append(" NOT NULL\t,")
.append(getFieldName("ApplicationId", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String", 3, 0)).append(" DEFAULT ''").append(" NOT NULL\t,")
.append(getFieldName("SourceId", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL\t,")
.append(getFieldName("SourceFieldId", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL\t,")
.append(getFieldName("Type", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String", 1, 0)).append(" DEFAULT 'M'").append(" NOT NULL\t")
.append(")").toString()
	);
  }

  public String[][] getColumnDefinitions(ConnectionProvider provider)
  {
    // One row per column in table-definition order, each holding column name, SQL type, default
    // literal, NOT NULL clause and the description also kept in fieldDescriptions.
    return
   new String[][] 
      {
       new String[] { getFieldName("MatchSourceId", provider), provider.getDBMapping().getSQLDefinition("int", 3, 0), "0", " NOT NULL", "MatchSource Id"},
       new String[] { getFieldName("ApplicationId", provider), provider.getDBMapping().getSQLDefinition("String", 3, 0), "''", " NOT NULL", "Application Id"},
       new String[] { getFieldName("SourceId", provider), provider.getDBMapping().getSQLDefinition("String", 10, 0), "''", " NOT NULL", "Source Id"},
       new String[] { getFieldName("SourceFieldId", provider), provider.getDBMapping().getSQLDefinition("String", 10, 0), "''", " NOT NULL", "SourceField Id"},
       new String[] { getFieldName("Type", provider), provider.getDBMapping().getSQLDefinition("String", 1, 0), "'M'", " NOT NULL", "Grouping field type"}
      };
  }
  
  
  public Map getIndexDefinitions(ConnectionProvider provider)
  {
    // The returned map stays empty, so this table declares no indexes.
    HashMap indexDefs = new HashMap();
    
    provider.getDBMapping().addConstraintForeignKeyColumns();
    
    return indexDefs;
  }
  
  public Map getConstraintDefinitions(ConnectionProvider provider)
  {
    // Only the primary key, over all five columns in table order. The map key has no prefix while
    // the SQL name does: with prefix "T_" the text starts " CONSTRAINT T_JSQL_PK_GROUPINGFIELD
    // PRIMARY KEY(".
    HashMap constraintDefs = new HashMap();

    constraintDefs.put("JSQL_PK_GROUPINGFIELD",new StringBuilder(" CONSTRAINT ")
.append(provider.getPrefix()).append("JSQL_PK_GROUPINGFIELD PRIMARY KEY(")
.append(getFieldName("MatchSourceId", provider)).append(" , ")
.append(getFieldName("ApplicationId", provider)).append(" , ")
.append(getFieldName("SourceId", provider)).append(" , ")
.append(getFieldName("SourceFieldId", provider)).append(" , ")
.append(getFieldName("Type", provider)).append(")").toString());

    
    return constraintDefs;
  }

  public String[][] getRelationColomnPairs(String javaFieldName, ConnectionProvider provider)
  {
    // No relations exist for this object, so there are no column pairs to report.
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
    // Returns the shared static set itself, so a change made by a caller is seen by every user of
    // this metadata.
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
  	// Compares the exact runtime class name against persistables; a null argument throws
  	// NullPointerException.
  	return persistables.contains(object.getClass().getName());
  }
  public String getClassNameConstraint(ConnectionProvider provider)
  {
  	return null;
  }

  public Map getAssociativeTableDefinitions( ConnectionProvider provider)
  {
  	// A new empty map on every call, since this object has no associative tables.
  	return new HashMap();
  }
  
  
}
