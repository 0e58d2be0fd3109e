package nl.quarara.matching.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

/**
 * 
 * Persistence MetaData Impl for JournalDetail_Impl
 *
 */
public class PersistenceMetaDataJournalDetail implements ExtendedPersistenceMetaData {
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
   * Creating the instance before the static block fills the collections works only because the
   * constructor reads none of them. If the constructor ever does, it will see empty sets and maps.
   */
  private static PersistenceMetaData inst = new PersistenceMetaDataJournalDetail();

  static {

    persistables.add("nl.quarara.matching.db.impl.JournalDetail_Impl");

    javaVariableNames.add("matchSourceId");
    javaVariableNames.add("journalId");
    javaVariableNames.add("dissection");
    javaVariableNames.add("accountId");
    javaVariableNames.add("accountType");
    javaVariableNames.add("amount");
    javaVariableNames.add("eventType");
    javaVariableNames.add("dim1");
    javaVariableNames.add("dim2");
    javaVariableNames.add("dim3");
    javaVariableNames.add("dim4");
    javaVariableNames.add("dim5");

    // Together these form the primary key. Their order matches the PRIMARY KEY clause in
    // getConstraintDefinitions.
    javaPKVariableNames.add("matchSourceId");
    javaPKVariableNames.add("journalId");
    javaPKVariableNames.add("dissection");


    // These keys are business object names and must equal the values of javaToBONameMapping
    // exactly, or getFieldNameForJavaField finds no default.
    fieldNames.put("MatchSourceId", "MSID");
    fieldNames.put("JournalId", "JOURNALID");
    fieldNames.put("Dissection", "DISSECTION");
    fieldNames.put("AccountId", "ACCOUNTID");
    fieldNames.put("AccountType", "ACCOUNTTYP");
    fieldNames.put("Amount", "AMOUNT");
    fieldNames.put("EventType", "EVENTTYPE");
    fieldNames.put("Dim1", "DIM1");
    fieldNames.put("Dim2", "DIM2");
    fieldNames.put("Dim3", "DIM3");
    fieldNames.put("Dim4", "DIM4");
    fieldNames.put("Dim5", "DIM5");

    fieldDescriptions.put("MatchSourceId", "MatchSource Id");
    fieldDescriptions.put("JournalId", "Journal Id");
    fieldDescriptions.put("Dissection", "Dissection sequence number");
    fieldDescriptions.put("AccountId", "Journal account id");
    fieldDescriptions.put("AccountType", "1=Rek, 2=TegenRek, 3=Verschil");
    fieldDescriptions.put("Amount", "Amount");
    fieldDescriptions.put("EventType", "Event type");
    fieldDescriptions.put("Dim1", "Dimension 1");
    fieldDescriptions.put("Dim2", "Dimension 2");
    fieldDescriptions.put("Dim3", "Dimension 3");
    fieldDescriptions.put("Dim4", "Dimension 4");
    fieldDescriptions.put("Dim5", "Dimension 5");


    // Every name in javaVariableNames needs an entry here for the column lookup by java name to
    // work.
    javaToBONameMapping.put("matchSourceId", "MatchSourceId");  
    javaToBONameMapping.put("journalId", "JournalId");  
    javaToBONameMapping.put("dissection", "Dissection");  
    javaToBONameMapping.put("accountId", "AccountId");  
    javaToBONameMapping.put("accountType", "AccountType");  
    javaToBONameMapping.put("amount", "Amount");  
    javaToBONameMapping.put("eventType", "EventType");  
    javaToBONameMapping.put("dim1", "Dim1");  
    javaToBONameMapping.put("dim2", "Dim2");  
    javaToBONameMapping.put("dim3", "Dim3");  
    javaToBONameMapping.put("dim4", "Dim4");  
    javaToBONameMapping.put("dim5", "Dim5");  
  }

  /**
   * Constructor
   * <p>
   * Private, only one instance should be used
   */
  private PersistenceMetaDataJournalDetail() {
  }

  /**
   * Method to get the one and only instance of this PMD
   * @return the instance of this PMD
   */
  public static PersistenceMetaData getInstance(){
    return inst;
  }

  public PersistenceMetaData getPersistingPMD() {
    // This is the same single instance as getInstance returns.
    return inst;
  }

  public String getBusinessObjectName() {
    return "JournalDetail";
  }

  /**
   * Returns the tablename for the given object name as found in the OR mapping. The upper-cased object name is used as default.
   * 
   * @param objectName
   *          the name of the object to look up
   * @param provider
   *          the connection provider holding the OR mapping
   * @return tablename
   */
  public String getTableName( String objectName, ConnectionProvider provider ) {
    // With no mapping entry, the object name is upper-cased. For example, "Journal" becomes
    // "JOURNAL". A null name throws NullPointerException.
    return provider.getORMapping().getTableName( objectName, objectName.toUpperCase() );
  }

  /**
   * Returns the tablename of this business object as found in the OR mapping.
   * 
   * @param provider
   *          the connection provider holding the OR mapping
   * @return tablename
   */
  public String getTableName( ConnectionProvider provider ) {
    // No default table or column name in this class is longer than ten characters, for example
    // "JOURNALDET" and "ACCOUNTTYP".
    return provider.getORMapping().getTableName( getBusinessObjectName(), "JOURNALDET" );
  }

  /**
   * Returns the description of the specific field as defined in the table/business object definition.
   * 
   * @param bOFieldName
   *          the business object field name
   * @return the field description
   */
  public String getFieldDescription( String bOFieldName ) {
    // The lookup is keyed by business object name. A java variable name such as "amount" returns
    // null.
    return (String) fieldDescriptions.get( bOFieldName );
  }

  /**
   * Same as getFieldName but both parameters are now used for searching the OR mapping so that fields of a specific, non default
   * table may be found.
   * 
   * @param bOFieldName
   * @param subName
   * @param provider
   * @return
   */
  public String getFieldName( String bOFieldName, String subName, ConnectionProvider provider ) {
    // The default here is the upper-cased business object name, not the entry in fieldNames. So
    // "AccountType" falls back to "ACCOUNTTYPE" rather than "ACCOUNTTYP", and "MatchSourceId" to
    // "MATCHSOURCEID" rather than "MSID". A null name throws NullPointerException.
    return provider.getORMapping().getTableFieldName( bOFieldName, subName, bOFieldName.toUpperCase() );
  }

  /**
   * <p> Returns the fieldname of the specific field as found in the OR mapping </p>
   * 
   * @return fieldname
   */
  public String getFieldName( String bOFieldName, ConnectionProvider provider ) {
    // The lookup is keyed by business object name and is case-sensitive. "amount" finds no
    // default, while "Amount" gives "AMOUNT".
    return provider.getORMapping().getTableFieldName( bOFieldName, getBusinessObjectName(), (String) fieldNames.get( bOFieldName ) );
  }

  /**
   * Same as getFieldName but takes the java variable name of the field, which is first mapped to the business object field name.
   */

  public String getFieldNameForJavaField( String javaFieldName, ConnectionProvider provider ) {
    // An unknown java name maps to null, which reaches fieldNames.get as null and so gives a null
    // default column name.
    return getFieldName( (String) javaToBONameMapping.get( javaFieldName ), provider );
  }

  /**
   * Returns the tabledescription.
   */
  public String getTableDescription() {
    return "Journal detail";
  }

  /**
   * Returns a definition for the schema dependant table. in the form of an CREATE TABLE statement. Datatype and lengths and
   * formats are specific for the database.
   * 
   * @param provider
   *          the connection provider
   * @return a string which defines the table creation statement.
   */
  public String getTableDefinition( ConnectionProvider provider ) {
    // Columns are separated by a tab and a comma, and the last one is closed by a tab and a
    // parenthesis. Every column is NOT NULL with a default. String columns default to an empty
    // literal, and Amount uses precision 15 with scale 5.
    return new String( "CREATE TABLE " + provider.getPrefix() + getTableName( provider ) + " (" + getFieldName( "MatchSourceId",
        provider ) + " " + provider.getDBMapping().getSQLDefinition( "int", 3, 0 ) + " DEFAULT " + "0" + " "
        + "NOT NULL" + "\t," + getFieldName( "JournalId", provider ) + " "
        + provider.getDBMapping().getSQLDefinition( "long", 15, 0 ) + " DEFAULT " + "-1" + " " + "NOT NULL" + "\t,"
        + getFieldName( "Dissection", provider ) + " " + provider.getDBMapping().getSQLDefinition( "int", 5, 0 ) + " DEFAULT "
        + "-1" + " " + "NOT NULL" + "\t," + getFieldName( "AccountId", provider ) + " "
        + provider.getDBMapping().getSQLDefinition( "String", 10, 0 ) + " DEFAULT " + "''" + " " + "NOT NULL" + "\t,"
        + getFieldName( "AccountType", provider ) + " " + provider.getDBMapping().getSQLDefinition( "int", 1, 0 ) + " DEFAULT "
        + "0" + " " + "NOT NULL" + "\t," + getFieldName( "Amount", provider ) + " "
        + provider.getDBMapping().getSQLDefinition( "BigDecimal", 15, 5 ) + " DEFAULT " + "0.00" + " " + "NOT NULL" + "\t,"
        + getFieldName( "EventType", provider ) + " " + provider.getDBMapping().getSQLDefinition( "int", 2, 0 ) + " DEFAULT "
        + "-1" + " " + "NOT NULL" + "\t," + getFieldName( "Dim1", provider ) + " "
        + provider.getDBMapping().getSQLDefinition( "String", 10, 0 ) + " DEFAULT " + "''" + " " + "NOT NULL" + "\t,"
        + getFieldName( "Dim2", provider ) + " " + provider.getDBMapping().getSQLDefinition( "String", 10, 0 ) + " DEFAULT "
        + "''" + " " + "NOT NULL" + "\t," + getFieldName( "Dim3", provider ) + " "
        + provider.getDBMapping().getSQLDefinition( "String", 10, 0 ) + " DEFAULT " + "''" + " " + "NOT NULL" + "\t,"
        + getFieldName( "Dim4", provider ) + " " + provider.getDBMapping().getSQLDefinition( "String", 10, 0 ) + " DEFAULT "
        + "''" + " " + "NOT NULL" + "\t," + getFieldName( "Dim5", provider ) + " "
        + provider.getDBMapping().getSQLDefinition( "String", 10, 0 ) + " DEFAULT " + "''" + " " + "NOT NULL" + "\t" + ")" );
  }

  /**
   * Returns an array of strings with the table columndefinitions. Each entry consists of the fieldname, the SQL type, the
   * default value, the null constraint and the description.
   * 
   * @param provider
   *          the connection provider
   * @return a two dimensional string array with all table column definitions
   */
  public String[][] getColumnDefinitions( ConnectionProvider provider ) {
    // Each row is replaced by a five-entry array: field name, SQL type, default, null constraint
    // and description. The rows follow the column order of getTableDefinition, and their types and
    // defaults must be kept equal to it by hand.
    String fields[][] = new String[12][4];
    fields[0] = new String[] { getFieldName( "MatchSourceId", provider ),
        provider.getDBMapping().getSQLDefinition( "int", 3, 0 ), "0" + "", " NOT NULL", "MatchSource Id" };

    fields[1] = new String[] { getFieldName( "JournalId", provider ),
        provider.getDBMapping().getSQLDefinition( "long", 15, 0 ), "-1" + "", " NOT NULL", "Journal Id" };

    fields[2] = new String[] { getFieldName( "Dissection", provider ),
        provider.getDBMapping().getSQLDefinition( "int", 5, 0 ), "-1" + "", " NOT NULL", "Dissection sequence number" };

    fields[3] = new String[] { getFieldName( "AccountId", provider ),
        provider.getDBMapping().getSQLDefinition( "String", 10, 0 ), "''" + "", " NOT NULL", "Journal account id" };

    fields[4] = new String[] { getFieldName( "AccountType", provider ),
        provider.getDBMapping().getSQLDefinition( "int", 1, 0 ), "0" + "", " NOT NULL", "1=Rek, 2=TegenRek, 3=Verschil" };

    fields[5] = new String[] { getFieldName( "Amount", provider ),
        provider.getDBMapping().getSQLDefinition( "BigDecimal", 15, 5 ), "0.00" + "", " NOT NULL", "Amount" };

    fields[6] = new String[] { getFieldName( "EventType", provider ),
        provider.getDBMapping().getSQLDefinition( "int", 2, 0 ), "-1" + "", " NOT NULL", "Event type" };

    fields[7] = new String[] { getFieldName( "Dim1", provider ),
        provider.getDBMapping().getSQLDefinition( "String", 10, 0 ), "''" + "", " NOT NULL", "Dimension 1" };

    fields[8] = new String[] { getFieldName( "Dim2", provider ),
        provider.getDBMapping().getSQLDefinition( "String", 10, 0 ), "''" + "", " NOT NULL", "Dimension 2" };

    fields[9] = new String[] { getFieldName( "Dim3", provider ),
        provider.getDBMapping().getSQLDefinition( "String", 10, 0 ), "''" + "", " NOT NULL", "Dimension 3" };

    fields[10] = new String[] { getFieldName( "Dim4", provider ),
        provider.getDBMapping().getSQLDefinition( "String", 10, 0 ), "''" + "", " NOT NULL", "Dimension 4" };

    fields[11] = new String[] { getFieldName( "Dim5", provider ),
        provider.getDBMapping().getSQLDefinition( "String", 10, 0 ), "''" + "", " NOT NULL", "Dimension 5" };

    return fields;
  }

  /**
   * Returns the definitions for the indices of the table.
   * 
   * @param pro
   *          the connection provider
   * @return the definitions for the indices of the table.
   */
  public Map getIndexDefinitions( ConnectionProvider pro ) {
    Map indices = new HashMap();
    // AccountType is not part of the primary key, but the index still holds it. Since
    // MatchSourceId, JournalId and Dissection are already unique as the key, any set of columns
    // that contains them is unique too. The prefix goes on both the index name and the table name.
    indices
        .put(
            "JSQL_INDX_JR_JR_L1_1868874592",
            new StringBuffer( " UNIQUE INDEX  " ).append( pro.getPrefix() ).append( "JSQL_INDX_JR_JR_L1_1868874592" ).append(
                " ON " ).append( pro.getPrefix() ).append( getTableName( pro ) )
                .append( "(" )
                .append( getFieldName( "MatchSourceId", pro ) )
                .append( " " )
                .append( " , " )
                .append( getFieldName( "JournalId", pro ) )
                .append( " " )
                .append( " , " )
                .append( getFieldName( "AccountType", pro ) )
                .append( " " )
                .append( " , " )
                .append( getFieldName( "Dissection", pro ) )
                .append( " " )
                .append( ")" ).toString() );
    
    // This is called on every request for indices, after the map is built. The returned map does
    // not depend on it.
    pro.getDBMapping().addConstraintForeignKeyColumns();
    return indices;
  }

  /**
   * Returns the definitions for the constraints of the table.
   * 
   * @param pro
   *          the connection provider
   * @return the definitions for the constraints of the table.
   */
  public Map getConstraintDefinitions( ConnectionProvider pro ) {
    Map constraints = new HashMap();

    // The key columns are listed as MatchSourceId, JournalId, Dissection, in the same order as
    // javaPKVariableNames.
    constraints.put(
        "JSQL_PK_JOURNALDETAIL",
        new StringBuffer( " CONSTRAINT " ).append( pro.getPrefix() ).append( "JSQL_PK_JOURNALDETAIL" ).append( " PRIMARY KEY(" )
            .append( getFieldName( "MatchSourceId", pro ) ).append( " , " ).append( getFieldName( "JournalId", pro ) )
            .append( " , " ).append( getFieldName( "Dissection", pro ) ).append( ")" ).toString() );
    return constraints;
  }

  /***************************************************************************
   * Methods for dynamic querying
   */

  /**
   * Returns the pairs of columns used to join two tables. This table has no relations to other tables, so null is returned.
   * 
   * @param javaFieldName
   *          the java-variable name of the relation
   * @param provider
   *          the connection provider
   * @return null
   */
  public String[][] getRelationColomnPairs( String javaFieldName, ConnectionProvider provider ) {
    // Callers get null, not an empty array, because this table has no relations.
    return null;
  }

  /**
   * Returns the pairs of columns used to join through an associative table. This table has no many-to-many relations, so null is
   * returned.
   * 
   * @param javaFieldName
   *          the java-variable name of the relation
   * @param provider
   *          the connection provider
   * @param tableAlias
   * @return null
   */
  public String[][] getManyToManyColomnPairs( String javaFieldName, ConnectionProvider provider, String tableAlias ) {
    // This returns null for every field, as there are no associative tables.
    return null;
  }

  public PersistenceMetaData getRelationPersistenceMetaData( String fieldName ) {
    // relationPMDs is never filled, so this always returns null.
    return (PersistenceMetaData) relationPMDs.get( fieldName );
  }

  /**
   * Returns the relation on the given javaVariableNameOfRelation. Defined relations are: one-to-n, n-to-one, n-to-n and one-to-n
   * composition.
   * 
   * @param fieldName
   *          The java-variable name of the relation.
   * @return The relation type of the given javaVariableNameOfRelation. <i>There are no relations.</i>
   */
  public String getRelationType( String fieldName ) {
    // relationType stays empty, so the result is always null.
    return (String) relationType.get( fieldName );
  }

  /**
   * Returns the multiplicity on the given fieldName. The possible multiplicity's are 1 or n.
   * 
   * @param fieldName
   *          The java-variable name of the relation.
   * @return The multiplicity of the given field. <i>There are no relations.</i>
   */
  public String getRelationMultiplicity( String fieldName ) {
    // relationMultiplicity stays empty, so the result is always null.
    return (String) relationMultiplicity.get( fieldName );
  }

  /**
   * Returns the tablename for a association in the table.
   * 
   * @param fieldName
   *          The java-variable name of the relation.
   * @param provider
   *          the connection provider
   * @return The the tablename for a association in the table. <i>There are no relations.</i>
   */
  public String getAssociationTableName( String fieldName, ConnectionProvider provider ) {
    // associatedTables is never filled, so the lookup yields null. getTableName then calls
    // toUpperCase on it and throws NullPointerException.
    return getTableName( (String) associatedTables.get( fieldName ), provider );
  }

  /**
   * Checks whether a relation is backward referenced.
   * 
   * @param fieldName
   *          The java-variable name of the relation.
   * @return boolean True if the variable is backward referenced. <i>There are no relations.</i>
   */
  public boolean isBackwardReference( String fieldName ) {
    // The set stays empty, so this is always false.
    return backwardReferenceVariableNames.contains( fieldName );
  }

  /***************************************************************************
   * 
   * Some generic methods available on the PersistenceMetaData object.
   */

  /**
   * Returns the complete set of javavariable names available at the given object.
   * 
   * @return
   */

  public Set getJavaVariableNames() {
    // This returns the shared static set itself, so a change made by a caller is seen by every
    // user of this class.
    return javaVariableNames;
  }

  public Set getJavaPKFieldNames() {
    // This is the shared static set. The same rule about caller changes applies here.
    return javaPKVariableNames;
  }

  /**
   * Returns true if the given java variable name is one of the variables of this object.
   * 
   * @param javaFieldName
   * @return
   */

  public boolean containsJavaVariable( String javaFieldName ) {
    return javaVariableNames.contains( javaFieldName );
  }

  /**
   * Returns whether this PMD defines a table of its own.
   * 
   * @return true
   */

  public boolean definesTable() {
    return true;
  }

  /**
   * Checks whether the given object can be persisted by this persistencemetadata, by looking up its class name.
   * 
   * @param object
   * 
   * @return
   */

  public boolean isPersistable( Object object ) {
    // The match is on the exact class name, so a subclass of JournalDetail_Impl is not
    // persistable. A null object throws NullPointerException.
    return persistables.contains( object.getClass().getName() );
  }

  /**
   * Returns the class name constraint for this table.
   * 
   * @param pro
   *          the connection provider
   * 
   * @return null
   */

  public String getClassNameConstraint( ConnectionProvider pro ) {
    // No class name constraint applies, so callers receive null.
    return null;
  }

  /**
   * Returns a Map that specifies the definitions for the associative tables that are used by this tabledef. The associative table
   * is used for Many To Many relations.
   * 
   * @param pro
   *          the connection provider
   * 
   * @return an empty map, as no associative tables are needed by this tabledef.
   */
  public Map getAssociativeTableDefinitions( ConnectionProvider pro ) {
    // A new empty map is returned on every call, so callers may change it without touching shared
    // state.
    return new HashMap();
  }

} /* PersistenceMetaDataJournalDetail */
