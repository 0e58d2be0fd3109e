/*
 * Describes how the match-source business object maps onto one relational table: its Java
 * variables, its key, and each column's name, type, default and user-facing description. All data
 * sits in static collections that are filled once during class initialization, and one shared
 * instance from getInstance answers every lookup. Names pass through three layers:
 * javaToBONameMapping turns a Java variable name into a business-object field name, fieldNames
 * turns that into a default column name, and the provider's OR mapping may override that default.
 * Table DDL, column definitions and the primary-key constraint are built per ConnectionProvider
 * call, so the prefix, type syntax and any overridden names come from the provider at that moment.
 * The relation maps are never filled here, so every relation lookup finds nothing.
 */
package nl.quarara.matching.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

// Business Object and Persistence Properties
public class PersistenceMetaDataMatchSource implements ExtendedPersistenceMetaData {

	// Collections containing all the persistence properties

	private static Set javaVariableNames = new HashSet();
		/**
		 * Java variable names that form the primary key. It holds only "matchSourceId", which
		 * matches the single column in the PRIMARY KEY clause built by getConstraintDefinitions.
		 * getJavaPKFieldNames returns it as is.
		 */
		private static Set javaPKVariableNames = new HashSet();

	/**
	 * Fully qualified class names accepted by isPersistable. The check compares the exact runtime
	 * class name, so a subclass of the listed class has a different name and is not matched.
	 */
	private static Set persistables = new HashSet();

	/**
	 * Relation names that isBackwardReference treats as backward references. Nothing is added to
	 * this set here, so that check returns false for every name.
	 */
	private static Set backwardReferenceVariableNames = new HashSet();
	/**
	 * Relation name to relation type, read by getRelationType. No entry is ever put here, so the
	 * lookup yields null for any relation name.
	 */
	private static HashMap relationType = new HashMap(); 
	/**
	 * Relation name to multiplicity, read by getRelationMultiplicity. Like relationType it stays
	 * empty, so every lookup returns null.
	 */
	private static HashMap relationMultiplicity = new HashMap();
	/**
	 * Business-object field name (for example "Source_A") to default column name (for example
	 * "SOURCEID1"). The two-argument getFieldName passes the value as the fallback to the
	 * provider's OR mapping, so it becomes the real column name only when the mapping has no
	 * override.
	 */
	private static HashMap fieldNames = new HashMap();
	/**
	 * Business-object field name to the readable text returned by getFieldDescription. Its keys
	 * match those of fieldNames, so a Java variable name such as "sourceA" finds no entry and
	 * yields null.
	 */
	private static HashMap fieldDescriptions = new HashMap();
	/**
	 * Java variable name to business-object field name, the first step of
	 * getFieldNameForJavaField. Each of the 70 names added to javaVariableNames has an entry here,
	 * for example "scriptA1In" to "Script_A1_in".
	 */
	private static HashMap javaToBONameMapping = new HashMap();
	/**
	 * Relation name to the metadata of the related object, read by getRelationPersistenceMetaData.
	 * It stays empty, so that method returns null for any name.
	 */
	private static HashMap relationPMDs = new HashMap();
	/**
	 * Relation name to the table tag that getAssociationTableName resolves through the tag-based
	 * getTableName. It stays empty, so the lookup itself always yields null.
	 */
	private static HashMap associatedTables = new HashMap();
	private static HashMap associatedTableDefinitions = new HashMap();

	/**
	 * The single shared instance returned by getInstance and getPersistingPMD. It is created
	 * during class initialization before the static block below runs. The constructor therefore
	 * sees empty collections and must not read them. Every later call sees them filled, because
	 * class initialization finishes before any outside call can reach the instance.
	 */
	private static PersistenceMetaData inst = new PersistenceMetaDataMatchSource();

static {
		// The static block fills every collection once. Each of the 70 fields appears in
		// javaVariableNames, in javaToBONameMapping, as a key of fieldNames and fieldDescriptions,
		// and as a column in getTableDefinition and getColumnDefinitions. Adding or renaming a
		// field means changing all six places together. The persistables entry is the implementing
		// class name that isPersistable compares against.
		persistables.add("nl.quarara.matching.db.impl.MatchSource_Impl");
		// Java variable names of the persisted fields, in camel case. containsJavaVariable and
		// getJavaVariableNames read this set. A HashSet keeps no order, so column order comes only
		// from getTableDefinition and getColumnDefinitions.
		javaVariableNames.add("matchSourceId");
		javaVariableNames.add("applicationA");
		javaVariableNames.add("sourceA");
		javaVariableNames.add("applicationB");
		javaVariableNames.add("sourceB");
		javaVariableNames.add("description");
		javaVariableNames.add("state");
		javaVariableNames.add("stateInfo");
		javaVariableNames.add("matchOnAmount");
		javaVariableNames.add("matchOnPrice");
		javaVariableNames.add("matchOnQuantity");
		javaVariableNames.add("useDetailMatching");
		javaVariableNames.add("useQtyPrice");
		javaVariableNames.add("autoApprove");
		javaVariableNames.add("confirmApprove");
		javaVariableNames.add("lastRunMatch");
		javaVariableNames.add("lastRunPre");
		javaVariableNames.add("lastRunPost");
		javaVariableNames.add("scriptA1In");
		javaVariableNames.add("scriptA2In");
		javaVariableNames.add("schedAIn");
		javaVariableNames.add("scriptAOut");
		javaVariableNames.add("schedAOut");
		javaVariableNames.add("scriptB1In");
		javaVariableNames.add("scriptB2In");
		javaVariableNames.add("schedBIn");
		javaVariableNames.add("scriptBOut");
		javaVariableNames.add("schedBOut");
		javaVariableNames.add("stdCurrency");
		javaVariableNames.add("currencyChange");
		javaVariableNames.add("decimalsRate");
		javaVariableNames.add("decimalsQuantity");
		javaVariableNames.add("decimalsPrice");
		javaVariableNames.add("fetchMethod");
		javaVariableNames.add("field01A");
		javaVariableNames.add("field02A");
		javaVariableNames.add("field03A");
		javaVariableNames.add("field04A");
		javaVariableNames.add("field05A");
		javaVariableNames.add("field06A");
		javaVariableNames.add("field07A");
		javaVariableNames.add("field08A");
		javaVariableNames.add("field09A");
		javaVariableNames.add("field10A");
		javaVariableNames.add("field11A");
		javaVariableNames.add("field12A");
		javaVariableNames.add("field13A");
		javaVariableNames.add("field14A");
		javaVariableNames.add("field15A");
		javaVariableNames.add("field01B");
		javaVariableNames.add("field02B");
		javaVariableNames.add("field03B");
		javaVariableNames.add("field04B");
		javaVariableNames.add("field05B");
		javaVariableNames.add("field06B");
		javaVariableNames.add("field07B");
		javaVariableNames.add("field08B");
		javaVariableNames.add("field09B");
		javaVariableNames.add("field10B");
		javaVariableNames.add("field11B");
		javaVariableNames.add("field12B");
		javaVariableNames.add("field13B");
		javaVariableNames.add("field14B");
		javaVariableNames.add("field15B");
		// "cCDATE" and "fORMAT" are the Java names as they stand. javaToBONameMapping below links
		// them to "CCDATE" and "FORMAT". All lookups are case-sensitive, so a caller must pass
		// these exact spellings.
		javaVariableNames.add("cCDATE");
		javaVariableNames.add("fORMAT");
		javaVariableNames.add("journal");
		javaVariableNames.add("journal1");
		javaVariableNames.add("table");
		javaVariableNames.add("functionaris");

		// The only key variable. It corresponds to the business-object field "MatchSourceId" and
		// the default column "MSID".
		javaPKVariableNames.add("matchSourceId");
	
		// Business-object names map to default column names, and the values are passed to the OR
		// mapping verbatim, so case matters. "Journal" and "Journal1" keep mixed case, while every
		// other default column name here is upper case.
		fieldNames.put("MatchSourceId", "MSID");
		fieldNames.put("Application_A", "APPID1");
		fieldNames.put("Source_A", "SOURCEID1");
		fieldNames.put("Application_B", "APPID2");
		fieldNames.put("Source_B", "SOURCEID2");
		fieldNames.put("Description", "DESCR");
		fieldNames.put("State", "STATE");
		fieldNames.put("StateInfo", "STATEINFO");
		fieldNames.put("MatchOnAmount", "MATCHONAMT");
		fieldNames.put("MatchOnPrice", "MATCHONPRC");
		fieldNames.put("MatchOnQuantity", "MATCHONQTY");
		fieldNames.put("UseDetailMatching", "USEDETMTCH");
		fieldNames.put("UseQtyPrice", "USEQTYPRC");
		fieldNames.put("AutoApprove", "AUTAPPROVE");
		fieldNames.put("ConfirmApprove", "CNFAPPROVE");
		fieldNames.put("LastRunMatch", "LASTRUNMAT");
		fieldNames.put("LastRunPre", "LASTRUNPRE");
		fieldNames.put("LastRunPost", "LASTRUNPOS");
		fieldNames.put("Script_A1_in", "SCRIPTA1_I");
		fieldNames.put("Script_A2_in", "SCRIPTA2_I");
		fieldNames.put("Sched_A_in", "SCHEDA_I");
		fieldNames.put("Script_A_out", "SCRIPTA_O");
		fieldNames.put("Sched_A_out", "SCHEDA_O");
		fieldNames.put("Script_B1_in", "SCRIPTB1_I");
		fieldNames.put("Script_B2_in", "SCRIPTB2_I");
		fieldNames.put("Sched_B_in", "SCHEDB_I");
		fieldNames.put("Script_B_out", "SCRIPTB_O");
		fieldNames.put("Sched_B_out", "SCHEDB_O");
		fieldNames.put("StdCurrency", "STDCURR");
		fieldNames.put("CurrencyChange", "CURRCHG");
		fieldNames.put("DecimalsRate", "DECRATE");
		fieldNames.put("DecimalsQuantity", "DECQTY");
		fieldNames.put("DecimalsPrice", "DECPRICE");
		fieldNames.put("FetchMethod", "FETCHMETHD");
		fieldNames.put("Field01_A", "FLD01A");
		fieldNames.put("Field02_A", "FLD02A");
		fieldNames.put("Field03_A", "FLD03A");
		fieldNames.put("Field04_A", "FLD04A");
		fieldNames.put("Field05_A", "FLD05A");
		fieldNames.put("Field06_A", "FLD06A");
		fieldNames.put("Field07_A", "FLD07A");
		fieldNames.put("Field08_A", "FLD08A");
		fieldNames.put("Field09_A", "FLD09A");
		fieldNames.put("Field10_A", "FLD10A");
		fieldNames.put("Field11_A", "FLD11A");
		fieldNames.put("Field12_A", "FLD12A");
		fieldNames.put("Field13_A", "FLD13A");
		fieldNames.put("Field14_A", "FLD14A");
		fieldNames.put("Field15_A", "FLD15A");
		fieldNames.put("Field01_B", "FLD01B");
		fieldNames.put("Field02_B", "FLD02B");
		fieldNames.put("Field03_B", "FLD03B");
		fieldNames.put("Field04_B", "FLD04B");
		fieldNames.put("Field05_B", "FLD05B");
		fieldNames.put("Field06_B", "FLD06B");
		fieldNames.put("Field07_B", "FLD07B");
		fieldNames.put("Field08_B", "FLD08B");
		fieldNames.put("Field09_B", "FLD09B");
		fieldNames.put("Field10_B", "FLD10B");
		fieldNames.put("Field11_B", "FLD11B");
		fieldNames.put("Field12_B", "FLD12B");
		fieldNames.put("Field13_B", "FLD13B");
		fieldNames.put("Field14_B", "FLD14B");
		fieldNames.put("Field15_B", "FLD15B");
		fieldNames.put("CCDATE", "CCDATE");
		fieldNames.put("FORMAT", "FORMAT");
		fieldNames.put("Journal", "Journal");
		fieldNames.put("Journal1", "Journal1");
		// The business-object name "table" is lower case, unlike the others, and has the default
		// column "TABLE". Callers of getFieldName and getFieldDescription must pass "table"
		// exactly, not "Table".
		fieldNames.put("table", "TABLE");
		fieldNames.put("Functionaris", "FUNCTIONARIS");

		// These texts are also written out literally as the fifth entry of each row in
		// getColumnDefinitions. That method does not read this map, so changing a description
		// means editing both places.
		fieldDescriptions.put("MatchSourceId", "MatchSource Id");
		fieldDescriptions.put("Application_A", "Application FROM");
		fieldDescriptions.put("Source_A", "Source FROM");
		fieldDescriptions.put("Application_B", "Application TO");
		fieldDescriptions.put("Source_B", "Source TO");
		fieldDescriptions.put("Description", "Description");
		fieldDescriptions.put("State", "Status");
		fieldDescriptions.put("StateInfo", "Status Info");
		fieldDescriptions.put("MatchOnAmount", "Do matching on amount");
		fieldDescriptions.put("MatchOnPrice", "Do matching on price");
		fieldDescriptions.put("MatchOnQuantity", "Do matching on quantity");
		fieldDescriptions.put("UseDetailMatching", "Use detail matching");
		fieldDescriptions.put("UseQtyPrice", "Use quantity and price");
		fieldDescriptions.put("AutoApprove", "Approve automatically");
		fieldDescriptions.put("ConfirmApprove", "Confirm Approve unfinished records");
		fieldDescriptions.put("LastRunMatch", "Last run match-engine");
		fieldDescriptions.put("LastRunPre", "Last run pre-script");
		fieldDescriptions.put("LastRunPost", "Last run post-script");
		fieldDescriptions.put("Script_A1_in", "Import script A");
		fieldDescriptions.put("Script_A2_in", "Import script A post-process");
		fieldDescriptions.put("Sched_A_in", "Schedule script_A_in");
		fieldDescriptions.put("Script_A_out", "Export script A");
		fieldDescriptions.put("Sched_A_out", "Schedule script_A_out");
		fieldDescriptions.put("Script_B1_in", "Import script B");
		fieldDescriptions.put("Script_B2_in", "Import script B post-process");
		fieldDescriptions.put("Sched_B_in", "Schedule script_B_in");
		fieldDescriptions.put("Script_B_out", "Export script B");
		fieldDescriptions.put("Sched_B_out", "Schedule script_B_out");
		fieldDescriptions.put("StdCurrency", "SWIFT code standard currency");
		fieldDescriptions.put("CurrencyChange", "changes currencies?");
		fieldDescriptions.put("DecimalsRate", "Decimals for rate");
		fieldDescriptions.put("DecimalsQuantity", "Decimals for quantity");
		fieldDescriptions.put("DecimalsPrice", "Decimals for price");
		fieldDescriptions.put("FetchMethod", "Fetch method for Accountnumbers");
		fieldDescriptions.put("Field01_A", "Hor.Fieldname 01 FROM");
		fieldDescriptions.put("Field02_A", "Hor.Fieldname 02 FROM");
		fieldDescriptions.put("Field03_A", "Hor.Fieldname 03 FROM");
		fieldDescriptions.put("Field04_A", "Hor.Fieldname 04 FROM");
		fieldDescriptions.put("Field05_A", "Hor.Fieldname 05 FROM");
		fieldDescriptions.put("Field06_A", "Hor.Fieldname 06 FROM");
		fieldDescriptions.put("Field07_A", "Hor.Fieldname 07 FROM");
		fieldDescriptions.put("Field08_A", "Hor.Fieldname 08 FROM");
		fieldDescriptions.put("Field09_A", "Hor.Fieldname 09 FROM");
		fieldDescriptions.put("Field10_A", "Hor.Fieldname 10 FROM");
		fieldDescriptions.put("Field11_A", "Hor.Fieldname 11 FROM");
		fieldDescriptions.put("Field12_A", "Hor.Fieldname 12 FROM");
		fieldDescriptions.put("Field13_A", "Hor.Fieldname 13 FROM");
		fieldDescriptions.put("Field14_A", "Hor.Fieldname 14 FROM");
		fieldDescriptions.put("Field15_A", "Hor.Fieldname 15 FROM");
		fieldDescriptions.put("Field01_B", "Hor.Fieldname 01 TO");
		fieldDescriptions.put("Field02_B", "Hor.Fieldname 02 TO");
		fieldDescriptions.put("Field03_B", "Hor.Fieldname 03 TO");
		fieldDescriptions.put("Field04_B", "Hor.Fieldname 04 TO");
		fieldDescriptions.put("Field05_B", "Hor.Fieldname 05 TO");
		fieldDescriptions.put("Field06_B", "Hor.Fieldname 06 TO");
		fieldDescriptions.put("Field07_B", "Hor.Fieldname 07 TO");
		fieldDescriptions.put("Field08_B", "Hor.Fieldname 08 TO");
		fieldDescriptions.put("Field09_B", "Hor.Fieldname 09 TO");
		fieldDescriptions.put("Field10_B", "Hor.Fieldname 10 TO");
		fieldDescriptions.put("Field11_B", "Hor.Fieldname 11 TO");
		fieldDescriptions.put("Field12_B", "Hor.Fieldname 12 TO");
		fieldDescriptions.put("Field13_B", "Hor.Fieldname 13 TO");
		fieldDescriptions.put("Field14_B", "Hor.Fieldname 14 TO");
		fieldDescriptions.put("Field15_B", "Hor.Fieldname 15 TO");
		fieldDescriptions.put("CCDATE", "field for currency date");
		fieldDescriptions.put("FORMAT", "format ccdate");
		fieldDescriptions.put("Journal", "Dagboek FIS");
		fieldDescriptions.put("Journal1", "Dagboek  FMS");
		fieldDescriptions.put("table", "Tabelnummer");
		fieldDescriptions.put("Functionaris", "Functionaris");

                // Java-name to business-name pairs used by getFieldNameForJavaField. Example:
                // "decimalsPrice" maps to "DecimalsPrice", fieldNames maps that to "DECPRICE", and
                // that becomes the default column name handed to the OR mapping.
                javaToBONameMapping.put("matchSourceId", "MatchSourceId");
                javaToBONameMapping.put("applicationA", "Application_A");
                javaToBONameMapping.put("sourceA", "Source_A");
                javaToBONameMapping.put("applicationB", "Application_B");
                javaToBONameMapping.put("sourceB", "Source_B");
                javaToBONameMapping.put("description", "Description");
                javaToBONameMapping.put("state", "State");
                javaToBONameMapping.put("stateInfo", "StateInfo");
                javaToBONameMapping.put("matchOnAmount", "MatchOnAmount");
                javaToBONameMapping.put("matchOnPrice", "MatchOnPrice");
                javaToBONameMapping.put("matchOnQuantity", "MatchOnQuantity");
                javaToBONameMapping.put("useDetailMatching", "UseDetailMatching");
                javaToBONameMapping.put("useQtyPrice", "UseQtyPrice");
                javaToBONameMapping.put("autoApprove", "AutoApprove");
                javaToBONameMapping.put("confirmApprove", "ConfirmApprove");
                javaToBONameMapping.put("lastRunMatch", "LastRunMatch");
                javaToBONameMapping.put("lastRunPre", "LastRunPre");
                javaToBONameMapping.put("lastRunPost", "LastRunPost");
                javaToBONameMapping.put("scriptA1In", "Script_A1_in");
                javaToBONameMapping.put("scriptA2In", "Script_A2_in");
                javaToBONameMapping.put("schedAIn", "Sched_A_in");
                javaToBONameMapping.put("scriptAOut", "Script_A_out");
                javaToBONameMapping.put("schedAOut", "Sched_A_out");
                javaToBONameMapping.put("scriptB1In", "Script_B1_in");
                javaToBONameMapping.put("scriptB2In", "Script_B2_in");
                javaToBONameMapping.put("schedBIn", "Sched_B_in");
                javaToBONameMapping.put("scriptBOut", "Script_B_out");
                javaToBONameMapping.put("schedBOut", "Sched_B_out");
                javaToBONameMapping.put("stdCurrency", "StdCurrency");
                javaToBONameMapping.put("currencyChange", "CurrencyChange");
                javaToBONameMapping.put("decimalsRate", "DecimalsRate");
                javaToBONameMapping.put("decimalsQuantity", "DecimalsQuantity");
                javaToBONameMapping.put("decimalsPrice", "DecimalsPrice");
                javaToBONameMapping.put("fetchMethod", "FetchMethod");
                javaToBONameMapping.put("field01A", "Field01_A");
                javaToBONameMapping.put("field02A", "Field02_A");
                javaToBONameMapping.put("field03A", "Field03_A");
                javaToBONameMapping.put("field04A", "Field04_A");
                javaToBONameMapping.put("field05A", "Field05_A");
                javaToBONameMapping.put("field06A", "Field06_A");
                javaToBONameMapping.put("field07A", "Field07_A");
                javaToBONameMapping.put("field08A", "Field08_A");
                javaToBONameMapping.put("field09A", "Field09_A");
                javaToBONameMapping.put("field10A", "Field10_A");
                javaToBONameMapping.put("field11A", "Field11_A");
                javaToBONameMapping.put("field12A", "Field12_A");
                javaToBONameMapping.put("field13A", "Field13_A");
                javaToBONameMapping.put("field14A", "Field14_A");
                javaToBONameMapping.put("field15A", "Field15_A");
                javaToBONameMapping.put("field01B", "Field01_B");
                javaToBONameMapping.put("field02B", "Field02_B");
                javaToBONameMapping.put("field03B", "Field03_B");
                javaToBONameMapping.put("field04B", "Field04_B");
                javaToBONameMapping.put("field05B", "Field05_B");
                javaToBONameMapping.put("field06B", "Field06_B");
                javaToBONameMapping.put("field07B", "Field07_B");
                javaToBONameMapping.put("field08B", "Field08_B");
                javaToBONameMapping.put("field09B", "Field09_B");
                javaToBONameMapping.put("field10B", "Field10_B");
                javaToBONameMapping.put("field11B", "Field11_B");
                javaToBONameMapping.put("field12B", "Field12_B");
                javaToBONameMapping.put("field13B", "Field13_B");
                javaToBONameMapping.put("field14B", "Field14_B");
                javaToBONameMapping.put("field15B", "Field15_B");
                javaToBONameMapping.put("cCDATE", "CCDATE");
                javaToBONameMapping.put("fORMAT", "FORMAT");
                javaToBONameMapping.put("journal", "Journal");
                javaToBONameMapping.put("journal1", "Journal1");
                javaToBONameMapping.put("table", "table");
                javaToBONameMapping.put("functionaris", "Functionaris");
		
	
	}

	/**
	 * Private so that inst stays the only instance; all state is static and shared anyway.
	 */
	private PersistenceMetaDataMatchSource() {
	}

	/**
	 * Returns the shared instance typed as PersistenceMetaData. The object also implements
	 * ExtendedPersistenceMetaData, so callers that need the extended methods can cast it.
	 */
	public static PersistenceMetaData getInstance() {
		return inst;
	}

        /**
         * Returns the same singleton: the metadata that persists this object is this metadata
         * itself.
         */
        public PersistenceMetaData getPersistingPMD() {
		return inst;
	}
	/**
	 * The literal "MatchSource" is also passed as the tag in the one-argument getTableName and the
	 * two-argument getFieldName. Changing the business-object name means changing those literals
	 * too.
	 */
	public String getBusinessObjectName () {
		return "MatchSource";
	}

	/**
	 * Resolves a table by tag through the provider's OR mapping, with the tag in upper case as the
	 * default. Example: tag "MatchSource" gives the default "MATCHSOURCE", not the "MATCHSRC" used
	 * by the one-argument overload. getAssociationTableName also reaches this method. The tag must
	 * be non-null because toUpperCase is called on it.
	 */
	public String getTableName(String tag, ConnectionProvider provider) {
		return provider.getORMapping().getTableName(tag,tag.toUpperCase());
	}
	
	/**
	 * The table name for this object: the OR mapping is asked for tag "MatchSource" with default
	 * "MATCHSRC". getTableDefinition puts the provider prefix in front of this result.
	 */
	public String getTableName(ConnectionProvider provider) {
		return provider.getORMapping().getTableName("MatchSource","MATCHSRC");
	}
	
	/**
	 * Keys are business-object names such as "Source_A". An unknown name, or a Java variable name
	 * such as "sourceA", yields null.
	 */
	public String getFieldDescription(String fieldname) {
		return (String) fieldDescriptions.get(fieldname);
	}

	/**
	 * Unlike the overload below, this one ignores fieldNames and uses the upper-cased field name
	 * as the default. Example: "Source_A" gets the default "SOURCE_A" here but "SOURCEID1" below.
	 * The fieldname must be non-null because toUpperCase is called on it.
	 */
	public String getFieldName(String fieldname, String tag, ConnectionProvider provider) {
		return provider.getORMapping().getTableFieldName(fieldname, tag, fieldname.toUpperCase());
	}	
	
	/**
	 * The lookup used by the DDL, the column definitions and the PK constraint. The tag is fixed
	 * to "MatchSource", and the default comes from fieldNames. A name missing from fieldNames
	 * passes null as the default, and what the OR mapping does with that is up to the mapping.
	 */
	public String getFieldName(String fieldname, ConnectionProvider provider) {
		return provider.getORMapping().getTableFieldName(fieldname, "MatchSource",(String) fieldNames.get(fieldname));
	}

	/**
	 * Two-step resolution: Java name, then business-object name, then column name. Example:
	 * "sourceA" becomes "Source_A", whose default "SOURCEID1" is handed to the OR mapping. An
	 * unknown Java name sends null into getFieldName as the field name.
	 */
	public String getFieldNameForJavaField (final String fieldname, final ConnectionProvider provider) {
		return getFieldName((String) javaToBONameMapping.get(fieldname),provider);
	}
	
	/**
	 * Fixed human-readable description of the table, independent of the provider.
	 */
	public String getTableDescription () {
		return "Linked sources";
	}
	
	/**
	 * Builds a CREATE TABLE statement with all 70 columns in a fixed order. Each column is its
	 * resolved name, a space, the dialect type from the provider's DB mapping, then usually a
	 * DEFAULT clause and NOT NULL. The primary key is not part of this statement;
	 * getConstraintDefinitions supplies it separately.
	 */
	public String getTableDefinition(ConnectionProvider provider) {
		StringBuilder statement = new StringBuilder("CREATE TABLE ");
		// The prefix is put directly in front of the resolved table name with no separator. With a
		// prefix "X_" and no override, the statement starts "CREATE TABLE X_MATCHSRC (".
		statement.append(provider.getPrefix()).append(getTableName(provider)).append(" (");
		// The type name and two numbers go to the DB mapping, which renders the column type for
		// the connected database. The key column gets DEFAULT 0 and NOT NULL here and is made the
		// primary key by the separate constraint. Each column ends with a tab and a comma.
		statement.append(getFieldName("MatchSourceId", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("int",3,0)).append(" DEFAULT 0").append(" NOT NULL	,");
		statement.append(getFieldName("Application_A", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String",3,0)).append(" DEFAULT ''").append(" NOT NULL	,");
		statement.append(getFieldName("Source_A", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String",10,0)).append(" DEFAULT ''").append(" NOT NULL	,");
		statement.append(getFieldName("Application_B", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String",3,0)).append(" DEFAULT ''").append(" NOT NULL	,");
		statement.append(getFieldName("Source_B", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String",10,0)).append(" DEFAULT ''").append(" NOT NULL	,");
		statement.append(getFieldName("Description", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String",50,0)).append(" DEFAULT ''").append(" NOT NULL	,");
		statement.append(getFieldName("State", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("int",1,0)).append(" DEFAULT 0").append(" NOT NULL	,");
		statement.append(getFieldName("StateInfo", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String",50,0)).append(" DEFAULT ''").append(" NOT NULL	,");
		// Boolean defaults are written as the quoted strings 'true' and 'false'. MatchOnAmount is
		// the only boolean defaulting to 'true'; every other boolean column defaults to 'false'.
		statement.append(getFieldName("MatchOnAmount", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("boolean",0,0)).append(" DEFAULT 'true'").append(" NOT NULL	,");
		statement.append(getFieldName("MatchOnPrice", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("boolean",0,0)).append(" DEFAULT 'false'").append(" NOT NULL	,");
		statement.append(getFieldName("MatchOnQuantity", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("boolean",0,0)).append(" DEFAULT 'false'").append(" NOT NULL	,");
		statement.append(getFieldName("UseDetailMatching", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("boolean",0,0)).append(" DEFAULT 'false'").append(" NOT NULL	,");
		statement.append(getFieldName("UseQtyPrice", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("boolean",0,0)).append(" DEFAULT 'false'").append(" NOT NULL	,");
		statement.append(getFieldName("AutoApprove", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("boolean",0,0)).append(" DEFAULT 'false'").append(" NOT NULL	,");
		statement.append(getFieldName("ConfirmApprove", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("boolean",0,0)).append(" DEFAULT 'false'").append(" NOT NULL	,");
		// The three timestamp columns carry no DEFAULT and no NOT NULL, so they accept NULL. They
		// are the only nullable columns, matching the null default and empty nullability entries
		// in getColumnDefinitions.
		statement.append(getFieldName("LastRunMatch", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("Timestamp",0,0)).append("	,");
		statement.append(getFieldName("LastRunPre", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("Timestamp",0,0)).append("	,");
		statement.append(getFieldName("LastRunPost", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("Timestamp",0,0)).append("	,");
		statement.append(getFieldName("Script_A1_in", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String",10,0)).append(" DEFAULT ''").append(" NOT NULL	,");
		statement.append(getFieldName("Script_A2_in", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String",10,0)).append(" DEFAULT ''").append(" NOT NULL	,");
		statement.append(getFieldName("Sched_A_in", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("boolean",0,0)).append(" DEFAULT 'false'").append(" NOT NULL	,");
		statement.append(getFieldName("Script_A_out", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String",10,0)).append(" DEFAULT ''").append(" NOT NULL	,");
		statement.append(getFieldName("Sched_A_out", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("boolean",0,0)).append(" DEFAULT 'false'").append(" NOT NULL	,");
		statement.append(getFieldName("Script_B1_in", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String",10,0)).append(" DEFAULT ''").append(" NOT NULL	,");
		statement.append(getFieldName("Script_B2_in", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String",10,0)).append(" DEFAULT ''").append(" NOT NULL	,");
		statement.append(getFieldName("Sched_B_in", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("boolean",0,0)).append(" DEFAULT 'false'").append(" NOT NULL	,");
		statement.append(getFieldName("Script_B_out", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String",10,0)).append(" DEFAULT ''").append(" NOT NULL	,");
		statement.append(getFieldName("Sched_B_out", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("boolean",0,0)).append(" DEFAULT 'false'").append(" NOT NULL	,");
		// The currency code column defaults to 'EUR' rather than the empty string used by the
		// other string columns.
		statement.append(getFieldName("StdCurrency", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String",3,0)).append(" DEFAULT 'EUR'").append(" NOT NULL	,");
		statement.append(getFieldName("CurrencyChange", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("boolean",0,0)).append(" DEFAULT 'false'").append(" NOT NULL	,");
		statement.append(getFieldName("DecimalsRate", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("int",1,0)).append(" DEFAULT 0").append(" NOT NULL	,");
		statement.append(getFieldName("DecimalsQuantity", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("int",1,0)).append(" DEFAULT 0").append(" NOT NULL	,");
		statement.append(getFieldName("DecimalsPrice", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("int",1,0)).append(" DEFAULT 0").append(" NOT NULL	,");
		statement.append(getFieldName("FetchMethod", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String",50,0)).append(" DEFAULT ''").append(" NOT NULL	,");
		statement.append(getFieldName("Field01_A", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String",10,0)).append(" DEFAULT ''").append(" NOT NULL	,");
		statement.append(getFieldName("Field02_A", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String",10,0)).append(" DEFAULT ''").append(" NOT NULL	,");
		statement.append(getFieldName("Field03_A", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String",10,0)).append(" DEFAULT ''").append(" NOT NULL	,");
		statement.append(getFieldName("Field04_A", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String",10,0)).append(" DEFAULT ''").append(" NOT NULL	,");
		statement.append(getFieldName("Field05_A", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String",10,0)).append(" DEFAULT ''").append(" NOT NULL	,");
		statement.append(getFieldName("Field06_A", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String",10,0)).append(" DEFAULT ''").append(" NOT NULL	,");
		statement.append(getFieldName("Field07_A", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String",10,0)).append(" DEFAULT ''").append(" NOT NULL	,");
		statement.append(getFieldName("Field08_A", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String",10,0)).append(" DEFAULT ''").append(" NOT NULL	,");
		statement.append(getFieldName("Field09_A", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String",10,0)).append(" DEFAULT ''").append(" NOT NULL	,");
		statement.append(getFieldName("Field10_A", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String",10,0)).append(" DEFAULT ''").append(" NOT NULL	,");
		statement.append(getFieldName("Field11_A", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String",10,0)).append(" DEFAULT ''").append(" NOT NULL	,");
		statement.append(getFieldName("Field12_A", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String",10,0)).append(" DEFAULT ''").append(" NOT NULL	,");
		statement.append(getFieldName("Field13_A", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String",10,0)).append(" DEFAULT ''").append(" NOT NULL	,");
		statement.append(getFieldName("Field14_A", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String",10,0)).append(" DEFAULT ''").append(" NOT NULL	,");
		statement.append(getFieldName("Field15_A", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String",10,0)).append(" DEFAULT ''").append(" NOT NULL	,");
		statement.append(getFieldName("Field01_B", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String",10,0)).append(" DEFAULT ''").append(" NOT NULL	,");
		statement.append(getFieldName("Field02_B", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String",10,0)).append(" DEFAULT ''").append(" NOT NULL	,");
		statement.append(getFieldName("Field03_B", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String",10,0)).append(" DEFAULT ''").append(" NOT NULL	,");
		statement.append(getFieldName("Field04_B", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String",10,0)).append(" DEFAULT ''").append(" NOT NULL	,");
		statement.append(getFieldName("Field05_B", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String",10,0)).append(" DEFAULT ''").append(" NOT NULL	,");
		statement.append(getFieldName("Field06_B", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String",10,0)).append(" DEFAULT ''").append(" NOT NULL	,");
		statement.append(getFieldName("Field07_B", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String",10,0)).append(" DEFAULT ''").append(" NOT NULL	,");
		statement.append(getFieldName("Field08_B", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String",10,0)).append(" DEFAULT ''").append(" NOT NULL	,");
		statement.append(getFieldName("Field09_B", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String",10,0)).append(" DEFAULT ''").append(" NOT NULL	,");
		statement.append(getFieldName("Field10_B", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String",10,0)).append(" DEFAULT ''").append(" NOT NULL	,");
		statement.append(getFieldName("Field11_B", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String",10,0)).append(" DEFAULT ''").append(" NOT NULL	,");
		statement.append(getFieldName("Field12_B", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String",10,0)).append(" DEFAULT ''").append(" NOT NULL	,");
		statement.append(getFieldName("Field13_B", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String",10,0)).append(" DEFAULT ''").append(" NOT NULL	,");
		statement.append(getFieldName("Field14_B", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String",10,0)).append(" DEFAULT ''").append(" NOT NULL	,");
		statement.append(getFieldName("Field15_B", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String",10,0)).append(" DEFAULT ''").append(" NOT NULL	,");
		// CCDATE defaults to 99, while every other int column defaults to 0.
		statement.append(getFieldName("CCDATE", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("int",2,0)).append(" DEFAULT 99").append(" NOT NULL	,");
		statement.append(getFieldName("FORMAT", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String",8,0)).append(" DEFAULT ''").append(" NOT NULL	,");
		statement.append(getFieldName("Journal", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("int",3,0)).append(" DEFAULT 0").append(" NOT NULL	,");
		statement.append(getFieldName("Journal1", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String",9,0)).append(" DEFAULT ''").append(" NOT NULL	,");
		statement.append(getFieldName("table", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("int",1,0)).append(" DEFAULT 0").append(" NOT NULL	,");
		// The last column has no trailing comma, so the parenthesis appended next closes a valid
		// column list. A column added after it must put the comma back on this line.
		statement.append(getFieldName("Functionaris", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String",15,0)).append(" DEFAULT ''").append(" NOT NULL	");
		statement.append(")");
		return statement.toString();
	}

	/**
	 * Returns the same 70 columns in the same order as getTableDefinition, as data rather than SQL
	 * text. Each row is column name, dialect type, default literal or null, " NOT NULL" or "", and
	 * description. Every assignment replaces the preallocated row with a five-entry array. Row
	 * count, order, types and defaults are kept in step with getTableDefinition by hand.
	 */
	public String[][] getColumnDefinitions(ConnectionProvider provider) {
		String[][] definitions = new String[70][4];
		// Default values are SQL literals including their quotes, such as "0", "''" for an empty
		// string, or "'EUR'", so callers can splice them into a DEFAULT clause unchanged. The
		// nullability entry begins with a space so it can be appended directly.
		definitions[0] = new String[]{getFieldName("MatchSourceId", provider), provider.getDBMapping().getSQLDefinition("int",3,0), "0", " NOT NULL", "MatchSource Id"};
		definitions[1] = new String[]{getFieldName("Application_A", provider), provider.getDBMapping().getSQLDefinition("String",3,0), "''", " NOT NULL", "Application FROM"};
		definitions[2] = new String[]{getFieldName("Source_A", provider), provider.getDBMapping().getSQLDefinition("String",10,0), "''", " NOT NULL", "Source FROM"};
		definitions[3] = new String[]{getFieldName("Application_B", provider), provider.getDBMapping().getSQLDefinition("String",3,0), "''", " NOT NULL", "Application TO"};
		definitions[4] = new String[]{getFieldName("Source_B", provider), provider.getDBMapping().getSQLDefinition("String",10,0), "''", " NOT NULL", "Source TO"};
		definitions[5] = new String[]{getFieldName("Description", provider), provider.getDBMapping().getSQLDefinition("String",50,0), "''", " NOT NULL", "Description"};
		definitions[6] = new String[]{getFieldName("State", provider), provider.getDBMapping().getSQLDefinition("int",1,0), "0", " NOT NULL", "Status"};
		definitions[7] = new String[]{getFieldName("StateInfo", provider), provider.getDBMapping().getSQLDefinition("String",50,0), "''", " NOT NULL", "Status Info"};
		definitions[8] = new String[]{getFieldName("MatchOnAmount", provider), provider.getDBMapping().getSQLDefinition("boolean",0,0), "'true'", " NOT NULL", "Do matching on amount"};
		definitions[9] = new String[]{getFieldName("MatchOnPrice", provider), provider.getDBMapping().getSQLDefinition("boolean",0,0), "'false'", " NOT NULL", "Do matching on price"};
		definitions[10] = new String[]{getFieldName("MatchOnQuantity", provider), provider.getDBMapping().getSQLDefinition("boolean",0,0), "'false'", " NOT NULL", "Do matching on quantity"};
		definitions[11] = new String[]{getFieldName("UseDetailMatching", provider), provider.getDBMapping().getSQLDefinition("boolean",0,0), "'false'", " NOT NULL", "Use detail matching"};
		definitions[12] = new String[]{getFieldName("UseQtyPrice", provider), provider.getDBMapping().getSQLDefinition("boolean",0,0), "'false'", " NOT NULL", "Use quantity and price"};
		definitions[13] = new String[]{getFieldName("AutoApprove", provider), provider.getDBMapping().getSQLDefinition("boolean",0,0), "'false'", " NOT NULL", "Approve automatically"};
		definitions[14] = new String[]{getFieldName("ConfirmApprove", provider), provider.getDBMapping().getSQLDefinition("boolean",0,0), "'false'", " NOT NULL", "Confirm Approve unfinished records"};
		// Timestamp columns have no default value and are nullable
		definitions[15] = new String[]{getFieldName("LastRunMatch", provider), provider.getDBMapping().getSQLDefinition("Timestamp",0,0), null, "", "Last run match-engine"};
		definitions[16] = new String[]{getFieldName("LastRunPre", provider), provider.getDBMapping().getSQLDefinition("Timestamp",0,0), null, "", "Last run pre-script"};
		definitions[17] = new String[]{getFieldName("LastRunPost", provider), provider.getDBMapping().getSQLDefinition("Timestamp",0,0), null, "", "Last run post-script"};
		definitions[18] = new String[]{getFieldName("Script_A1_in", provider), provider.getDBMapping().getSQLDefinition("String",10,0), "''", " NOT NULL", "Import script A"};
		definitions[19] = new String[]{getFieldName("Script_A2_in", provider), provider.getDBMapping().getSQLDefinition("String",10,0), "''", " NOT NULL", "Import script A post-process"};
		definitions[20] = new String[]{getFieldName("Sched_A_in", provider), provider.getDBMapping().getSQLDefinition("boolean",0,0), "'false'", " NOT NULL", "Schedule script_A_in"};
		definitions[21] = new String[]{getFieldName("Script_A_out", provider), provider.getDBMapping().getSQLDefinition("String",10,0), "''", " NOT NULL", "Export script A"};
		definitions[22] = new String[]{getFieldName("Sched_A_out", provider), provider.getDBMapping().getSQLDefinition("boolean",0,0), "'false'", " NOT NULL", "Schedule script_A_out"};
		definitions[23] = new String[]{getFieldName("Script_B1_in", provider), provider.getDBMapping().getSQLDefinition("String",10,0), "''", " NOT NULL", "Import script B"};
		definitions[24] = new String[]{getFieldName("Script_B2_in", provider), provider.getDBMapping().getSQLDefinition("String",10,0), "''", " NOT NULL", "Import script B post-process"};
		definitions[25] = new String[]{getFieldName("Sched_B_in", provider), provider.getDBMapping().getSQLDefinition("boolean",0,0), "'false'", " NOT NULL", "Schedule script_B_in"};
		definitions[26] = new String[]{getFieldName("Script_B_out", provider), provider.getDBMapping().getSQLDefinition("String",10,0), "''", " NOT NULL", "Export script B"};
		definitions[27] = new String[]{getFieldName("Sched_B_out", provider), provider.getDBMapping().getSQLDefinition("boolean",0,0), "'false'", " NOT NULL", "Schedule script_B_out"};
		// The quoted literal 'EUR' matches the DEFAULT in getTableDefinition.
		definitions[28] = new String[]{getFieldName("StdCurrency", provider), provider.getDBMapping().getSQLDefinition("String",3,0), "'EUR'", " NOT NULL", "SWIFT code standard currency"};
		definitions[29] = new String[]{getFieldName("CurrencyChange", provider), provider.getDBMapping().getSQLDefinition("boolean",0,0), "'false'", " NOT NULL", "changes currencies?"};
		definitions[30] = new String[]{getFieldName("DecimalsRate", provider), provider.getDBMapping().getSQLDefinition("int",1,0), "0", " NOT NULL", "Decimals for rate"};
		definitions[31] = new String[]{getFieldName("DecimalsQuantity", provider), provider.getDBMapping().getSQLDefinition("int",1,0), "0", " NOT NULL", "Decimals for quantity"};
		definitions[32] = new String[]{getFieldName("DecimalsPrice", provider), provider.getDBMapping().getSQLDefinition("int",1,0), "0", " NOT NULL", "Decimals for price"};
		definitions[33] = new String[]{getFieldName("FetchMethod", provider), provider.getDBMapping().getSQLDefinition("String",50,0), "''", " NOT NULL", "Fetch method for Accountnumbers"};
		definitions[34] = new String[]{getFieldName("Field01_A", provider), provider.getDBMapping().getSQLDefinition("String",10,0), "''", " NOT NULL", "Hor.Fieldname 01 FROM"};
		definitions[35] = new String[]{getFieldName("Field02_A", provider), provider.getDBMapping().getSQLDefinition("String",10,0), "''", " NOT NULL", "Hor.Fieldname 02 FROM"};
		definitions[36] = new String[]{getFieldName("Field03_A", provider), provider.getDBMapping().getSQLDefinition("String",10,0), "''", " NOT NULL", "Hor.Fieldname 03 FROM"};
		definitions[37] = new String[]{getFieldName("Field04_A", provider), provider.getDBMapping().getSQLDefinition("String",10,0), "''", " NOT NULL", "Hor.Fieldname 04 FROM"};
		definitions[38] = new String[]{getFieldName("Field05_A", provider), provider.getDBMapping().getSQLDefinition("String",10,0), "''", " NOT NULL", "Hor.Fieldname 05 FROM"};
		definitions[39] = new String[]{getFieldName("Field06_A", provider), provider.getDBMapping().getSQLDefinition("String",10,0), "''", " NOT NULL", "Hor.Fieldname 06 FROM"};
		definitions[40] = new String[]{getFieldName("Field07_A", provider), provider.getDBMapping().getSQLDefinition("String",10,0), "''", " NOT NULL", "Hor.Fieldname 07 FROM"};
		definitions[41] = new String[]{getFieldName("Field08_A", provider), provider.getDBMapping().getSQLDefinition("String",10,0), "''", " NOT NULL", "Hor.Fieldname 08 FROM"};
		definitions[42] = new String[]{getFieldName("Field09_A", provider), provider.getDBMapping().getSQLDefinition("String",10,0), "''", " NOT NULL", "Hor.Fieldname 09 FROM"};
		definitions[43] = new String[]{getFieldName("Field10_A", provider), provider.getDBMapping().getSQLDefinition("String",10,0), "''", " NOT NULL", "Hor.Fieldname 10 FROM"};
		definitions[44] = new String[]{getFieldName("Field11_A", provider), provider.getDBMapping().getSQLDefinition("String",10,0), "''", " NOT NULL", "Hor.Fieldname 11 FROM"};
		definitions[45] = new String[]{getFieldName("Field12_A", provider), provider.getDBMapping().getSQLDefinition("String",10,0), "''", " NOT NULL", "Hor.Fieldname 12 FROM"};
		definitions[46] = new String[]{getFieldName("Field13_A", provider), provider.getDBMapping().getSQLDefinition("String",10,0), "''", " NOT NULL", "Hor.Fieldname 13 FROM"};
		definitions[47] = new String[]{getFieldName("Field14_A", provider), provider.getDBMapping().getSQLDefinition("String",10,0), "''", " NOT NULL", "Hor.Fieldname 14 FROM"};
		definitions[48] = new String[]{getFieldName("Field15_A", provider), provider.getDBMapping().getSQLDefinition("String",10,0), "''", " NOT NULL", "Hor.Fieldname 15 FROM"};
		definitions[49] = new String[]{getFieldName("Field01_B", provider), provider.getDBMapping().getSQLDefinition("String",10,0), "''", " NOT NULL", "Hor.Fieldname 01 TO"};
		definitions[50] = new String[]{getFieldName("Field02_B", provider), provider.getDBMapping().getSQLDefinition("String",10,0), "''", " NOT NULL", "Hor.Fieldname 02 TO"};
		definitions[51] = new String[]{getFieldName("Field03_B", provider), provider.getDBMapping().getSQLDefinition("String",10,0), "''", " NOT NULL", "Hor.Fieldname 03 TO"};
		definitions[52] = new String[]{getFieldName("Field04_B", provider), provider.getDBMapping().getSQLDefinition("String",10,0), "''", " NOT NULL", "Hor.Fieldname 04 TO"};
		definitions[53] = new String[]{getFieldName("Field05_B", provider), provider.getDBMapping().getSQLDefinition("String",10,0), "''", " NOT NULL", "Hor.Fieldname 05 TO"};
		definitions[54] = new String[]{getFieldName("Field06_B", provider), provider.getDBMapping().getSQLDefinition("String",10,0), "''", " NOT NULL", "Hor.Fieldname 06 TO"};
		definitions[55] = new String[]{getFieldName("Field07_B", provider), provider.getDBMapping().getSQLDefinition("String",10,0), "''", " NOT NULL", "Hor.Fieldname 07 TO"};
		definitions[56] = new String[]{getFieldName("Field08_B", provider), provider.getDBMapping().getSQLDefinition("String",10,0), "''", " NOT NULL", "Hor.Fieldname 08 TO"};
		definitions[57] = new String[]{getFieldName("Field09_B", provider), provider.getDBMapping().getSQLDefinition("String",10,0), "''", " NOT NULL", "Hor.Fieldname 09 TO"};
		definitions[58] = new String[]{getFieldName("Field10_B", provider), provider.getDBMapping().getSQLDefinition("String",10,0), "''", " NOT NULL", "Hor.Fieldname 10 TO"};
		definitions[59] = new String[]{getFieldName("Field11_B", provider), provider.getDBMapping().getSQLDefinition("String",10,0), "''", " NOT NULL", "Hor.Fieldname 11 TO"};
		definitions[60] = new String[]{getFieldName("Field12_B", provider), provider.getDBMapping().getSQLDefinition("String",10,0), "''", " NOT NULL", "Hor.Fieldname 12 TO"};
		definitions[61] = new String[]{getFieldName("Field13_B", provider), provider.getDBMapping().getSQLDefinition("String",10,0), "''", " NOT NULL", "Hor.Fieldname 13 TO"};
		definitions[62] = new String[]{getFieldName("Field14_B", provider), provider.getDBMapping().getSQLDefinition("String",10,0), "''", " NOT NULL", "Hor.Fieldname 14 TO"};
		definitions[63] = new String[]{getFieldName("Field15_B", provider), provider.getDBMapping().getSQLDefinition("String",10,0), "''", " NOT NULL", "Hor.Fieldname 15 TO"};
		// The default literal "99" matches the DEFAULT 99 in getTableDefinition for the same
		// column.
		definitions[64] = new String[]{getFieldName("CCDATE", provider), provider.getDBMapping().getSQLDefinition("int",2,0), "99", " NOT NULL", "field for currency date"};
		definitions[65] = new String[]{getFieldName("FORMAT", provider), provider.getDBMapping().getSQLDefinition("String",8,0), "''", " NOT NULL", "format ccdate"};
		definitions[66] = new String[]{getFieldName("Journal", provider), provider.getDBMapping().getSQLDefinition("int",3,0), "0", " NOT NULL", "Dagboek FIS"};
		definitions[67] = new String[]{getFieldName("Journal1", provider), provider.getDBMapping().getSQLDefinition("String",9,0), "''", " NOT NULL", "Dagboek  FMS"};
		definitions[68] = new String[]{getFieldName("table", provider), provider.getDBMapping().getSQLDefinition("int",1,0), "0", " NOT NULL", "Tabelnummer"};
		// Index 69 is the last slot of the 70-row array, so adding a column means enlarging the
		// array as well as adding a row here.
		definitions[69] = new String[]{getFieldName("Functionaris", provider), provider.getDBMapping().getSQLDefinition("String",15,0), "''", " NOT NULL", "Functionaris"};
		return definitions;
	}

	/**
	 * Calls addConstraintForeignKeyColumns on the provider's DB mapping and then returns a new
	 * empty map, so this table declares no indices. The call's return value is not used.
	 */
	public Map getIndexDefinitions(ConnectionProvider provider) {
        HashMap Indices = new HashMap();


		provider.getDBMapping().addConstraintForeignKeyColumns() ;
		
        return Indices;
	}	public Map getConstraintDefinitions(ConnectionProvider provider) {
		HashMap constraints = new HashMap();
		constraints.put("JSQL_PK_MATCHSOURCE"," CONSTRAINT "+provider.getPrefix()+"JSQL_PK_MATCHSOURCE PRIMARY KEY("+getFieldName("MatchSourceId", provider)+")");
		return constraints;
	}
	/**
	 * Returns null rather than an empty array for any relation name, so callers must check for
	 * null before iterating.
	 */
	public String[][] getRelationColomnPairs(String name, ConnectionProvider provider) {
		return null;

	}

	/**
	 * Like getRelationColomnPairs, this returns null for every name and relation type.
	 */
	public String[][] getManyToManyColomnPairs(String name, ConnectionProvider provider, String relationType) {
		return null;

	}

	/**
	 * Looks the name up in relationPMDs, which is never filled, so the result is null.
	 */
	public PersistenceMetaData getRelationPersistenceMetaData(String name) {
		return (PersistenceMetaData) relationPMDs.get(name);
	}

	/**
	 * Reads relationType, which stays empty, so every relation name yields null.
	 */
	public String getRelationType(String relationName) {
		return (String) relationType.get(relationName);
	}

	/**
	 * Reads relationMultiplicity, which stays empty, so every relation name yields null.
	 */
	public String getRelationMultiplicity(String relationName) {
		return (String) relationMultiplicity.get(relationName);
	}

	/**
	 * Looks the relation up in associatedTables and resolves the result through the tag-based
	 * getTableName. That overload upper-cases the tag, so it needs a non-null table tag.
	 */
	public String getAssociationTableName(String relationName, ConnectionProvider provider) {
		return getTableName((String) associatedTables.get(relationName), provider);
	}

	/**
	 * Membership test on backwardReferenceVariableNames. The set is empty, so the answer is false
	 * for every name.
	 */
	public boolean isBackwardReference(String relationName) {
		return backwardReferenceVariableNames.contains(relationName);
	}

	/**
	 * Returns the shared static set itself, not a copy. Any change a caller makes is seen by every
	 * other user of this metadata.
	 */
	public Set getJavaVariableNames() {
		return javaVariableNames;
	}
	
        /**
         * Returns the shared key set, which holds only "matchSourceId". Like getJavaVariableNames,
         * it is the live static set.
         */
        public Set getJavaPKFieldNames() {
		return javaPKVariableNames;
	}

	/**
	 * Matches Java variable names only, case-sensitively. "sourceA" is found, but the
	 * business-object name "Source_A" and the column name "SOURCEID1" are not.
	 */
	public boolean containsJavaVariable(String variableName) {
		return javaVariableNames.contains(variableName);
	}

        /**
         * Always true: this metadata owns its own table, the one built by getTableDefinition.
         */
        public boolean definesTable() {
		return true;
	}

	/**
	 * Compares the runtime class name with the entry in persistables, so only instances of exactly
	 * that class qualify. The object must be non-null because getClass is called on it.
	 */
	public boolean isPersistable(Object object) {
		return persistables.contains(object.getClass().getName());
	}
	
		
	/**
	 * Returns null, so no class-name constraint is added for this table.
	 */
	public String getClassNameConstraint(ConnectionProvider provider) {
		return null;
	}
	
	// No associated tables are needed.
	public Map getAssociativeTableDefinitions(ConnectionProvider provider) {
		// Builds a new empty map on each call, so a caller can add entries without affecting later
		// calls.
		return new HashMap ();
	}

}
