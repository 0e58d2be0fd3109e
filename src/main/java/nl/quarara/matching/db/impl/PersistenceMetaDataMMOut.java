/*
 * Supplies the jsql persistence layer with schema and naming metadata for the MMOut record: 46
 * columns, a three-column primary key and no relations. Static sets and maps are filled once by
 * the static initializer and hold all the data, and one shared instance serves every caller. A
 * Java field name goes through javaToBONameMapping to a business-object name, then through
 * fieldNames to a column name that is offered to the ConnectionProvider's OR mapping, which
 * returns the name actually used. The CREATE TABLE text, the column rows and the key constraint
 * are rebuilt on each call from those resolved names, the provider's type mapping and its prefix.
 */
package nl.quarara.matching.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

/**
 * Keeps no per-instance state; every method reads the static tables below. The constructor is
 * private and inst is the only object created here, so all callers share the same data.
 */
public class PersistenceMetaDataMMOut implements ExtendedPersistenceMetaData {
    /**
     * Java field names of MMOut_Impl that this metadata covers, 46 entries in all.
     * containsJavaVariable reads this set, and getJavaVariableNames returns it directly.
     */
    private static Set javaVariableNames = new HashSet();

    /**
     * The Java names that form the primary key. They must name the same three columns as the
     * JSQL_PK_MMOUT clause built in getConstraintDefinitions.
     */
    private static Set javaPKVariableNames = new HashSet();

    /**
     * Fully qualified class names that isPersistable accepts. They are compared with the runtime
     * class name as exact strings, so a subclass of MMOut_Impl does not match.
     */
    private static Set persistables = new HashSet();

    /**
     * Relation field names treated as backward references. Nothing adds to this set, so
     * isBackwardReference answers false for every name.
     */
    private static Set backwardReferenceVariableNames = new HashSet();

    /**
     * Relation type per relation field name. Nothing fills this map, so getRelationType returns
     * null for every name.
     */
    private static HashMap relationType = new HashMap();

    /**
     * Multiplicity per relation field name. It is left empty, like relationType, so
     * getRelationMultiplicity returns null for every name.
     */
    private static HashMap relationMultiplicity = new HashMap();

    /**
     * Maps a business-object field name (capitalised, e.g. AmtMatchedF) to a column name
     * (AMTMATCHDF). getFieldName(String, ConnectionProvider) hands the column name to the OR
     * mapping's getTableFieldName together with the business name.
     */
    private static HashMap fieldNames = new HashMap();

    /**
     * Maps a business-object field name to a human-readable description, read by
     * getFieldDescription. getColumnDefinitions repeats these texts as literals, so an edit here
     * has to be made there too.
     */
    private static HashMap fieldDescriptions = new HashMap();

    /**
     * Maps a Java field name (lower camel case) to its business-object name (upper camel case).
     * getFieldNameForJavaField needs this step before it can look up a column.
     */
    private static HashMap javaToBONameMapping = new HashMap();

    /**
     * Metadata of related types per relation field. The map stays empty, so
     * getRelationPersistenceMetaData returns null for every name.
     */
    private static HashMap relationPMDs = new HashMap();

    /**
     * Association table object name per relation field, read by getAssociationTableName. No code
     * in this class adds entries.
     */
    private static HashMap associatedTables = new HashMap();

    private static HashMap associatedTableDefinitions = new HashMap();

    /**
     * The single shared instance. It is declared after the collections, so they already exist when
     * the private constructor runs. The static block below fills them before class initialisation
     * ends, which is before any caller can reach this instance.
     */
    private static PersistenceMetaData inst = new PersistenceMetaDataMMOut();

    static {
        // The only persistable class name. isPersistable compares getClass().getName() with this
        // exact string.
        persistables.add("nl.quarara.matching.db.impl.MMOut_Impl");
        // Order does not matter in this HashSet. The same 46 fields, some spelled as business
        // names, also have to appear in fieldNames, fieldDescriptions, javaToBONameMapping,
        // getTableDefinition and getColumnDefinitions, so adding a field means editing all six
        // places.
        javaVariableNames.add("matchSourceId");
        javaVariableNames.add("legacyKey1");
        javaVariableNames.add("legacyKey2");
        javaVariableNames.add("value01");
        javaVariableNames.add("value02");
        javaVariableNames.add("value03");
        javaVariableNames.add("value04");
        javaVariableNames.add("value05");
        javaVariableNames.add("value06");
        javaVariableNames.add("value07");
        javaVariableNames.add("value08");
        javaVariableNames.add("value09");
        javaVariableNames.add("value10");
        javaVariableNames.add("value11");
        javaVariableNames.add("value12");
        javaVariableNames.add("value13");
        javaVariableNames.add("value14");
        javaVariableNames.add("value15");
        javaVariableNames.add("value16");
        javaVariableNames.add("value17");
        javaVariableNames.add("value18");
        javaVariableNames.add("value19");
        javaVariableNames.add("value20");
        javaVariableNames.add("value21");
        javaVariableNames.add("value22");
        javaVariableNames.add("value23");
        javaVariableNames.add("value24");
        javaVariableNames.add("value25");
        javaVariableNames.add("value26");
        javaVariableNames.add("value27");
        javaVariableNames.add("value28");
        javaVariableNames.add("value29");
        javaVariableNames.add("value30");
        // This and the following twelve amount and quantity fields become BigDecimal columns with
        // length 15 and scale 5 and default 0.00 in the schema methods below.
        javaVariableNames.add("amtMatched");
        javaVariableNames.add("amtMatchedF");
        javaVariableNames.add("qtyMatched");
        javaVariableNames.add("amtAccepted1");
        javaVariableNames.add("amtAccepted1F");
        javaVariableNames.add("amtAccepted2");
        javaVariableNames.add("amtAccepted2F");
        javaVariableNames.add("amtAcceptedPrice");
        javaVariableNames.add("amtAcceptedRate");
        javaVariableNames.add("amtWriteOff1");
        javaVariableNames.add("amtWriteOff1F");
        javaVariableNames.add("amtWriteOff2");
        javaVariableNames.add("amtWriteOff2F");
        // The three-part key: matchSourceId, legacyKey1 and legacyKey2. It is kept in step with
        // the PRIMARY KEY clause, which lists the same columns in the same order.
        javaPKVariableNames.add("matchSourceId");
        javaPKVariableNames.add("legacyKey1");
        javaPKVariableNames.add("legacyKey2");
        // Keys here are business-object names, not Java names. A lookup with a Java name such as
        // matchSourceId returns null, which is why getFieldNameForJavaField converts the name
        // first.
        fieldNames.put("MatchSourceId", "MSID");
        fieldNames.put("LegacyKey1", "LEGACYKEY1");
        fieldNames.put("LegacyKey2", "LEGACYKEY2");
        fieldNames.put("Value01", "VAL01");
        fieldNames.put("Value02", "VAL02");
        fieldNames.put("Value03", "VAL03");
        fieldNames.put("Value04", "VAL04");
        fieldNames.put("Value05", "VAL05");
        fieldNames.put("Value06", "VAL06");
        fieldNames.put("Value07", "VAL07");
        fieldNames.put("Value08", "VAL08");
        fieldNames.put("Value09", "VAL09");
        fieldNames.put("Value10", "VAL10");
        fieldNames.put("Value11", "VAL11");
        fieldNames.put("Value12", "VAL12");
        fieldNames.put("Value13", "VAL13");
        fieldNames.put("Value14", "VAL14");
        fieldNames.put("Value15", "VAL15");
        fieldNames.put("Value16", "VAL16");
        fieldNames.put("Value17", "VAL17");
        fieldNames.put("Value18", "VAL18");
        fieldNames.put("Value19", "VAL19");
        fieldNames.put("Value20", "VAL20");
        fieldNames.put("Value21", "VAL21");
        fieldNames.put("Value22", "VAL22");
        fieldNames.put("Value23", "VAL23");
        fieldNames.put("Value24", "VAL24");
        fieldNames.put("Value25", "VAL25");
        fieldNames.put("Value26", "VAL26");
        fieldNames.put("Value27", "VAL27");
        fieldNames.put("Value28", "VAL28");
        fieldNames.put("Value29", "VAL29");
        fieldNames.put("Value30", "VAL30");
        fieldNames.put("AmtMatched", "AMTMATCHED");
        // Some column names are not simply the upper-cased business name. AmtMatchedF maps to
        // AMTMATCHDF, while the three-argument getFieldName would offer AMTMATCHEDF, so the two
        // lookup paths propose different names for such fields.
        fieldNames.put("AmtMatchedF", "AMTMATCHDF");
        fieldNames.put("QtyMatched", "QTYMATCHED");
        fieldNames.put("AmtAccepted1", "AMTACCEPT1");
        fieldNames.put("AmtAccepted1F", "AMTACCPT1F");
        fieldNames.put("AmtAccepted2", "AMTACCEPT2");
        fieldNames.put("AmtAccepted2F", "AMTACCPT2F");
        fieldNames.put("AmtAcceptedPrice", "AMTACCEPTP");
        fieldNames.put("AmtAcceptedRate", "AMTACCEPTR");
        // Another shortened column name: AmtWriteOff1 becomes AMTWROFF1 rather than AMTWRITEOFF1.
        fieldNames.put("AmtWriteOff1", "AMTWROFF1");
        fieldNames.put("AmtWriteOff1F", "AMTWROFF1F");
        fieldNames.put("AmtWriteOff2", "AMTWROFF2");
        fieldNames.put("AmtWriteOff2F", "AMTWROFF2F");
        // Descriptions are keyed by business name. getFieldDescription returns null for any other
        // key, Java names included.
        fieldDescriptions.put("MatchSourceId", "MatchSource Id");
        fieldDescriptions.put("LegacyKey1", "Unique key for legacy record");
        fieldDescriptions.put("LegacyKey2", "Unique key for legacy record");
        fieldDescriptions.put("Value01", "Value 01");
        fieldDescriptions.put("Value02", "Value 02");
        fieldDescriptions.put("Value03", "Value 03");
        fieldDescriptions.put("Value04", "Value 04");
        fieldDescriptions.put("Value05", "Value 05");
        fieldDescriptions.put("Value06", "Value 06");
        fieldDescriptions.put("Value07", "Value 07");
        fieldDescriptions.put("Value08", "Value 08");
        fieldDescriptions.put("Value09", "Value 09");
        fieldDescriptions.put("Value10", "Value 10");
        fieldDescriptions.put("Value11", "Value 11");
        fieldDescriptions.put("Value12", "Value 12");
        fieldDescriptions.put("Value13", "Value 13");
        fieldDescriptions.put("Value14", "Value 14");
        fieldDescriptions.put("Value15", "Value 15");
        fieldDescriptions.put("Value16", "Value 16");
        fieldDescriptions.put("Value17", "Value 17");
        fieldDescriptions.put("Value18", "Value 18");
        fieldDescriptions.put("Value19", "Value 19");
        fieldDescriptions.put("Value20", "Value 20");
        fieldDescriptions.put("Value21", "Value 21");
        fieldDescriptions.put("Value22", "Value 22");
        fieldDescriptions.put("Value23", "Value 23");
        fieldDescriptions.put("Value24", "Value 24");
        fieldDescriptions.put("Value25", "Value 25");
        fieldDescriptions.put("Value26", "Value 26");
        fieldDescriptions.put("Value27", "Value 27");
        fieldDescriptions.put("Value28", "Value 28");
        fieldDescriptions.put("Value29", "Value 29");
        fieldDescriptions.put("Value30", "Value 30");
        fieldDescriptions.put("AmtMatched", "Amount matched standard currency");
        fieldDescriptions.put("AmtMatchedF", "Amount matched foreign currency");
        fieldDescriptions.put("QtyMatched", "Quantity matched");
        fieldDescriptions.put("AmtAccepted1", "Amount accepted 1");
        fieldDescriptions.put("AmtAccepted1F", "Amount accepted 1 foreign currency");
        fieldDescriptions.put("AmtAccepted2", "Amount accepted 2");
        fieldDescriptions.put("AmtAccepted2F", "Amount accepted 2 foreign currency");
        fieldDescriptions.put("AmtAcceptedPrice", "Amount accepted Price");
        fieldDescriptions.put("AmtAcceptedRate", "Amount accepted Rate");
        fieldDescriptions.put("AmtWriteOff1", "Amount written off 1");
        fieldDescriptions.put("AmtWriteOff1F", "Amount written off 1 foreign currency");
        fieldDescriptions.put("AmtWriteOff2", "Amount written off 2");
        fieldDescriptions.put("AmtWriteOff2F", "Amount written off 2 foreign currency");
        // This block is the only link between the two spellings. A Java field without an entry
        // here makes getFieldNameForJavaField pass null on to getFieldName as the business name.
        javaToBONameMapping.put("matchSourceId", "MatchSourceId");
        javaToBONameMapping.put("legacyKey1", "LegacyKey1");
        javaToBONameMapping.put("legacyKey2", "LegacyKey2");
        javaToBONameMapping.put("value01", "Value01");
        javaToBONameMapping.put("value02", "Value02");
        javaToBONameMapping.put("value03", "Value03");
        javaToBONameMapping.put("value04", "Value04");
        javaToBONameMapping.put("value05", "Value05");
        javaToBONameMapping.put("value06", "Value06");
        javaToBONameMapping.put("value07", "Value07");
        javaToBONameMapping.put("value08", "Value08");
        javaToBONameMapping.put("value09", "Value09");
        javaToBONameMapping.put("value10", "Value10");
        javaToBONameMapping.put("value11", "Value11");
        javaToBONameMapping.put("value12", "Value12");
        javaToBONameMapping.put("value13", "Value13");
        javaToBONameMapping.put("value14", "Value14");
        javaToBONameMapping.put("value15", "Value15");
        javaToBONameMapping.put("value16", "Value16");
        javaToBONameMapping.put("value17", "Value17");
        javaToBONameMapping.put("value18", "Value18");
        javaToBONameMapping.put("value19", "Value19");
        javaToBONameMapping.put("value20", "Value20");
        javaToBONameMapping.put("value21", "Value21");
        javaToBONameMapping.put("value22", "Value22");
        javaToBONameMapping.put("value23", "Value23");
        javaToBONameMapping.put("value24", "Value24");
        javaToBONameMapping.put("value25", "Value25");
        javaToBONameMapping.put("value26", "Value26");
        javaToBONameMapping.put("value27", "Value27");
        javaToBONameMapping.put("value28", "Value28");
        javaToBONameMapping.put("value29", "Value29");
        javaToBONameMapping.put("value30", "Value30");
        javaToBONameMapping.put("amtMatched", "AmtMatched");
        javaToBONameMapping.put("amtMatchedF", "AmtMatchedF");
        javaToBONameMapping.put("qtyMatched", "QtyMatched");
        javaToBONameMapping.put("amtAccepted1", "AmtAccepted1");
        javaToBONameMapping.put("amtAccepted1F", "AmtAccepted1F");
        javaToBONameMapping.put("amtAccepted2", "AmtAccepted2");
        javaToBONameMapping.put("amtAccepted2F", "AmtAccepted2F");
        javaToBONameMapping.put("amtAcceptedPrice", "AmtAcceptedPrice");
        javaToBONameMapping.put("amtAcceptedRate", "AmtAcceptedRate");
        javaToBONameMapping.put("amtWriteOff1", "AmtWriteOff1");
        javaToBONameMapping.put("amtWriteOff1F", "AmtWriteOff1F");
        javaToBONameMapping.put("amtWriteOff2", "AmtWriteOff2");
        javaToBONameMapping.put("amtWriteOff2F", "AmtWriteOff2F");
    }

    /**
     * Private, so code outside the class cannot create instances; the only one is inst.
     */
    private PersistenceMetaDataMMOut() {
    }

    /**
     * Returns the shared singleton. The first call triggers class initialisation, which fills
     * every static table before the instance is handed out.
     */
    public static PersistenceMetaData getInstance() {
        return inst;
    }

    @Override
    public PersistenceMetaData getPersistingPMD() {
        // Returns the same singleton as getInstance, so callers asking for the persisting metadata
        // get this object back.
        return inst;
    }

    @Override
    public String getBusinessObjectName() {
        // This same literal is used as the object name in the table and column lookups of
        // getTableName and getFieldName.
        return "MMOut";
    }

    /**
     * Resolves the table name of any object through the provider's OR mapping and offers the
     * upper-cased object name, e.g. "Foo" is offered as "FOO". A null objectName throws
     * NullPointerException at toUpperCase.
     */
    public String getTableName(String objectName, ConnectionProvider connectionProvider) {
        return connectionProvider.getORMapping().getTableName(objectName, objectName.toUpperCase());
    }

    @Override
    public String getTableName(ConnectionProvider connectionProvider) {
        // The same lookup fixed to this object: name "MMOut", offered name "MMOUT". The connection
        // prefix is not added here; getTableDefinition adds it.
        return connectionProvider.getORMapping().getTableName("MMOut", "MMOUT");
    }

    public String getFieldDescription(String name) {
        // Looks up by business name, e.g. "AmtMatched" gives "Amount matched standard currency".
        // Any name not in the map, including a Java spelling, gives null.
        return (String) fieldDescriptions.get(name);
    }

    /**
     * Column lookup for an arbitrary object that offers the upper-cased field name and does not
     * consult fieldNames. For example, "AmtMatchedF" is offered as "AMTMATCHEDF".
     */
    public String getFieldName(String fieldName, String objectName, ConnectionProvider connectionProvider) {
        return connectionProvider.getORMapping().getTableFieldName(fieldName, objectName, fieldName.toUpperCase());
    }

    @Override
    public String getFieldName(String name, ConnectionProvider connectionProvider) {
        // Column lookup for this table: the business name, the object "MMOut" and the name taken
        // from fieldNames. For example, "AmtMatchedF" passes "AMTMATCHDF". A name missing from
        // fieldNames passes null as the third argument.
        return connectionProvider.getORMapping().getTableFieldName(name, "MMOut", (String) fieldNames.get(name));
    }

    @Override
    public String getFieldNameForJavaField(String javaFieldName, ConnectionProvider connectionProvider) {
        // A two-step lookup: Java name to business name, then to column. For example,
        // "amtWriteOff2F" becomes "AmtWriteOff2F", and getFieldName then passes "AMTWROFF2F" to
        // the OR mapping. An unknown Java name passes null as the business name.
        return getFieldName((String) javaToBONameMapping.get(javaFieldName), connectionProvider);
    }

    @Override
    public String getTableDescription() {
        return "MultiMatching Exportfile";
    }

    /**
     * Builds the complete CREATE TABLE text on every call, resolving each column name and SQL type
     * through the provider. Column order and types have to match getColumnDefinitions, which
     * describes the same 46 columns row by row.
     */
    @Override
    public String getTableDefinition(ConnectionProvider connectionProvider) {
        // The text is the prefix plus the resolved table name, then for each column: its resolved
        // name, the DB mapping's type for (type, length, scale), a DEFAULT and NOT NULL, followed
        // by a tab and a comma. The last column drops the comma before ")". If the OR mapping
        // returns the offered names, the text begins "CREATE TABLE " + prefix + "MMOUT (MSID " and
        // then the int type for length 3. The key strings use length 70 and the Value columns
        // length 30. No primary key is written here; getConstraintDefinitions supplies it.
        return new String(new StringBuilder("CREATE TABLE ").append(connectionProvider.getPrefix()).append(getTableName(connectionProvider)).append(" (").append(getFieldName("MatchSourceId", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("int", 3, 0)).append(" DEFAULT 0").append(" NOT NULL\t,").append(getFieldName("LegacyKey1", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 70, 0)).append(" DEFAULT ''").append(" NOT NULL\t,").append(getFieldName("LegacyKey2", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 70, 0)).append(" DEFAULT ''").append(" NOT NULL\t,").append(getFieldName("Value01", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL\t,").append(getFieldName("Value02", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL\t,").append(getFieldName("Value03", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL\t,").append(getFieldName("Value04", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL\t,").append(getFieldName("Value05", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL\t,").append(getFieldName("Value06", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL\t,").append(getFieldName("Value07", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL\t,").append(getFieldName("Value08", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL\t,").append(getFieldName("Value09", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL\t,").append(getFieldName("Value10", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL\t,").append(getFieldName("Value11", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL\t,").append(getFieldName("Value12", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL\t,").append(getFieldName("Value13", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL\t,").append(getFieldName("Value14", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL\t,").append(getFieldName("Value15", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL\t,").append(getFieldName("Value16", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL\t,").append(getFieldName("Value17", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL\t,").append(getFieldName("Value18", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL\t,").append(getFieldName("Value19", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL\t,").append(getFieldName("Value20", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL\t,").append(getFieldName("Value21", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL\t,").append(getFieldName("Value22", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL\t,").append(getFieldName("Value23", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL\t,").append(getFieldName("Value24", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL\t,").append(getFieldName("Value25", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL\t,").append(getFieldName("Value26", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL\t,").append(getFieldName("Value27", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL\t,").append(getFieldName("Value28", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL\t,").append(getFieldName("Value29", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL\t,").append(getFieldName("Value30", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL\t,").append(getFieldName("AmtMatched", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5)).append(" DEFAULT 0.00").append(" NOT NULL\t,").append(getFieldName("AmtMatchedF", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5)).append(" DEFAULT 0.00").append(" NOT NULL\t,").append(getFieldName("QtyMatched", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5)).append(" DEFAULT 0.00").append(" NOT NULL\t,").append(getFieldName("AmtAccepted1", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5)).append(" DEFAULT 0.00").append(" NOT NULL\t,").append(getFieldName("AmtAccepted1F", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5)).append(" DEFAULT 0.00").append(" NOT NULL\t,").append(getFieldName("AmtAccepted2", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5)).append(" DEFAULT 0.00").append(" NOT NULL\t,").append(getFieldName("AmtAccepted2F", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5)).append(" DEFAULT 0.00").append(" NOT NULL\t,").append(getFieldName("AmtAcceptedPrice", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5)).append(" DEFAULT 0.00").append(" NOT NULL\t,").append(getFieldName("AmtAcceptedRate", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5)).append(" DEFAULT 0.00").append(" NOT NULL\t,").append(getFieldName("AmtWriteOff1", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5)).append(" DEFAULT 0.00").append(" NOT NULL\t,").append(getFieldName("AmtWriteOff1F", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5)).append(" DEFAULT 0.00").append(" NOT NULL\t,").append(getFieldName("AmtWriteOff2", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5)).append(" DEFAULT 0.00").append(" NOT NULL\t,").append(getFieldName("AmtWriteOff2F", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5)).append(" DEFAULT 0.00").append(" NOT NULL\t").append(")").toString());
    }

    /**
     * Describes the same columns as getTableDefinition, one row each: {column name, SQL type,
     * default literal, null clause, description}. The default has no DEFAULT keyword, and the null
     * clause keeps its leading space.
     */
    @Override
    public String[][] getColumnDefinitions(ConnectionProvider connectionProvider) {
        // One row per column, 46 in all: 3 key, 30 value and 13 amount columns. Each row below is
        // replaced by a five-element array, so the inner length of 4 given here does not limit the
        // rows.
        String[][] columnDefinitions = new String[46][4];
        // Row 0 is the int key column with default "0". Rows 1 and 2 are the 70-character key
        // strings, whose default is the SQL literal of two single quotes.
        columnDefinitions[0] = new String[]{getFieldName("MatchSourceId", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("int", 3, 0), "0", " NOT NULL", "MatchSource Id"};
        columnDefinitions[1] = new String[]{getFieldName("LegacyKey1", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 70, 0), "''", " NOT NULL", "Unique key for legacy record"};
        columnDefinitions[2] = new String[]{getFieldName("LegacyKey2", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 70, 0), "''", " NOT NULL", "Unique key for legacy record"};
        // Rows 3 to 32 hold the thirty Value columns at index = value number + 2, so Value01 sits
        // at 3 and Value30 at 32.
        columnDefinitions[3] = new String[]{getFieldName("Value01", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0), "''", " NOT NULL", "Value 01"};
        columnDefinitions[4] = new String[]{getFieldName("Value02", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0), "''", " NOT NULL", "Value 02"};
        columnDefinitions[5] = new String[]{getFieldName("Value03", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0), "''", " NOT NULL", "Value 03"};
        columnDefinitions[6] = new String[]{getFieldName("Value04", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0), "''", " NOT NULL", "Value 04"};
        columnDefinitions[7] = new String[]{getFieldName("Value05", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0), "''", " NOT NULL", "Value 05"};
        columnDefinitions[8] = new String[]{getFieldName("Value06", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0), "''", " NOT NULL", "Value 06"};
        columnDefinitions[9] = new String[]{getFieldName("Value07", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0), "''", " NOT NULL", "Value 07"};
        columnDefinitions[10] = new String[]{getFieldName("Value08", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0), "''", " NOT NULL", "Value 08"};
        columnDefinitions[11] = new String[]{getFieldName("Value09", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0), "''", " NOT NULL", "Value 09"};
        columnDefinitions[12] = new String[]{getFieldName("Value10", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0), "''", " NOT NULL", "Value 10"};
        columnDefinitions[13] = new String[]{getFieldName("Value11", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0), "''", " NOT NULL", "Value 11"};
        columnDefinitions[14] = new String[]{getFieldName("Value12", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0), "''", " NOT NULL", "Value 12"};
        columnDefinitions[15] = new String[]{getFieldName("Value13", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0), "''", " NOT NULL", "Value 13"};
        columnDefinitions[16] = new String[]{getFieldName("Value14", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0), "''", " NOT NULL", "Value 14"};
        columnDefinitions[17] = new String[]{getFieldName("Value15", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0), "''", " NOT NULL", "Value 15"};
        columnDefinitions[18] = new String[]{getFieldName("Value16", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0), "''", " NOT NULL", "Value 16"};
        columnDefinitions[19] = new String[]{getFieldName("Value17", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0), "''", " NOT NULL", "Value 17"};
        columnDefinitions[20] = new String[]{getFieldName("Value18", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0), "''", " NOT NULL", "Value 18"};
        columnDefinitions[21] = new String[]{getFieldName("Value19", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0), "''", " NOT NULL", "Value 19"};
        columnDefinitions[22] = new String[]{getFieldName("Value20", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0), "''", " NOT NULL", "Value 20"};
        columnDefinitions[23] = new String[]{getFieldName("Value21", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0), "''", " NOT NULL", "Value 21"};
        columnDefinitions[24] = new String[]{getFieldName("Value22", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0), "''", " NOT NULL", "Value 22"};
        columnDefinitions[25] = new String[]{getFieldName("Value23", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0), "''", " NOT NULL", "Value 23"};
        columnDefinitions[26] = new String[]{getFieldName("Value24", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0), "''", " NOT NULL", "Value 24"};
        columnDefinitions[27] = new String[]{getFieldName("Value25", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0), "''", " NOT NULL", "Value 25"};
        columnDefinitions[28] = new String[]{getFieldName("Value26", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0), "''", " NOT NULL", "Value 26"};
        columnDefinitions[29] = new String[]{getFieldName("Value27", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0), "''", " NOT NULL", "Value 27"};
        columnDefinitions[30] = new String[]{getFieldName("Value28", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0), "''", " NOT NULL", "Value 28"};
        columnDefinitions[31] = new String[]{getFieldName("Value29", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0), "''", " NOT NULL", "Value 29"};
        columnDefinitions[32] = new String[]{getFieldName("Value30", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0), "''", " NOT NULL", "Value 30"};
        // Rows 33 to 45 are the BigDecimal(15,5) amounts with default "0.00". Their descriptions
        // are literals that repeat fieldDescriptions.
        columnDefinitions[33] = new String[]{getFieldName("AmtMatched", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5), "0.00", " NOT NULL", "Amount matched standard currency"};
        columnDefinitions[34] = new String[]{getFieldName("AmtMatchedF", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5), "0.00", " NOT NULL", "Amount matched foreign currency"};
        columnDefinitions[35] = new String[]{getFieldName("QtyMatched", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5), "0.00", " NOT NULL", "Quantity matched"};
        columnDefinitions[36] = new String[]{getFieldName("AmtAccepted1", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5), "0.00", " NOT NULL", "Amount accepted 1"};
        columnDefinitions[37] = new String[]{getFieldName("AmtAccepted1F", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5), "0.00", " NOT NULL", "Amount accepted 1 foreign currency"};
        columnDefinitions[38] = new String[]{getFieldName("AmtAccepted2", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5), "0.00", " NOT NULL", "Amount accepted 2"};
        columnDefinitions[39] = new String[]{getFieldName("AmtAccepted2F", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5), "0.00", " NOT NULL", "Amount accepted 2 foreign currency"};
        columnDefinitions[40] = new String[]{getFieldName("AmtAcceptedPrice", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5), "0.00", " NOT NULL", "Amount accepted Price"};
        columnDefinitions[41] = new String[]{getFieldName("AmtAcceptedRate", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5), "0.00", " NOT NULL", "Amount accepted Rate"};
        columnDefinitions[42] = new String[]{getFieldName("AmtWriteOff1", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5), "0.00", " NOT NULL", "Amount written off 1"};
        columnDefinitions[43] = new String[]{getFieldName("AmtWriteOff1F", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5), "0.00", " NOT NULL", "Amount written off 1 foreign currency"};
        columnDefinitions[44] = new String[]{getFieldName("AmtWriteOff2", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5), "0.00", " NOT NULL", "Amount written off 2"};
        columnDefinitions[45] = new String[]{getFieldName("AmtWriteOff2F", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5), "0.00", " NOT NULL", "Amount written off 2 foreign currency"};
        // A new array is built on each call, so changing the returned rows has no effect on later
        // calls.
        return columnDefinitions;
    }

    /**
     * Defines no indexes: the returned map is always empty.
     */
    @Override
    public Map getIndexDefinitions(ConnectionProvider connectionProvider) {
        HashMap result = new HashMap();
        // This is invoked on the provider's DB mapping on every call, so any side effect it has
        // happens even though no index definitions are returned.
        connectionProvider.getDBMapping().addConstraintForeignKeyColumns();
        return result;
    }

    @Override
    public Map getConstraintDefinitions(ConnectionProvider connectionProvider) {
        HashMap constraints = new HashMap();
        // The single entry is keyed by the unprefixed "JSQL_PK_MMOUT", while the clause puts the
        // prefix in front of the constraint name. If the OR mapping returns the offered names, the
        // value is " CONSTRAINT " + prefix + "JSQL_PK_MMOUT PRIMARY KEY(MSID , LEGACYKEY1 ,
        // LEGACYKEY2)".
        constraints.put("JSQL_PK_MMOUT", new StringBuilder(" CONSTRAINT ").append(connectionProvider.getPrefix()).append("JSQL_PK_MMOUT PRIMARY KEY(").append(getFieldName("MatchSourceId", connectionProvider)).append(" , ").append(getFieldName("LegacyKey1", connectionProvider)).append(" , ").append(getFieldName("LegacyKey2", connectionProvider)).append(")").toString());
        return constraints;
    }

    /**
     * MMOut declares no relations, so this returns null rather than an empty array; callers have
     * to handle null.
     */
    public String[][] getRelationColomnPairs(String javaFieldName, ConnectionProvider connectionProvider) {
        return null;
    }

    /**
     * Also null for every input, for the same reason: no many-to-many association is defined for
     * this type.
     */
    public String[][] getManyToManyColomnPairs(String javaFieldName, ConnectionProvider connectionProvider, String associationTable) {
        return null;
    }

    public PersistenceMetaData getRelationPersistenceMetaData(String javaFieldName) {
        // Returns null for every name, because relationPMDs is never filled.
        return (PersistenceMetaData) relationPMDs.get(javaFieldName);
    }

    public String getRelationType(String javaVariableNameOfRelation) {
        // Reads the empty relationType map, so the result is null.
        return (String) relationType.get(javaVariableNameOfRelation);
    }

    public String getRelationMultiplicity(String javaVariableNameOfRelation) {
        // Reads the empty relationMultiplicity map, so the result is null.
        return (String) relationMultiplicity.get(javaVariableNameOfRelation);
    }

    public String getAssociationTableName(String javaVariableNameOfRelation, ConnectionProvider connectionProvider) {
        // Looks up the association object name and resolves it with the two-argument getTableName,
        // which offers the upper-cased name. Because associatedTables has no entries, the name
        // looked up is null.
        return getTableName((String) associatedTables.get(javaVariableNameOfRelation), connectionProvider);
    }

    public boolean isBackwardReference(String javaVariableNameOfRelation) {
        // Reads the empty backwardReferenceVariableNames set, so this answers false for every
        // name.
        return backwardReferenceVariableNames.contains(javaVariableNameOfRelation);
    }

    @Override
    public Set getJavaVariableNames() {
        // Returns the static set itself, not a copy, so any change a caller makes is seen by every
        // later user of this metadata.
        return javaVariableNames;
    }

    public Set getJavaPKFieldNames() {
        // Shares the static set in the same way. It holds the three key fields as Java names
        // (matchSourceId and the two legacy keys), not as business names.
        return javaPKVariableNames;
    }

    @Override
    public boolean containsJavaVariable(String javaFieldName) {
        // An exact, case-sensitive match on Java names: "amtMatched" is found, "AmtMatched" is
        // not.
        return javaVariableNames.contains(javaFieldName);
    }

    @Override
    public boolean definesTable() {
        // Always true, in line with getTableDefinition producing a CREATE TABLE statement for this
        // object.
        return true;
    }

    public boolean isPersistable(Object object) {
        // Accepts only objects whose runtime class name is exactly MMOut_Impl. A null argument
        // throws NullPointerException at getClass.
        return persistables.contains(object.getClass().getName());
    }

    public String getClassNameConstraint(ConnectionProvider connectionProvider) {
        // Returns null: no class-name constraint clause is produced for this table.
        return null;
    }

    @Override
    public Map getAssociativeTableDefinitions(ConnectionProvider connectionProvider) {
        // Returns a new empty map on each call, because no association tables are defined for this
        // type.
        return new HashMap();
    }
}
