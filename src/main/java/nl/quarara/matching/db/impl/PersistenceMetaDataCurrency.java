/*
 * Provides the fixed persistence metadata for the Currency business object, which is keyed by its
 * ISO code. A static block fills the name sets and maps, and then a single instance is built and
 * shared through getInstance and getPersistingPMD. A Java field name is converted to a capitalised
 * business name, which the connection's OR mapping resolves to a column together with a hard-coded
 * default. The column list and its defaults appear in both getTableDefinition and
 * getColumnDefinitions, and the key column appears in getConstraintDefinitions, so these must be
 * kept in step.
 */
package nl.quarara.matching.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

public class PersistenceMetaDataCurrency implements ExtendedPersistenceMetaData {

    /**
     * All four Java field names; the set itself is returned by getJavaVariableNames, so it is
     * shared with callers.
     */
    private static Set javaVariableNames = new HashSet();

    /**
     * isoCode alone is the key and must match the PRIMARY KEY clause in getConstraintDefinitions.
     */
    private static Set javaPKVariableNames = new HashSet();

    private static Set persistables = new HashSet();

    private static Set backwardReferenceVariableNames = new HashSet();

    /**
     * This map, relationMultiplicity, relationPMDs and associatedTables are never filled, so every
     * relation lookup returns null.
     */
    private static HashMap relationType = new HashMap();

    private static HashMap relationMultiplicity = new HashMap();

    /**
     * Keyed by the capitalised business name such as "IsoCode"; each value is the default column
     * name passed to the OR mapping.
     */
    private static HashMap fieldNames = new HashMap();

    private static HashMap fieldDescriptions = new HashMap();

    /**
     * Maps Java field names such as "isoCode" to the capitalised keys used by fieldNames and
     * fieldDescriptions.
     */
    private static HashMap javaToBONameMapping = new HashMap();

    private static HashMap relationPMDs = new HashMap();

    private static HashMap associatedTables = new HashMap();

    private static HashMap associatedTableDefinitions = new HashMap();
    static {

        persistables.add("nl.quarara.matching.db.impl.Currency_Impl");

        javaVariableNames.add("isoCode");
        javaVariableNames.add("description");
        javaVariableNames.add("decimals");
        javaVariableNames.add("currencyF");

        javaPKVariableNames.add("isoCode");

        fieldNames.put("IsoCode", "ISOCODE");
        fieldNames.put("Description", "DESCR");
        fieldNames.put("Decimals", "DECIMALS");
        fieldNames.put("CurrencyF", "CURRENCYF");

        fieldDescriptions.put("IsoCode", "Iso code");
        fieldDescriptions.put("Description", "Description");
        fieldDescriptions.put("Decimals", "Decimals");
        fieldDescriptions.put("CurrencyF", "Currency Code financial Application");

        javaToBONameMapping.put("isoCode", "IsoCode");
        javaToBONameMapping.put("description", "Description");
        javaToBONameMapping.put("decimals", "Decimals");
        javaToBONameMapping.put("currencyF", "CurrencyF");

    }
    /**
     * Created after the static block has filled the maps, because static initialisers run in
     * textual order.
     */
    private static PersistenceMetaData inst = new PersistenceMetaDataCurrency();

    /**
     * Private, so only the shared instance exists.
     */
    private PersistenceMetaDataCurrency() {
    }

    public static PersistenceMetaData getInstance() {
        return inst;
    }

    public PersistenceMetaData getPersistingPMD() {
        return inst;
    }

    public String getBusinessObjectName() {
        return "Currency";
    }

    public String getTableName(String objectName, ConnectionProvider con) {
        // The upper-cased object name serves as the default; for example, "Currency" is passed
        // with "CURRENCY". objectName must not be null.
        return (con.getORMapping().getTableName(objectName, objectName.toUpperCase()));
    }

    public String getTableName(ConnectionProvider con) {
        // Passes "CURRENCY" as the default table name for the business name "Currency".
        return (con.getORMapping().getTableName("Currency", "CURRENCY"));
    }

    public String getFieldDescription(String name) {
        return ((String) fieldDescriptions.get(name));
    }

    public String getFieldName(String fieldName, String objectName, ConnectionProvider con) {
        return (con.getORMapping().getTableFieldName(fieldName, objectName, fieldName.toUpperCase()));
    }

    public String getFieldName(String name, ConnectionProvider con) {
        // Resolves by business name only; a lower-case Java name finds no entry and hands null to
        // the mapping as the default.
        return (con.getORMapping().getTableFieldName(name, "Currency", (String)fieldNames.get(name)));
    }

    public String getFieldNameForJavaField(String javaFieldName, ConnectionProvider con) {

        // For example, "currencyF" becomes "CurrencyF", which the mapping resolves with the
        // default "CURRENCYF".
        return getFieldName((String)javaToBONameMapping.get(javaFieldName), con);

    }

    public String getTableDescription() {
        return ("Currencies");
    }

    public String getTableDefinition(ConnectionProvider con) {
        StringBuilder buffer = new StringBuilder("CREATE TABLE ");

        // The prefix is placed directly before the table name with no separator.
        buffer.append(con.getPrefix()).append(getTableName(con)).append(" (");

        buffer.append(getFieldName("IsoCode", con)).append(" ").append(con.getDBMapping().getSQLDefinition("String", 3, 0)).append(" DEFAULT ''").append(" NOT NULL").append("	,");
        buffer.append(getFieldName("Description", con)).append(" ").append(con.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL").append("	,");
        // Decimals is the only numeric column: an int of width 1 with default 2, where the string
        // columns default to an empty string.
        buffer.append(getFieldName("Decimals", con)).append(" ").append(con.getDBMapping().getSQLDefinition("int", 1, 0)).append(" DEFAULT 2").append(" NOT NULL").append("	,");
        // As the last column, CurrencyF ends with a tab and no comma before the closing
        // parenthesis.
        buffer.append(getFieldName("CurrencyF", con)).append(" ").append(con.getDBMapping().getSQLDefinition("String", 5, 0)).append(" DEFAULT ''").append(" NOT NULL").append("	");

        buffer.append(")");

        return buffer.toString();
    }

    public String[][] getColumnDefinitions(ConnectionProvider con) {
        // Each row is replaced below by a five-element array: column name, SQL type, default
        // literal, null clause and description, in table-definition order.
        String[][] columns = new String[4][4];
        columns[0] = new String[]{
            getFieldName("IsoCode", con), con.getDBMapping().getSQLDefinition("String", 3, 0), "''", " NOT NULL", "Iso code" };
        columns[1] = new String[]{
            getFieldName("Description", con), con.getDBMapping().getSQLDefinition("String", 30, 0), "''", " NOT NULL", "Description" };
        columns[2] = new String[]{
            getFieldName("Decimals", con), con.getDBMapping().getSQLDefinition("int", 1, 0), "2", " NOT NULL", "Decimals" };
        columns[3] = new String[]{
            getFieldName("CurrencyF", con), con.getDBMapping().getSQLDefinition("String", 5, 0), "''", " NOT NULL", "Currency Code financial Application" };

        return columns;
    }

    public Map getIndexDefinitions(ConnectionProvider con) {
        HashMap indices = new HashMap();

        // Called only for its effect on the DB mapping; the map returned is empty, so no indexes
        // are defined.
        con.getDBMapping().addConstraintForeignKeyColumns();

        return indices;
    }

    public Map getConstraintDefinitions(ConnectionProvider con) {
        HashMap constraints = new HashMap();

        // Produces " CONSTRAINT <prefix>JSQL_PK_CURRENCY PRIMARY KEY(<IsoCode column>)", keyed by
        // the constraint name without the prefix.
        constraints.put("JSQL_PK_CURRENCY", new StringBuilder(" CONSTRAINT ").append(con.getPrefix()).append("JSQL_PK_CURRENCY PRIMARY KEY(").append(getFieldName("IsoCode", con)).append(")").toString());

        return constraints;
    }

    public String[][] getRelationColomnPairs(String javaFieldName, ConnectionProvider con) {
        return null;
    }

    public String[][] getManyToManyColomnPairs(String javaFieldName, ConnectionProvider con, String type) {
        return null;
    }

    public PersistenceMetaData getRelationPersistenceMetaData(String javaFieldName) {

        // Always null here, because no relation metadata is registered.
        return (PersistenceMetaData)relationPMDs.get(javaFieldName);

    }

    public String getRelationType(String javaVariableNameOfRelation) {
        return ((String)relationType.get(javaVariableNameOfRelation));
    }

    public String getRelationMultiplicity(String javaVariableNameOfRelation) {
        return ((String)relationMultiplicity.get(javaVariableNameOfRelation));
    }

    public String getAssociationTableName(String javaVariableNameOfRelation, ConnectionProvider con) {

        return (getTableName((String)associatedTables.get(javaVariableNameOfRelation), con));

    }

    public boolean isBackwardReference(String javaVariableNameOfRelation) {
        return backwardReferenceVariableNames.contains(javaVariableNameOfRelation);
    }

    public Set getJavaVariableNames() {
        return javaVariableNames;
    }

    public Set getJavaPKFieldNames() {
        return (javaPKVariableNames);
    }

    public boolean containsJavaVariable(String javaFieldName) {

        return (javaVariableNames.contains(javaFieldName));

    }

    public boolean definesTable() {
        return (true);
    }

    public boolean isPersistable(Object object) {

        // Compares the exact runtime class name, so a subclass does not match; object must not be
        // null.
        return (persistables.contains(object.getClass().getName()));

    }

    public String getClassNameConstraint(ConnectionProvider con) {
        return null;
    }

    public Map getAssociativeTableDefinitions(ConnectionProvider con) {
        return new HashMap();
    }


}
