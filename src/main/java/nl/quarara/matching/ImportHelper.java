/*
 * Loads matching configuration from one delimited text export into the database, record by record.
 * The text splits into records and each record into fields; the first field is a record-type tag.
 * Each tag that its checkbox on the import panel allows goes to its own import method. Most
 * methods fill a reusable data bean, look the row up by key, and create it from the bean if the
 * lookup fails. User settings instead go in as hand-built SQL INSERT and UPDATE statements on one
 * shared connection. The overwrite flag decides whether rows that already exist get the imported
 * values.
 */
package nl.quarara.matching;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.sql.DBConnection;
import nl.quarara.matching.adapters.ImportPanel;
import nl.quarara.matching.db.Application;
import nl.quarara.matching.db.ApplicationDataBean;
import nl.quarara.matching.db.ApplicationManager;
import nl.quarara.matching.db.ApplicationManagerFactory;
import nl.quarara.matching.db.ApplicationSetting;
import nl.quarara.matching.db.ApplicationSettingDataBean;
import nl.quarara.matching.db.ApplicationSettingManager;
import nl.quarara.matching.db.ApplicationSettingManagerFactory;
import nl.quarara.matching.db.ApplicationSettingPK;
import nl.quarara.matching.db.GroupingField;
import nl.quarara.matching.db.GroupingFieldDataBean;
import nl.quarara.matching.db.GroupingFieldManager;
import nl.quarara.matching.db.GroupingFieldManagerFactory;
import nl.quarara.matching.db.GroupingFieldPK;
import nl.quarara.matching.db.JrnAccount;
import nl.quarara.matching.db.JrnAccountDataBean;
import nl.quarara.matching.db.JrnAccountManager;
import nl.quarara.matching.db.JrnAccountManagerFactory;
import nl.quarara.matching.db.JrnTemplate;
import nl.quarara.matching.db.JrnTemplateDataBean;
import nl.quarara.matching.db.JrnTemplateManager;
import nl.quarara.matching.db.JrnTemplateManagerFactory;
import nl.quarara.matching.db.JrnTemplatePK;
import nl.quarara.matching.db.MatchField;
import nl.quarara.matching.db.MatchFieldDataBean;
import nl.quarara.matching.db.MatchFieldManager;
import nl.quarara.matching.db.MatchFieldManagerFactory;
import nl.quarara.matching.db.MatchFieldPK;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.MatchSourceDataBean;
import nl.quarara.matching.db.MatchSourceManager;
import nl.quarara.matching.db.MatchSourceManagerFactory;
import nl.quarara.matching.db.MatchSourcePK;
import nl.quarara.matching.db.Script;
import nl.quarara.matching.db.ScriptDataBean;
import nl.quarara.matching.db.ScriptManager;
import nl.quarara.matching.db.ScriptManagerFactory;
import nl.quarara.matching.db.ScriptPK;
import nl.quarara.matching.db.Source;
import nl.quarara.matching.db.SourceDataBean;
import nl.quarara.matching.db.SourceField;
import nl.quarara.matching.db.SourceFieldDataBean;
import nl.quarara.matching.db.SourceFieldManager;
import nl.quarara.matching.db.SourceFieldManagerFactory;
import nl.quarara.matching.db.SourceFieldPK;
import nl.quarara.matching.db.SourceManager;
import nl.quarara.matching.db.SourceManagerFactory;
import nl.quarara.matching.db.SourcePK;
import nl.quarara.matching.db.Tolerance;
import nl.quarara.matching.db.ToleranceDataBean;
import nl.quarara.matching.db.ToleranceManager;
import nl.quarara.matching.db.ToleranceManagerFactory;
import nl.quarara.matching.db.TolerancePK;
import nl.quarara.matching.db.UserButtonDefinition;
import nl.quarara.matching.db.UserButtonDefinitionDataBean;
import nl.quarara.matching.db.UserButtonDefinitionManager;
import nl.quarara.matching.db.UserButtonDefinitionManagerFactory;

/**
 * One instance serves one import string. Every entity method writes into per-type instance fields,
 * so the object holds state between records and should not be shared between concurrent imports.
 */
public class ImportHelper {
	/**
	 * Field separator inside a record. It is used as a String.split pattern, so it is read as a
	 * regular expression; the characters in all four markers are literal there.
	 */
	public static final String	FLD_SEP				= "@F@"; //$NON-NLS-1$
	/**
	 * Record separator, applied to the whole import string before any field splitting.
	 */
	public static final String	RCD_SEP				= "@R@"; //$NON-NLS-1$
	/**
	 * Marker for an empty string. String.split drops trailing empty strings, so an explicit marker
	 * keeps an empty last field and its place in the record.
	 */
	public static final String	BLANKS				= "@_@"; //$NON-NLS-1$
	/**
	 * Marker for a null value. importFromString turns it into a Java null before the record
	 * reaches any import method.
	 */
	public static final String	NULL				= "@NULL@"; //$NON-NLS-1$

	/**
	 * Connection to the default "mm" database data, not to the DBData passed to the constructor.
	 * Only importUserSettings uses it, to run raw SQL.
	 */
	private DBConnection connection;

	private ImportPanel importPanel;
	/**
	 * Full export text. It is set once by the constructor and split by importFromString.
	 */
	private String importString;
	/**
	 * Schema that holds the JSQLUSRST table, taken from AppDBConfigProperties.
	 */
	private String generalLib;
	/**
	 * Schema of the DBData passed in. importUserSettings writes it into the context column in
	 * place of the imported context.
	 */
	private String activeLib;
	/**
	 * Records of the import string, kept as a field while the loop runs.
	 */
	private String records[];
	/**
	 * Fields of the record now being processed. It is a field rather than a local so that the
	 * catch blocks in importFromString can name the failing record's type in fields[0].
	 */
	private String fields[];
	/**
	 * When true, a row that already exists gets the imported values; when false, it is left as it
	 * is and only missing rows are created.
	 */
	private boolean overWrite;

	
	/**
	 * Each entity block follows the same pattern: the last object found by key, a manager bound to
	 * the constructor's DBData, and one bean reused for every record of that type. Each setter
	 * call therefore replaces the previous record's value.
	 */
	private Application				application					= null;
	private ApplicationManager		applicationMgr;
	private ApplicationDataBean		applicationBean				= new ApplicationDataBean();

	private ApplicationSetting		applicationSetting			= null;
	/**
	 * Reusable key object. It is filled from the bean just before each findByPrimaryKey call.
	 */
	private ApplicationSettingPK	applicationSettingPK		= new ApplicationSettingPK();
	private ApplicationSettingManager applicationSettingMgr;
	private ApplicationSettingDataBean applicationSettingBean	= new ApplicationSettingDataBean();

	private JrnAccount				jrnAccount					= null;
	private JrnAccountManager		jrnAccountMgr;
	private JrnAccountDataBean		jrnAccountBean				= new JrnAccountDataBean();

	private JrnTemplate				jrnTemplate					= null;
	private JrnTemplatePK			jrnTemplatePK				= new JrnTemplatePK();
	private JrnTemplateManager		jrnTemplateMgr;
	private JrnTemplateDataBean		jrnTemplateBean				= new JrnTemplateDataBean();

	private GroupingField			groupingField				= null;
	private GroupingFieldPK			groupingFieldPK				= new GroupingFieldPK();
	private GroupingFieldManager	groupingFieldMgr;
	private GroupingFieldDataBean	groupingFieldBean			= new GroupingFieldDataBean();

	private MatchField				matchField					= null;
	private MatchFieldPK			matchFieldPK				= new MatchFieldPK();
	private MatchFieldManager		matchFieldMgr;
	private MatchFieldDataBean		matchFieldBean				= new MatchFieldDataBean();

	private MatchSource				matchSource					= null;
	private MatchSourcePK			matchSourcePK				= new MatchSourcePK();
	private MatchSourceManager		matchSourceMgr;
	private MatchSourceDataBean		matchSourceBean				= new MatchSourceDataBean();

	private Script					script						= null;
	private ScriptPK				scriptPK					= new ScriptPK();
	private ScriptManager			scriptMgr;
	private ScriptDataBean			scriptBean					= new ScriptDataBean();

	private Source					source						= null;
	private SourcePK				sourcePK					= new SourcePK();
	private SourceManager			sourceMgr;
	private SourceDataBean			sourceBean					= new SourceDataBean();

	private SourceField				sourceField					= null;
	private SourceFieldPK			sourceFieldPK				= new SourceFieldPK();
	private SourceFieldManager		sourceFieldMgr;
	private SourceFieldDataBean		sourceFieldBean				= new SourceFieldDataBean();

	private Tolerance				tolerance					= null;
	private TolerancePK				tolerancePK					= new TolerancePK();
	private ToleranceManager		toleranceMgr;
	private ToleranceDataBean		toleranceBean				= new ToleranceDataBean();

	/**
	 * Button definitions have no key object or cached entity here; importUserBtnDef looks them up
	 * with a query on match source and label.
	 */
	private UserButtonDefinitionManager userButtonDefinitionMgr;
	private UserButtonDefinitionDataBean userButtonDefinitionBean = new UserButtonDefinitionDataBean();


	/**
	 * Prepares every manager before any record is read, so importFromString must be called only
	 * after construction. Any failure getting the connection or a manager propagates as an
	 * exception from the constructor.
	 */
	public ImportHelper(String importString, ImportPanel importPanel, boolean overWrite, DBData dbData) throws Exception {
		this.importString = importString;
		this.importPanel = importPanel;
		this.overWrite = overWrite;

		// Opened once and kept for the life of the helper. importUserSettings runs each INSERT and
		// UPDATE on it.
		connection = DBPersistenceManager.getConnectionProvider(DBData.getDefaultDBData("mm")).getConnection(); //$NON-NLS-1$
		generalLib = AppDBConfigProperties.getSchema();
		// The active schema comes from the caller's DBData, which can differ from the general
		// schema used for JSQLUSRST.
		activeLib = dbData.getSchema();

		// All managers share the caller's DBData, so entity imports go to the active database
		// while user settings go to the general schema.
		applicationMgr = ApplicationManagerFactory.getInstance(dbData);
		applicationSettingMgr = ApplicationSettingManagerFactory.getInstance(dbData);
		jrnAccountMgr = JrnAccountManagerFactory.getInstance(dbData);
		jrnTemplateMgr = JrnTemplateManagerFactory.getInstance(dbData);
		groupingFieldMgr = GroupingFieldManagerFactory.getInstance(dbData);
		matchFieldMgr = MatchFieldManagerFactory.getInstance(dbData);
		matchSourceMgr = MatchSourceManagerFactory.getInstance(dbData);
		scriptMgr = ScriptManagerFactory.getInstance(dbData);
		sourceMgr = SourceManagerFactory.getInstance(dbData);
		sourceFieldMgr = SourceFieldManagerFactory.getInstance(dbData);
		toleranceMgr = ToleranceManagerFactory.getInstance(dbData);
		userButtonDefinitionMgr = UserButtonDefinitionManagerFactory.getInstance(dbData);
	}

	/**
	 * Processes records strictly in string order, and each import is done before the next record
	 * is read. A failure stops the loop; records already handled stay imported as far as the
	 * managers have done so.
	 */
	public void importFromString() throws Exception {
		try {
			// Records are separated by RCD_SEP, fields within a record by FLD_SEP;
			// the first field of each record names the file it belongs to.
			records = importString.split(RCD_SEP);
			// An empty import string gives one empty record; its only field is "", which matches
			// no tag and is skipped.
			for (int i = 0; i < records.length; i++) {
				// For example, "SOURCE@F@APP1@F@S1@F@Single@F@Multi" yields five fields, with
				// "SOURCE" as fields[0].
				fields = records[i].split(FLD_SEP);
				// Markers are replaced before dispatch, so the import methods see "" or null and
				// never the marker text.
				for (int j = 0; j < fields.length; j++) {
					// Markers only count as the whole field: a field such as "x@_@" is kept as it
					// is.
					if (fields[j].equals(BLANKS)) {
						fields[j] = "";
					}
					else if (fields[j].equals(NULL)) {
						fields[j] = null;
					}
				}
				// The header record is checked whenever it appears and no panel choice is needed.
				// Records placed before it have already been imported when it is checked.
				if (fields[0].equals("MM-SYSTEMFILE")) {
					importSystemValues(fields);
				}
				else if ((fields[0].equals("APPLIC")) && importPanel.getValue(0)) {
					importApplication(fields);
				}
				else if ((fields[0].equals("APPSET")) && importPanel.getValue(1)) {
					importApplicationSetting(fields);
				}
				else if ((fields[0].equals("JRNACCOUNT")) && importPanel.getValue(2)) {
					importJrnAccount(fields);
				}
				else if ((fields[0].equals("JRNTMPLATE")) && importPanel.getValue(3)) {
					importJrnTemplate(fields);
				}
				else if ((fields[0].equals("GROUPFLD")) && importPanel.getValue(4)) {
					importGroupingField(fields);
				}
				else if ((fields[0].equals("MATCHFLD")) && importPanel.getValue(5)) {
					importMatchField(fields);
				}
				else if ((fields[0].equals("MATCHSRC")) && importPanel.getValue(6)) {
					importMatchSource(fields);
				}
				else if ((fields[0].equals("SCRIPT")) && importPanel.getValue(7)) {
					importScript(fields);
				}
				else if ((fields[0].equals("SOURCE")) && importPanel.getValue(8)) {
					importSource(fields);
				}
				else if ((fields[0].equals("SOURCEFLD")) && importPanel.getValue(9)) {
					importSourceField(fields);
				}
				else if ((fields[0].equals("TOLERANCE")) && importPanel.getValue(10)) {
					importTolerance(fields);
				}
				else if ((fields[0].equals("USERBTNDEF")) && importPanel.getValue(11)) {
					importUserBtnDef(fields);
				}
				else if ((fields[0].equals("USERSETTINGS")) && importPanel.getValue(12)) {
					importUserSettings(fields);
				}
			}
		}
		catch (ArrayIndexOutOfBoundsException e) {
			// Reached when an import method reads past the end of the record. For example, a
			// SOURCE record with only four fields fails reading fields[4], and the message names
			// SOURCE.
			throw new UserMessageException("Fout bij importeren: ongeldig aantal rubrieken gevonden voor bestand " + fields[0]);
		}
		catch (Exception e) {
			// Any other failure, including a UserMessageException from the header check or a parse
			// error, is wrapped again with the record type and the original message.
			throw new UserMessageException("Fout bij importeren van bestand " + fields[0] + ": " + e.getMessage());
		}
	}

	/////////////////////////////
	// Import System Values
	////////////////////////////
	private void importSystemValues(String[] fields) throws Exception {
		// Expects exactly the tag and a version. Extra fields are ignored, and a missing version
		// causes the index error handled by the caller.
		int f = 0;
		// The tag is checked again even though the caller dispatched on it, so the method also
		// rejects being called with any other record.
		String fileId = fields[f++];
		if (!fileId.equals("MM-SYSTEMFILE")) {
			throw new UserMessageException("Dit bestand is geen geldig importbestand");
		}
		String version = fields[f++];
		// Only the exact version string is accepted; any other export version stops the whole
		// import at this record.
		if (!version.equals("2019.01")) {
			throw new UserMessageException("Importbestand (versie " + version + ") is niet geschikt voor de huidige versie (" + "2019.01" + ") van MultiMatching");
		}
	}

	/////////////////////////////
	// Import Application
	////////////////////////////
	private void importApplication(String[] fields) throws Exception {
		// Reading starts at index 1 because index 0 is the tag. Every import method reads its
		// fields in this fixed order, which must match the export layout.
		int f = 1;
		applicationBean.setId(fields[f++]);
		applicationBean.setDescription(fields[f++]);
		applicationBean.setDescriptionShort(fields[f++]);
		// The lookup and the overwrite run inside one try. Any exception here, including one from
		// the setters, leads to a create from the bean.
		try {
			
		// The key is the application id alone.
		application = applicationMgr.findByPrimaryKey(applicationBean.getId());
		// Only the descriptions are replaced; the id is the key and stays as found.
		if (overWrite) {
			application.setDescription(applicationBean.getDescription());
			application.setDescriptionShort(applicationBean.getDescriptionShort());
		}
		}
		catch (Exception e) {
			// The create is outside the try, so a failure to create propagates and stops the
			// import.
			applicationMgr.create(applicationBean);
		}

	}

	/////////////////////////////
	// Import ApplicationSetting
	////////////////////////////
	private void importApplicationSetting(String[] fields) throws Exception {
		int f = 1;
		// Integer.parseInt rejects null and non-numeric text, so a NULL marker here ends the
		// import with a wrapped NumberFormatException.
		applicationSettingBean.setMatchSourceId(Integer.parseInt(fields[f++]));
		applicationSettingBean.setApplicationId(fields[f++]);
		applicationSettingBean.setSourceId(fields[f++]);
		applicationSettingBean.setKeyField(fields[f++]);
		applicationSettingBean.setValue(fields[f++]);
		// The key has four parts, and only the value is non-key data.
		try {
			applicationSettingPK.setMatchSourceId(applicationSettingBean.getMatchSourceId());
			applicationSettingPK.setApplicationId(applicationSettingBean.getApplicationId());
			applicationSettingPK.setSourceId(applicationSettingBean.getSourceId());
			applicationSettingPK.setKeyField(applicationSettingBean.getKeyField());
			
			// A failed lookup, for example for a key not yet present, falls through to create with
			// all five imported fields.
			applicationSetting = applicationSettingMgr.findByPrimaryKey(applicationSettingPK);
			if (overWrite) {
				applicationSetting.setValue(applicationSettingBean.getValue());
			}
		}
		catch (Exception e) {
			// Creation uses the whole bean, so the new row carries the key and the value from this
			// record.
			applicationSettingMgr.create(applicationSettingBean);
		}

	}

	/////////////////////////////
	// Import JrnAccount
	////////////////////////////
	private void importJrnAccount(String[] fields) throws Exception {
		// A journal account has an id and a description; the id is the lookup key.
		int f = 1;
		jrnAccountBean.setId(fields[f++]);
		jrnAccountBean.setDescription(fields[f++]);
		try {
			jrnTemplatePK.setMatchSourceId(jrnTemplateBean.getMatchSourceId());
			jrnTemplatePK.setEventType(jrnTemplateBean.getEventType());
			
			// On a found account only the description is overwritten.
			jrnAccount = jrnAccountMgr.findByPrimaryKey(jrnAccountBean.getId());
			if (overWrite) {
				jrnAccount.setDescription(jrnAccountBean.getDescription());
			}
		}
		catch (Exception e) {
			// Any exception in the try block above leads here, and the account is created from the
			// bean.
			jrnAccountMgr.create(jrnAccountBean);
		}

	}

	/////////////////////////////
	// Import JrnTemplate
	////////////////////////////
	private void importJrnTemplate(String[] fields) throws Exception {
		int f = 1;
		// After the two numeric key parts, 30 account strings follow in a fixed order: debit,
		// credit, accept, accept price and accept rate, each as the account plus five dimensions.
		// A record therefore needs 33 fields in total.
		jrnTemplateBean.setMatchSourceId(Integer.parseInt(fields[f++]));
		// A non-numeric event type makes parseInt throw before any lookup.
		jrnTemplateBean.setEventType(Integer.parseInt(fields[f++]));
		jrnTemplateBean.setAccountDebit(fields[f++]);
		jrnTemplateBean.setAccountDebitDim1(fields[f++]);
		jrnTemplateBean.setAccountDebitDim2(fields[f++]);
		jrnTemplateBean.setAccountDebitDim3(fields[f++]);
		jrnTemplateBean.setAccountDebitDim4(fields[f++]);
		jrnTemplateBean.setAccountDebitDim5(fields[f++]);
		jrnTemplateBean.setAccountCredit(fields[f++]);
		jrnTemplateBean.setAccountCreditDim1(fields[f++]);
		jrnTemplateBean.setAccountCreditDim2(fields[f++]);
		jrnTemplateBean.setAccountCreditDim3(fields[f++]);
		jrnTemplateBean.setAccountCreditDim4(fields[f++]);
		jrnTemplateBean.setAccountCreditDim5(fields[f++]);
		jrnTemplateBean.setAccountAccept(fields[f++]);
		jrnTemplateBean.setAccountAcceptDim1(fields[f++]);
		jrnTemplateBean.setAccountAcceptDim2(fields[f++]);
		jrnTemplateBean.setAccountAcceptDim3(fields[f++]);
		jrnTemplateBean.setAccountAcceptDim4(fields[f++]);
		jrnTemplateBean.setAccountAcceptDim5(fields[f++]);
		jrnTemplateBean.setAccountAcceptPrice(fields[f++]);
		jrnTemplateBean.setAccountAcceptPriceDim1(fields[f++]);
		jrnTemplateBean.setAccountAcceptPriceDim2(fields[f++]);
		jrnTemplateBean.setAccountAcceptPriceDim3(fields[f++]);
		jrnTemplateBean.setAccountAcceptPriceDim4(fields[f++]);
		jrnTemplateBean.setAccountAcceptPriceDim5(fields[f++]);
		jrnTemplateBean.setAccountAcceptRate(fields[f++]);
		jrnTemplateBean.setAccountAcceptRateDim1(fields[f++]);
		jrnTemplateBean.setAccountAcceptRateDim2(fields[f++]);
		jrnTemplateBean.setAccountAcceptRateDim3(fields[f++]);
		jrnTemplateBean.setAccountAcceptRateDim4(fields[f++]);
		jrnTemplateBean.setAccountAcceptRateDim5(fields[f++]);
		// The key is the match source id and the event type; both were parsed from the record
		// above.
		try {
			jrnTemplatePK.setMatchSourceId(jrnTemplateBean.getMatchSourceId());
			jrnTemplatePK.setEventType(jrnTemplateBean.getEventType());
			
			// When overwriting, all 30 account and dimension values are copied; the two key values
			// stay as found.
			jrnTemplate = jrnTemplateMgr.findByPrimaryKey(jrnTemplatePK);
			if (overWrite) {
				jrnTemplate.setAccountDebit(jrnTemplateBean.getAccountDebit());
				jrnTemplate.setAccountDebitDim1(jrnTemplateBean.getAccountDebitDim1());
				jrnTemplate.setAccountDebitDim2(jrnTemplateBean.getAccountDebitDim2());
				jrnTemplate.setAccountDebitDim3(jrnTemplateBean.getAccountDebitDim3());
				jrnTemplate.setAccountDebitDim4(jrnTemplateBean.getAccountDebitDim4());
				jrnTemplate.setAccountDebitDim5(jrnTemplateBean.getAccountDebitDim5());
				jrnTemplate.setAccountCredit(jrnTemplateBean.getAccountCredit());
				jrnTemplate.setAccountCreditDim1(jrnTemplateBean.getAccountCreditDim1());
				jrnTemplate.setAccountCreditDim2(jrnTemplateBean.getAccountCreditDim2());
				jrnTemplate.setAccountCreditDim3(jrnTemplateBean.getAccountCreditDim3());
				jrnTemplate.setAccountCreditDim4(jrnTemplateBean.getAccountCreditDim4());
				jrnTemplate.setAccountCreditDim5(jrnTemplateBean.getAccountCreditDim5());
				jrnTemplate.setAccountAccept(jrnTemplateBean.getAccountAccept());
				jrnTemplate.setAccountAcceptDim1(jrnTemplateBean.getAccountAcceptDim1());
				jrnTemplate.setAccountAcceptDim2(jrnTemplateBean.getAccountAcceptDim2());
				jrnTemplate.setAccountAcceptDim3(jrnTemplateBean.getAccountAcceptDim3());
				jrnTemplate.setAccountAcceptDim4(jrnTemplateBean.getAccountAcceptDim4());
				jrnTemplate.setAccountAcceptDim5(jrnTemplateBean.getAccountAcceptDim5());
				jrnTemplate.setAccountAcceptPrice(jrnTemplateBean.getAccountAcceptPrice());
				jrnTemplate.setAccountAcceptPriceDim1(jrnTemplateBean.getAccountAcceptPriceDim1());
				jrnTemplate.setAccountAcceptPriceDim2(jrnTemplateBean.getAccountAcceptPriceDim2());
				jrnTemplate.setAccountAcceptPriceDim3(jrnTemplateBean.getAccountAcceptPriceDim3());
				jrnTemplate.setAccountAcceptPriceDim4(jrnTemplateBean.getAccountAcceptPriceDim4());
				jrnTemplate.setAccountAcceptPriceDim5(jrnTemplateBean.getAccountAcceptPriceDim5());
				jrnTemplate.setAccountAcceptRate(jrnTemplateBean.getAccountAcceptRate());
				jrnTemplate.setAccountAcceptRateDim1(jrnTemplateBean.getAccountAcceptRateDim1());
				jrnTemplate.setAccountAcceptRateDim2(jrnTemplateBean.getAccountAcceptRateDim2());
				jrnTemplate.setAccountAcceptRateDim3(jrnTemplateBean.getAccountAcceptRateDim3());
				jrnTemplate.setAccountAcceptRateDim4(jrnTemplateBean.getAccountAcceptRateDim4());
				jrnTemplate.setAccountAcceptRateDim5(jrnTemplateBean.getAccountAcceptRateDim5());
			}
		}
		catch (Exception e) {
			// Any exception from the lookup or the overwrite copy creates the template from the
			// bean.
			jrnTemplateMgr.create(jrnTemplateBean);
		}
		

	}

	/////////////////////////////
	// Import GroupingField
	////////////////////////////
	private void importGroupingField(String[] fields) throws Exception {
		int f = 1;
		// All five imported values form the key, so a grouping field has no other data to import.
		groupingFieldBean.setMatchSourceId(Integer.parseInt(fields[f++]));
		groupingFieldBean.setApplicationId(fields[f++]);
		groupingFieldBean.setSourceId(fields[f++]);
		groupingFieldBean.setSourceFieldId(fields[f++]);
		groupingFieldBean.setType(fields[f++]);
		// The key is built from the same five values just stored in the bean.
		try {
			groupingFieldPK.setMatchSourceId(groupingFieldBean.getMatchSourceId());
			groupingFieldPK.setApplicationId(groupingFieldBean.getApplicationId());
			groupingFieldPK.setSourceId(groupingFieldBean.getSourceId());
			groupingFieldPK.setSourceFieldId(groupingFieldBean.getSourceFieldId());
			groupingFieldPK.setType(groupingFieldBean.getType());
			
			groupingField = groupingFieldMgr.findByPrimaryKey(groupingFieldPK);
			if (overWrite) {
				// With nothing else to copy, the overwrite branch only calls refreshData on the
				// found object.
				groupingField.refreshData();
			}
		}
		catch (Exception e) {
			// A failed lookup creates the grouping field from the five imported values.
			groupingFieldMgr.create(groupingFieldBean);
		}

		
		
	}

	/////////////////////////////
	// Import MatchField
	////////////////////////////
	private void importMatchField(String[] fields) throws Exception {
		int f = 1;
		// The key is the match source id and the two source fields; the remaining six values are
		// data.
		matchFieldBean.setMatchSourceId(Integer.parseInt(fields[f++]));
		matchFieldBean.setSourceFieldA(fields[f++]);
		matchFieldBean.setSourceFieldB(fields[f++]);
		// The sequence number must be numeric; a null or text value aborts the import.
		matchFieldBean.setSeqNr(Integer.parseInt(fields[f++]));
		matchFieldBean.setTranslationA(fields[f++]);
		matchFieldBean.setSelectionScriptA(fields[f++]);
		matchFieldBean.setTranslationB(fields[f++]);
		matchFieldBean.setSelectionScriptB(fields[f++]);
		matchFieldBean.setManualMatchComparator(fields[f++]);
		try {
			matchFieldPK.setMatchSourceId(matchFieldBean.getMatchSourceId());
			matchFieldPK.setSourceFieldA(matchFieldBean.getSourceFieldA());
			matchFieldPK.setSourceFieldB(matchFieldBean.getSourceFieldB());
			
			// The found row gets the sequence number, both translations, both selection scripts
			// and the comparator when overwriting.
			matchField = matchFieldMgr.findByPrimaryKey(matchFieldPK);
			if (overWrite) {
				matchField.setSeqNr(matchFieldBean.getSeqNr());
				matchField.setTranslationA(matchFieldBean.getTranslationA());
				matchField.setSelectionScriptA(matchFieldBean.getSelectionScriptA());
				matchField.setTranslationB(matchFieldBean.getTranslationB());
				matchField.setSelectionScriptB(matchFieldBean.getSelectionScriptB());
				matchField.setManualMatchComparator(matchFieldBean.getManualMatchComparator());
			}
		}
		catch (Exception e) {
			// Creation uses every field of the bean, including the key parts.
			matchFieldMgr.create(matchFieldBean);
		}


	}

	/////////////////////////////
	// Import MatchSource
	////////////////////////////
	private void importMatchSource(String[] fields) throws Exception {
		int f = 1;
		// The record has 62 fields: the tag, 31 scalar values, then 15 A fields and 15 B fields.
		matchSourceBean.setMatchSourceId(Integer.parseInt(fields[f++]));
		matchSourceBean.setApplicationA(fields[f++]);
		matchSourceBean.setSourceA(fields[f++]);
		matchSourceBean.setApplicationB(fields[f++]);
		matchSourceBean.setSourceB(fields[f++]);
		matchSourceBean.setDescription(fields[f++]);
		matchSourceBean.setState(Integer.parseInt(fields[f++]));
		matchSourceBean.setStateInfo(fields[f++]);
		// Boolean.parseBoolean gives false for null or any text other than "true" in any case, so
		// these flags never fail to parse.
		matchSourceBean.setAutoApprove(Boolean.parseBoolean(fields[f++]));
		matchSourceBean.setConfirmApprove(Boolean.parseBoolean(fields[f++]));
		// Each of the three run times is a millisecond count, and a null field stays null. For
		// example, "0" becomes the Timestamp of the epoch start.
		String s = fields[f++];
		// The null check comes first because Long.parseLong(null) would throw.
		matchSourceBean.setLastRunMatch((s != null) ? new Timestamp(Long.parseLong(s)) : null);
		s = fields[f++];
		matchSourceBean.setLastRunPre((s != null) ? new Timestamp(Long.parseLong(s)) : null);
		s = fields[f++];
		matchSourceBean.setLastRunPost((s != null) ? new Timestamp(Long.parseLong(s)) : null);
		matchSourceBean.setScriptA1In(fields[f++]);
		matchSourceBean.setScriptA2In(fields[f++]);
		matchSourceBean.setSchedAIn(Boolean.parseBoolean(fields[f++]));
		matchSourceBean.setScriptAOut(fields[f++]);
		matchSourceBean.setSchedAOut(Boolean.parseBoolean(fields[f++]));
		matchSourceBean.setScriptB1In(fields[f++]);
		matchSourceBean.setScriptB2In(fields[f++]);
		matchSourceBean.setSchedBIn(Boolean.parseBoolean(fields[f++]));
		matchSourceBean.setScriptBOut(fields[f++]);
		matchSourceBean.setSchedBOut(Boolean.parseBoolean(fields[f++]));
		matchSourceBean.setStdCurrency(fields[f++]);
		matchSourceBean.setDecimalsPrice(Integer.parseInt(fields[f++]));
		matchSourceBean.setDecimalsQuantity(Integer.parseInt(fields[f++]));
		matchSourceBean.setDecimalsRate(Integer.parseInt(fields[f++]));
		matchSourceBean.setUseDetailMatching(Boolean.parseBoolean(fields[f++]));
		matchSourceBean.setUseQtyPrice(Boolean.parseBoolean(fields[f++]));
		matchSourceBean.setFetchMethod(fields[f++]);
		matchSourceBean.setField01A(fields[f++]);
		matchSourceBean.setField02A(fields[f++]);
		matchSourceBean.setField03A(fields[f++]);
		matchSourceBean.setField04A(fields[f++]);
		matchSourceBean.setField05A(fields[f++]);
		matchSourceBean.setField06A(fields[f++]);
		matchSourceBean.setField07A(fields[f++]);
		matchSourceBean.setField08A(fields[f++]);
		matchSourceBean.setField09A(fields[f++]);
		matchSourceBean.setField10A(fields[f++]);
		matchSourceBean.setField11A(fields[f++]);
		matchSourceBean.setField12A(fields[f++]);
		matchSourceBean.setField13A(fields[f++]);
		matchSourceBean.setField14A(fields[f++]);
		matchSourceBean.setField15A(fields[f++]);
		matchSourceBean.setField01B(fields[f++]);
		matchSourceBean.setField02B(fields[f++]);
		matchSourceBean.setField03B(fields[f++]);
		matchSourceBean.setField04B(fields[f++]);
		matchSourceBean.setField05B(fields[f++]);
		matchSourceBean.setField06B(fields[f++]);
		matchSourceBean.setField07B(fields[f++]);
		matchSourceBean.setField08B(fields[f++]);
		matchSourceBean.setField09B(fields[f++]);
		matchSourceBean.setField10B(fields[f++]);
		matchSourceBean.setField11B(fields[f++]);
		matchSourceBean.setField12B(fields[f++]);
		matchSourceBean.setField13B(fields[f++]);
		matchSourceBean.setField14B(fields[f++]);
		matchSourceBean.setField15B(fields[f++]);
		try {
			matchSourcePK.setApplicationA(matchSourceBean.getApplicationA());
			matchSourcePK.setSourceA(matchSourceBean.getSourceA());
			matchSourcePK.setApplicationB(matchSourceBean.getApplicationB());
			matchSourcePK.setSourceB(matchSourceBean.getSourceB());
			
			// The lookup uses only the numeric match source id. When overwriting, every other
			// imported value is copied, including the four application and source values.
			matchSource = matchSourceMgr.findByPrimaryKey(matchSourceBean.getMatchSourceId());
			if (overWrite) {
				matchSource.setApplicationA(matchSourceBean.getApplicationA());
				matchSource.setSourceA(matchSourceBean.getSourceA());
				matchSource.setApplicationB(matchSourceBean.getApplicationB());
				matchSource.setSourceB(matchSourceBean.getSourceB());
				matchSource.setDescription(matchSourceBean.getDescription());
				matchSource.setState(matchSourceBean.getState());
				matchSource.setStateInfo(matchSourceBean.getStateInfo());
				matchSource.setAutoApprove(matchSourceBean.getAutoApprove());
				matchSource.setConfirmApprove(matchSourceBean.getConfirmApprove());
				matchSource.setLastRunMatch(matchSourceBean.getLastRunMatch());
				matchSource.setLastRunPre(matchSourceBean.getLastRunPre());
				matchSource.setLastRunPost(matchSourceBean.getLastRunPost());
				matchSource.setScriptA1In(matchSourceBean.getScriptA1In());
				matchSource.setScriptA2In(matchSourceBean.getScriptA2In());
				matchSource.setSchedAIn(matchSourceBean.getSchedAIn());
				matchSource.setScriptAOut(matchSourceBean.getScriptAOut());
				matchSource.setSchedAOut(matchSourceBean.getSchedAOut());
				matchSource.setScriptB1In(matchSourceBean.getScriptB1In());
				matchSource.setScriptB2In(matchSourceBean.getScriptB2In());
				matchSource.setSchedBIn(matchSourceBean.getSchedBIn());
				matchSource.setScriptBOut(matchSourceBean.getScriptBOut());
				matchSource.setSchedBOut(matchSourceBean.getSchedBOut());
				matchSource.setStdCurrency(matchSourceBean.getStdCurrency());
				matchSource.setDecimalsPrice(matchSourceBean.getDecimalsPrice());
				matchSource.setDecimalsQuantity(matchSourceBean.getDecimalsQuantity());
				matchSource.setDecimalsRate(matchSourceBean.getDecimalsRate());
				matchSource.setUseDetailMatching(matchSourceBean.getUseDetailMatching());
				matchSource.setUseQtyPrice(matchSourceBean.getUseQtyPrice());
				matchSource.setFetchMethod(matchSourceBean.getFetchMethod());
				matchSource.setField01A(matchSourceBean.getField01A());
				matchSource.setField02A(matchSourceBean.getField02A());
				matchSource.setField03A(matchSourceBean.getField03A());
				matchSource.setField04A(matchSourceBean.getField04A());
				matchSource.setField05A(matchSourceBean.getField05A());
				matchSource.setField06A(matchSourceBean.getField06A());
				matchSource.setField07A(matchSourceBean.getField07A());
				matchSource.setField08A(matchSourceBean.getField08A());
				matchSource.setField09A(matchSourceBean.getField09A());
				matchSource.setField10A(matchSourceBean.getField10A());
				matchSource.setField11A(matchSourceBean.getField11A());
				matchSource.setField12A(matchSourceBean.getField12A());
				matchSource.setField13A(matchSourceBean.getField13A());
				matchSource.setField14A(matchSourceBean.getField14A());
				matchSource.setField15A(matchSourceBean.getField15A());
				matchSource.setField01B(matchSourceBean.getField01B());
				matchSource.setField02B(matchSourceBean.getField02B());
				matchSource.setField03B(matchSourceBean.getField03B());
				matchSource.setField04B(matchSourceBean.getField04B());
				matchSource.setField05B(matchSourceBean.getField05B());
				matchSource.setField06B(matchSourceBean.getField06B());
				matchSource.setField07B(matchSourceBean.getField07B());
				matchSource.setField08B(matchSourceBean.getField08B());
				matchSource.setField09B(matchSourceBean.getField09B());
				matchSource.setField10B(matchSourceBean.getField10B());
				matchSource.setField11B(matchSourceBean.getField11B());
				matchSource.setField12B(matchSourceBean.getField12B());
				matchSource.setField13B(matchSourceBean.getField13B());
				matchSource.setField14B(matchSourceBean.getField14B());
				matchSource.setField15B(matchSourceBean.getField15B());
				
			}
		}
		catch (Exception e) {
			// Any exception from the lookup or the copy creates the match source from the full
			// bean.
			matchSourceMgr.create(matchSourceBean);
		}

		

	}

	/////////////////////////////
	// Import Script
	////////////////////////////
	private void importScript(String[] fields) throws Exception {
		int f = 1;
		// A script is keyed by application, source, type and id; the description and command are
		// data.
		scriptBean.setApplicationId(fields[f++]);
		scriptBean.setSourceId(fields[f++]);
		scriptBean.setType(fields[f++]);
		scriptBean.setId(fields[f++]);
		scriptBean.setDescription(fields[f++]);
		scriptBean.setCommand(fields[f++]);
		// Key parts are copied from the bean right before the lookup, so the key always reflects
		// this record.
		try {
			scriptPK.setApplicationId(scriptBean.getApplicationId());
			scriptPK.setSourceId(scriptBean.getSourceId());
			scriptPK.setType(scriptBean.getType());
			scriptPK.setId(scriptBean.getId());
		
			// When overwriting, only the description and the command change on the found script.
			script = scriptMgr.findByPrimaryKey(scriptPK);
			if (overWrite) {
				script.setDescription(scriptBean.getDescription());
				script.setCommand(scriptBean.getCommand());
			}
		}
		catch (Exception e) {
			// A failed lookup creates the script with all six imported values.
			scriptMgr.create(scriptBean);
		}

	}

	/////////////////////////////
	// Import Source
	////////////////////////////
	private void importSource(String[] fields) throws Exception {
		int f = 1;
		// A source is keyed by application id and id, with a single and a plural description.
		sourceBean.setApplicationId(fields[f++]);
		sourceBean.setId(fields[f++]);
		sourceBean.setDescriptionSingle(fields[f++]);
		sourceBean.setDescriptionMultiple(fields[f++]);
		try {
			sourcePK.setApplicationId(sourceBean.getApplicationId());
			sourcePK.setId(sourceBean.getId());
			
			// On a hit with overwrite, both descriptions are replaced.
			source = sourceMgr.findByPrimaryKey(sourcePK);
			if (overWrite) {
				source.setDescriptionSingle(sourceBean.getDescriptionSingle());
				source.setDescriptionMultiple(sourceBean.getDescriptionMultiple());
			}
		}
		catch (Exception e) {
			// Any exception in the try block above causes the source to be created from the bean.
			sourceMgr.create(sourceBean);
		}


	}

	/////////////////////////////
	// Import SourceField
	////////////////////////////
	private void importSourceField(String[] fields) throws Exception {
		int f = 1;
		// The key is application, source and field id, followed by six data values.
		sourceFieldBean.setApplicationId(fields[f++]);
		sourceFieldBean.setSourceId(fields[f++]);
		sourceFieldBean.setId(fields[f++]);
		sourceFieldBean.setDescription(fields[f++]);
		sourceFieldBean.setDescriptionShort(fields[f++]);
		sourceFieldBean.setType(fields[f++]);
		// Length and decimals must be integers; a null or blank value here stops the import.
		sourceFieldBean.setLength(Integer.parseInt(fields[f++]));
		sourceFieldBean.setDecimals(Integer.parseInt(fields[f++]));
		// The return flag parses leniently: anything but "true" becomes false.
		sourceFieldBean.setReturnValue(Boolean.parseBoolean(fields[f++]));

		try {
			sourceFieldPK.setApplicationId(sourceFieldBean.getApplicationId());
			sourceFieldPK.setSourceId(sourceFieldBean.getSourceId());
			sourceFieldPK.setId(sourceFieldBean.getId());
			
			// The overwrite copies all six data values onto the found field.
			sourceField = sourceFieldMgr.findByPrimaryKey(sourceFieldPK);
			if (overWrite) {
				sourceField.setDescription(sourceFieldBean.getDescription());
				sourceField.setDescriptionShort(sourceFieldBean.getDescriptionShort());
				sourceField.setType(sourceFieldBean.getType());
				sourceField.setLength(sourceFieldBean.getLength());
				sourceField.setDecimals(sourceFieldBean.getDecimals());
				sourceField.setReturnValue(sourceFieldBean.getReturnValue());
			}
		}
		catch (Exception e) {
			// Any exception from the lookup or the copy leads to creating the field from the bean.
			sourceFieldMgr.create(sourceFieldBean);
		}
		
		
	}

	/////////////////////////////
	// Import Tolerance
	////////////////////////////
	private void importTolerance(String[] fields) throws Exception {
		int f = 1;
		// The first 18 values after the tag are always read: the key parts, three comparators, six
		// amounts and six percentages.
		toleranceBean.setMatchSourceId(Integer.parseInt(fields[f++]));
		toleranceBean.setSourceFieldA(fields[f++]);
		toleranceBean.setValue(fields[f++]);
		toleranceBean.setComparator1(fields[f++]);
		toleranceBean.setComparator2(fields[f++]);
		toleranceBean.setComparator3(fields[f++]);
		// new BigDecimal rejects null and non-numeric text, so an empty or NULL amount stops the
		// import.
		toleranceBean.setToleranceAmountPos1(new BigDecimal(fields[f++]));
		toleranceBean.setToleranceAmountPos2(new BigDecimal(fields[f++]));
		toleranceBean.setToleranceAmountPos3(new BigDecimal(fields[f++]));
		toleranceBean.setToleranceAmountNeg1(new BigDecimal(fields[f++]));
		toleranceBean.setToleranceAmountNeg2(new BigDecimal(fields[f++]));
		toleranceBean.setToleranceAmountNeg3(new BigDecimal(fields[f++]));
		// Percentages are whole numbers; a decimal such as "2.5" fails parseInt.
		toleranceBean.setTolerancePercPos1(Integer.parseInt(fields[f++]));
		toleranceBean.setTolerancePercPos2(Integer.parseInt(fields[f++]));
		toleranceBean.setTolerancePercPos3(Integer.parseInt(fields[f++]));
		toleranceBean.setTolerancePercNeg1(Integer.parseInt(fields[f++]));
		toleranceBean.setTolerancePercNeg2(Integer.parseInt(fields[f++]));
		toleranceBean.setTolerancePercNeg3(Integer.parseInt(fields[f++]));
		// A file written before the currency and the fourth comparison were exported ends here
		if (f < fields.length) {
			// A 19-field record stops before this line with f at 19. A 25-field record reads these
			// six extra values at indices 19 to 24. Any length in between runs past the end and
			// raises the index error.
			toleranceBean.setCurrency(fields[f++]);
			toleranceBean.setComparator4(fields[f++]);
			toleranceBean.setToleranceAmountPos4(new BigDecimal(fields[f++]));
			toleranceBean.setToleranceAmountNeg4(new BigDecimal(fields[f++]));
			toleranceBean.setTolerancePercPos4(Integer.parseInt(fields[f++]));
			toleranceBean.setTolerancePercNeg4(Integer.parseInt(fields[f++]));
		}
		
		try {
			tolerancePK.setMatchSourceId(toleranceBean.getMatchSourceId());
			tolerancePK.setSourceFieldA(toleranceBean.getSourceFieldA());
			tolerancePK.setValue(toleranceBean.getValue());
			// The currency is part of the key, so it is set in the key before the lookup even when
			// this record had no currency field.
			tolerancePK.setCurrency(toleranceBean.getCurrency());
			
			// When overwriting, every comparator, amount and percentage is copied, including the
			// fourth set.
			tolerance = toleranceMgr.findByPrimaryKey(tolerancePK);
			if (overWrite) {
				tolerance.setComparator1(toleranceBean.getComparator1());
				tolerance.setComparator2(toleranceBean.getComparator2());
				tolerance.setComparator3(toleranceBean.getComparator3());
				tolerance.setToleranceAmountPos1(toleranceBean.getToleranceAmountPos1());
				tolerance.setToleranceAmountPos2(toleranceBean.getToleranceAmountPos2());
				tolerance.setToleranceAmountPos3(toleranceBean.getToleranceAmountPos3());
				tolerance.setToleranceAmountNeg1(toleranceBean.getToleranceAmountNeg1());
				tolerance.setToleranceAmountNeg2(toleranceBean.getToleranceAmountNeg2());
				tolerance.setToleranceAmountNeg3(toleranceBean.getToleranceAmountNeg3());
				tolerance.setTolerancePercPos1(toleranceBean.getTolerancePercPos1());
				tolerance.setTolerancePercPos2(toleranceBean.getTolerancePercPos2());
				tolerance.setTolerancePercPos3(toleranceBean.getTolerancePercPos3());
				tolerance.setTolerancePercNeg1(toleranceBean.getTolerancePercNeg1());
				tolerance.setTolerancePercNeg2(toleranceBean.getTolerancePercNeg2());
				tolerance.setTolerancePercNeg3(toleranceBean.getTolerancePercNeg3());
				tolerance.setComparator4(toleranceBean.getComparator4());
				tolerance.setToleranceAmountPos4(toleranceBean.getToleranceAmountPos4());
				tolerance.setToleranceAmountNeg4(toleranceBean.getToleranceAmountNeg4());
				tolerance.setTolerancePercPos4(toleranceBean.getTolerancePercPos4());
				tolerance.setTolerancePercNeg4(toleranceBean.getTolerancePercNeg4());
			}
		}catch (Exception e) {
			// Any exception from the lookup or the copy creates the tolerance from the bean.
			toleranceMgr.create(toleranceBean);
		}
		
	}

	/////////////////////////////
	// Import UserButtonDef
	////////////////////////////
	private void importUserBtnDef(String[] fields) throws Exception {
		int f = 1;
		// The match source id and usage must be integers; the label, script id and tooltip are
		// plain strings.
		userButtonDefinitionBean.setMatchSourceId(Integer.parseInt(fields[f++]));
		userButtonDefinitionBean.setLabel(fields[f++]);
		userButtonDefinitionBean.setScriptId(fields[f++]);
		userButtonDefinitionBean.setUsage(Integer.parseInt(fields[f++]));
		userButtonDefinitionBean.setTooltip(fields[f++]);
		
		// A button is known by its match definition and label
		ExecutableQuery query = QueryFactory.create(UserButtonDefinition.class, "matchSourceId=:matchSourceId AND label=:label");
		// Named parameters fill the :matchSourceId and :label placeholders in the query text.
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("matchSourceId", userButtonDefinitionBean.getMatchSourceId());
		parameters.put("label", userButtonDefinitionBean.getLabel());
		query.setParameters(parameters);
		// Takes the first match; when several rows share the same source and label, only the first
		// one returned is considered.
		UserButtonDefinition userButtonDefinition = userButtonDefinitionMgr.getFirstObject(query);
		// A missing button is created in full from the bean.
		if (userButtonDefinition == null) {
			userButtonDefinitionMgr.create(userButtonDefinitionBean);
		}
		else if (overWrite) {
			userButtonDefinition.setScriptId(userButtonDefinitionBean.getScriptId());
			userButtonDefinition.setUsage(userButtonDefinitionBean.getUsage());
			userButtonDefinition.setTooltip(userButtonDefinitionBean.getTooltip());
		}
	}

	/////////////////////////////
	// Import UserSettings
	////////////////////////////
	private void importUserSettings(String[] fields) throws Exception {
			
		// Reads eleven values in column order. The record needs twelve fields with the tag, or the
		// index error is raised.
		int f = 1;
		String user = fields[f++];
		String cont = fields[f++];
		String func = fields[f++];
		String type = fields[f++];
		String key1 = fields[f++];
		String key2 = fields[f++];
		String key3 = fields[f++];
		String value = fields[f++];
		// The sequence number must parse as an integer; it goes into the SQL without quotes.
		int seqNr = Integer.parseInt(fields[f++]);
		String userType = fields[f++];
		String userEdit = fields[f++];

		// Each value becomes an SQL literal: null becomes the bare keyword NULL, and other text
		// becomes a quoted string with its quotes doubled.
		user = (user == null) ? "NULL" : "'" + escapeSingleQuotes(user) + "'";
		// A non-null context is written as the active schema name, not as the imported text; a
		// null context stays NULL.
		cont = (cont == null) ? "NULL" : "'" + escapeSingleQuotes(activeLib) + "'";
		func = (func == null) ? "NULL" : "'" + escapeSingleQuotes(func) + "'";
		type = (type == null) ? "NULL" : "'" + escapeSingleQuotes(type) + "'";
		key1 = (key1 == null) ? "NULL" : "'" + escapeSingleQuotes(key1) + "'";
		key2 = (key2 == null) ? "NULL" : "'" + escapeSingleQuotes(key2) + "'";
		key3 = (key3 == null) ? "NULL" : "'" + escapeSingleQuotes(key3) + "'";
		userType = (userType == null) ? "NULL" : "'" + escapeSingleQuotes(userType) + "'";
		// A null user-edit flag is stored as the string 'false', not as SQL NULL.
		userEdit = (userEdit == null) ? "'false'" : "'" + escapeSingleQuotes(userEdit) + "'";

		// Create new JSQLUSRST record
		StringBuffer sb = new StringBuffer();
		// The values are positional, so their order must match the JSQLUSRST column order: user,
		// context, function, type, three keys, value, sequence number, user type and user edit.
		sb.append("INSERT INTO " + generalLib + ".JSQLUSRST VALUES(");
		sb.append(user + ", ");
		sb.append(cont + ", ");
		sb.append(func + ", ");
		sb.append(type + ", ");
		sb.append(key1 + ", ");
		sb.append(key2 + ", ");
		sb.append(key3 + ", ");
		sb.append((value == null) ? "NULL" : "'" + escapeSingleQuotes(value) + "'");
		sb.append(", ");
		// The number is appended unquoted, for example ", 3, ".
		sb.append(seqNr + ", ");
		sb.append(userType + ", ");
		sb.append(userEdit + ") ");

		// The INSERT is tried first; the UPDATE below runs only when the INSERT fails as a
		// duplicate.
		try {
			connection.executeUpdate(sb.toString());
		}
		catch (Exception e) {
			// Only a duplicate key (SQL0803) leads to an update of the existing record
			if (e.getMessage().indexOf("SQL0803") < 0) {
				throw e;
			}
			// Without overwrite, a duplicate is silently skipped and the existing row stays as it
			// is.
			if (overWrite) {
				String sign = null;
				sb = new StringBuffer();
				sb.append("UPDATE " + generalLib + ".JSQLUSRST SET ");
				sb.append("US_VALUE = ");
				sb.append((value == null) ? "NULL" : "'" + escapeSingleQuotes(value) + "'");
				sb.append(", ");
				sb.append("US_USRTYPE = " + userType + ", ");
				sb.append("US_USREDIT = " + userEdit);
				sb.append(" WHERE ");
				// SQL "= NULL" never matches, so null key parts need "IS NULL". A literal text of
				// NULL was quoted to 'NULL' above, which keeps the test apart from the keyword.
				sign = (user.equals("NULL")) ? " IS " : " = ";
				sb.append("US_USER" + sign + user + " AND ");
				sign = (cont.equals("NULL")) ? " IS " : " = ";
				sb.append("US_CONTEXT" + sign + cont + " AND ");
				sign = (func.equals("NULL")) ? " IS " : " = ";
				sb.append("US_FUNCTN" + sign + func + " AND ");
				sign = (type.equals("NULL")) ? " IS " : " = ";
				sb.append("US_TYPE" + sign + type + " AND ");
				sign = (key1.equals("NULL")) ? " IS " : " = ";
				sb.append("US_KEY1" + sign + key1 + " AND ");
				sign = (key2.equals("NULL")) ? " IS " : " = ";
				sb.append("US_KEY2" + sign + key2 + " AND ");
				sign = (key3.equals("NULL")) ? " IS " : " = ";
				sb.append("US_KEY3" + sign + key3 + " AND ");
				// The sequence number is compared with "=" only; it is always numeric here.
				sb.append("US_SQNCNBR = " + seqNr);

				// Errors from the UPDATE propagate, so the caller wraps them with the record type.
				try {
					connection.executeUpdate(sb.toString());
				}
				catch (Exception e1) {
					throw e1;
				}
			}
		}
	}

	// Returns the string with single quotes doubled, for use inside an SQL literal
	private static String escapeSingleQuotes(String string)
	{
		// Builds a new buffer per call. For example, O'Brien becomes O''Brien.
		StringBuffer buffer = new StringBuffer();
		escapeSingleQuotes(buffer, string);
		return buffer.toString();
	}

	// Escape quotes, for single quotes
    private static void escapeSingleQuotes(StringBuffer buffer, String string)
    {
        // Walks the string one character at a time and adds an extra quote before each single
        // quote. A null string would throw, so callers pass only non-null values.
        for (int i = 0; i < string.length(); i++)
        {
            // Only the single quote is doubled; other characters are copied unchanged.
            if (string.charAt(i) == '\'')
            {
                buffer.append('\'');
            }
            buffer.append(string.charAt(i));
        }
    }
}
