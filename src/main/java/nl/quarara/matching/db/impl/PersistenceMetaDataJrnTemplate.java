/*
 * Describes how JrnTemplate_Impl objects map onto one database table with 32 columns, a two-column
 * primary key and no relations. Static sets and maps, filled once by the class initializer, hold
 * three layers of names: camelCase Java field names, capitalized business-object (BO) names, and
 * default column names. A column lookup goes from Java name to BO name to default column name,
 * then through the connection provider's OR mapping, which may return its own name in place of the
 * default. The CREATE TABLE text, column rows and primary-key constraint are all built on demand
 * from the given provider, so one set of metadata yields prefix- and database-specific SQL. A
 * single instance is created when the class loads and is shared through getInstance and
 * getPersistingPMD.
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
 * Stateless apart from static tables: every instance method reads the shared static sets and maps
 * or asks the ConnectionProvider passed in, so the one shared instance can serve any number of
 * providers.
 */
public class PersistenceMetaDataJrnTemplate implements ExtendedPersistenceMetaData
{
	/**
	 * camelCase Java field names of every persisted field, 32 in all, one per column;
	 * containsJavaVariable checks membership here.
	 */
	private static Set javaVariableNames = new HashSet();
	/**
	 * The Java names that form the primary key; they must stay in step with the two columns named
	 * in getConstraintDefinitions.
	 */
	private static Set javaPKVariableNames = new HashSet();
	/**
	 * Fully qualified class names that isPersistable accepts, compared against the exact runtime
	 * class of the object.
	 */
	private static Set persistables = new HashSet();
	/**
	 * Relation variable names treated as backward references by isBackwardReference.
	 */
	private static Set backwardReferenceVariableNames = new HashSet();
	
	/**
	 * relationType, relationMultiplicity and relationPMDs are keyed by a relation's Java variable
	 * name and read by the matching getters; this class adds no entry to them, so each of those
	 * lookups yields null.
	 */
	private static HashMap relationType = new HashMap();
	private static HashMap relationMultiplicity = new HashMap();
	/**
	 * Maps a BO name such as "AccountDebit" to its default column name, used as the fallback
	 * passed to the OR mapping in the two-argument getFieldName.
	 */
	private static HashMap fieldNames = new HashMap();
	/**
	 * Maps a BO name to a readable column description returned by getFieldDescription.
	 */
	private static HashMap fieldDescriptions = new HashMap();
	/**
	 * Maps a camelCase Java field name to its BO name, the first step of getFieldNameForJavaField.
	 */
	private static HashMap javaToBONameMapping = new HashMap();
	private static HashMap relationPMDs = new HashMap();
	/**
	 * Maps a related enumeration name to an association table object name; read by
	 * getAssociationTableName.
	 */
	private static HashMap associatedTables = new HashMap();
	private static HashMap associatedTableDefinitions = new HashMap();

	/**
	 * Static initializers run in textual order, so all sets and maps above already exist when this
	 * instance is created; the constructor does nothing, so the static block below may fill the
	 * maps afterwards without affecting the instance.
	 */
	private static PersistenceMetaData inst = new PersistenceMetaDataJrnTemplate();

	/**
	 * Runs once at class load and fills every lookup table; after this the tables are only read by
	 * the methods below.
	 */
	static
	{
		// Only this exact class name is stored, so isPersistable is false for any other class,
		// including subclasses, because getClass().getName() returns the runtime class name.
		persistables.add(JrnTemplate_Impl.class.getName());
		// The 32 names are two key fields plus five account groups (debit, credit, accept, accept
		// price, accept rate), each an account followed by dimensions 1 to 5; the same count fixes
		// the 32 rows in getColumnDefinitions.
		javaVariableNames.add("matchSourceId");
		javaVariableNames.add("eventType");
		javaVariableNames.add("accountDebit");
		javaVariableNames.add("accountDebitDim1");
		javaVariableNames.add("accountDebitDim2");
		javaVariableNames.add("accountDebitDim3");
		javaVariableNames.add("accountDebitDim4");
		javaVariableNames.add("accountDebitDim5");
		javaVariableNames.add("accountCredit");
		javaVariableNames.add("accountCreditDim1");
		javaVariableNames.add("accountCreditDim2");
		javaVariableNames.add("accountCreditDim3");
		javaVariableNames.add("accountCreditDim4");
		javaVariableNames.add("accountCreditDim5");
		javaVariableNames.add("accountAccept");
		javaVariableNames.add("accountAcceptDim1");
		javaVariableNames.add("accountAcceptDim2");
		javaVariableNames.add("accountAcceptDim3");
		javaVariableNames.add("accountAcceptDim4");
		javaVariableNames.add("accountAcceptDim5");
		javaVariableNames.add("accountAcceptPrice");
		javaVariableNames.add("accountAcceptPriceDim1");
		javaVariableNames.add("accountAcceptPriceDim2");
		javaVariableNames.add("accountAcceptPriceDim3");
		javaVariableNames.add("accountAcceptPriceDim4");
		javaVariableNames.add("accountAcceptPriceDim5");
		javaVariableNames.add("accountAcceptRate");
		javaVariableNames.add("accountAcceptRateDim1");
		javaVariableNames.add("accountAcceptRateDim2");
		javaVariableNames.add("accountAcceptRateDim3");
		javaVariableNames.add("accountAcceptRateDim4");
		javaVariableNames.add("accountAcceptRateDim5");
		// Both key fields are also in javaVariableNames; the PK constraint text uses the columns
		// of these two fields in the same order.
		javaPKVariableNames.add("matchSourceId");
		javaPKVariableNames.add("eventType");
		// Default column names are short codes, not upper-cased BO names; for example
		// "AccountAcceptPrice" maps to "ACCOUNT3P" and "AccountCreditDim4" to "ACC2DIM4". A key
		// missing here would make getFieldName pass null as the default.
		fieldNames.put("MatchSourceId","MSID");
		fieldNames.put("EventType","EVTTYPE");
		fieldNames.put("AccountDebit","ACCOUNT1");
		fieldNames.put("AccountDebitDim1","ACC1DIM1");
		fieldNames.put("AccountDebitDim2","ACC1DIM2");
		fieldNames.put("AccountDebitDim3","ACC1DIM3");
		fieldNames.put("AccountDebitDim4","ACC1DIM4");
		fieldNames.put("AccountDebitDim5","ACC1DIM5");
		fieldNames.put("AccountCredit","ACCOUNT2");
		fieldNames.put("AccountCreditDim1","ACC2DIM1");
		fieldNames.put("AccountCreditDim2","ACC2DIM2");
		fieldNames.put("AccountCreditDim3","ACC2DIM3");
		fieldNames.put("AccountCreditDim4","ACC2DIM4");
		fieldNames.put("AccountCreditDim5","ACC2DIM5");
		fieldNames.put("AccountAccept","ACCOUNT3");
		fieldNames.put("AccountAcceptDim1","ACC3DIM1");
		fieldNames.put("AccountAcceptDim2","ACC3DIM2");
		fieldNames.put("AccountAcceptDim3","ACC3DIM3");
		fieldNames.put("AccountAcceptDim4","ACC3DIM4");
		fieldNames.put("AccountAcceptDim5","ACC3DIM5");
		fieldNames.put("AccountAcceptPrice","ACCOUNT3P");
		fieldNames.put("AccountAcceptPriceDim1","ACC3PDIM1");
		fieldNames.put("AccountAcceptPriceDim2","ACC3PDIM2");
		fieldNames.put("AccountAcceptPriceDim3","ACC3PDIM3");
		fieldNames.put("AccountAcceptPriceDim4","ACC3PDIM4");
		fieldNames.put("AccountAcceptPriceDim5","ACC3PDIM5");
		fieldNames.put("AccountAcceptRate","ACCOUNT3R");
		fieldNames.put("AccountAcceptRateDim1","ACC3RDIM1");
		fieldNames.put("AccountAcceptRateDim2","ACC3RDIM2");
		fieldNames.put("AccountAcceptRateDim3","ACC3RDIM3");
		fieldNames.put("AccountAcceptRateDim4","ACC3RDIM4");
		fieldNames.put("AccountAcceptRateDim5","ACC3RDIM5");
		// These description texts are repeated as literals in the fifth entry of each
		// getColumnDefinitions row, so a change here must be made there too to keep the two in
		// agreement.
		fieldDescriptions.put("MatchSourceId","MatchSource Id");
		fieldDescriptions.put("EventType","Event type");
		fieldDescriptions.put("AccountDebit","Account Debit");
		fieldDescriptions.put("AccountDebitDim1","Account debit dimension 1");
		fieldDescriptions.put("AccountDebitDim2","Account debit dimension 2");
		fieldDescriptions.put("AccountDebitDim3","Account debit dimension 3");
		fieldDescriptions.put("AccountDebitDim4","Account debit dimension 4");
		fieldDescriptions.put("AccountDebitDim5","Account debit dimension 5");
		fieldDescriptions.put("AccountCredit","Account Credit");
		fieldDescriptions.put("AccountCreditDim1","Account credit dimension 1");
		fieldDescriptions.put("AccountCreditDim2","Account credit dimension 2");
		fieldDescriptions.put("AccountCreditDim3","Account credit dimension 3");
		fieldDescriptions.put("AccountCreditDim4","Account credit dimension 4");
		fieldDescriptions.put("AccountCreditDim5","Account credit dimension 5");
		fieldDescriptions.put("AccountAccept","Account for difference");
		fieldDescriptions.put("AccountAcceptDim1","Account accept dimension 1");
		fieldDescriptions.put("AccountAcceptDim2","Account accept dimension 2");
		fieldDescriptions.put("AccountAcceptDim3","Account accept dimension 3");
		fieldDescriptions.put("AccountAcceptDim4","Account accept dimension 4");
		fieldDescriptions.put("AccountAcceptDim5","Account accept dimension 5");
		fieldDescriptions.put("AccountAcceptPrice","Account for difference price");
		fieldDescriptions.put("AccountAcceptPriceDim1","Account accept price dimension 1");
		fieldDescriptions.put("AccountAcceptPriceDim2","Account accept price dimension 2");
		fieldDescriptions.put("AccountAcceptPriceDim3","Account accept price dimension 3");
		fieldDescriptions.put("AccountAcceptPriceDim4","Account accept price dimension 4");
		fieldDescriptions.put("AccountAcceptPriceDim5","Account accept price dimension 5");
		fieldDescriptions.put("AccountAcceptRate","Account for difference exrate");
		fieldDescriptions.put("AccountAcceptRateDim1","Account accept rate dimension 1");
		fieldDescriptions.put("AccountAcceptRateDim2","Account accept rate dimension 2");
		fieldDescriptions.put("AccountAcceptRateDim3","Account accept rate dimension 3");
		fieldDescriptions.put("AccountAcceptRateDim4","Account accept rate dimension 4");
		fieldDescriptions.put("AccountAcceptRateDim5","Account accept rate dimension 5");
		// Each BO name is the Java name with its first letter upper-cased, for example
		// "accountAcceptRateDim2" to "AccountAcceptRateDim2", which is the key form used by
		// fieldNames and fieldDescriptions.
		javaToBONameMapping.put("matchSourceId","MatchSourceId");
		javaToBONameMapping.put("eventType","EventType");
		javaToBONameMapping.put("accountDebit","AccountDebit");
		javaToBONameMapping.put("accountDebitDim1","AccountDebitDim1");
		javaToBONameMapping.put("accountDebitDim2","AccountDebitDim2");
		javaToBONameMapping.put("accountDebitDim3","AccountDebitDim3");
		javaToBONameMapping.put("accountDebitDim4","AccountDebitDim4");
		javaToBONameMapping.put("accountDebitDim5","AccountDebitDim5");
		javaToBONameMapping.put("accountCredit","AccountCredit");
		javaToBONameMapping.put("accountCreditDim1","AccountCreditDim1");
		javaToBONameMapping.put("accountCreditDim2","AccountCreditDim2");
		javaToBONameMapping.put("accountCreditDim3","AccountCreditDim3");
		javaToBONameMapping.put("accountCreditDim4","AccountCreditDim4");
		javaToBONameMapping.put("accountCreditDim5","AccountCreditDim5");
		javaToBONameMapping.put("accountAccept","AccountAccept");
		javaToBONameMapping.put("accountAcceptDim1","AccountAcceptDim1");
		javaToBONameMapping.put("accountAcceptDim2","AccountAcceptDim2");
		javaToBONameMapping.put("accountAcceptDim3","AccountAcceptDim3");
		javaToBONameMapping.put("accountAcceptDim4","AccountAcceptDim4");
		javaToBONameMapping.put("accountAcceptDim5","AccountAcceptDim5");
		javaToBONameMapping.put("accountAcceptPrice","AccountAcceptPrice");
		javaToBONameMapping.put("accountAcceptPriceDim1","AccountAcceptPriceDim1");
		javaToBONameMapping.put("accountAcceptPriceDim2","AccountAcceptPriceDim2");
		javaToBONameMapping.put("accountAcceptPriceDim3","AccountAcceptPriceDim3");
		javaToBONameMapping.put("accountAcceptPriceDim4","AccountAcceptPriceDim4");
		javaToBONameMapping.put("accountAcceptPriceDim5","AccountAcceptPriceDim5");
		javaToBONameMapping.put("accountAcceptRate","AccountAcceptRate");
		javaToBONameMapping.put("accountAcceptRateDim1","AccountAcceptRateDim1");
		javaToBONameMapping.put("accountAcceptRateDim2","AccountAcceptRateDim2");
		javaToBONameMapping.put("accountAcceptRateDim3","AccountAcceptRateDim3");
		javaToBONameMapping.put("accountAcceptRateDim4","AccountAcceptRateDim4");
		javaToBONameMapping.put("accountAcceptRateDim5","AccountAcceptRateDim5");

	}
	
	/**
	 * constructor
	 */
	private PersistenceMetaDataJrnTemplate()
	{
		
	}
	
	/**
	 * getInstance
	 */
	public static PersistenceMetaData getInstance() { return inst; }

	/**
	 * getPersistingPMD
	 */
	public PersistenceMetaData getPersistingPMD() { return inst; }
	
	/**
	 * getBusinessObjectName
	 */
	public String getBusinessObjectName() { return "JrnTemplate"; }
	
	/**
	 * getTableName
	 */
	public String getTableName(String objectName, ConnectionProvider connectionProvider)
	{
		// Unlike the one-argument overload, the fallback here is the given object name
		// upper-cased, so "JrnTemplate" gives the default "JRNTEMPLATE"; the OR mapping decides
		// whether a configured name replaces it.
		return connectionProvider.getORMapping().getTableName(objectName, objectName.toUpperCase());
	}
	
	/**
	 * getTableName
	 */
	public String getTableName(ConnectionProvider connectionProvider)
	{
		// The fallback is the fixed name given here rather than the upper-cased object name the
		// other overload would use, so with no override in the OR mapping this table is named
		// "JRNTMPLATE"; the CREATE TABLE text and the association lookups go through this method
		// or its overload.
		return connectionProvider.getORMapping().getTableName("JrnTemplate", "JRNTMPLATE");
	}
	
	/**
	 * getFieldDescription
	 */
	public String getFieldDescription(String name) { return (String)fieldDescriptions.get(name); }

	/**
	 * getFieldName
	 */
	public String getFieldName(String name, String objectName, ConnectionProvider connectionProvider)
	{
		// The fallback column is the field name upper-cased, so "AccountDebit" gives
		// "ACCOUNTDEBIT" here, whereas the overload below would give "ACCOUNT1" from fieldNames.
		return connectionProvider.getORMapping().getTableFieldName(name, objectName, name.toUpperCase());
	}
	
	/**
	 * getFieldName
	 */
	public String getFieldName(String name, ConnectionProvider connectionProvider)
	{
		// Expects a BO name such as "EventType", not a Java name; the default column comes from
		// fieldNames, so "EventType" gives "EVTTYPE" unless the OR mapping overrides it. Every
		// column name in the DDL, column rows and PK constraint is produced through this method.
		return connectionProvider.getORMapping().getTableFieldName(name, "JrnTemplate", (String)fieldNames.get(name));
	}
	
	/**
	 * getFieldNameForJavaField
	 */
	public String getFieldNameForJavaField(String javaField, ConnectionProvider connectionProvider)
	{
		// Two lookups chained: "accountCredit" becomes "AccountCredit" through
		// javaToBONameMapping, then "ACCOUNT2" by default through getFieldName. A Java name not in
		// the mapping passes a null BO name on.
		return getFieldName((String)javaToBONameMapping.get(javaField), connectionProvider);
	}
	
	/**
	 * getTableDescription
	 */
	public String getTableDescription() { return "Journalling template"; }

	/**
	 * getTableDefinition
	 */
	public String getTableDefinition(ConnectionProvider connectionProvider)
	{
		// Column order matches getColumnDefinitions: each column is name, SQL type from the DB
		// mapping, DEFAULT and NOT NULL, with a trailing tab, and every column after the first
		// starts with a comma. The two int columns use precision 3 and 2 with DEFAULT 0; the 30
		// string columns use length 10 with DEFAULT ''. The primary key is not part of this text;
		// it comes from getConstraintDefinitions. With prefix "X_" and no overrides, the output
		// starts "CREATE TABLE X_JRNTMPLATE (MSID ".
		return new String(new StringBuilder("CREATE TABLE ").append(connectionProvider.getPrefix()).append(getTableName(connectionProvider)).append(" (")
															.append(getFieldName("MatchSourceId", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("int", 3, 0)).append(" DEFAULT 0").append(" NOT NULL\t")
															.append(",").append(getFieldName("EventType", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("int", 2, 0)).append(" DEFAULT 0").append(" NOT NULL\t")
															.append(",").append(getFieldName("AccountDebit", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL\t")
															.append(",").append(getFieldName("AccountDebitDim1", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL\t")
															.append(",").append(getFieldName("AccountDebitDim2", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL\t")
															.append(",").append(getFieldName("AccountDebitDim3", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL\t")
															.append(",").append(getFieldName("AccountDebitDim4", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL\t")
															.append(",").append(getFieldName("AccountDebitDim5", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL\t")
															.append(",").append(getFieldName("AccountCredit", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL\t")
															.append(",").append(getFieldName("AccountCreditDim1", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL\t")
															.append(",").append(getFieldName("AccountCreditDim2", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL\t")
															.append(",").append(getFieldName("AccountCreditDim3", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL\t")
															.append(",").append(getFieldName("AccountCreditDim4", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL\t")
															.append(",").append(getFieldName("AccountCreditDim5", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL\t")
															.append(",").append(getFieldName("AccountAccept", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL\t")
															.append(",").append(getFieldName("AccountAcceptDim1", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL\t")
															.append(",").append(getFieldName("AccountAcceptDim2", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL\t")
															.append(",").append(getFieldName("AccountAcceptDim3", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL\t")
															.append(",").append(getFieldName("AccountAcceptDim4", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL\t")
															.append(",").append(getFieldName("AccountAcceptDim5", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL\t")
															.append(",").append(getFieldName("AccountAcceptPrice", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL\t")
															.append(",").append(getFieldName("AccountAcceptPriceDim1", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL\t")
															.append(",").append(getFieldName("AccountAcceptPriceDim2", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL\t")
															.append(",").append(getFieldName("AccountAcceptPriceDim3", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL\t")
															.append(",").append(getFieldName("AccountAcceptPriceDim4", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL\t")
															.append(",").append(getFieldName("AccountAcceptPriceDim5", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL\t")
															.append(",").append(getFieldName("AccountAcceptRate", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL\t")
															.append(",").append(getFieldName("AccountAcceptRateDim1", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL\t")
															.append(",").append(getFieldName("AccountAcceptRateDim2", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL\t")
															.append(",").append(getFieldName("AccountAcceptRateDim3", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL\t")
															.append(",").append(getFieldName("AccountAcceptRateDim4", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL\t")
															.append(",").append(getFieldName("AccountAcceptRateDim5", connectionProvider)).append(" ").append(connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL\t")
															.append(")").toString());
	}

	/**
	 * getColumnDefinitions
	 */
	public String[][] getColumnDefinitions(ConnectionProvider connectionProvider)
	{
		// Each row allocated here with four slots is replaced by a five-entry array below, so
		// every returned row has five entries; row i matches the i-th column of
		// getTableDefinition.
		String[][] columnDefinitions = new String[32][4];
		// Row layout: column name, SQL type from the DB mapping, default literal, null clause with
		// a leading space, description; int columns use the bare literal "0" as default.
		columnDefinitions[0] = new String[] { getFieldName("MatchSourceId", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("int", 3, 0), "0", " NOT NULL", "MatchSource Id" };
		columnDefinitions[1] = new String[] { getFieldName("EventType", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("int", 2, 0), "0", " NOT NULL", "Event type" };
		// String columns carry the default as the quoted literal "''", ready to follow a DEFAULT
		// keyword, and all of them share the type produced for String with length 10.
		columnDefinitions[2] = new String[] { getFieldName("AccountDebit", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0), "''", " NOT NULL", "Account Debit" };
		columnDefinitions[3] = new String[] { getFieldName("AccountDebitDim1", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0), "''", " NOT NULL", "Account debit dimension 1" };
		columnDefinitions[4] = new String[] { getFieldName("AccountDebitDim2", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0), "''", " NOT NULL", "Account debit dimension 2" };
		columnDefinitions[5] = new String[] { getFieldName("AccountDebitDim3", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0), "''", " NOT NULL", "Account debit dimension 3" };
		columnDefinitions[6] = new String[] { getFieldName("AccountDebitDim4", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0), "''", " NOT NULL", "Account debit dimension 4" };
		columnDefinitions[7] = new String[] { getFieldName("AccountDebitDim5", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0), "''", " NOT NULL", "Account debit dimension 5" };
		columnDefinitions[8] = new String[] { getFieldName("AccountCredit", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0), "''", " NOT NULL", "Account Credit" };
		columnDefinitions[9] = new String[] { getFieldName("AccountCreditDim1", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0), "''", " NOT NULL", "Account credit dimension 1" };
		columnDefinitions[10] = new String[] { getFieldName("AccountCreditDim2", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0), "''", " NOT NULL", "Account credit dimension 2" };
		columnDefinitions[11] = new String[] { getFieldName("AccountCreditDim3", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0), "''", " NOT NULL", "Account credit dimension 3" };
		columnDefinitions[12] = new String[] { getFieldName("AccountCreditDim4", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0), "''", " NOT NULL", "Account credit dimension 4" };
		columnDefinitions[13] = new String[] { getFieldName("AccountCreditDim5", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0), "''", " NOT NULL", "Account credit dimension 5" };
		columnDefinitions[14] = new String[] { getFieldName("AccountAccept", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0), "''", " NOT NULL", "Account for difference" };
		columnDefinitions[15] = new String[] { getFieldName("AccountAcceptDim1", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0), "''", " NOT NULL", "Account accept dimension 1" };
		columnDefinitions[16] = new String[] { getFieldName("AccountAcceptDim2", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0), "''", " NOT NULL", "Account accept dimension 2" };
		columnDefinitions[17] = new String[] { getFieldName("AccountAcceptDim3", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0), "''", " NOT NULL", "Account accept dimension 3" };
		columnDefinitions[18] = new String[] { getFieldName("AccountAcceptDim4", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0), "''", " NOT NULL", "Account accept dimension 4" };
		columnDefinitions[19] = new String[] { getFieldName("AccountAcceptDim5", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0), "''", " NOT NULL", "Account accept dimension 5" };
		columnDefinitions[20] = new String[] { getFieldName("AccountAcceptPrice", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0), "''", " NOT NULL", "Account for difference price" };
		columnDefinitions[21] = new String[] { getFieldName("AccountAcceptPriceDim1", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0), "''", " NOT NULL", "Account accept price dimension 1" };
		columnDefinitions[22] = new String[] { getFieldName("AccountAcceptPriceDim2", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0), "''", " NOT NULL", "Account accept price dimension 2" };
		columnDefinitions[23] = new String[] { getFieldName("AccountAcceptPriceDim3", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0), "''", " NOT NULL", "Account accept price dimension 3" };
		columnDefinitions[24] = new String[] { getFieldName("AccountAcceptPriceDim4", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0), "''", " NOT NULL", "Account accept price dimension 4" };
		columnDefinitions[25] = new String[] { getFieldName("AccountAcceptPriceDim5", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0), "''", " NOT NULL", "Account accept price dimension 5" };
		columnDefinitions[26] = new String[] { getFieldName("AccountAcceptRate", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0), "''", " NOT NULL", "Account for difference exrate" };
		columnDefinitions[27] = new String[] { getFieldName("AccountAcceptRateDim1", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0), "''", " NOT NULL", "Account accept rate dimension 1" };
		columnDefinitions[28] = new String[] { getFieldName("AccountAcceptRateDim2", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0), "''", " NOT NULL", "Account accept rate dimension 2" };
		columnDefinitions[29] = new String[] { getFieldName("AccountAcceptRateDim3", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0), "''", " NOT NULL", "Account accept rate dimension 3" };
		columnDefinitions[30] = new String[] { getFieldName("AccountAcceptRateDim4", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0), "''", " NOT NULL", "Account accept rate dimension 4" };
		columnDefinitions[31] = new String[] { getFieldName("AccountAcceptRateDim5", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0), "''", " NOT NULL", "Account accept rate dimension 5" };
		return columnDefinitions;
	}

	/**
	 * getIndexDefinitions
	 */
	public Map getIndexDefinitions(ConnectionProvider connectionProvider)
	{
		Map indexDefinitions =  new HashMap();
		// Called on the DB mapping for its effect only; nothing is added to indexDefinitions, so
		// the returned map is always empty and no index is defined for this table.
		connectionProvider.getDBMapping().addConstraintForeignKeyColumns();
		return indexDefinitions;
	}

	/**
	 * getConstraintDefinitions
	 */
	public Map getConstraintDefinitions(ConnectionProvider connectionProvider)
	{
		Map constraintDefinitions = new HashMap();
		// Keyed by the unprefixed constraint name while the SQL text carries the prefixed name;
		// with prefix "X_" and no overrides the value is " CONSTRAINT X_JSQL_PK_JRNTEMPLATE
		// PRIMARY KEY(MSID , EVTTYPE)". It is the only constraint returned.
		constraintDefinitions.put("JSQL_PK_JRNTEMPLATE",new StringBuilder(" CONSTRAINT ").append(connectionProvider.getPrefix()).append("JSQL_PK_JRNTEMPLATE").append(" PRIMARY KEY(").append(getFieldName("MatchSourceId",connectionProvider)).append(" , ").append(getFieldName("EventType",connectionProvider)).append(")").toString()); 
		return constraintDefinitions;
	}

	/**
	 * getRelationColomnPairs
	 */
	public String[][] getRelationColomnPairs(String variableName, ConnectionProvider connectionProvider)
	{
		// Always null here; this table declares no relations, so callers must cope with a null
		// array.
		return null;
	}
	
	/**
	 * getManyToManyColomnPairs
	 */
	public String[][] getManyToManyColomnPairs(String variableName, ConnectionProvider connectionProvider, String id)
	{
		// Always null; no many-to-many relation is declared for this table.
		return null;
	}


	/**
	 * getRelationPersistenceMetaData
	 */
	public PersistenceMetaData getRelationPersistenceMetaData(String javaVariableNameOfRelation)
	{
		// relationPMDs is never filled in this class, so this returns null for every name.
		return (PersistenceMetaData)relationPMDs.get(javaVariableNameOfRelation);
	}

	/**
	 * getRelationType
	 */
	public String getRelationType(String javaVariableNameOfRelation)
	{
		// Always null, because relationType stays empty.
		return (String)relationType.get(javaVariableNameOfRelation);
	}

	/**
	 * getRelationMultiplicity
	 */
	public String getRelationMultiplicity(String javaVariableNameOfRelation)
	{
		// Always null, because relationMultiplicity stays empty.
		return (String)relationMultiplicity.get(javaVariableNameOfRelation);
	}
	
	/**
	 * getAssociationTableName
	 */
	public String getAssociationTableName(String relatiedEnumeration, ConnectionProvider connectionProvider)
	{
		// associatedTables is never filled, so the lookup yields null and the two-argument
		// getTableName then calls toUpperCase on that null, which throws NullPointerException.
		return getTableName((String)associatedTables.get(relatiedEnumeration),connectionProvider);
	}
	
	/**
	 * getJavaVariableNames
	 */
	public Set getJavaVariableNames() { return javaVariableNames; }

	/**
	 * getJavaPKFieldNames.
	 * Returns a set of Strings.
	 */
	public Set getJavaPKFieldNames()
	{
		// Returns the shared static set itself rather than a copy, so a change made by a caller
		// alters the key names seen by every later call.
		return javaPKVariableNames;
	}
	
	/**
	 * containsJavaVariable
	 */
	public boolean containsJavaVariable(String javaVariableName) 
	{
		// Matching is exact and case-sensitive: "accountDebit" is found, "AccountDebit" (the BO
		// form) is not.
		return javaVariableNames.contains(javaVariableName);
	}

	/**
	 * definesTable
	 */
	public boolean definesTable() { return true; }

	/**
	 * isBackwardReference
	 */
	public boolean isBackwardReference(String javaVariableNameOfRelation)
	{
		// backwardReferenceVariableNames is never filled, so this is false for every name.
		return backwardReferenceVariableNames.contains(javaVariableNameOfRelation);
	}
	
	/**
	 * isPersistable
	 */
	public boolean isPersistable(Object persistable) { return persistables.contains(persistable.getClass().getName()); }
	
	/**
	 * getClassNameConstraint
	 * @return the classname constraint string
	 */
	public String getClassNameConstraint(ConnectionProvider connectionProvider)
	{
		// Returns null: no class-name constraint text is produced for this table.
		return null;
	}

	/**
	 * getAssociativeTableDefinitions
	 * @return associative table definitions
	 */
	public Map getAssociativeTableDefinitions(ConnectionProvider connectionProvider)
	{
		// Builds a new empty map on each call, so a caller that adds entries changes none of this
		// class's static state; no associative table is defined.
		return new HashMap();
	}

}
