/*
 * Describes to the persistence layer how ReportLayoutHeader_Impl objects map onto one table of six
 * columns, with matchSourceId, type and layout as the composite primary key. Static sets and maps
 * filled in the static block link Java field names, business field names and default column names;
 * a lookup goes from Java name to business name and then to the connection's OR mapping for the
 * final column name. getTableDefinition, getColumnDefinitions and getConstraintDefinitions build
 * DDL from the same names and the DB mapping's SQL type text, so they must be kept alike. The
 * single instance comes from getInstance, and all relation lookups come back empty because no
 * relation data is stored.
 */
package nl.quarara.matching.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

/*
 * Persistence MetaData for ReportLayoutHeader.
 * This class contains information about how to store the ReportLayoutHeader_Impl object in the database.
 */
public class PersistenceMetaDataReportLayoutHeader implements ExtendedPersistenceMetaData
{
  /**
   * Java field names of every persisted attribute, returned as is by getJavaVariableNames, so a
   * caller's change is seen by all users.
   */
  private static Set javaVariableNames =
    new HashSet();
  /**
   * Key fields; they must match the three columns in the PRIMARY KEY clause of
   * getConstraintDefinitions.
   */
  private static Set javaPKVariableNames =
    new HashSet();
  private static Set persistables =
    new HashSet();
  /**
   * This set and the relation maps below stay empty here, so relation lookups return null or
   * false.
   */
  private static Set backwardReferenceVariableNames =
    new HashSet();
  private static HashMap relationType =
    new HashMap();
  private static HashMap relationMultiplicity =
    new HashMap();
  /**
   * Business field name to default column name, for example "PrintTotal" to "TOTAL".
   */
  private static HashMap fieldNames =
    new HashMap();
  private static HashMap fieldDescriptions =
    new HashMap();
  /**
   * Java field name to business field name, the first step of getFieldNameForJavaField.
   */
  private static HashMap javaToBONameMapping =
    new HashMap();
  private static HashMap relationPMDs =
    new HashMap();
  private static HashMap associatedTables =
    new HashMap();
  private static HashMap associatedTableDefinitions =
    new HashMap();

  /**
   * The only instance, as the constructor is private.
   */
  private static PersistenceMetaData
    inst = new PersistenceMetaDataReportLayoutHeader();

  /**
   * Runs once at class load and fills the name sets and maps used by every lookup.
   */
  static
  {
    persistables.add(
      "nl.quarara.matching.db.impl.ReportLayoutHeader_Impl"
    );
    javaVariableNames.add("matchSourceId");
    javaVariableNames.add("type");
    javaVariableNames.add("layout");
    javaVariableNames.add("description");
    javaVariableNames.add("landscape");
    javaVariableNames.add("printTotal");
    javaPKVariableNames.add("matchSourceId");
    javaPKVariableNames.add("type");
    javaPKVariableNames.add("layout");
    //initialise fieldNames
    fieldNames.put("MatchSourceId", "MSID");
    fieldNames.put("Type", "TYPE");
    fieldNames.put("Layout", "LAYOUT");
    fieldNames.put("Description", "DESCR");
    fieldNames.put("Landscape", "LANDSCAPE");
    fieldNames.put("PrintTotal", "TOTAL");
    //initialise fieldDescriptions
    fieldDescriptions.put("MatchSourceId", "MatchSource Id");
    fieldDescriptions.put("Type", "Report type");
    fieldDescriptions.put("Layout", "Layout id");
    fieldDescriptions.put("Description", "Report description");
    fieldDescriptions.put("Landscape", "Print landscape Y/N");
    fieldDescriptions.put("PrintTotal", "Print total general Y/N");
    //initialise javaToBONameMapping
    javaToBONameMapping.put("matchSourceId", "MatchSourceId");
    javaToBONameMapping.put("type", "Type");
    javaToBONameMapping.put("layout", "Layout");
    javaToBONameMapping.put("description", "Description");
    javaToBONameMapping.put("landscape", "Landscape");
    javaToBONameMapping.put("printTotal", "PrintTotal");
  }

  private PersistenceMetaDataReportLayoutHeader()
  {
    super();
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
    return "ReportLayoutHeader";
  }

  public String getTableName(String objectName, ConnectionProvider provider)
  {
    return provider.getORMapping().getTableName(
      objectName,
      objectName.toUpperCase()
    );
  }

  public String getTableName(ConnectionProvider provider)
  {
    // REPORTHDR is offered to the OR mapping as the default table name for ReportLayoutHeader.
    return provider.getORMapping().getTableName(
      this.getBusinessObjectName(),
      "REPORTHDR"
    );
  }

  public String getFieldDescription(String name)
  {
    return (String) fieldDescriptions.get(name);
  }

  public String getFieldName(
    String fieldName,
    String objectName,
    ConnectionProvider provider)
  {
    // Offers the upper-cased field name for the given object without consulting fieldNames.
    return provider.getORMapping().getTableFieldName(
      fieldName,
      objectName,
      fieldName.toUpperCase()
    );
  }

  public String getFieldName(String name, ConnectionProvider provider)
  {
    // "Landscape" is looked up as "LANDSCAPE" and handed, with the business object name, to the OR
    // mapping, which returns the column name used in SQL.
    return provider.getORMapping().getTableFieldName(
      name,
      this.getBusinessObjectName(),
      (String) fieldNames.get(name)
    );
  }

  public String getFieldNameForJavaField(
    String javaFieldName,
    ConnectionProvider provider)
  {
    // Maps a Java name such as "printTotal" to "PrintTotal" and then to the column name; an
    // unknown name reaches the mapping as null.
    return getFieldName(
      (String) javaToBONameMapping.get(javaFieldName),
      provider
    );
  }

  public String getTableDescription()
  {
    return "Report layout ";
  }

  public String getTableDefinition(ConnectionProvider provider)
  {
    // Builds CREATE TABLE from the prefixed table name and six column clauses of name, SQL type,
    // DEFAULT and NOT NULL; note PrintTotal defaults to 'true' while Landscape defaults to
    // 'false'. The key is added separately by getConstraintDefinitions.
    return new String(
      new StringBuilder(
      "CREATE TABLE ").append(
      provider.getPrefix()).append(
      this.getTableName(provider)).append(
      " (").append(
      this.getFieldName(
      "MatchSourceId",
      provider)).append(
      " ").append(
      provider.getDBMapping().getSQLDefinition(
      "int",
      3,
      0)).append(
      " DEFAULT 0").append(
      " NOT NULL\t,").append(
      this.getFieldName(
      "Type",
      provider)).append(
      " ").append(
      provider.getDBMapping().getSQLDefinition(
      "int",
      3,
      0)).append(
      " DEFAULT 0").append(
      " NOT NULL\t,").append(
      this.getFieldName(
      "Layout",
      provider)).append(
      " ").append(
      provider.getDBMapping().getSQLDefinition(
      "String",
      10,
      0)).append(
      " DEFAULT ''").append(
      " NOT NULL\t,").append(
      this.getFieldName(
      "Description",
      provider)).append(
      " ").append(
      provider.getDBMapping().getSQLDefinition(
      "String",
      30,
      0)).append(
      " DEFAULT ''").append(
      " NOT NULL\t,").append(
      this.getFieldName(
      "Landscape",
      provider)).append(
      " ").append(
      provider.getDBMapping().getSQLDefinition(
      "boolean",
      0,
      0)).append(
      " DEFAULT 'false'").append(
      " NOT NULL\t,").append(
      this.getFieldName(
      "PrintTotal",
      provider)).append(
      " ").append(
      provider.getDBMapping().getSQLDefinition(
      "boolean",
      0,
      0)).append(
      " DEFAULT 'true'").append(
      " NOT NULL\t").append(
      ")"));
  }

  public String[][] getColumnDefinitions(ConnectionProvider provider)
  {
    // Each row is replaced by a five-element array of column name, SQL type text, default, NOT
    // NULL text and description, matching getTableDefinition.
    String[][] columnDefinitions = new String[6][4];
    columnDefinitions[0] = new String[] {
      getFieldName(
      "MatchSourceId",
      provider),
      provider.getDBMapping().getSQLDefinition(
      "int",
      3,
      0),
      "0",
      " NOT NULL",
      "MatchSource Id"};

    columnDefinitions[1] = new String[] {
      getFieldName(
      "Type",
      provider),
      provider.getDBMapping().getSQLDefinition(
      "int",
      3,
      0),
      "0",
      " NOT NULL",
      "Report type"};

    columnDefinitions[2] = new String[] {
      getFieldName(
      "Layout",
      provider),
      provider.getDBMapping().getSQLDefinition(
      "String",
      10,
      0),
      "''",
      " NOT NULL",
      "Layout id"};

    columnDefinitions[3] = new String[] {
      getFieldName(
      "Description",
      provider),
      provider.getDBMapping().getSQLDefinition(
      "String",
      30,
      0),
      "''",
      " NOT NULL",
      "Report description"};

    columnDefinitions[4] = new String[] {
      getFieldName(
      "Landscape",
      provider),
      provider.getDBMapping().getSQLDefinition(
      "boolean",
      0,
      0),
      "'false'",
      " NOT NULL",
      "Print landscape Y/N"};

    // Default 'true' here must stay equal to the PrintTotal default in getTableDefinition.
    columnDefinitions[5] = new String[] {
      getFieldName(
      "PrintTotal",
      provider),
      provider.getDBMapping().getSQLDefinition(
      "boolean",
      0,
      0),
      "'true'",
      " NOT NULL",
      "Print total general Y/N"};

    return columnDefinitions;
  }

  public Map getIndexDefinitions(ConnectionProvider provider)
  {
    Map indices = new HashMap();
    // The returned map never gets an entry, so no indices are defined; the DB mapping call is made
    // only for its own effect.
    provider.getDBMapping().addConstraintForeignKeyColumns();
    return indices;
  }

  public Map getConstraintDefinitions(ConnectionProvider provider)
  {
    Map constraints = new HashMap();
    // The key is unprefixed but the constraint name in the SQL carries the provider prefix; the
    // key covers the MatchSourceId, Type and Layout columns.
    constraints.put(
      "JSQL_PK_REPORTLAYOUTHEADER",
      new StringBuilder(
      " CONSTRAINT ").append(
      provider.getPrefix()).append(
      "JSQL_PK_REPORTLAYOUTHEADER PRIMARY KEY(").append(
      this.getFieldName(
      "MatchSourceId",
      provider)).append(
      " , ").append(
      this.getFieldName(
      "Type",
      provider)).append(
      " , ").append(
      this.getFieldName(
      "Layout",
      provider)).append(
      ")").toString()
    );
    return constraints;
  }

  public String[][] getRelationColomnPairs(
    String javaFieldName,
    ConnectionProvider provider)
  {
    // No relations exist for this object, so both column-pair methods return null.
    return null;
  }

  public String[][] getManyToManyColomnPairs(
    String javaFieldName,
    ConnectionProvider provider,
    String type)
  {
    return null;
  }

  public PersistenceMetaData getRelationPersistenceMetaData(String javaFieldName)
  {
    return (PersistenceMetaData) relationPMDs.get(javaFieldName);
  }

  public String getRelationType(String javaVariableNameOfRelation)
  {
    return (String) relationType.get(javaVariableNameOfRelation);
  }

  public String getRelationMultiplicity(String javaVariableNameOfRelation)
  {
    return (String) relationMultiplicity.get(javaVariableNameOfRelation);
  }

  public String getAssociationTableName(
    String javaVariableNameOfRelation,
    ConnectionProvider provider)
  {
    // Resolves the table name stored for the relation through getTableName(String,
    // ConnectionProvider).
    return getTableName(
      (String) associatedTables.get(javaVariableNameOfRelation),
      provider
    );
  }

  public boolean isBackwardReference(String javaVariableNameOfRelation)
  {
    return backwardReferenceVariableNames.contains(
      javaVariableNameOfRelation);
  }

  public Set getJavaVariableNames()
  {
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
    // Matches only the exact runtime class name in persistables.
    return persistables.contains(
      object.getClass().getName()
    );
  }

  public String getClassNameConstraint(ConnectionProvider provider)
  {
    return null;
  }

  public Map getAssociativeTableDefinitions(ConnectionProvider provider)
  {
    // A fresh empty map on each call; no association tables are defined.
    return new HashMap();
  }
}
