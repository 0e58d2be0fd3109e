/*
 * Serializes the configuration of one match source into a single delimited text string. export
 * copies the match source, its connection data and its two application ids and two source ids into
 * fields, writes a header record, and then calls one section exporter for each option set on the
 * panel. Most sections build a text filter, fetch rows through their manager factory using the
 * shared dbData, and write one record per row: a type tag, the row's values in a fixed order, then
 * a record separator. Every value goes through append, which encodes null and empty values and
 * adds the separators. Each export call overwrites the fields, so two concurrent calls on one
 * instance would mix their output.
 */
package nl.quarara.matching;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Iterator;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.matching.adapters.ExportPanel;
import nl.quarara.matching.db.Application;
import nl.quarara.matching.db.ApplicationManagerFactory;
import nl.quarara.matching.db.ApplicationSetting;
import nl.quarara.matching.db.ApplicationSettingManagerFactory;
import nl.quarara.matching.db.GroupingField;
import nl.quarara.matching.db.GroupingFieldManagerFactory;
import nl.quarara.matching.db.JrnAccount;
import nl.quarara.matching.db.JrnAccountManagerFactory;
import nl.quarara.matching.db.JrnTemplate;
import nl.quarara.matching.db.JrnTemplateManagerFactory;
import nl.quarara.matching.db.MatchField;
import nl.quarara.matching.db.MatchFieldManagerFactory;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.Script;
import nl.quarara.matching.db.ScriptManagerFactory;
import nl.quarara.matching.db.Source;
import nl.quarara.matching.db.SourceField;
import nl.quarara.matching.db.SourceFieldManagerFactory;
import nl.quarara.matching.db.SourceManagerFactory;
import nl.quarara.matching.db.Tolerance;
import nl.quarara.matching.db.ToleranceManagerFactory;
import nl.quarara.matching.db.UserButtonDefinition;
import nl.quarara.matching.db.UserButtonDefinitionManagerFactory;
import nl.quarara.matching.db.impl.ApplicationManager_Impl;

public class ExportHelper {
	public static final String FLD_SEP = "@F@";
	public static final String RCD_SEP = "@R@";
	/**
	 * Marker for an empty string, so that an empty value stays distinct from a null value, which
	 * is written as NULL.
	 */
	public static final String BLANKS = "@_@";
	public static final String NULL = "@NULL@";

	/**
	 * Set at the start of each export call and read by every section exporter afterwards.
	 */
	private MatchSource matchSource;
	private StringBuffer exportString;
	private String appIdA;
	private String appIdB;
	private String srcIdA;
	private String srcIdB;
	/**
	 * query, collection and records are working state that each section exporter overwrites;
	 * nothing in them carries over from one section to the next.
	 */
	private Query query;
	private Collection<?> collection;
	private Iterator<?> records;
	/**
	 * Connection data of the match source, passed to every manager factory so that all sections
	 * read from the same data library.
	 */
	private DBData dbData;

	/**
	 * Panel options 0 to 12 select the sections, and the order of these calls fixes the order of
	 * records in the output. The header is written even when no option is set. A section whose
	 * query returns no rows writes nothing. Any exception propagates and the partially built
	 * string is dropped.
	 */
	public String export(ExportPanel exportPanel) throws Exception {
		matchSource = exportPanel.getMatchSource ();
		dbData = matchSource.getDBData ();
		appIdA = matchSource.getApplicationA ();
		appIdB = matchSource.getApplicationB ();
		srcIdA = matchSource.getSourceA ();
		srcIdB = matchSource.getSourceB ();
		// Starting a fresh buffer here means a second call on the same instance does not repeat
		// the previous output.
		exportString = new StringBuffer ();

		exportPrefix ();
		if (exportPanel.getValue (0)) exportApplication ();
		if (exportPanel.getValue (1)) exportApplicationSetting ();
		if (exportPanel.getValue (2)) exportJrnAccount ();
		if (exportPanel.getValue (3)) exportJrnTemplate ();
		if (exportPanel.getValue (4)) exportGroupingField ();
		if (exportPanel.getValue (5)) exportMatchField ();
		if (exportPanel.getValue (6)) exportMatchSource ();
		if (exportPanel.getValue (7)) exportScript ();
		if (exportPanel.getValue (8)) exportSource ();
		if (exportPanel.getValue (9)) exportSourceField ();
		if (exportPanel.getValue (10)) exportTolerance ();
		if (exportPanel.getValue (11)) exportUserBtnDef ();
		if (exportPanel.getValue (12)) exportUserSettings();
		
		return exportString.toString ();
	}

	/**
	 * The header is a record like any other: a literal tag, a second literal, the export time as
	 * milliseconds since the epoch, and the descriptions of both sides.
	 */
	private void exportPrefix () throws Exception {
		append ("MM-SYSTEMFILE");
		append ("2019.01");
		append("" + System.currentTimeMillis()); //export date/time
		append (matchSource.getDescriptionA ());
		append (matchSource.getDescriptionB ());
		append (RCD_SEP);
	}

	private void exportApplication () throws Exception {
		StringBuffer sb = new StringBuffer ();
		// Ids are embedded as quoted SQL literals, so escapeQuotes doubles embedded quotes:
		// O'Brien becomes 'O''Brien'. A null id comes back as null, and string concatenation then
		// turns it into the text null inside the quotes.
		sb.append ("id" + "='" + escapeQuotes (appIdA) + "' OR ");
		sb.append ("id" + "='" + escapeQuotes (appIdB) + "'");
		
		Application record = null;
		query = QueryFactory.create (Application.class, sb.toString ());
		collection = ApplicationManagerFactory.getInstance (dbData).getCollection (query);
		records = collection.iterator ();
		while (records.hasNext ()) {
			record = (Application)records.next ();
			append ("APPLIC");
			append (record.getId ());
			append (record.getDescription ());
			append (record.getDescriptionShort ());
			append (RCD_SEP);
		}
	}

	private void exportApplicationSetting () throws Exception {
		StringBuffer sb = new StringBuffer ();
		// matchSourceId is written unquoted, which treats it as a number. A setting is selected if
		// it belongs to this match source or to either application, so application-wide settings
		// are exported too.
		sb.append ("matchSourceId" + "=" + matchSource.getMatchSourceId ());
		sb.append (" OR " + "applicationId" + "='" + escapeQuotes (appIdA) + "'");
		sb.append (" OR " + "applicationId" + "='" + escapeQuotes (appIdB) + "'");

		ApplicationSetting record = null;
		query = QueryFactory.create (ApplicationSetting.class, sb.toString ());
		collection = ApplicationSettingManagerFactory.getInstance (dbData).getCollection (query);
		records = collection.iterator ();
		while (records.hasNext ()) {
			record = (ApplicationSetting)records.next ();
			append ("APPSET");
			append ("" + record.getMatchSourceId ());
			append (record.getApplicationId ());
			append (record.getSourceId ());
			append (record.getKeyField ());
			append (record.getValue ());
			append (RCD_SEP);
		}
	}

	private void exportJrnAccount () throws Exception {
		JrnAccount record = null;
		// A null condition is passed, so unlike the other sections this one is not limited to the
		// match source or its applications.
		query = QueryFactory.create (JrnAccount.class, null);
		collection = JrnAccountManagerFactory.getInstance (dbData).getCollection (query);
		records = collection.iterator ();
		while (records.hasNext ()) {
			record = (JrnAccount)records.next ();
			append ("JRNACCOUNT");
			append (record.getId ());
			append (record.getDescription ());
			append (RCD_SEP);
		}
	}

	/**
	 * A reader can only identify values by their position in the record, so adding or reordering
	 * appends here changes the layout. Each template record carries the match source id, the event
	 * type and five account groups of six values each, 32 values in all.
	 */
	private void exportJrnTemplate () throws Exception {
		StringBuffer sb = new StringBuffer ();
		sb.append ("matchSourceId" + "=" + matchSource.getMatchSourceId ());

		JrnTemplate record = null;
		query = QueryFactory.create (JrnTemplate.class, sb.toString ());
		collection = JrnTemplateManagerFactory.getInstance (dbData).getCollection (query);
		records = collection.iterator ();
		while (records.hasNext ()) {
			record = (JrnTemplate)records.next ();
			append ("JRNTMPLATE");
			// "" + value converts a number to text. If a getter used this way returned a null
			// object, the text null would be written instead of the NULL marker.
			append ("" + record.getMatchSourceId ());
			append ("" + record.getEventType ());
			append (record.getAccountDebit ());
			append (record.getAccountDebitDim1 ());
			append (record.getAccountDebitDim2 ());
			append (record.getAccountDebitDim3 ());
			append (record.getAccountDebitDim4 ());
			append (record.getAccountDebitDim5 ());
			append (record.getAccountCredit ());
			append (record.getAccountCreditDim1 ());
			append (record.getAccountCreditDim2 ());
			append (record.getAccountCreditDim3 ());
			append (record.getAccountCreditDim4 ());
			append (record.getAccountCreditDim5 ());
			append (record.getAccountAccept ());
			append (record.getAccountAcceptDim1 ());
			append (record.getAccountAcceptDim2 ());
			append (record.getAccountAcceptDim3 ());
			append (record.getAccountAcceptDim4 ());
			append (record.getAccountAcceptDim5 ());
			append (record.getAccountAcceptPrice ());
			append (record.getAccountAcceptPriceDim1 ());
			append (record.getAccountAcceptPriceDim2 ());
			append (record.getAccountAcceptPriceDim3 ());
			append (record.getAccountAcceptPriceDim4 ());
			append (record.getAccountAcceptPriceDim5 ());
			append (record.getAccountAcceptRate ());
			append (record.getAccountAcceptRateDim1 ());
			append (record.getAccountAcceptRateDim2 ());
			append (record.getAccountAcceptRateDim3 ());
			append (record.getAccountAcceptRateDim4 ());
			append (record.getAccountAcceptRateDim5 ());
			append (RCD_SEP);
		}
	}

	private void exportGroupingField () throws Exception {
		StringBuffer sb = new StringBuffer ();
		sb.append ("matchSourceId" + "=" + matchSource.getMatchSourceId ());

		GroupingField record = null;
		query = QueryFactory.create (GroupingField.class, sb.toString ());
		collection = GroupingFieldManagerFactory.getInstance (dbData).getCollection (query);
		records = collection.iterator ();
		while (records.hasNext ()) {
			record = (GroupingField)records.next ();
			append ("GROUPFLD");
			append ("" + record.getMatchSourceId ());
			append (record.getApplicationId ());
			append (record.getSourceId ());
			append (record.getSourceFieldId ());
			append (record.getType ());
			append (RCD_SEP);
		}
	}

	private void exportMatchField () throws Exception {
		StringBuffer sb = new StringBuffer ();
		sb.append ("matchSourceId" + "=" + matchSource.getMatchSourceId ());

		MatchField record = null;
		query = QueryFactory.create (MatchField.class, sb.toString ());
		collection = MatchFieldManagerFactory.getInstance (dbData).getCollection (query);
		records = collection.iterator ();
		while (records.hasNext ()) {
			record = (MatchField)records.next ();
			append ("MATCHFLD");
			append ("" + record.getMatchSourceId ());
			append (record.getSourceFieldA ());
			append (record.getSourceFieldB ());
			append ("" + record.getSeqNr ());
			append (record.getTranslationA ());
			append (record.getSelectionScriptA ());
			append (record.getTranslationB ());
			append (record.getSelectionScriptB ());
			append (record.getManualMatchComparator ());
			append (RCD_SEP);
		}
	}

	/**
	 * No query is run here: the record is built from the match source object already held in
	 * memory.
	 */
	private void exportMatchSource () throws Exception {
		append ("MATCHSRC");
		append ("" + matchSource.getMatchSourceId ());
		append (matchSource.getApplicationA ());
		append (matchSource.getSourceA ());
		append (matchSource.getApplicationB ());
		append (matchSource.getSourceB ());
		append (matchSource.getDescription ());
		append ("" + matchSource.getState ());
		append (matchSource.getStateInfo ());
		append (Boolean.toString (matchSource.getAutoApprove ()));
		append (Boolean.toString (matchSource.getConfirmApprove ()));
		// The explicit null check is needed because calling getTime on a missing date would throw.
		// A present date is written as milliseconds since the epoch.
		append (matchSource.getLastRunMatch () == null ? NULL : "" + matchSource.getLastRunMatch ().getTime ());
		append (matchSource.getLastRunPre () == null ? NULL : "" + matchSource.getLastRunPre ().getTime ());
		append (matchSource.getLastRunPost () == null ? NULL : "" + matchSource.getLastRunPost ().getTime ());
		append (matchSource.getScriptA1In ());
		append (matchSource.getScriptA2In ());
		append (Boolean.toString (matchSource.getSchedAIn ()));
		append (matchSource.getScriptAOut ());
		append (Boolean.toString (matchSource.getSchedAOut ()));
		append (matchSource.getScriptB1In ());
		append (matchSource.getScriptB2In ());
		append (Boolean.toString (matchSource.getSchedBIn ()));
		append (matchSource.getScriptBOut ());
		append (Boolean.toString (matchSource.getSchedBOut ()));
		append (matchSource.getStdCurrency ());
		append ("" + matchSource.getDecimalsPrice ());
		append ("" + matchSource.getDecimalsQuantity ());
		append ("" + matchSource.getDecimalsRate ());
		append (Boolean.toString (matchSource.getUseDetailMatching ()));
		append (Boolean.toString (matchSource.getUseQtyPrice ()));
		append (matchSource.getFetchMethod ());
		// Fifteen A-side fields followed by fifteen B-side fields, always in this order.
		append (matchSource.getField01A ());
		append (matchSource.getField02A ());
		append (matchSource.getField03A ());
		append (matchSource.getField04A ());
		append (matchSource.getField05A ());
		append (matchSource.getField06A ());
		append (matchSource.getField07A ());
		append (matchSource.getField08A ());
		append (matchSource.getField09A ());
		append (matchSource.getField10A ());
		append (matchSource.getField11A ());
		append (matchSource.getField12A ());
		append (matchSource.getField13A ());
		append (matchSource.getField14A ());
		append (matchSource.getField15A ());
		append (matchSource.getField01B ());
		append (matchSource.getField02B ());
		append (matchSource.getField03B ());
		append (matchSource.getField04B ());
		append (matchSource.getField05B ());
		append (matchSource.getField06B ());
		append (matchSource.getField07B ());
		append (matchSource.getField08B ());
		append (matchSource.getField09B ());
		append (matchSource.getField10B ());
		append (matchSource.getField11B ());
		append (matchSource.getField12B ());
		append (matchSource.getField13B ());
		append (matchSource.getField14B ());
		append (matchSource.getField15B ());
		append (RCD_SEP);
	}

	private void exportScript () throws Exception {
		StringBuffer sb = new StringBuffer ();
		// Each application is paired only with its own source. With A=(APP1,SRC1) and
		// B=(APP2,SRC2), the rows (APP1,SRC1) and (APP2,SRC2) are selected, but (APP1,SRC2) is
		// not.
		sb.append ("(" + "applicationId" + "='" + escapeQuotes (appIdA) + "' AND " + "sourceId" + "='" + escapeQuotes (srcIdA) + "') OR ");
		sb.append ("(" + "applicationId" + "='" + escapeQuotes (appIdB) + "' AND " + "sourceId" + "='" + escapeQuotes (srcIdB) + "') ");

		Script record = null;
		query = QueryFactory.create (Script.class, sb.toString ());
		collection = ScriptManagerFactory.getInstance (dbData).getCollection (query);
		records = collection.iterator ();
		while (records.hasNext ()) {
			record = (Script)records.next ();
			append ("SCRIPT");
			append (record.getApplicationId ());
			append (record.getSourceId ());
			append (record.getType ());
			append (record.getId ());
			append (record.getDescription ());
			append (record.getCommand ());
			append (RCD_SEP);
		}
	}

	private void exportSource () throws Exception {
		StringBuffer sb = new StringBuffer ();
		// Uses the same pairing as scripts, except that a source row is keyed by its own id column
		// rather than by sourceId.
		sb.append ("(" + "applicationId" + "='" + escapeQuotes (appIdA) + "' AND " + "id" + "='" + escapeQuotes (srcIdA) + "') OR ");
		sb.append ("(" + "applicationId" + "='" + escapeQuotes (appIdB) + "' AND " + "id" + "='" + escapeQuotes (srcIdB) + "') ");

		Source record = null;
		query = QueryFactory.create (Source.class, sb.toString ());
		collection = SourceManagerFactory.getInstance (dbData).getCollection (query);
		records = collection.iterator ();
		while (records.hasNext ()) {
			record = (Source)records.next ();
			append ("SOURCE");
			append (record.getApplicationId ());
			append (record.getId ());
			append (record.getDescriptionSingle ());
			append (record.getDescriptionMultiple ());
			append (RCD_SEP);
		}
	}

	private void exportSourceField () throws Exception {
		StringBuffer sb = new StringBuffer ();
		// Field definitions are selected with the same application/source pairing used for
		// scripts.
		sb.append ("(" + "applicationId" + "='" + escapeQuotes (appIdA) + "' AND " + "sourceId" + "='" + escapeQuotes (srcIdA) + "') OR ");
		sb.append ("(" + "applicationId" + "='" + escapeQuotes (appIdB) + "' AND " + "sourceId" + "='" + escapeQuotes (srcIdB) + "') ");

		SourceField record = null;
		query = QueryFactory.create (SourceField.class, sb.toString ());
		collection = SourceFieldManagerFactory.getInstance (dbData).getCollection (query);
		records = collection.iterator ();
		while (records.hasNext ()) {
			record = (SourceField)records.next ();
			append ("SOURCEFLD");
			append (record.getApplicationId ());
			append (record.getSourceId ());
			append (record.getId ());
			append (record.getDescription ());
			append (record.getDescriptionShort ());
			append (record.getType ());
			append ("" + record.getLength ());
			append ("" + record.getDecimals ());
			append (Boolean.toString (record.getReturnValue ()));
			append (RCD_SEP);
		}
	}

	private void exportTolerance () throws Exception {
		StringBuffer sb = new StringBuffer ();
		sb.append ("matchSourceId" + "=" + matchSource.getMatchSourceId ());

		Tolerance record = null;
		query = QueryFactory.create (Tolerance.class, sb.toString ());
		collection = ToleranceManagerFactory.getInstance (dbData).getCollection (query);
		records = collection.iterator ();
		while (records.hasNext ()) {
			record = (Tolerance)records.next ();
			append ("TOLERANCE");
			append ("" + record.getMatchSourceId ());
			append (record.getSourceFieldA ());
			append (record.getValue ());
			append (record.getComparator1 ());
			append (record.getComparator2 ());
			append (record.getComparator3 ());
			// toString is called before append, so these amount getters must return non-null
			// values. A null amount throws NullPointerException and ends the whole export.
			append (record.getToleranceAmountPos1 ().toString ());
			append (record.getToleranceAmountPos2 ().toString ());
			append (record.getToleranceAmountPos3 ().toString ());
			append (record.getToleranceAmountNeg1 ().toString ());
			append (record.getToleranceAmountNeg2 ().toString ());
			append (record.getToleranceAmountNeg3 ().toString ());
			append ("" + record.getTolerancePercPos1 ());
			append ("" + record.getTolerancePercPos2 ());
			append ("" + record.getTolerancePercPos3 ());
			append ("" + record.getTolerancePercNeg1 ());
			append ("" + record.getTolerancePercNeg2 ());
			append ("" + record.getTolerancePercNeg3 ());
			append (record.getCurrency ());
			append (record.getComparator4 ());
			append (record.getToleranceAmountPos4 ().toString ());
			append (record.getToleranceAmountNeg4 ().toString ());
			append ("" + record.getTolerancePercPos4 ());
			append ("" + record.getTolerancePercNeg4 ());
			append (RCD_SEP);
		}
	}

	private void exportUserBtnDef () throws Exception {
		StringBuffer sb = new StringBuffer ();
		sb.append ("matchSourceId" + "=" + matchSource.getMatchSourceId ());

		UserButtonDefinition record = null;
		query = QueryFactory.create (UserButtonDefinition.class, sb.toString ());
		collection = UserButtonDefinitionManagerFactory.getInstance (dbData).getCollection (query);
		records = collection.iterator ();
		while (records.hasNext ()) {
			record = (UserButtonDefinition)records.next ();
			append ("USERBTNDEF");
			append ("" + record.getMatchSourceId ());
			append (record.getLabel ());
			append (record.getScriptId ());
			append ("" + record.getUsage ());
			append (record.getTooltip ());
			append (RCD_SEP);
		}
	}

	/**
	 * User settings are read with raw SQL from the general schema rather than through a manager.
	 * The application manager only supplies the connection for the FreeQuery. Rows are limited to
	 * the current data schema as context and to two fixed user names.
	 */
	private void exportUserSettings () throws Exception {
		String generalLib = AppDBConfigProperties.getSchema();
		int seq;
		FreeQuery q = QueryFactory.createFreeQuery ((ApplicationManager_Impl)ApplicationManagerFactory.getInstance (dbData));
		// generalLib is concatenated unquoted as the schema name, while the context value is
		// escaped as a literal.
		q.setQuery ("SELECT US_USER, US_CONTEXT, US_FUNCTN, US_TYPE, US_KEY1, US_KEY2, US_KEY3, US_VALUE, US_SQNCNBR, US_USRTYPE, US_USREDIT FROM " + generalLib + ".JSQLUSRST WHERE US_CONTEXT = '" + escapeQuotes (dbData.getSchema ()) + "' AND (US_USER = 'MMSYSBEH' OR US_USER='APPSYSBEH')");
		Object[][] obj = q.getResultArray ();
		for (int i = 0; i < obj.length; i++) {
			// seq walks the eleven columns in SELECT order and is reset for each row.
			seq = 0;
			append ("USERSETTINGS");
			append ((String) obj[i][seq++]);
			append ((String) obj[i][seq++]);
			append ((String) obj[i][seq++]);
			append ((String) obj[i][seq++]);
			append ((String) obj[i][seq++]);
			append ((String) obj[i][seq++]);
			append ((String) obj[i][seq++]);
			append ((String) obj[i][seq++]);
			// The ninth column, US_SQNCNBR, arrives as a BigDecimal. intValue drops any fraction,
			// so 3.7 is written as "3", and a null here would throw. The other columns are cast to
			// String.
			append ("" + ((BigDecimal)obj[i][seq++]).intValue ());
			append ((String) obj[i][seq++]);
			append ((String) obj[i][seq++]);
			append (RCD_SEP);
		}
	}

	/**
	 * Doubles every single quote so the value can sit inside a quoted SQL literal. null is
	 * returned unchanged.
	 */
	private static String escapeQuotes (String s) {
		return s == null ? null : s.replace ("'", "''");
	}

	/**
	 * Values are written unchanged except for two substitutions: null becomes NULL and "" becomes
	 * BLANKS. Each value is then followed by FLD_SEP, unless the value is the record separator.
	 */
	private void append (String s) throws Exception {
		if (s == null) {
			s = NULL;
		} else if (s.equals ("")) {
			s = BLANKS;
		}
		exportString.append (s);
		// The comparison uses the value after substitution, so only the RCD_SEP constant itself
		// ends a record without a field separator.
		exportString.append (s.equals (RCD_SEP) ? "" : FLD_SEP);
	}

}
