/*
 * Describes to the persistence layer how ReportLayoutDetail_Impl objects map onto one table of
 * eleven columns, five of which form the primary key. Static sets and maps, filled once in the
 * static block, link three levels of names: Java field names such as sortingOrder, business field
 * names such as SortingOrder, and default column names such as SORTING. A lookup goes from Java
 * name to business name and then to the connection's OR mapping, which returns the column name
 * actually used. getTableDefinition, getColumnDefinitions and getConstraintDefinitions each build
 * DDL from those names plus the SQL type text of the DB mapping, so sizes, defaults and key
 * columns must be kept alike in all three. The one instance is reached through getInstance, and
 * relation lookups find nothing because no relation data is stored.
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
 * Persistence MetaData for ReportLayoutDetail.
 * This class contains information about how to store the ReportLayoutDetail_Impl object in the database.
 */
public class PersistenceMetaDataReportLayoutDetail implements ExtendedPersistenceMetaData
{
  /**
   * Java field names of every persisted attribute; containsJavaVariable tests against this set and
   * getJavaVariableNames hands it out as is, so changes made by a caller are seen by every user of
   * this class.
   */
  private static Set javaVariableNames =
    new HashSet();
  /**
   * Java names of the key fields; they must match the columns listed in the PRIMARY KEY clause
   * built by getConstraintDefinitions.
   */
  private static Set javaPKVariableNames =
    new HashSet();
  /**
   * Fully qualified class names accepted by isPersistable; a name must match the runtime class
   * exactly.
   */
  private static Set persistables =
    new HashSet();
  /**
   * This set and the relation maps below are never filled here, so isBackwardReference returns
   * false and the relation lookups return null for every name.
   */
  private static Set backwardReferenceVariableNames =
    new HashSet();
  private static HashMap relationType =
    new HashMap();
  private static HashMap relationMultiplicity =
    new HashMap();
  /**
   * Business field name to default column name, used by getFieldName(String, ConnectionProvider)
   * as the name handed to the OR mapping.
   */
  private static HashMap fieldNames =
    new HashMap();
  /**
   * Business field name to the human-readable text returned by getFieldDescription;
   * getColumnDefinitions repeats these texts, so a change must be made in both places.
   */
  private static HashMap fieldDescriptions =
    new HashMap();
  /**
   * Java field name to business field name, the first step in getFieldNameForJavaField; a Java
   * name with no entry yields null.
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
   * The single shared instance; the constructor is private, so getInstance and getPersistingPMD
   * both return this object.
   */
  private static PersistenceMetaData
    inst = new PersistenceMetaDataReportLayoutDetail();

  /**
   * Fills the static sets and maps once, when the class is loaded, before any lookup can use them.
   */
  static
  {
    persistables.add(
      "nl.quarara.matching.db.impl.ReportLayoutDetail_Impl"
    );
    javaVariableNames.add("matchSourceId");
    javaVariableNames.add("type");
    javaVariableNames.add("layout");
    javaVariableNames.add("aB");
    javaVariableNames.add("sourceFieldId");
    javaVariableNames.add("seqNr");
    javaVariableNames.add("sortingOrder");
    javaVariableNames.add("width");
    javaVariableNames.add("levelBreak");
    javaVariableNames.add("appendDescription");
    javaVariableNames.add("widthDescription");
    // These five names make up the composite key; they are also added to javaVariableNames above.
    javaPKVariableNames.add("matchSourceId");
    javaPKVariableNames.add("type");
    javaPKVariableNames.add("layout");
    javaPKVariableNames.add("aB");
    javaPKVariableNames.add("sourceFieldId");
    //initialise fieldNames
    fieldNames.put("MatchSourceId", "MSID");
    fieldNames.put("Type", "TYPE");
    fieldNames.put("Layout", "LAYOUT");
    fieldNames.put("AB", "AB");
    fieldNames.put("SourceFieldId", "SOURCEFLD");
    fieldNames.put("SeqNr", "SEQNR");
    fieldNames.put("SortingOrder", "SORTING");
    fieldNames.put("Width", "WIDTH");
    fieldNames.put("LevelBreak", "LEVELBRK");
    fieldNames.put("AppendDescription", "APPENDDESC");
    fieldNames.put("WidthDescription", "WIDTH2");
    //initialise fieldDescriptions
    fieldDescriptions.put("MatchSourceId", "MatchSource Id");
    fieldDescriptions.put("Type", "Report type");
    fieldDescriptions.put("Layout", "Layout id");
    fieldDescriptions.put("AB", "A or B record");
    fieldDescriptions.put("SourceFieldId", "Sourcefield id");
    fieldDescriptions.put("SeqNr", "Sequence number");
    fieldDescriptions.put("SortingOrder", "Sorting ascending or descending");
    fieldDescriptions.put("Width", "Column width");
    fieldDescriptions.put("LevelBreak", "Levelbreak subtotal");
    fieldDescriptions.put("AppendDescription", "Append Description");
    fieldDescriptions.put(
      "WidthDescription",
      "Column width description"
    );
    //initialise javaToBONameMapping
    javaToBONameMapping.put("matchSourceId", "MatchSourceId");
    javaToBONameMapping.put("type", "Type");
    javaToBONameMapping.put("layout", "Layout");
    javaToBONameMapping.put("aB", "AB");
    javaToBONameMapping.put("sourceFieldId", "SourceFieldId");
    javaToBONameMapping.put("seqNr", "SeqNr");
    javaToBONameMapping.put("sortingOrder", "SortingOrder");
    javaToBONameMapping.put("width", "Width");
    javaToBONameMapping.put("levelBreak", "LevelBreak");
    javaToBONameMapping.put("appendDescription", "AppendDescription");
    javaToBONameMapping.put("widthDescription", "WidthDescription");
  }

  /**
   * Private so that the only instance is the static inst field.
   */
  private PersistenceMetaDataReportLayoutDetail()
  {
    super();
  }

  public static PersistenceMetaData getInstance()
  {
    return inst;
  }

  /**
   * Returns this same instance, so objects described here are persisted with this metadata.
   */
  public PersistenceMetaData getPersistingPMD()
  {
    return inst;
  }

  public String getBusinessObjectName()
  {
    return "ReportLayoutDetail";
  }

  /**
   * Resolves any object name through the OR mapping, offering the upper-cased name as the default,
   * so "Foo" is offered as "FOO"; a null name fails on toUpperCase.
   */
  public String getTableName(String objectName, ConnectionProvider provider)
  {
    return provider.getORMapping().getTableName(
      objectName,
      objectName.toUpperCase()
    );
  }

  /**
   * Table name of this object, with REPORTDET offered as the default name to the OR mapping.
   */
  public String getTableName(ConnectionProvider provider)
  {
    return provider.getORMapping().getTableName(
      this.getBusinessObjectName(),
      "REPORTDET"
    );
  }

  public String getFieldDescription(String name)
  {
    return (String) fieldDescriptions.get(name);
  }

  /**
   * Like getTableName(String, ConnectionProvider), offers the upper-cased field name to the
   * mapping for the given object, without consulting fieldNames.
   */
  public String getFieldName(
    String fieldName,
    String objectName,
    ConnectionProvider provider)
  {
    return provider.getORMapping().getTableFieldName(
      fieldName,
      objectName,
      fieldName.toUpperCase()
    );
  }

  /**
   * For example "SortingOrder" is looked up in fieldNames as "SORTING" and passed with the
   * business object name to the OR mapping, which returns the column name used in SQL.
   */
  public String getFieldName(String name, ConnectionProvider provider)
  {
    return provider.getORMapping().getTableFieldName(
      name,
      this.getBusinessObjectName(),
      (String) fieldNames.get(name)
    );
  }

  /**
   * Two lookups: "sortingOrder" becomes "SortingOrder" via javaToBONameMapping and then resolves
   * to the column name through getFieldName; an unknown Java name reaches the mapping as null.
   */
  public String getFieldNameForJavaField(
    String javaFieldName,
    ConnectionProvider provider)
  {
    return getFieldName(
      (String) javaToBONameMapping.get(javaFieldName),
      provider
    );
  }

  public String getTableDescription()
  {
    return "Report layout detail";
  }

  public String getTableDefinition(ConnectionProvider provider)
  {
    // Each column is written as name, SQL type text, DEFAULT value and NOT NULL, joined by tab and
    // comma; the last column has no comma before the closing bracket. The primary key is not part
    // of this statement; it comes from getConstraintDefinitions. The table name gets the provider
    // prefix, and a column such as SortingOrder comes out as "SORTING <type> DEFAULT 'A' NOT
    // NULL".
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
      "AB",
      provider)).append(
      " ").append(
      provider.getDBMapping().getSQLDefinition(
      "String",
      1,
      0)).append(
      " DEFAULT ''").append(
      " NOT NULL\t,").append(
      this.getFieldName(
      "SourceFieldId",
      provider)).append(
      " ").append(
      provider.getDBMapping().getSQLDefinition(
      "String",
      10,
      0)).append(
      " DEFAULT ''").append(
      " NOT NULL\t,").append(
      this.getFieldName(
      "SeqNr",
      provider)).append(
      " ").append(
      provider.getDBMapping().getSQLDefinition(
      "int",
      3,
      0)).append(
      " DEFAULT 0").append(
      " NOT NULL\t,").append(
      this.getFieldName(
      "SortingOrder",
      provider)).append(
      " ").append(
      provider.getDBMapping().getSQLDefinition(
      "String",
      1,
      0)).append(
      " DEFAULT 'A'").append(
      " NOT NULL\t,").append(
      this.getFieldName(
      "Width",
      provider)).append(
      " ").append(
      provider.getDBMapping().getSQLDefinition(
      "int",
      3,
      0)).append(
      " DEFAULT 0").append(
      " NOT NULL\t,").append(
      this.getFieldName(
      "LevelBreak",
      provider)).append(
      " ").append(
      provider.getDBMapping().getSQLDefinition(
      "boolean",
      0,
      0)).append(
      " DEFAULT 'false'").append(
      " NOT NULL\t,").append(
      this.getFieldName(
      "AppendDescription",
      provider)).append(
      " ").append(
      provider.getDBMapping().getSQLDefinition(
      "boolean",
      0,
      0)).append(
      " DEFAULT 'false'").append(
      " NOT NULL\t,").append(
      this.getFieldName(
      "WidthDescription",
      provider)).append(
      " ").append(
      provider.getDBMapping().getSQLDefinition(
      "int",
      3,
      0)).append(
      " DEFAULT 20").append(
      " NOT NULL\t").append(
      ")"));
  }

  public String[][] getColumnDefinitions(ConnectionProvider provider)
  {
    // Each row below is replaced by a five-element array of column name, SQL type text, default,
    // NOT NULL text and description, in the same order and with the same defaults as
    // getTableDefinition.
    String[][] columnDefinitions = new String[11][4];
    // The sizes and defaults here (int 3, String 10 and 1, boolean default 'false',
    // WidthDescription default 20) must stay equal to those in getTableDefinition.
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
      "AB",
      provider),
      provider.getDBMapping().getSQLDefinition(
      "String",
      1,
      0),
      "''",
      " NOT NULL",
      "A or B record"};

    columnDefinitions[4] = new String[] {
      getFieldName(
      "SourceFieldId",
      provider),
      provider.getDBMapping().getSQLDefinition(
      "String",
      10,
      0),
      "''",
      " NOT NULL",
      "Sourcefield id"};

    columnDefinitions[5] = new String[] {
      getFieldName(
      "SeqNr",
      provider),
      provider.getDBMapping().getSQLDefinition(
      "int",
      3,
      0),
      "0",
      " NOT NULL",
      "Sequence number"};

    columnDefinitions[6] = new String[] {
      getFieldName(
      "SortingOrder",
      provider),
      provider.getDBMapping().getSQLDefinition(
      "String",
      1,
      0),
      "'A'",
      " NOT NULL",
      "Sorting ascending or descending"};

    columnDefinitions[7] = new String[] {
      getFieldName(
      "Width",
      provider),
      provider.getDBMapping().getSQLDefinition(
      "int",
      3,
      0),
      "0",
      " NOT NULL",
      "Column width"};

    columnDefinitions[8] = new String[] {
      getFieldName(
      "LevelBreak",
      provider),
      provider.getDBMapping().getSQLDefinition(
      "boolean",
      0,
      0),
      "'false'",
      " NOT NULL",
      "Levelbreak subtotal"};

    columnDefinitions[9] = new String[] {
      getFieldName(
      "AppendDescription",
      provider),
      provider.getDBMapping().getSQLDefinition(
      "boolean",
      0,
      0),
      "'false'",
      " NOT NULL",
      "Append Description"};

    columnDefinitions[10] = new String[] {
      getFieldName(
      "WidthDescription",
      provider),
      provider.getDBMapping().getSQLDefinition(
      "int",
      3,
      0),
      "20",
      " NOT NULL",
      "Column width description"};

    return columnDefinitions;
  }

  public Map getIndexDefinitions(ConnectionProvider provider)
  {
    Map indices = new HashMap();
    // No entry is ever put into indices, so the returned map is always empty; the DB mapping is
    // called only for its own effect.
    provider.getDBMapping().addConstraintForeignKeyColumns();
    return indices;
  }

  public Map getConstraintDefinitions(ConnectionProvider provider)
  {
    Map constraints = new HashMap();
    // The map key stays unprefixed while the constraint name in the SQL gets the provider prefix;
    // with prefix "X_" the text starts " CONSTRAINT X_JSQL_PK_REPORTLAYOUTDETAIL PRIMARY KEY("
    // followed by the five key columns separated by " , ".
    constraints.put(
      "JSQL_PK_REPORTLAYOUTDETAIL",
      new StringBuilder(
      " CONSTRAINT ").append(
      provider.getPrefix()).append(
      "JSQL_PK_REPORTLAYOUTDETAIL PRIMARY KEY(").append(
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
      " , ").append(
      this.getFieldName(
      "AB",
      provider)).append(
      " , ").append(
      this.getFieldName(
      "SourceFieldId",
      provider)).append(
      ")").toString()
    );
    return constraints;
  }

  public String[][] getRelationColomnPairs(
    String javaFieldName,
    ConnectionProvider provider)
  {
    // This object has no relations, so there are no column pairs to return here or for
    // many-to-many relations.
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
    // relationPMDs is empty, so this returns null for any name.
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
    // Looks up the stored table name for the relation and resolves it through getTableName(String,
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
    // Compares the exact runtime class name, so subclasses and other classes are not persistable
    // by this metadata.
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
    // A new empty map on each call, as this object needs no association tables.
    return new HashMap();
  }
}
