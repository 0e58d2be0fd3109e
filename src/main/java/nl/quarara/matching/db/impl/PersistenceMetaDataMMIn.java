/*
 * Tells the jsql persistence layer how MMIn records are stored: one table of 41 columns, a
 * three-column primary key, and no relations. A static initializer fills the name sets and lookup
 * maps once. A private constructor and getInstance then hand out one shared instance. A column
 * name is resolved in steps: a Java variable name goes through javaToBONameMapping to a
 * capitalised name, then through fieldNames to a column name, and that column name is passed with
 * the table name to the provider's ORMapping. getTableDefinition, getColumnDefinitions and
 * getConstraintDefinitions all build SQL from those resolved names plus the provider's prefix and
 * DBMapping type strings, so they must agree on column order, types and defaults.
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
 * All state lives in static collections, so every caller reads the same sets and maps, whichever
 * reference to the instance it holds.
 */
public class PersistenceMetaDataMMIn implements ExtendedPersistenceMetaData{

	/**
	 * Holds the Java field names of the persisted class, one per table column, 41 in all.
	 * getJavaVariableNames returns this set directly and containsJavaVariable checks against it.
	 */
	private static Set javaVariableNames = new HashSet();
	/**
	 * Holds the subset of Java names that forms the primary key. It must name the same three
	 * columns that getConstraintDefinitions puts in the PRIMARY KEY clause.
	 */
	private static Set javaPKVariableNames = new HashSet();
	/**
	 * Holds the fully qualified class names that isPersistable accepts. It is compared against the
	 * runtime class name, so only an exact match counts.
	 */
	private static Set persistables = new HashSet();
	/**
	 * The static block never adds to this set, so isBackwardReference answers false for every
	 * name.
	 */
	private static Set backwardReferenceVariableNames = new HashSet();
	/**
	 * The static block never fills this map, so getRelationType returns null for any name.
	 */
	private static HashMap relationType = new HashMap();
	/**
	 * The static block never fills this map either, so getRelationMultiplicity returns null for
	 * any name.
	 */
	private static HashMap relationMultiplicity = new HashMap();
	/**
	 * Keyed by the capitalised names, not the Java names. The values are the column names passed
	 * to ORMapping by the two-argument getFieldName. A capitalised name missing here makes that
	 * lookup pass null.
	 */
	private static HashMap fieldNames = new HashMap();
	/**
	 * Keyed by the same capitalised names as fieldNames. getColumnDefinitions repeats the same
	 * texts literally, so a wording change must be made in both places.
	 */
	private static HashMap fieldDescriptions = new HashMap();
	/**
	 * Bridges the Java names to the capitalised keys of fieldNames and fieldDescriptions by
	 * upper-casing the first letter, for example amtToMatch to AmtToMatch.
	 */
	private static HashMap javaToBONameMapping = new HashMap();
	/**
	 * The static block never fills this map, so getRelationPersistenceMetaData returns null for
	 * any name.
	 */
	private static HashMap relationPMDs = new HashMap();
	/**
	 * The static block never fills this map, so getAssociationTableName looks up null for any
	 * relation name.
	 */
	private static HashMap associatedTables = new HashMap();
	private static HashMap associatedTableDefinitions = new HashMap();
	
	static {
		// MMIn_Impl is the only class name added, so isPersistable accepts instances of exactly
		// this class.
		persistables.add("nl.quarara.matching.db.impl.MMIn_Impl");
		
		// Each Java name added here needs an entry in javaToBONameMapping, and its capitalised
		// form needs entries in fieldNames and fieldDescriptions. Without them,
		// getFieldNameForJavaField and getFieldDescription return or pass on null for that name.
		javaVariableNames.add("matchSourceId");
		javaVariableNames.add("legacyKey");
		javaVariableNames.add("seqNr");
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
		javaVariableNames.add("extendedValues");
		javaVariableNames.add("documentId");
		javaVariableNames.add("currency");
		javaVariableNames.add("amtToMatch");
		javaVariableNames.add("amtToMatchF");
		javaVariableNames.add("price");
		javaVariableNames.add("quantity");
		javaVariableNames.add("rate");
		
		// These three form the table key, and getConstraintDefinitions lists the same three
		// columns in the same order.
		javaPKVariableNames.add("matchSourceId");
		javaPKVariableNames.add("legacyKey");
		javaPKVariableNames.add("seqNr");

		// A column added here must also be added by hand to getTableDefinition and
		// getColumnDefinitions. Those methods list every column explicitly instead of iterating
		// this map.
		fieldNames.put("MatchSourceId", "MSID");
		fieldNames.put("LegacyKey", "LEGACYKEY");
		fieldNames.put("SeqNr", "SEQNR");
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
		fieldNames.put("ExtendedValues", "EXTVALUES");
		fieldNames.put("DocumentId", "DOCID");
		fieldNames.put("Currency", "CURRENCY");
		fieldNames.put("AmtToMatch", "AMTTOMATCH");
		// This value is not the upper-cased key: it is AMTTOMTCHF, where upper-casing AmtToMatchF
		// would give AMTTOMATCHF. That is why the two-argument getFieldName reads this map instead
		// of calling toUpperCase.
		fieldNames.put("AmtToMatchF", "AMTTOMTCHF");
		fieldNames.put("Price", "PRICE");
		fieldNames.put("Quantity", "QUANTITY");
		fieldNames.put("Rate", "RATE");
		
		// These same strings appear again as the fifth element of each getColumnDefinitions row.
		fieldDescriptions.put("MatchSourceId", "MatchSource Id");
		fieldDescriptions.put("LegacyKey", "Unique key for legacy record");
		fieldDescriptions.put("SeqNr", "Sequence number");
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
		fieldDescriptions.put("ExtendedValues", "Extended values");
		fieldDescriptions.put("DocumentId", "DocumentId");
		fieldDescriptions.put("Currency", "Currency");
		fieldDescriptions.put("AmtToMatch", "Amount to be matched");
		fieldDescriptions.put("AmtToMatchF", "Amount to be matched foreign currency");
		fieldDescriptions.put("Price", "Price");
		fieldDescriptions.put("Quantity", "Quantity");
		fieldDescriptions.put("Rate", "Exchange rate");
		
		// Only the first letter changes in each pair, so the capitalised name can be used directly
		// as a key of fieldNames and fieldDescriptions.
		javaToBONameMapping.put("matchSourceId", "MatchSourceId");
		javaToBONameMapping.put("legacyKey", "LegacyKey");
		javaToBONameMapping.put("seqNr", "SeqNr");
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
		javaToBONameMapping.put("extendedValues", "ExtendedValues");
		javaToBONameMapping.put("documentId", "DocumentId");
		javaToBONameMapping.put("currency", "Currency");
		javaToBONameMapping.put("amtToMatch", "AmtToMatch");
		javaToBONameMapping.put("amtToMatchF", "AmtToMatchF");
		javaToBONameMapping.put("price", "Price");
		javaToBONameMapping.put("quantity", "Quantity");
		javaToBONameMapping.put("rate", "Rate");
	}

	// singleton instance
	private static PersistenceMetaData inst = new PersistenceMetaDataMMIn(); 
 
	/**
	 * Private, so the object created for the static field inst is the only instance. The
	 * constructor sets no state because everything is static.
	 */
	private PersistenceMetaDataMMIn() {}

	/**
	 * inst is initialised after the static block in textual order, so the collections are already
	 * filled once this can return.
	 */
	public static PersistenceMetaData getInstance() {
		return inst;
	}

	/**
	 * The persisting metadata is this same singleton, so callers that follow this link end up back
	 * at this object.
	 */
	public PersistenceMetaData getPersistingPMD() {
		return inst;
	}
 
	/**
	 * The same literal MMIn is passed as the class-name argument to ORMapping by the overloads
	 * that take no class name.
	 */
	public String getBusinessObjectName() { 
		return "MMIn";
	}

	/**
	 * Lets ORMapping resolve a table for a given class name, passing the upper-cased class name as
	 * the last argument. For example, MMIn gives MMIN, the same value the one-argument overload
	 * passes literally.
	 */
	public String getTableName(
		String realClassName,
		nl.quarara.jsql.sql.ConnectionProvider provider)
	{
		return provider.getORMapping().getTableName(realClassName, realClassName.toUpperCase());
	}

	/**
	 * Passes the fixed pair MMIn and MMIN. The provider's ORMapping decides the name that is
	 * returned.
	 */
	public String getTableName(nl.quarara.jsql.sql.ConnectionProvider provider) {
		return provider.getORMapping().getTableName("MMIn", "MMIN");
	}

	/**
	 * The lookup is case-sensitive on the capitalised keys: AmtToMatch gives Amount to be matched,
	 * while amtToMatch gives null.
	 */
	public String getFieldDescription(String name) {
		return (String) fieldDescriptions.get(name);
	}

	/**
	 * Unlike the two-argument form, the column name passed on is fieldName.toUpperCase() and not
	 * the fieldNames entry. For AmtToMatchF this overload passes AMTTOMATCHF, while the other
	 * passes AMTTOMTCHF.
	 */
	public String getFieldName(
		String fieldName,
		String realClassName,
		nl.quarara.jsql.sql.ConnectionProvider provider)
	{
		return provider.getORMapping().getTableFieldName(fieldName, realClassName, fieldName.toUpperCase());
	}

	/**
	 * Expects the capitalised name. AmtToMatch leads to getTableFieldName(AmtToMatch, MMIn,
	 * AMTTOMATCH). A Java name such as amtToMatch is not a key in fieldNames and passes null as
	 * the last argument.
	 */
	public String getFieldName(
		String fieldName,
		nl.quarara.jsql.sql.ConnectionProvider provider)
	{
		return provider.getORMapping().getTableFieldName(
			fieldName,
			"MMIn",
			(String) fieldNames.get(fieldName));
	}

	/**
	 * Works as a two-step lookup: rate becomes Rate through javaToBONameMapping, then RATE through
	 * fieldNames inside getFieldName. An unknown Java name gives null at the first step, and that
	 * null is passed on to the second.
	 */
	public String getFieldNameForJavaField(
		String javaFieldName,
		ConnectionProvider provider)
	{

		return getFieldName((String) javaToBONameMapping.get(javaFieldName), provider);
	}

	/**
	 * A fixed human-readable text. No provider or mapping is involved.
	 */
	public String getTableDescription() {

		return "MultiMatching Importfile";
	}

	/**
	 * Builds the CREATE TABLE text column by column, in the same order as getColumnDefinitions.
	 * Each column is written as its resolved name, a space, the DBMapping type string, then a
	 * DEFAULT and NOT NULL clause closed by a tab and a comma.
	 */
	public String getTableDefinition(nl.quarara.jsql.sql.ConnectionProvider provider) { 
		
		StringBuilder buffer = new StringBuilder();
		buffer.append("CREATE TABLE ");
		// The prefix is placed directly before the resolved table name with no separator, so
		// prefix T_ and table MMIN give T_MMIN.
		buffer.append(provider.getPrefix());
		buffer.append(getTableName(provider));
		buffer.append(" (");
		// Column names go through the two-argument getFieldName, so each one here is the ORMapping
		// result for its fieldNames entry.
		buffer.append(getFieldName("MatchSourceId", provider));
		buffer.append(" ");
		// The arguments are a type keyword, a length and a scale. The provider's DBMapping turns
		// them into the type text written after the column name.
		buffer.append(provider.getDBMapping().getSQLDefinition("int", 3, 0));
		buffer.append(" DEFAULT 0 NOT NULL\t,");
		buffer.append(getFieldName("LegacyKey", provider));
		buffer.append(" ");
		// LegacyKey is a string key part of length 70. String columns default to the empty
		// literal, and numeric columns default to 0 or 0.00.
		buffer.append(provider.getDBMapping().getSQLDefinition("String", 70, 0));
		buffer.append(" DEFAULT '' NOT NULL\t,");
		buffer.append(getFieldName("SeqNr", provider));
		buffer.append(" ");
		buffer.append(provider.getDBMapping().getSQLDefinition("int", 2, 0));
		buffer.append(" DEFAULT 0 NOT NULL\t,");
		buffer.append(getFieldName("Value01", provider));
		buffer.append(" ");
		buffer.append(provider.getDBMapping().getSQLDefinition("String", 30, 0));
		buffer.append(" DEFAULT '' NOT NULL\t,");
		buffer.append(getFieldName("Value02", provider));
		buffer.append(" ");
		buffer.append(provider.getDBMapping().getSQLDefinition("String", 30, 0));
		buffer.append(" DEFAULT '' NOT NULL\t,");
		buffer.append(getFieldName("Value03", provider));
		buffer.append(" ");
		buffer.append(provider.getDBMapping().getSQLDefinition("String", 30, 0));
		buffer.append(" DEFAULT '' NOT NULL\t,");
		buffer.append(getFieldName("Value04", provider));
		buffer.append(" ");
		buffer.append(provider.getDBMapping().getSQLDefinition("String", 30, 0));
		buffer.append(" DEFAULT '' NOT NULL\t,");
		buffer.append(getFieldName("Value05", provider));
		buffer.append(" ");
		buffer.append(provider.getDBMapping().getSQLDefinition("String", 30, 0));
		buffer.append(" DEFAULT '' NOT NULL\t,");
		buffer.append(getFieldName("Value06", provider));
		buffer.append(" ");
		buffer.append(provider.getDBMapping().getSQLDefinition("String", 30, 0));
		buffer.append(" DEFAULT '' NOT NULL\t,");
		buffer.append(getFieldName("Value07", provider));
		buffer.append(" ");
		buffer.append(provider.getDBMapping().getSQLDefinition("String", 30, 0));
		buffer.append(" DEFAULT '' NOT NULL\t,");
		buffer.append(getFieldName("Value08", provider));
		buffer.append(" ");
		buffer.append(provider.getDBMapping().getSQLDefinition("String", 30, 0));
		buffer.append(" DEFAULT '' NOT NULL\t,");
		buffer.append(getFieldName("Value09", provider));
		buffer.append(" ");
		buffer.append(provider.getDBMapping().getSQLDefinition("String", 30, 0));
		buffer.append(" DEFAULT '' NOT NULL\t,");
		buffer.append(getFieldName("Value10", provider));
		buffer.append(" ");
		buffer.append(provider.getDBMapping().getSQLDefinition("String", 30, 0));
		buffer.append(" DEFAULT '' NOT NULL\t,");
		buffer.append(getFieldName("Value11", provider));
		buffer.append(" ");
		buffer.append(provider.getDBMapping().getSQLDefinition("String", 30, 0));
		buffer.append(" DEFAULT '' NOT NULL\t,");
		buffer.append(getFieldName("Value12", provider));
		buffer.append(" ");
		buffer.append(provider.getDBMapping().getSQLDefinition("String", 30, 0));
		buffer.append(" DEFAULT '' NOT NULL\t,");
		buffer.append(getFieldName("Value13", provider));
		buffer.append(" ");
		buffer.append(provider.getDBMapping().getSQLDefinition("String", 30, 0));
		buffer.append(" DEFAULT '' NOT NULL\t,");
		buffer.append(getFieldName("Value14", provider));
		buffer.append(" ");
		buffer.append(provider.getDBMapping().getSQLDefinition("String", 30, 0));
		buffer.append(" DEFAULT '' NOT NULL\t,");
		buffer.append(getFieldName("Value15", provider));
		buffer.append(" ");
		buffer.append(provider.getDBMapping().getSQLDefinition("String", 30, 0));
		buffer.append(" DEFAULT '' NOT NULL\t,");
		buffer.append(getFieldName("Value16", provider));
		buffer.append(" ");
		buffer.append(provider.getDBMapping().getSQLDefinition("String", 30, 0));
		buffer.append(" DEFAULT '' NOT NULL\t,");
		buffer.append(getFieldName("Value17", provider));
		buffer.append(" ");
		buffer.append(provider.getDBMapping().getSQLDefinition("String", 30, 0));
		buffer.append(" DEFAULT '' NOT NULL\t,");
		buffer.append(getFieldName("Value18", provider));
		buffer.append(" ");
		buffer.append(provider.getDBMapping().getSQLDefinition("String", 30, 0));
		buffer.append(" DEFAULT '' NOT NULL\t,");
		buffer.append(getFieldName("Value19", provider));
		buffer.append(" ");
		buffer.append(provider.getDBMapping().getSQLDefinition("String", 30, 0));
		buffer.append(" DEFAULT '' NOT NULL\t,");
		buffer.append(getFieldName("Value20", provider));
		buffer.append(" ");
		buffer.append(provider.getDBMapping().getSQLDefinition("String", 30, 0));
		buffer.append(" DEFAULT '' NOT NULL\t,");
		buffer.append(getFieldName("Value21", provider));
		buffer.append(" ");
		buffer.append(provider.getDBMapping().getSQLDefinition("String", 30, 0));
		buffer.append(" DEFAULT '' NOT NULL\t,");
		buffer.append(getFieldName("Value22", provider));
		buffer.append(" ");
		buffer.append(provider.getDBMapping().getSQLDefinition("String", 30, 0));
		buffer.append(" DEFAULT '' NOT NULL\t,");
		buffer.append(getFieldName("Value23", provider));
		buffer.append(" ");
		buffer.append(provider.getDBMapping().getSQLDefinition("String", 30, 0));
		buffer.append(" DEFAULT '' NOT NULL\t,");
		buffer.append(getFieldName("Value24", provider));
		buffer.append(" ");
		buffer.append(provider.getDBMapping().getSQLDefinition("String", 30, 0));
		buffer.append(" DEFAULT '' NOT NULL\t,");
		buffer.append(getFieldName("Value25", provider));
		buffer.append(" ");
		buffer.append(provider.getDBMapping().getSQLDefinition("String", 30, 0));
		buffer.append(" DEFAULT '' NOT NULL\t,");
		buffer.append(getFieldName("Value26", provider));
		buffer.append(" ");
		buffer.append(provider.getDBMapping().getSQLDefinition("String", 30, 0));
		buffer.append(" DEFAULT '' NOT NULL\t,");
		buffer.append(getFieldName("Value27", provider));
		buffer.append(" ");
		buffer.append(provider.getDBMapping().getSQLDefinition("String", 30, 0));
		buffer.append(" DEFAULT '' NOT NULL\t,");
		buffer.append(getFieldName("Value28", provider));
		buffer.append(" ");
		buffer.append(provider.getDBMapping().getSQLDefinition("String", 30, 0));
		buffer.append(" DEFAULT '' NOT NULL\t,");
		buffer.append(getFieldName("Value29", provider));
		buffer.append(" ");
		buffer.append(provider.getDBMapping().getSQLDefinition("String", 30, 0));
		buffer.append(" DEFAULT '' NOT NULL\t,");
		buffer.append(getFieldName("Value30", provider));
		buffer.append(" ");
		buffer.append(provider.getDBMapping().getSQLDefinition("String", 30, 0));
		buffer.append(" DEFAULT '' NOT NULL\t,");
		buffer.append(getFieldName("ExtendedValues", provider));
		buffer.append(" ");
		// ExtendedValues is the one wide string column, with length 1000 against 30 for each
		// ValueNN column.
		buffer.append(provider.getDBMapping().getSQLDefinition("String", 1000, 0));
		buffer.append(" DEFAULT '' NOT NULL\t,");
		buffer.append(getFieldName("DocumentId", provider));
		buffer.append(" ");
		// DocumentId has length 32 and Currency below has length 5. getColumnDefinitions must use
		// the same lengths.
		buffer.append(provider.getDBMapping().getSQLDefinition("String", 32, 0));
		buffer.append(" DEFAULT '' NOT NULL\t,");
		buffer.append(getFieldName("Currency", provider));
		buffer.append(" ");
		buffer.append(provider.getDBMapping().getSQLDefinition("String", 5, 0));
		buffer.append(" DEFAULT '' NOT NULL\t,");
		buffer.append(getFieldName("AmtToMatch", provider));
		buffer.append(" ");
		// The four amount-like columns use length 15 and scale 5, while Rate further down uses
		// scale 9.
		buffer.append(provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5));
		buffer.append(" DEFAULT 0.00 NOT NULL\t,");
		buffer.append(getFieldName("AmtToMatchF", provider));
		buffer.append(" ");
		buffer.append(provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5));
		buffer.append(" DEFAULT 0.00 NOT NULL\t,");
		buffer.append(getFieldName("Price", provider));
		buffer.append(" ");
		buffer.append(provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5));
		buffer.append(" DEFAULT 0.00 NOT NULL\t,");
		buffer.append(getFieldName("Quantity", provider));
		buffer.append(" ");
		buffer.append(provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5));
		buffer.append(" DEFAULT 0.00 NOT NULL\t,");
		buffer.append(getFieldName("Rate", provider));
		buffer.append(" ");
		buffer.append(provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 9));
		// The last column ends with a tab but no comma. A column appended after Rate must add a
		// comma to this line before its own text.
		buffer.append(" DEFAULT 0.00 NOT NULL\t");
		buffer.append(")");

		// Builds a new String from the builder's current contents, giving the same text that
		// toString would.
		return new String(buffer);
	}

	public String[][] getColumnDefinitions(
		nl.quarara.jsql.sql.ConnectionProvider provider)
	{
		// Rows follow the table column order. Each row is replaced by a five-element array holding
		// the column name, the SQL type, the default literal, the null clause with a leading
		// space, and the description. String defaults are the two-character literal '' including
		// its quotes.
		String[][] columnDefinitions = new String[41][4];
		// Index 0 is MatchSourceId. Indexes 0 to 2 are the key columns, 3 to 32 are Value01 to
		// Value30, and 33 to 40 are the remaining columns.
		columnDefinitions[0] = new String[] {getFieldName("MatchSourceId", provider),
						provider.getDBMapping().getSQLDefinition("int", 3, 0),
						"0", " NOT NULL", "MatchSource Id"};
			
		columnDefinitions[1] = new String[] {getFieldName("LegacyKey", provider),
						provider.getDBMapping().getSQLDefinition("String", 70, 0),
						"''", " NOT NULL", "Unique key for legacy record"};
			
		columnDefinitions[2] = new String[] {getFieldName("SeqNr", provider),
						provider.getDBMapping().getSQLDefinition("int", 2, 0),
						"0", " NOT NULL", "Sequence number"};
			
		columnDefinitions[3] = new String[] {getFieldName("Value01", provider),
						provider.getDBMapping().getSQLDefinition("String", 30, 0),
						"''", " NOT NULL", "Value 01"};
			
		columnDefinitions[4] = new String[] {getFieldName("Value02", provider),
						provider.getDBMapping().getSQLDefinition("String", 30, 0),
						"''", " NOT NULL", "Value 02"};
			
		columnDefinitions[5] = new String[] {getFieldName("Value03", provider),
						provider.getDBMapping().getSQLDefinition("String", 30, 0),
						"''", " NOT NULL", "Value 03"};
			
		columnDefinitions[6] = new String[] {getFieldName("Value04", provider),
						provider.getDBMapping().getSQLDefinition("String", 30, 0),
						"''", " NOT NULL", "Value 04"};
			
		columnDefinitions[7] = new String[] {getFieldName("Value05", provider),
						provider.getDBMapping().getSQLDefinition("String", 30, 0),
						"''", " NOT NULL", "Value 05"};
			
		columnDefinitions[8] = new String[] {getFieldName("Value06", provider),
						provider.getDBMapping().getSQLDefinition("String", 30, 0),
						"''", " NOT NULL", "Value 06"};
			
		columnDefinitions[9] = new String[] {getFieldName("Value07", provider),
						provider.getDBMapping().getSQLDefinition("String", 30, 0),
						"''", " NOT NULL", "Value 07"};
			
		columnDefinitions[10] = new String[] {getFieldName("Value08", provider),
						provider.getDBMapping().getSQLDefinition("String", 30, 0),
						"''", " NOT NULL", "Value 08"};
			
		columnDefinitions[11] = new String[] {getFieldName("Value09", provider),
						provider.getDBMapping().getSQLDefinition("String", 30, 0),
						"''", " NOT NULL", "Value 09"};
			
		columnDefinitions[12] = new String[] {getFieldName("Value10", provider),
						provider.getDBMapping().getSQLDefinition("String", 30, 0),
						"''", " NOT NULL", "Value 10"};
			
		columnDefinitions[13] = new String[] {getFieldName("Value11", provider),
						provider.getDBMapping().getSQLDefinition("String", 30, 0),
						"''", " NOT NULL", "Value 11"};
			
		columnDefinitions[14] = new String[] {getFieldName("Value12", provider),
						provider.getDBMapping().getSQLDefinition("String", 30, 0),
						"''", " NOT NULL", "Value 12"};
			
		columnDefinitions[15] = new String[] {getFieldName("Value13", provider),
						provider.getDBMapping().getSQLDefinition("String", 30, 0),
						"''", " NOT NULL", "Value 13"};
			
		columnDefinitions[16] = new String[] {getFieldName("Value14", provider),
						provider.getDBMapping().getSQLDefinition("String", 30, 0),
						"''", " NOT NULL", "Value 14"};
			
		columnDefinitions[17] = new String[] {getFieldName("Value15", provider),
						provider.getDBMapping().getSQLDefinition("String", 30, 0),
						"''", " NOT NULL", "Value 15"};
			
		columnDefinitions[18] = new String[] {getFieldName("Value16", provider),
						provider.getDBMapping().getSQLDefinition("String", 30, 0),
						"''", " NOT NULL", "Value 16"};
			
		columnDefinitions[19] = new String[] {getFieldName("Value17", provider),
						provider.getDBMapping().getSQLDefinition("String", 30, 0),
						"''", " NOT NULL", "Value 17"};
			
		columnDefinitions[20] = new String[] {getFieldName("Value18", provider),
						provider.getDBMapping().getSQLDefinition("String", 30, 0),
						"''", " NOT NULL", "Value 18"};
			
		columnDefinitions[21] = new String[] {getFieldName("Value19", provider),
						provider.getDBMapping().getSQLDefinition("String", 30, 0),
						"''", " NOT NULL", "Value 19"};
			
		columnDefinitions[22] = new String[] {getFieldName("Value20", provider),
						provider.getDBMapping().getSQLDefinition("String", 30, 0),
						"''", " NOT NULL", "Value 20"};
			
		columnDefinitions[23] = new String[] {getFieldName("Value21", provider),
						provider.getDBMapping().getSQLDefinition("String", 30, 0),
						"''", " NOT NULL", "Value 21"};
			
		columnDefinitions[24] = new String[] {getFieldName("Value22", provider),
						provider.getDBMapping().getSQLDefinition("String", 30, 0),
						"''", " NOT NULL", "Value 22"};
			
		columnDefinitions[25] = new String[] {getFieldName("Value23", provider),
						provider.getDBMapping().getSQLDefinition("String", 30, 0),
						"''", " NOT NULL", "Value 23"};
			
		columnDefinitions[26] = new String[] {getFieldName("Value24", provider),
						provider.getDBMapping().getSQLDefinition("String", 30, 0),
						"''", " NOT NULL", "Value 24"};
			
		columnDefinitions[27] = new String[] {getFieldName("Value25", provider),
						provider.getDBMapping().getSQLDefinition("String", 30, 0),
						"''", " NOT NULL", "Value 25"};
			
		columnDefinitions[28] = new String[] {getFieldName("Value26", provider),
						provider.getDBMapping().getSQLDefinition("String", 30, 0),
						"''", " NOT NULL", "Value 26"};
			
		columnDefinitions[29] = new String[] {getFieldName("Value27", provider),
						provider.getDBMapping().getSQLDefinition("String", 30, 0),
						"''", " NOT NULL", "Value 27"};
			
		columnDefinitions[30] = new String[] {getFieldName("Value28", provider),
						provider.getDBMapping().getSQLDefinition("String", 30, 0),
						"''", " NOT NULL", "Value 28"};
			
		columnDefinitions[31] = new String[] {getFieldName("Value29", provider),
						provider.getDBMapping().getSQLDefinition("String", 30, 0),
						"''", " NOT NULL", "Value 29"};
			
		columnDefinitions[32] = new String[] {getFieldName("Value30", provider),
						provider.getDBMapping().getSQLDefinition("String", 30, 0),
						"''", " NOT NULL", "Value 30"};
			
		columnDefinitions[33] = new String[] {getFieldName("ExtendedValues", provider),
						provider.getDBMapping().getSQLDefinition("String", 1000, 0),
						"''", " NOT NULL", "Extended values"};
			
		columnDefinitions[34] = new String[] {getFieldName("DocumentId", provider),
						provider.getDBMapping().getSQLDefinition("String", 32, 0),
						"''", " NOT NULL", "DocumentId"};
			
		columnDefinitions[35] = new String[] {getFieldName("Currency", provider),
						provider.getDBMapping().getSQLDefinition("String", 5, 0),
						"''", " NOT NULL", "Currency"};
			
		// The numeric default is the text 0.00, the same as the DEFAULT clause in
		// getTableDefinition.
		columnDefinitions[36] = new String[] {getFieldName("AmtToMatch", provider),
						provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5),
						"0.00", " NOT NULL", "Amount to be matched"};
			
		columnDefinitions[37] = new String[] {getFieldName("AmtToMatchF", provider),
						provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5),
						"0.00", " NOT NULL", "Amount to be matched foreign currency"};
			
		columnDefinitions[38] = new String[] {getFieldName("Price", provider),
						provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5),
						"0.00", " NOT NULL", "Price"};
			
		columnDefinitions[39] = new String[] {getFieldName("Quantity", provider),
						provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5),
						"0.00", " NOT NULL", "Quantity"};
			
		// Rate keeps scale 9 here, as in getTableDefinition, and it is the last of the 41 rows at
		// index 40.
		columnDefinitions[40] = new String[] {getFieldName("Rate", provider),
						provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 9),
						"0.00", " NOT NULL", "Exchange rate"};
			
		return columnDefinitions;
	}

	/**
	 * Declares no indexes, and the returned map is always new and empty. The DBMapping call is
	 * made for its effect on the provider, and nothing from it is added to the map.
	 */
	public Map getIndexDefinitions(nl.quarara.jsql.sql.ConnectionProvider provider) {
		HashMap map = new HashMap();

		provider.getDBMapping().addConstraintForeignKeyColumns(); 

		return map;
	}

	public Map getConstraintDefinitions(ConnectionProvider provider) {

		HashMap map = new HashMap();
		// The map key is the bare name, while the SQL text carries the prefix. With prefix T_, the
		// key stays JSQL_PK_MMIN and the text contains CONSTRAINT T_JSQL_PK_MMIN.
		String constraintName = "JSQL_PK_MMIN";
		// Key columns appear in the order MatchSourceId, LegacyKey, SeqNr, matching
		// javaPKVariableNames, separated by space-comma-space. The text begins with a space.
		String definition = " CONSTRAINT " + provider.getPrefix() + constraintName + " PRIMARY KEY(" + getFieldName(
			"MatchSourceId",
			provider) + " , " + getFieldName("LegacyKey", provider) + " , " + getFieldName("SeqNr", provider) + ")";

		// Only one constraint is returned, so the map always has exactly one entry.
		map.put(constraintName, definition);

		return map;
	}

	public String[][] getRelationColomnPairs(
		String javaFieldName,
		ConnectionProvider provider)
	{
		
		// MMIn declares no relations, so null is returned for every field name and callers must
		// handle null.
		return null;
	}

	public String[][] getManyToManyColomnPairs(
		String relationName,
		ConnectionProvider provider,
		String refPerspective)
	{
		// No many-to-many relations exist, so the result is null for every relation name and
		// perspective.
		return null;
	}

	public PersistenceMetaData getRelationPersistenceMetaData(
		String javaFieldName)
	{
		// relationPMDs is empty, so this is null for any name, including null.
		return (PersistenceMetaData) relationPMDs.get(javaFieldName);
	}

	public String getRelationType(String javaVariableNameOfRelation) {
		// This is null for every name because relationType holds no entries.
		return (String) relationType.get(javaVariableNameOfRelation);
	}

	public String getRelationMultiplicity(String javaVariableNameOfRelation) {
		// This is null for every name because relationMultiplicity holds no entries.
		return (String) relationMultiplicity.get(javaVariableNameOfRelation);
	}

	public String getAssociationTableName(
		String javaVariableNameOfRelation,
		ConnectionProvider provider)
	{
		// Looks up the relation's class name in associatedTables, then resolves it through the
		// class-name overload of getTableName, which upper-cases that name.
		return getTableName((String) associatedTables.get(javaVariableNameOfRelation), provider);
	}

	public boolean isBackwardReference(String javaVariableNameOfRelation) {
		// This is false for every name, because the set is never filled.
		return backwardReferenceVariableNames.contains(javaVariableNameOfRelation);
	}

	public Set getJavaVariableNames() {
		// Returns the static set itself, not a copy, so any change a caller makes is seen by every
		// later caller.
		return javaVariableNames;
	}

	public Set getJavaPKFieldNames() {
		// Returns the static key set itself, holding matchSourceId, legacyKey and seqNr.
		return javaPKVariableNames;
	}

	public boolean containsJavaVariable(String fieldName) {
		// The match is case-sensitive on Java names: amtToMatch is found, while AmtToMatch is not.
		return javaVariableNames.contains(fieldName);
	}

	public boolean definesTable() {
		// Always true, so the schema methods above apply to this metadata.
		return true;
	}

	public boolean isPersistable(Object object) {
		// Compares the exact runtime class name, so a subclass of MMIn_Impl is not accepted. A
		// null argument throws NullPointerException at getClass.
		return persistables.contains(object.getClass().getName());
	}

	public String getClassNameConstraint(ConnectionProvider connProvider) {
		// Always null, meaning no class-name condition is supplied for this table.
		return null;
	}

	public Map getAssociativeTableDefinitions(ConnectionProvider provider) {
		// Returns a new empty map on each call, since this table has no associative tables.
		return new HashMap();
	}

}
