/*
 * Rebuilds the journal XML of one financial batch, using the batch number, book year and period
 * the user enters. getFieldGroup creates the three input fields, so it must run before execute
 * reads them. execute works on the session's active database: it looks up the batch and its match
 * source and attaches return values to each journal. It then writes the journals to XML and saves
 * the result through RecoveryHelper under a label made from the batch id.
 */
package nl.quarara.matching.usertool;

import java.util.Collection;
import java.util.Iterator;

import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.NumberField;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.matching.boadapters.JournalBO;
import nl.quarara.matching.boadapters.MatchSourceBO;
import nl.quarara.matching.db.FinancialBatch;
import nl.quarara.matching.db.FinancialBatchManagerFactory;
import nl.quarara.matching.db.Journal;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchDtaHorManager;
import nl.quarara.matching.db.MatchDtaHorManagerFactory;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.impl.MatchDtaHorManager_Impl;
import nl.quarara.matching.ui.RecoveryHelper;
import nl.quarara.matching.xml.XmlWriter;

public class MM0006 implements UserTool
{
	
	UserToolInvokeAdapter invokeAdapter;
	
	/**
	 * These fields are created in getFieldGroup and stay null until it has run.
	 */
	NumberField fldBatch;
	NumberField fldBookYear;
	NumberField fldPeriod;

	/**
	 * The manager is set in execute and then used by getTransientDataFor for every journal.
	 * matchDtaHor holds the row of the most recent lookup.
	 */
	MatchDtaHorManager manager = null;
	MatchDtaHor matchDtaHor = null;

		
	DBData dbData;
	

	public void execute(String[] parameterValues) throws Exception
	{
		// The database comes from the session attribute "ActiveDBData". When it is absent, the
		// user is told the environment is wrong and nothing is done.
		dbData=(DBData)ESPSessionContext.getSessionAttribute("ActiveDBData");
		if (dbData==null) throw new UserMessageException("Wrong environment!");
		FinancialBatch batch = null;
		// Any failure while looking up the batch ends up as the same "Batch not found!" message as
		// a missing batch.
		try { batch = FinancialBatchManagerFactory.getInstance(dbData).findByPrimaryKey(fldBatch.getLongValue()); }
		catch (Exception e)
		{ /* batch not found */}
		if (batch == null) throw new UserMessageException("Batch not found!");
		MatchSource matchSource = MatchSourceBO.get(batch.getMatchSourceId(), dbData);
		if (matchSource == null) throw new UserMessageException("Matchdefinition not found!");
		// The year and period entered are passed to the XML writer as defaults.
		int defaultBookYear = fldBookYear.getIntValue();
		int defaultBookPeriod = fldPeriod.getIntValue();
		manager = MatchDtaHorManagerFactory.getInstance(dbData);
		Collection<Journal> journals = JournalBO.getJournalsFor(batch);
		Iterator<Journal> iter = journals.iterator();
		Journal journal = null;
		while (iter.hasNext())
		{
			journal = (Journal)iter.next();
			// Transient data has to be set on each journal before writeJournals, because the
			// writer gets the same collection.
			journal.setTransientData(getTransientDataFor(journal));
		}
		String xmlData = XmlWriter.writeJournals(matchSource, journals, batch.getId(), defaultBookYear, defaultBookPeriod);
		// The saved entry is labelled with the localised batch label and the batch id, and records
		// the number of journals.
		RecoveryHelper.saveFinBatch(matchSource, batch.getId(), LanguageHelper.getString("Label.FinBatch").trim() + " " + batch.getId(), journals.size(), xmlData);
	}
	

	/**
	 * Finds a MatchDtaHor row that names the journal as journal1 or journal2. Only the first row
	 * returned is used, and its match source id and legacy key give the return values.
	 */
	private String getTransientDataFor(Journal journal) throws Exception
	{
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * FROM MatchDtaHor");
		sb.append(" WHERE journal1=" + journal.getId() + " OR " + "journal2" + "=" + journal.getId());
		FreeQuery qry = QueryFactory.createFreeQuery((MatchDtaHorManager_Impl)manager, sb.toString());
		matchDtaHor = (MatchDtaHor)qry.getFirstObject();
		return XmlWriter.getReturnValues(matchDtaHor.getMatchSourceId(), matchDtaHor.getLegacyKey(), dbData);
	}
	

	// UserTool methods
	
	public void setInvoker(UserToolInvokeAdapter invokeAdapter) throws Exception
	{
		this.invokeAdapter = invokeAdapter;
	}

	public FieldGroup getFieldGroup() throws Exception
	{
		// The batch number and book year each allow four digits and the period allows two.
		fldBatch = new NumberField("Label.FinBatch", 4, false);
		fldBookYear = new NumberField("Label.bookYear", 4, false);
		fldPeriod = new NumberField("Label.bookPeriod", 2, false);
		FieldGroup fg = new FieldGroup();
		fg.add(fldBatch);
		fg.add(fldBookYear);
		fg.add(fldPeriod);
		return fg;
	}

	public String[] validate() throws Exception
	{
		return null;
	}
	
	public String[] getParameterDescriptions() throws Exception
	{
		return null;
	}

	public String getProgramDescription() throws Exception
	{
		return "Recreate XML-file with journals " + "from batch";
	}

	public String getCompletionMessage() throws Exception
	{
		return "Creation of XML-file successful!";
	}
	

}
