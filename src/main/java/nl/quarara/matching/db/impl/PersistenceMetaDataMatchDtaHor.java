/*
 * Describes how MatchDtaHor_Impl objects map onto one relational table: which Java fields exist,
 * which of them form the key, and what each column is called, typed, defaulted and described, plus
 * the table's indexes and primary key. All data lives in static sets and maps that the static
 * initializer fills once, and the single instance created at the end of that block is handed out
 * by getInstance and getPersistingPMD. Names are looked up in two hops, from Java field name to
 * business-object name to default column name, and the ConnectionProvider's OR mapping resolves
 * every final table or column name from that default. DDL text for CREATE TABLE, column rows,
 * indexes and the key constraint is assembled on each call from those names plus SQL type strings
 * supplied by the provider's DB mapping. The relation tables are left empty, so relation lookups
 * find nothing.
 */
package nl.quarara.matching.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

// Persistence meta data for the business object MatchDtaHor
public class PersistenceMetaDataMatchDtaHor implements ExtendedPersistenceMetaData
{
   /**
    * Java field names of the persisted object, 57 in all. containsJavaVariable tests membership,
    * and getJavaVariableNames returns this same set object, so a caller that changes it changes it
    * for every user of the class.
    */
   private static Set javaVariableNames;
   /**
    * Key fields in Java spelling; the four names match the four columns of the JSQL_PK_MATCHDTAHOR
    * constraint built in getConstraintDefinitions.
    */
   private static Set javaPKVariableNames;
   /**
    * Class names that isPersistable accepts. The check compares the exact runtime class name, so
    * an instance of a subclass of the listed class is not accepted.
    */
   private static Set persistables;
   /**
    * Created empty and never filled, so isBackwardReference returns false for every name.
    */
   private static Set backwardReferenceVariableNames;
   /**
    * Created empty and never filled, so getRelationType yields null for any name.
    */
   private static HashMap relationType;
   /**
    * Created empty and never filled, so getRelationMultiplicity yields null for any name.
    */
   private static HashMap relationMultiplicity;
   /**
    * Keyed by business-object name with a capital first letter (e.g. "AmtToMatchF") and valued by
    * the default column name (e.g. "AMTTOMTCHF"). The default is only passed to the OR mapping in
    * getFieldName(String, ConnectionProvider), which decides the name actually used.
    */
   private static HashMap fieldNames;
   /**
    * Keyed by business-object name. The same texts appear again as the last entry of each
    * getColumnDefinitions row, so a changed description must be changed in both places.
    */
   private static HashMap fieldDescriptions;
   /**
    * Maps a Java field name to its business-object name, e.g. "aB" to "AB". It is the first hop of
    * getFieldNameForJavaField.
    */
   private static HashMap javaToBONameMapping;
   /**
    * The one instance, assigned at the very end of the static initializer.
    */
   private static PersistenceMetaData inst;
   /**
    * Created empty, so getRelationPersistenceMetaData returns null for every field name.
    */
   private static HashMap relationPMDs;
   /**
    * Created empty, so getAssociationTableName finds no associated object name for any relation.
    */
   private static HashMap associatedTables;
   private static HashMap associatedTableDefinitions;

/**
 * Runs once when the class is initialised and fills every table before inst is created, so any
 * method reached through getInstance sees complete data. Each of the four name collections lists
 * the same 57 fields. Adding a column means adding it to javaVariableNames, fieldNames,
 * fieldDescriptions and javaToBONameMapping, and also to the DDL in getTableDefinition and
 * getColumnDefinitions.
 */
static
{
   persistables = new HashSet();
   // Compared with object.getClass().getName() in isPersistable, so it must be the fully qualified
   // runtime class name.
   persistables.add("nl.quarara.matching.db.impl.MatchDtaHor_Impl");
   javaVariableNames = new HashSet();

   // Java spelling keeps the field name with a lower-case first letter. For example "aB" pairs
   // with the business-object name "AB", and javaToBONameMapping holds that pairing.
   javaVariableNames.add("matchSourceId"); //$NON-NLS-1$
   javaVariableNames.add("applicationId"); //$NON-NLS-1$
   javaVariableNames.add("sourceId"); //$NON-NLS-1$
   javaVariableNames.add("aB"); //$NON-NLS-1$
   javaVariableNames.add("legacyKey"); //$NON-NLS-1$
   javaVariableNames.add("groupKey"); //$NON-NLS-1$
   javaVariableNames.add("value01"); //$NON-NLS-1$
   javaVariableNames.add("value02"); //$NON-NLS-1$
   javaVariableNames.add("value03"); //$NON-NLS-1$
   javaVariableNames.add("value04"); //$NON-NLS-1$
   javaVariableNames.add("value05"); //$NON-NLS-1$
   javaVariableNames.add("value06"); //$NON-NLS-1$
   javaVariableNames.add("value07"); //$NON-NLS-1$
   javaVariableNames.add("value08"); //$NON-NLS-1$
   javaVariableNames.add("value09"); //$NON-NLS-1$
   javaVariableNames.add("value10"); //$NON-NLS-1$
   javaVariableNames.add("value11"); //$NON-NLS-1$
   javaVariableNames.add("value12"); //$NON-NLS-1$
   javaVariableNames.add("value13"); //$NON-NLS-1$
   javaVariableNames.add("value14"); //$NON-NLS-1$
   javaVariableNames.add("value15"); //$NON-NLS-1$
   javaVariableNames.add("documentId"); //$NON-NLS-1$
   javaVariableNames.add("amtToMatch"); //$NON-NLS-1$
   javaVariableNames.add("amtToMatchF"); //$NON-NLS-1$
   javaVariableNames.add("amtMatched"); //$NON-NLS-1$
   javaVariableNames.add("amtMatchedF"); //$NON-NLS-1$
   javaVariableNames.add("amtSettled"); //$NON-NLS-1$
   javaVariableNames.add("amtSettledF"); //$NON-NLS-1$
   javaVariableNames.add("amtMatchable"); //$NON-NLS-1$
   javaVariableNames.add("amtMatchableF"); //$NON-NLS-1$
   javaVariableNames.add("amtAccepted"); //$NON-NLS-1$
   javaVariableNames.add("amtAcceptedF"); //$NON-NLS-1$
   javaVariableNames.add("amtAcceptedPrice"); //$NON-NLS-1$
   javaVariableNames.add("amtAcceptedRate"); //$NON-NLS-1$
   javaVariableNames.add("amtWrittenOff"); //$NON-NLS-1$
   javaVariableNames.add("amtWrittenOffF"); //$NON-NLS-1$
   javaVariableNames.add("qtyToMatch"); //$NON-NLS-1$
   javaVariableNames.add("qtyMatched"); //$NON-NLS-1$
   javaVariableNames.add("qtyMatchable"); //$NON-NLS-1$
   javaVariableNames.add("qtySettled"); //$NON-NLS-1$
   javaVariableNames.add("price"); //$NON-NLS-1$
   javaVariableNames.add("rate"); //$NON-NLS-1$
   javaVariableNames.add("currency"); //$NON-NLS-1$
   javaVariableNames.add("journal1"); //$NON-NLS-1$
   javaVariableNames.add("journal1State"); //$NON-NLS-1$
   javaVariableNames.add("journal2"); //$NON-NLS-1$
   javaVariableNames.add("journal2State"); //$NON-NLS-1$
   javaVariableNames.add("extendedValues"); //$NON-NLS-1$
   javaVariableNames.add("creationTime"); //$NON-NLS-1$
   javaVariableNames.add("processTime"); //$NON-NLS-1$
   javaVariableNames.add("changed"); //$NON-NLS-1$
   javaVariableNames.add("note"); //$NON-NLS-1$
   javaVariableNames.add("state"); //$NON-NLS-1$
   javaVariableNames.add("currencyChanged"); //$NON-NLS-1$
   javaVariableNames.add("journal3State"); //$NON-NLS-1$
   javaVariableNames.add("journal3"); //$NON-NLS-1$
   javaVariableNames.add("amountReValue"); //$NON-NLS-1$

   // The Java names of the key columns; together their values identify one row, as the primary key
   // built in getConstraintDefinitions requires.
   javaPKVariableNames= new HashSet();

   // Same order as the primary-key columns MSID, APPID, SOURCEID, LEGACYKEY, although a HashSet
   // does not keep that order when iterated.
   javaPKVariableNames.add("matchSourceId"); //$NON-NLS-1$
   javaPKVariableNames.add("applicationId"); //$NON-NLS-1$
   javaPKVariableNames.add("sourceId"); //$NON-NLS-1$
   javaPKVariableNames.add("legacyKey"); //$NON-NLS-1$

   backwardReferenceVariableNames= new HashSet();

   relationType = new HashMap();

   relationMultiplicity = new HashMap();

   fieldNames = new HashMap();
   // Business-object name first, default column name second. Several defaults are shortened or
   // renamed, e.g. "AmtMatchableF" becomes "AMTMTCHBLF", "CreationTime" becomes "DATESTAMP" and
   // "Note" becomes "NOTEFLD", so a column name cannot be derived by upper-casing the field name.
   fieldNames.put("MatchSourceId","MSID");
   fieldNames.put("ApplicationId","APPID");
   fieldNames.put("SourceId","SOURCEID");
   fieldNames.put("AB","AB");
   fieldNames.put("LegacyKey","LEGACYKEY");
   fieldNames.put("GroupKey","GROUPKEY");
   fieldNames.put("Value01","VAL01");
   fieldNames.put("Value02","VAL02");
   fieldNames.put("Value03","VAL03");
   fieldNames.put("Value04","VAL04");
   fieldNames.put("Value05","VAL05");
   fieldNames.put("Value06","VAL06");
   fieldNames.put("Value07","VAL07");
   fieldNames.put("Value08","VAL08");
   fieldNames.put("Value09","VAL09");
   fieldNames.put("Value10","VAL10");
   fieldNames.put("Value11","VAL11");
   fieldNames.put("Value12","VAL12");
   fieldNames.put("Value13","VAL13");
   fieldNames.put("Value14","VAL14");
   fieldNames.put("Value15","VAL15");
   fieldNames.put("DocumentId","DOCID");
   fieldNames.put("AmtToMatch","AMTTOMATCH");
   fieldNames.put("AmtToMatchF","AMTTOMTCHF");
   fieldNames.put("AmtMatched","AMTMATCHED");
   fieldNames.put("AmtMatchedF","AMTMATCHDF");
   fieldNames.put("AmtSettled","AMTSETTLE");
   fieldNames.put("AmtSettledF","AMTSETTLEF");
   fieldNames.put("AmtMatchable","AMTMTCHBLE");
   fieldNames.put("AmtMatchableF","AMTMTCHBLF");
   fieldNames.put("AmtAccepted","AMTACCEPT");
   fieldNames.put("AmtAcceptedF","AMTACCEPTF");
   fieldNames.put("AmtAcceptedPrice","AMTACCEPTP");
   fieldNames.put("AmtAcceptedRate","AMTACCEPTR");
   fieldNames.put("AmtWrittenOff","AMTWROFF");
   fieldNames.put("AmtWrittenOffF","AMTWROFFF");
   fieldNames.put("QtyToMatch","QTYTOMATCH");
   fieldNames.put("QtyMatched","QTYMATCHED");
   fieldNames.put("QtyMatchable","QTYMTCHBLE");
   fieldNames.put("QtySettled","QTYSETTLED");
   fieldNames.put("Price","PRICE");
   fieldNames.put("Rate","RATE");
   fieldNames.put("Currency","CURRENCY");
   fieldNames.put("Journal1","JOURNAL1");
   fieldNames.put("Journal1State","JRN1STATE");
   fieldNames.put("Journal2","JOURNAL2");
   fieldNames.put("Journal2State","JRN2STATE");
   fieldNames.put("ExtendedValues","EXTVAL");
   fieldNames.put("CreationTime","DATESTAMP");
   fieldNames.put("ProcessTime","PROCTIME");
   fieldNames.put("Changed","CHANGED");
   fieldNames.put("Note","NOTEFLD");
   fieldNames.put("State","STATE");
   fieldNames.put("CurrencyChanged","CURR_CHG");
   fieldNames.put("Journal3State","JRN3STATE");
   fieldNames.put("Journal3","JOURNAL3");
   fieldNames.put("AmountReValue","AMTREVALUE");

   fieldDescriptions = new HashMap();
   // Only business-object names are keys here. getFieldDescription with a Java-spelled name such
   // as "matchSourceId" therefore returns null.
   fieldDescriptions.put("MatchSourceId","MatchSource Id");
   fieldDescriptions.put("ApplicationId","Application Id");
   fieldDescriptions.put("SourceId","Source Id");
   fieldDescriptions.put("AB","A or B record");
   fieldDescriptions.put("LegacyKey","Unique key for legacy record");
   fieldDescriptions.put("GroupKey","Group key");
   fieldDescriptions.put("Value01","Value 01");
   fieldDescriptions.put("Value02","Value 02");
   fieldDescriptions.put("Value03","Value 03");
   fieldDescriptions.put("Value04","Value 04");
   fieldDescriptions.put("Value05","Value 05");
   fieldDescriptions.put("Value06","Value 06");
   fieldDescriptions.put("Value07","Value 07");
   fieldDescriptions.put("Value08","Value 08");
   fieldDescriptions.put("Value09","Value 09");
   fieldDescriptions.put("Value10","Value 10");
   fieldDescriptions.put("Value11","Value 11");
   fieldDescriptions.put("Value12","Value 12");
   fieldDescriptions.put("Value13","Value 13");
   fieldDescriptions.put("Value14","Value 14");
   fieldDescriptions.put("Value15","Value 15");
   fieldDescriptions.put("DocumentId","DocumentId");
   fieldDescriptions.put("AmtToMatch","Amount to be matched");
   fieldDescriptions.put("AmtToMatchF","Amount to be matched foreign currency");
   fieldDescriptions.put("AmtMatched","Amount matched");
   fieldDescriptions.put("AmtMatchedF","Amount matched foreign currency");
   fieldDescriptions.put("AmtSettled","Amount settled");
   fieldDescriptions.put("AmtSettledF","Amount settled foreign currency");
   fieldDescriptions.put("AmtMatchable","Amount still matchable");
   fieldDescriptions.put("AmtMatchableF","Amount still matchable foreign currency");
   fieldDescriptions.put("AmtAccepted","Amount accepted");
   fieldDescriptions.put("AmtAcceptedF","Amount accepted foreign currency");
   fieldDescriptions.put("AmtAcceptedPrice","Total amount accepted price");
   fieldDescriptions.put("AmtAcceptedRate","Total amount accepted rate");
   fieldDescriptions.put("AmtWrittenOff","Amount written off");
   fieldDescriptions.put("AmtWrittenOffF","Amount written off foreign currency");
   fieldDescriptions.put("QtyToMatch","Quantity to be matched");
   fieldDescriptions.put("QtyMatched","Quantity matched");
   fieldDescriptions.put("QtyMatchable","Quantity still matchable");
   fieldDescriptions.put("QtySettled","Quantity settled");
   fieldDescriptions.put("Price","Price");
   fieldDescriptions.put("Rate","Exchange rate");
   fieldDescriptions.put("Currency","Currency");
   fieldDescriptions.put("Journal1","Journal for create");
   fieldDescriptions.put("Journal1State","Status journal 1");
   fieldDescriptions.put("Journal2","Journal for close");
   fieldDescriptions.put("Journal2State","Status journal 2");
   fieldDescriptions.put("ExtendedValues","Record has extended values");
   fieldDescriptions.put("CreationTime","CreationTime");
   fieldDescriptions.put("ProcessTime","ProcessTime");
   fieldDescriptions.put("Changed","Changed by automatic matching");
   fieldDescriptions.put("Note","Zijn er notities");
   fieldDescriptions.put("State","Status");
   fieldDescriptions.put("CurrencyChanged","ValutaCode veranderd");
   fieldDescriptions.put("Journal3State","Status journal 3");
   fieldDescriptions.put("Journal3","Journal for revalue");
   fieldDescriptions.put("AmountReValue","Amount Revalue");

   relationPMDs = new HashMap();

   associatedTables = new HashMap();

   associatedTableDefinitions = new HashMap();

   javaToBONameMapping = new HashMap();
   // The keys are exactly the entries of javaVariableNames. A Java name missing here would make
   // getFieldNameForJavaField pass null to getFieldName.
   javaToBONameMapping.put("matchSourceId","MatchSourceId");
   javaToBONameMapping.put("applicationId","ApplicationId");
   javaToBONameMapping.put("sourceId","SourceId");
   javaToBONameMapping.put("aB","AB");
   javaToBONameMapping.put("legacyKey","LegacyKey");
   javaToBONameMapping.put("groupKey","GroupKey");
   javaToBONameMapping.put("value01","Value01");
   javaToBONameMapping.put("value02","Value02");
   javaToBONameMapping.put("value03","Value03");
   javaToBONameMapping.put("value04","Value04");
   javaToBONameMapping.put("value05","Value05");
   javaToBONameMapping.put("value06","Value06");
   javaToBONameMapping.put("value07","Value07");
   javaToBONameMapping.put("value08","Value08");
   javaToBONameMapping.put("value09","Value09");
   javaToBONameMapping.put("value10","Value10");
   javaToBONameMapping.put("value11","Value11");
   javaToBONameMapping.put("value12","Value12");
   javaToBONameMapping.put("value13","Value13");
   javaToBONameMapping.put("value14","Value14");
   javaToBONameMapping.put("value15","Value15");
   javaToBONameMapping.put("documentId","DocumentId");
   javaToBONameMapping.put("amtToMatch","AmtToMatch");
   javaToBONameMapping.put("amtToMatchF","AmtToMatchF");
   javaToBONameMapping.put("amtMatched","AmtMatched");
   javaToBONameMapping.put("amtMatchedF","AmtMatchedF");
   javaToBONameMapping.put("amtSettled","AmtSettled");
   javaToBONameMapping.put("amtSettledF","AmtSettledF");
   javaToBONameMapping.put("amtMatchable","AmtMatchable");
   javaToBONameMapping.put("amtMatchableF","AmtMatchableF");
   javaToBONameMapping.put("amtAccepted","AmtAccepted");
   javaToBONameMapping.put("amtAcceptedF","AmtAcceptedF");
   javaToBONameMapping.put("amtAcceptedPrice","AmtAcceptedPrice");
   javaToBONameMapping.put("amtAcceptedRate","AmtAcceptedRate");
   javaToBONameMapping.put("amtWrittenOff","AmtWrittenOff");
   javaToBONameMapping.put("amtWrittenOffF","AmtWrittenOffF");
   javaToBONameMapping.put("qtyToMatch","QtyToMatch");
   javaToBONameMapping.put("qtyMatched","QtyMatched");
   javaToBONameMapping.put("qtyMatchable","QtyMatchable");
   javaToBONameMapping.put("qtySettled","QtySettled");
   javaToBONameMapping.put("price","Price");
   javaToBONameMapping.put("rate","Rate");
   javaToBONameMapping.put("currency","Currency");
   javaToBONameMapping.put("journal1","Journal1");
   javaToBONameMapping.put("journal1State","Journal1State");
   javaToBONameMapping.put("journal2","Journal2");
   javaToBONameMapping.put("journal2State","Journal2State");
   javaToBONameMapping.put("extendedValues","ExtendedValues");
   javaToBONameMapping.put("creationTime","CreationTime");
   javaToBONameMapping.put("processTime","ProcessTime");
   javaToBONameMapping.put("changed","Changed");
   javaToBONameMapping.put("note","Note");
   javaToBONameMapping.put("state","State");
   javaToBONameMapping.put("currencyChanged","CurrencyChanged");
   javaToBONameMapping.put("journal3State","Journal3State");
   javaToBONameMapping.put("journal3","Journal3");
   javaToBONameMapping.put("amountReValue","AmountReValue");

   // Created last, after every table above is filled. The instance holds no state of its own and
   // reads only the static tables.
   inst = new PersistenceMetaDataMatchDtaHor();
}

/**
 * Private, so the only instance is inst, reached through getInstance or getPersistingPMD.
 */
private PersistenceMetaDataMatchDtaHor()
{
}

/**
 * Returns the instance built during class initialisation; every call returns the same object.
 */
public static PersistenceMetaData getInstance()
{
   return inst;
}

/**
 * This metadata persists its own objects, so the persisting metadata is the same singleton.
 */
public PersistenceMetaData getPersistingPMD()
{
   return inst;
}

/**
 * Fixed object name used as the key when this class asks the OR mapping for its own table and
 * column names.
 */
public String getBusinessObjectName()
{
   return "MatchDtaHor";
}

/**
 * Resolves a table for any object name. The OR mapping receives the name and its upper-cased form
 * as the default, e.g. "Foo" with default "FOO". A null objectName throws NullPointerException at
 * toUpperCase.
 */
public String getTableName(String objectName, ConnectionProvider provider)
{
   return provider.getORMapping().getTableName(objectName, objectName.toUpperCase());
}

/**
 * Resolves this object's own table. "MATCHDTAH" is only the default; whatever name the mapping
 * returns is the one every DDL string built below uses, always after provider.getPrefix().
 */
public String getTableName(ConnectionProvider provider)
{
   return provider.getORMapping().getTableName(getBusinessObjectName(), "MATCHDTAH");
}

/**
 * Looks up by business-object name: "Rate" gives "Exchange rate". A Java name such as "rate", or
 * any unknown name, gives null.
 */
public String getFieldDescription(String fieldName)
{
   return (String) fieldDescriptions.get(fieldName);
}

/**
 * Column name for a field of another object. The default is simply the upper-cased field name,
 * unlike the overload below, which takes its default from fieldNames.
 */
public String getFieldName(String fieldName, String objectName, ConnectionProvider provider)
{
   return provider.getORMapping().getTableFieldName(fieldName, objectName, fieldName.toUpperCase());
}

/**
 * Column name for a field of this object, keyed by business-object name. For "AmtSettled", the
 * default "AMTSETTLE" from fieldNames goes to the OR mapping together with object name
 * "MatchDtaHor". A Java-spelled or unknown name finds no entry and passes null as the default.
 */
public String getFieldName(String fieldName, ConnectionProvider provider)
{
   return provider.getORMapping().getTableFieldName(fieldName, getBusinessObjectName(), (String) fieldNames.get(fieldName));
}

/**
 * Takes two hops. "amtWrittenOffF" maps to "AmtWrittenOffF" through javaToBONameMapping, then to
 * the default "AMTWROFFF" through fieldNames, and the OR mapping makes the final choice.
 */
public String getFieldNameForJavaField(String javaFieldName, ConnectionProvider provider)
{
   return getFieldName((String) javaToBONameMapping.get(javaFieldName), provider);
}

public String getTableDescription()
{
   return "Match data Horizontal";
}

/**
 * Builds one CREATE TABLE statement: the provider prefix, the resolved table name, and all 57
 * columns in the same order as getColumnDefinitions. Each column is its resolved name, a SQL type
 * from the DB mapping for a Java type name with length and scale, a DEFAULT literal and NOT NULL,
 * then a tab and a comma. The last column has no comma before the closing parenthesis.
 * CreationTime and ProcessTime get neither a default nor NOT NULL, so they can hold null.
 */
public String getTableDefinition(ConnectionProvider provider)
{
   // With prefix "P_" and a mapping that keeps the defaults, the text starts "CREATE TABLE
   // P_MATCHDTAH (MSID ", followed by the DB mapping's int type for length 3, " DEFAULT 0 NOT
   // NULL", a tab and a comma. String columns default to '', BigDecimal columns to 0.00 whatever
   // their scale, and boolean columns to the quoted literal 'false'. Rate alone uses scale 9
   // instead of 5.
   return new StringBuffer().append("CREATE TABLE ").append(provider.getPrefix()).append(getTableName(provider)).append(" (").append(getFieldName("MatchSourceId", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("int", 3, 0)).append(" DEFAULT 0").append(" NOT NULL	,").append(getFieldName("ApplicationId", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String", 3, 0)).append(" DEFAULT ''").append(" NOT NULL	,").append(getFieldName("SourceId", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL	,").append(getFieldName("AB", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String", 1, 0)).append(" DEFAULT ''").append(" NOT NULL	,").append(getFieldName("LegacyKey", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String", 70, 0)).append(" DEFAULT ''").append(" NOT NULL	,").append(getFieldName("GroupKey", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String", 50, 0)).append(" DEFAULT ''").append(" NOT NULL	,").append(getFieldName("Value01", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL	,").append(getFieldName("Value02", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL	,").append(getFieldName("Value03", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL	,").append(getFieldName("Value04", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL	,").append(getFieldName("Value05", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL	,").append(getFieldName("Value06", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL	,").append(getFieldName("Value07", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL	,").append(getFieldName("Value08", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL	,").append(getFieldName("Value09", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL	,").append(getFieldName("Value10", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL	,").append(getFieldName("Value11", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL	,").append(getFieldName("Value12", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL	,").append(getFieldName("Value13", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL	,").append(getFieldName("Value14", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL	,").append(getFieldName("Value15", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL	,").append(getFieldName("DocumentId", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String", 32, 0)).append(" DEFAULT ''").append(" NOT NULL	,").append(getFieldName("AmtToMatch", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5)).append(" DEFAULT 0.00").append(" NOT NULL	,").append(getFieldName("AmtToMatchF", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5)).append(" DEFAULT 0.00").append(" NOT NULL	,").append(getFieldName("AmtMatched", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5)).append(" DEFAULT 0.00").append(" NOT NULL	,").append(getFieldName("AmtMatchedF", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5)).append(" DEFAULT 0.00").append(" NOT NULL	,").append(getFieldName("AmtSettled", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5)).append(" DEFAULT 0.00").append(" NOT NULL	,").append(getFieldName("AmtSettledF", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5)).append(" DEFAULT 0.00").append(" NOT NULL	,").append(getFieldName("AmtMatchable", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5)).append(" DEFAULT 0.00").append(" NOT NULL	,").append(getFieldName("AmtMatchableF", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5)).append(" DEFAULT 0.00").append(" NOT NULL	,").append(getFieldName("AmtAccepted", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5)).append(" DEFAULT 0.00").append(" NOT NULL	,").append(getFieldName("AmtAcceptedF", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5)).append(" DEFAULT 0.00").append(" NOT NULL	,").append(getFieldName("AmtAcceptedPrice", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5)).append(" DEFAULT 0.00").append(" NOT NULL	,").append(getFieldName("AmtAcceptedRate", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5)).append(" DEFAULT 0.00").append(" NOT NULL	,").append(getFieldName("AmtWrittenOff", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5)).append(" DEFAULT 0.00").append(" NOT NULL	,").append(getFieldName("AmtWrittenOffF", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5)).append(" DEFAULT 0.00").append(" NOT NULL	,").append(getFieldName("QtyToMatch", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5)).append(" DEFAULT 0.00").append(" NOT NULL	,").append(getFieldName("QtyMatched", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5)).append(" DEFAULT 0.00").append(" NOT NULL	,").append(getFieldName("QtyMatchable", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5)).append(" DEFAULT 0.00").append(" NOT NULL	,").append(getFieldName("QtySettled", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5)).append(" DEFAULT 0.00").append(" NOT NULL	,").append(getFieldName("Price", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5)).append(" DEFAULT 0.00").append(" NOT NULL	,").append(getFieldName("Rate", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 9)).append(" DEFAULT 0.00").append(" NOT NULL	,").append(getFieldName("Currency", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String", 5, 0)).append(" DEFAULT ''").append(" NOT NULL	,").append(getFieldName("Journal1", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("long", 15, 0)).append(" DEFAULT 0").append(" NOT NULL	,").append(getFieldName("Journal1State", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("int", 1, 0)).append(" DEFAULT 0").append(" NOT NULL	,").append(getFieldName("Journal2", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("long", 15, 0)).append(" DEFAULT 0").append(" NOT NULL	,").append(getFieldName("Journal2State", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("int", 1, 0)).append(" DEFAULT 0").append(" NOT NULL	,").append(getFieldName("ExtendedValues", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("boolean", 0, 0)).append(" DEFAULT 'false'").append(" NOT NULL	,").append(getFieldName("CreationTime", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("Timestamp", 0, 0)).append("	,").append(getFieldName("ProcessTime", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("Timestamp", 0, 0)).append("	,").append(getFieldName("Changed", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("boolean", 0, 0)).append(" DEFAULT 'false'").append(" NOT NULL	,").append(getFieldName("Note", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("boolean", 0, 0)).append(" DEFAULT 'false'").append(" NOT NULL	,").append(getFieldName("State", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("int", 2, 0)).append(" DEFAULT 0").append(" NOT NULL	,").append(getFieldName("CurrencyChanged", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("boolean", 0, 0)).append(" DEFAULT 'false'").append(" NOT NULL	,").append(getFieldName("Journal3State", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("int", 1, 0)).append(" DEFAULT 0").append(" NOT NULL	,").append(getFieldName("Journal3", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("long", 15, 0)).append(" DEFAULT 0").append(" NOT NULL	,").append(getFieldName("AmountReValue", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5)).append(" DEFAULT 0.00").append(" NOT NULL	").append(")").toString();
}

/**
 * Gives the same columns as getTableDefinition, in the same order, with one row per column. Each
 * row holds five strings: resolved column name, SQL type, default literal, null clause (" NOT
 * NULL" or empty) and description text. This lets a caller handle columns one by one, for example
 * to compare them with an existing table.
 */
public String[][] getColumnDefinitions(ConnectionProvider provider)
{
   // Indexes 0 through 56 are all assigned below, so the row count must equal the number of
   // columns, and a new column needs a new index.
   String[][] definitions=new String[57][4];

   // Row 0 is the first key column, an int of length 3 defaulting to 0. Like the other key rows,
   // it repeats its fieldDescriptions text in the fifth position.
   definitions[0]=new String[] {getFieldName("MatchSourceId", provider),provider.getDBMapping().getSQLDefinition("int", 3, 0),"0"," NOT NULL","MatchSource Id"};
   definitions[1]=new String[] {getFieldName("ApplicationId", provider),provider.getDBMapping().getSQLDefinition("String", 3, 0),"''"," NOT NULL","Application Id"};
   definitions[2]=new String[] {getFieldName("SourceId", provider),provider.getDBMapping().getSQLDefinition("String", 10, 0),"''"," NOT NULL","Source Id"};
   definitions[3]=new String[] {getFieldName("AB", provider),provider.getDBMapping().getSQLDefinition("String", 1, 0),"''"," NOT NULL","A or B record"};
   definitions[4]=new String[] {getFieldName("LegacyKey", provider),provider.getDBMapping().getSQLDefinition("String", 70, 0),"''"," NOT NULL","Unique key for legacy record"};
   definitions[5]=new String[] {getFieldName("GroupKey", provider),provider.getDBMapping().getSQLDefinition("String", 50, 0),"''"," NOT NULL","Group key"};
   definitions[6]=new String[] {getFieldName("Value01", provider),provider.getDBMapping().getSQLDefinition("String", 30, 0),"''"," NOT NULL","Value 01"};
   definitions[7]=new String[] {getFieldName("Value02", provider),provider.getDBMapping().getSQLDefinition("String", 30, 0),"''"," NOT NULL","Value 02"};
   definitions[8]=new String[] {getFieldName("Value03", provider),provider.getDBMapping().getSQLDefinition("String", 30, 0),"''"," NOT NULL","Value 03"};
   definitions[9]=new String[] {getFieldName("Value04", provider),provider.getDBMapping().getSQLDefinition("String", 30, 0),"''"," NOT NULL","Value 04"};
   definitions[10]=new String[] {getFieldName("Value05", provider),provider.getDBMapping().getSQLDefinition("String", 30, 0),"''"," NOT NULL","Value 05"};
   definitions[11]=new String[] {getFieldName("Value06", provider),provider.getDBMapping().getSQLDefinition("String", 30, 0),"''"," NOT NULL","Value 06"};
   definitions[12]=new String[] {getFieldName("Value07", provider),provider.getDBMapping().getSQLDefinition("String", 30, 0),"''"," NOT NULL","Value 07"};
   definitions[13]=new String[] {getFieldName("Value08", provider),provider.getDBMapping().getSQLDefinition("String", 30, 0),"''"," NOT NULL","Value 08"};
   definitions[14]=new String[] {getFieldName("Value09", provider),provider.getDBMapping().getSQLDefinition("String", 30, 0),"''"," NOT NULL","Value 09"};
   definitions[15]=new String[] {getFieldName("Value10", provider),provider.getDBMapping().getSQLDefinition("String", 30, 0),"''"," NOT NULL","Value 10"};
   definitions[16]=new String[] {getFieldName("Value11", provider),provider.getDBMapping().getSQLDefinition("String", 30, 0),"''"," NOT NULL","Value 11"};
   definitions[17]=new String[] {getFieldName("Value12", provider),provider.getDBMapping().getSQLDefinition("String", 30, 0),"''"," NOT NULL","Value 12"};
   definitions[18]=new String[] {getFieldName("Value13", provider),provider.getDBMapping().getSQLDefinition("String", 30, 0),"''"," NOT NULL","Value 13"};
   definitions[19]=new String[] {getFieldName("Value14", provider),provider.getDBMapping().getSQLDefinition("String", 30, 0),"''"," NOT NULL","Value 14"};
   definitions[20]=new String[] {getFieldName("Value15", provider),provider.getDBMapping().getSQLDefinition("String", 30, 0),"''"," NOT NULL","Value 15"};
   definitions[21]=new String[] {getFieldName("DocumentId", provider),provider.getDBMapping().getSQLDefinition("String", 32, 0),"''"," NOT NULL","DocumentId"};
   // Every amount and quantity row uses BigDecimal with length 15 and scale 5 and a default of
   // "0.00", matching the CREATE TABLE text.
   definitions[22]=new String[] {getFieldName("AmtToMatch", provider),provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5),"0.00"," NOT NULL","Amount to be matched"};
   definitions[23]=new String[] {getFieldName("AmtToMatchF", provider),provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5),"0.00"," NOT NULL","Amount to be matched foreign currency"};
   definitions[24]=new String[] {getFieldName("AmtMatched", provider),provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5),"0.00"," NOT NULL","Amount matched"};
   definitions[25]=new String[] {getFieldName("AmtMatchedF", provider),provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5),"0.00"," NOT NULL","Amount matched foreign currency"};
   definitions[26]=new String[] {getFieldName("AmtSettled", provider),provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5),"0.00"," NOT NULL","Amount settled"};
   definitions[27]=new String[] {getFieldName("AmtSettledF", provider),provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5),"0.00"," NOT NULL","Amount settled foreign currency"};
   definitions[28]=new String[] {getFieldName("AmtMatchable", provider),provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5),"0.00"," NOT NULL","Amount still matchable"};
   definitions[29]=new String[] {getFieldName("AmtMatchableF", provider),provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5),"0.00"," NOT NULL","Amount still matchable foreign currency"};
   definitions[30]=new String[] {getFieldName("AmtAccepted", provider),provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5),"0.00"," NOT NULL","Amount accepted"};
   definitions[31]=new String[] {getFieldName("AmtAcceptedF", provider),provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5),"0.00"," NOT NULL","Amount accepted foreign currency"};
   definitions[32]=new String[] {getFieldName("AmtAcceptedPrice", provider),provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5),"0.00"," NOT NULL","Total amount accepted price"};
   definitions[33]=new String[] {getFieldName("AmtAcceptedRate", provider),provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5),"0.00"," NOT NULL","Total amount accepted rate"};
   definitions[34]=new String[] {getFieldName("AmtWrittenOff", provider),provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5),"0.00"," NOT NULL","Amount written off"};
   definitions[35]=new String[] {getFieldName("AmtWrittenOffF", provider),provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5),"0.00"," NOT NULL","Amount written off foreign currency"};
   definitions[36]=new String[] {getFieldName("QtyToMatch", provider),provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5),"0.00"," NOT NULL","Quantity to be matched"};
   definitions[37]=new String[] {getFieldName("QtyMatched", provider),provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5),"0.00"," NOT NULL","Quantity matched"};
   definitions[38]=new String[] {getFieldName("QtyMatchable", provider),provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5),"0.00"," NOT NULL","Quantity still matchable"};
   definitions[39]=new String[] {getFieldName("QtySettled", provider),provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5),"0.00"," NOT NULL","Quantity settled"};
   definitions[40]=new String[] {getFieldName("Price", provider),provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5),"0.00"," NOT NULL","Price"};
   // The only decimal column with scale 9. It must stay in step with the Rate column in
   // getTableDefinition.
   definitions[41]=new String[] {getFieldName("Rate", provider),provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 9),"0.00"," NOT NULL","Exchange rate"};
   definitions[42]=new String[] {getFieldName("Currency", provider),provider.getDBMapping().getSQLDefinition("String", 5, 0),"''"," NOT NULL","Currency"};
   definitions[43]=new String[] {getFieldName("Journal1", provider),provider.getDBMapping().getSQLDefinition("long", 15, 0),"0"," NOT NULL","Journal for create"};
   definitions[44]=new String[] {getFieldName("Journal1State", provider),provider.getDBMapping().getSQLDefinition("int", 1, 0),"0"," NOT NULL","Status journal 1"};
   definitions[45]=new String[] {getFieldName("Journal2", provider),provider.getDBMapping().getSQLDefinition("long", 15, 0),"0"," NOT NULL","Journal for close"};
   definitions[46]=new String[] {getFieldName("Journal2State", provider),provider.getDBMapping().getSQLDefinition("int", 1, 0),"0"," NOT NULL","Status journal 2"};
   // Boolean defaults keep their single quotes, giving the literal 'false' exactly as written in
   // the CREATE TABLE text.
   definitions[47]=new String[] {getFieldName("ExtendedValues", provider),provider.getDBMapping().getSQLDefinition("boolean", 0, 0),"'false'"," NOT NULL","Record has extended values"};
   // Timestamp rows have a null default and an empty null clause, so a reader of these rows must
   // handle a null third entry.
   definitions[48]=new String[] {getFieldName("CreationTime", provider),provider.getDBMapping().getSQLDefinition("Timestamp", 0, 0),null,"","CreationTime"};
   definitions[49]=new String[] {getFieldName("ProcessTime", provider),provider.getDBMapping().getSQLDefinition("Timestamp", 0, 0),null,"","ProcessTime"};
   definitions[50]=new String[] {getFieldName("Changed", provider),provider.getDBMapping().getSQLDefinition("boolean", 0, 0),"'false'"," NOT NULL","Changed by automatic matching"};
   definitions[51]=new String[] {getFieldName("Note", provider),provider.getDBMapping().getSQLDefinition("boolean", 0, 0),"'false'"," NOT NULL","Zijn er notities"};
   definitions[52]=new String[] {getFieldName("State", provider),provider.getDBMapping().getSQLDefinition("int", 2, 0),"0"," NOT NULL","Status"};
   definitions[53]=new String[] {getFieldName("CurrencyChanged", provider),provider.getDBMapping().getSQLDefinition("boolean", 0, 0),"'false'"," NOT NULL","ValutaCode veranderd"};
   definitions[54]=new String[] {getFieldName("Journal3State", provider),provider.getDBMapping().getSQLDefinition("int", 1, 0),"0"," NOT NULL","Status journal 3"};
   definitions[55]=new String[] {getFieldName("Journal3", provider),provider.getDBMapping().getSQLDefinition("long", 15, 0),"0"," NOT NULL","Journal for revalue"};
   definitions[56]=new String[] {getFieldName("AmountReValue", provider),provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5),"0.00"," NOT NULL","Amount Revalue"};

   return definitions;
}

/**
 * Returns a new map from index name to clause text for five indexes. Each value begins with "
 * INDEX  ", then the prefixed index name, ON, the prefixed resolved table name, and the resolved
 * column names in parentheses. The map keys carry no prefix, while the names inside the text do.
 */
public Map getIndexDefinitions(ConnectionProvider provider)
{
   HashMap indices=new HashMap();

   // Indexes ApplicationId, SourceId and LegacyKey, three of the four key columns, leaving out
   // MatchSourceId. Each column is followed by a space and then " , ", so the text holds doubled
   // spaces, which SQL ignores.
   indices.put("JSQL_INDX_MT_APPLCT_N533298348",new StringBuffer(" INDEX  ").append(provider.getPrefix()).append("JSQL_INDX_MT_APPLCT_N533298348").append(" ON ").append(provider.getPrefix()).append(getTableName(provider)).append("(").append(getFieldName("ApplicationId", provider)).append(" ").append(" , ").append(getFieldName("SourceId", provider)).append(" ").append(" , ").append(getFieldName("LegacyKey", provider)).append(" ").append(")").toString());
   // Indexes MatchSourceId, AB and GroupKey in that order.
   indices.put("JSQL_INDX_MATCHDTAHOR_GROUPKEY",new StringBuffer(" INDEX  ").append(provider.getPrefix()).append("JSQL_INDX_MATCHDTAHOR_GROUPKEY").append(" ON ").append(provider.getPrefix()).append(getTableName(provider)).append("(").append(getFieldName("MatchSourceId", provider)).append(" ").append(" , ").append(getFieldName("AB", provider)).append(" ").append(" , ").append(getFieldName("GroupKey", provider)).append(" ").append(")").toString());
   // A composite index serves lookups on a leading run of its columns. Here that run starts with
   // MatchSourceId, ApplicationId and SourceId, then Currency and AmtMatchableF, so reordering
   // these columns changes which lookups it can help.
   indices.put("JSQL_INDX_MATCHDTAHOR_MATCHING",new StringBuffer(" INDEX  ").append(provider.getPrefix()).append("JSQL_INDX_MATCHDTAHOR_MATCHING").append(" ON ").append(provider.getPrefix()).append(getTableName(provider)).append("(").append(getFieldName("MatchSourceId", provider)).append(" ").append(" , ").append(getFieldName("ApplicationId", provider)).append(" ").append(" , ").append(getFieldName("SourceId", provider)).append(" ").append(" , ").append(getFieldName("Currency", provider)).append(" ").append(" , ").append(getFieldName("AmtMatchableF", provider)).append(" ").append(")").toString());
   // Single-column indexes exist on Journal1 and Journal2; none is defined on Journal3.
   indices.put("JSQL_INDX_MATCHDTAHOR_JOURNAL1",new StringBuffer(" INDEX  ").append(provider.getPrefix()).append("JSQL_INDX_MATCHDTAHOR_JOURNAL1").append(" ON ").append(provider.getPrefix()).append(getTableName(provider)).append("(").append(getFieldName("Journal1", provider)).append(" ").append(")").toString());
   indices.put("JSQL_INDX_MATCHDTAHOR_JOURNAL2",new StringBuffer(" INDEX  ").append(provider.getPrefix()).append("JSQL_INDX_MATCHDTAHOR_JOURNAL2").append(" ON ").append(provider.getPrefix()).append(getTableName(provider)).append("(").append(getFieldName("Journal2", provider)).append(" ").append(")").toString());
   // Called on the DB mapping after the map is built, once per call of this method, so calling
   // getIndexDefinitions twice calls it twice.
   provider.getDBMapping().addConstraintForeignKeyColumns();
   return indices;
}

/**
 * Returns only the primary key. Its four columns come in the order MatchSourceId, ApplicationId,
 * SourceId, LegacyKey, the same fields as javaPKVariableNames. The constraint name carries the
 * provider prefix inside the text but not in the map key.
 */
public Map getConstraintDefinitions(ConnectionProvider provider)
{
   HashMap constraints=new HashMap();

   constraints.put("JSQL_PK_MATCHDTAHOR",new StringBuffer(" CONSTRAINT ").append(provider.getPrefix()).append("JSQL_PK_MATCHDTAHOR").append(" PRIMARY KEY(").append(getFieldName("MatchSourceId", provider)).append(" , ").append(getFieldName("ApplicationId", provider)).append(" , ").append(getFieldName("SourceId", provider)).append(" , ").append(getFieldName("LegacyKey", provider)).append(")").toString());

   return constraints;
}

/**
 * The object has no relations, so there are no column pairs for any field name.
 */
public String[][] getRelationColomnPairs(String javaFieldName, ConnectionProvider provider)
{
   return null;
}

/**
 * As above, no many-to-many pairs exist for any field or type, so the result is null.
 */
public String[][] getManyToManyColomnPairs(String javaFieldName, ConnectionProvider provider, String type)
{
   return null;
}

/**
 * relationPMDs is empty, so the result is null for every name.
 */
public PersistenceMetaData getRelationPersistenceMetaData(String javaFieldName)
{
   return (PersistenceMetaData) relationPMDs.get(javaFieldName);
}

/**
 * Always null, because relationType is never filled.
 */
public String getRelationType(String javaVariableNameOfRelation)
{
   return (String) relationType.get(javaVariableNameOfRelation);
}

/**
 * Always null, because relationMultiplicity is never filled.
 */
public String getRelationMultiplicity(String javaVariableNameOfRelation)
{
   return (String) relationMultiplicity.get(javaVariableNameOfRelation);
}

/**
 * Looks up the associated object name and resolves it through the two-argument getTableName, which
 * upper-cases it. The lookup must therefore find an entry in associatedTables for the call to
 * complete.
 */
public String getAssociationTableName(String javaVariableNameOfRelation, ConnectionProvider provider)
{
   return getTableName((String) associatedTables.get(javaVariableNameOfRelation), provider);
}

/**
 * backwardReferenceVariableNames is empty, so this returns false for every name.
 */
public boolean isBackwardReference(String javaVariableNameOfRelation)
{
   return backwardReferenceVariableNames.contains(javaVariableNameOfRelation);
}

/**
 * Returns the live static set, not a copy.
 */
public Set getJavaVariableNames()
{
   return javaVariableNames;
}

/**
 * Returns the live javaPKVariableNames set, with names in Java spelling such as "legacyKey".
 */
public Set getJavaPKFieldNames()
{
   return javaPKVariableNames;
}

/**
 * Expects Java spelling: "aB" is found, while the business-object form "AB" is not.
 */
public boolean containsJavaVariable(String javaFieldName)
{
   return javaVariableNames.contains(javaFieldName);
}

/**
 * This metadata creates its own table, the one described by getTableDefinition and
 * getColumnDefinitions.
 */
public boolean definesTable()
{
   return true;
}

/**
 * Compares the exact runtime class name. A null object throws NullPointerException, and an
 * instance of a subclass returns false.
 */
public boolean isPersistable(Object object)
{
   return persistables.contains(object.getClass().getName());
}

/**
 * Returns null, meaning this table uses no class-name column or condition.
 */
public String getClassNameConstraint(ConnectionProvider provider)
{
   return null;
}

/**
 * Builds a new empty map on each call, since the object has no association tables.
 */
public Map getAssociativeTableDefinitions(ConnectionProvider provider)
{
   HashMap tables=new HashMap();
   return tables;
}
}
