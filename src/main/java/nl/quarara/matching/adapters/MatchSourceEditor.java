/*
 * Maintains a link between two sources (a MatchSource) through create, update and delete screens.
 * The create screen asks for two different sources and a description, then builds the object
 * through MatchSourceBO with default decimal settings. The update screen shows a read-only header
 * plus tabs of sub-panels and two cron schedule panels. getUpdatedObject then reads those same
 * panel fields back into the object and creates or updates the import (type 10) and export (type
 * 20) scheduled jobs, so the update screen must be built before it is called. Delete removes every
 * dependent row filtered on matchSourceId before the base class deletes the link itself, and both
 * update and delete refuse an object whose state is 1.
 */
package nl.quarara.matching.adapters;

import java.util.Iterator;

import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.esp.uiobjects.CronSchedulePanel;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.Label;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.Paragraph;
import nl.quarara.esp.uiobjects.Tab;
import nl.quarara.esp.uiobjects.TabbedPanel;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.uiobjects.UserErrorMessage;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.esp.util.DefaultEditor;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.matching.boadapters.FinancialBatchBO;
import nl.quarara.matching.boadapters.MatchSourceBO;
import nl.quarara.matching.db.ApplicationSettingManagerFactory;
import nl.quarara.matching.db.EventManagerFactory;
import nl.quarara.matching.db.ExternalJobManagerFactory;
import nl.quarara.matching.db.FinancialBatch;
import nl.quarara.matching.db.FinancialBatchManagerFactory;
import nl.quarara.matching.db.GroupingFieldManagerFactory;
import nl.quarara.matching.db.JrnTemplateManagerFactory;
import nl.quarara.matching.db.MMRecoveryManagerFactory;
import nl.quarara.matching.db.MMUser;
import nl.quarara.matching.db.MMUserExclusionManagerFactory;
import nl.quarara.matching.db.MatchDtaExtManagerFactory;
import nl.quarara.matching.db.MatchDtaHorManagerFactory;
import nl.quarara.matching.db.MatchDtaTotalManagerFactory;
import nl.quarara.matching.db.MatchDtaVerManagerFactory;
import nl.quarara.matching.db.MatchFieldManagerFactory;
import nl.quarara.matching.db.MatchKeyManagerFactory;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.MatchSourceManager;
import nl.quarara.matching.db.SettlementKeyManagerFactory;
import nl.quarara.matching.db.Source;
import nl.quarara.matching.db.StatisticsManagerFactory;
import nl.quarara.matching.db.SubmittedJob;
import nl.quarara.matching.db.SubmittedJobManagerFactory;
import nl.quarara.matching.db.ToleranceManagerFactory;
import nl.quarara.matching.db.UserButtonDefinitionManagerFactory;
import nl.quarara.quartz.SubmittedJobHelper;

/**
 * Description : Deze klasse zorgt ervoor dat de details van een Source Link
 * getoond worden op het scherm.
 */
public class MatchSourceEditor extends DefaultEditor {

	private static final long serialVersionUID = 1L;

	/**
	 * Tab panels are assigned in getScreenForUpdate and stay null when their constructor throws;
	 * getUpdatedObject applies only the non-null ones.
	 */
	private MatchSourceGeneralPanel matchSourceGeneralPanel;
	private MatchSourceLogicPanel matchSourceLogicPanel;
	private MatchSourceScriptPanel matchSourceScriptPanel;
	private MatchSourceFieldsPanel matchSourceFieldsPanel;
	private MatchSourceUserButtonPanel matchSourceUserButtonPanel;
	private MatchSourceJournalizePanel matchSourceJournalizePanel;
	
	/**
	 * Both schedule panels are always assigned in getScreenForUpdate and are read without a null
	 * check in getUpdatedObject.
	 */
	private CronSchedulePanel scheduleInPanel;
	private CronSchedulePanel scheduleOutPanel;

	/**
	 * The same two reference fields serve both the create and the update screen, so each screen
	 * sets their readonly and mandatory flags itself.
	 */
	private SourceReferenceField refFldA;
	private SourceReferenceField refFldB;
	private Field description = new Field("Label.description");

	/**
	 * Connection data passed to the reference fields, the BO create call, the job lookups and
	 * every manager factory used during delete.
	 */
	private DBData dbData;

	/**
	 * The fields are created once here and reused for every screen this editor builds; the
	 * description is limited to 50 characters in both display and input length.
	 */
	public MatchSourceEditor(MatchSourceManager manager, DBData dbData)
			throws Exception {
		super(manager);
		refFldA = new SourceReferenceField("Label.source", dbData);
		refFldB = new SourceReferenceField("Label.sourceLinked", dbData);
		refFldA.showDescription(false);
		refFldB.showDescription(false);
		description.setLength(50);
		description.setMaxLength(50);
		this.dbData = dbData;
	}

	/**
	 * Method GetScreenForCreate.
	 * 
	 * @return UIObject
	 * 
	 * @throws Exception
	 */
	@Override
	protected UIObject getScreenForCreate() throws Exception {

		// The fields may still be read-only and optional from an earlier update screen, so the
		// create screen switches them back to editable, mandatory and selectable only.
		refFldA.setReadonly(false);
		refFldA.setMandatory(true);
		refFldA.setSelectableOnly(true);
		refFldA.setValue();

		refFldB.setReadonly(false);
		refFldB.setMandatory(true);
		refFldB.setSelectableOnly(true);
		refFldB.setValue();

		// Cleared so a description from a previously shown object does not carry over into a new
		// link.
		description.setValue("");

		Panel panel = new Panel("Label.link");
		panel.addUIObject(refFldA);
		panel.addUIObject(refFldB);
		panel.addUIObject(description);

		return panel;

	}

	/**
	 * Method getCreatedObject.
	 * 
	 * @param createScreen
	 * @return Object
	 * @throws Exception
	 */
	public Object getCreatedObject(UIObject createScreen) throws Exception {
		// The selections are read from the shared reference fields rather than from createScreen.
		Source sourceA = (Source) refFldA.getSelectedObject();
		Source sourceB = (Source) refFldB.getSelectedObject();

		// Checks run in order: missing A, then missing B, then the same source twice. Only a match
		// on both application id and id is rejected, so A (app 1, id 5) with B (app 2, id 5) is
		// accepted.
		if (sourceA == null) {
			refFldA.setInvalidTag();
			throw new UserErrorMessage("invalid_value");
		} else if (sourceB == null) {
			refFldB.setInvalidTag();
			throw new UserErrorMessage("invalid_value");
		} else if (sourceA.getApplicationId()
				.equals(sourceB.getApplicationId())
				&& sourceA.getId().equals(sourceB.getId())) {
			refFldA.setInvalidTag();
			refFldB.setInvalidTag();
			throw new UserErrorMessage("values_should_not_be_equal");
		}

		// Any exception from creation or the setters is reported to the user as duplicate_key. New
		// links start with 2 price decimals and 6 rate decimals.
		try {
			MatchSource matchSource = MatchSourceBO.create(sourceA, sourceB,
					dbData);
			matchSource.setDescription(description.getValue());
			matchSource.setDecimalsPrice(2);
			matchSource.setDecimalsRate(6);
			return matchSource;
		} catch (Exception e) {
			throw new UserErrorMessage("duplicate_key");
		}
	}

	/**
	 * Method getScreenForUpdate.
	 * 
	 * @param object
	 * @return UIObject
	 * 
	 * @throws Exception
	 */
	@Override
	protected UIObject getScreenForUpdate(Object object) throws Exception {

		MatchSource matchSource = (MatchSource) object;

		// An object in state 1 cannot be opened for update; the user gets the system_busy message
		// instead.
		if(matchSource.getState() == 1) {
			throw new UserMessageException("system_busy"); 
		}

		// In the update screen the sources cannot be changed; the fields only show the stored
		// descriptions, widened to 40.
		refFldA.setMandatory(false);
		refFldA.setReadonly(true);
		refFldA.setLength(40);
		refFldA.setValueAsString(matchSource.getDescriptionA());

		refFldB.setMandatory(false);
		refFldB.setReadonly(true);
		refFldB.setLength(40);
		refFldB.setValueAsString(matchSource.getDescriptionB());

		description.setValue(matchSource.getDescription());

		// Reset before rebuilding, so a panel from an earlier object is never applied, and a panel
		// whose construction fails stays null.
		matchSourceGeneralPanel = null;
		matchSourceFieldsPanel = null;
		matchSourceScriptPanel = null;
		matchSourceLogicPanel = null;
		matchSourceJournalizePanel = null;
		matchSourceUserButtonPanel = null;

		// Collects one line per failed tab; when non-empty it is shown under the tabs.
		String msg = "";
		
		TabbedPanel tabbedPanel = new TabbedPanel();
		tabbedPanel.setWidth(900);

		Tab tabGeneral = new Tab("Label.general").setIcon("color_wheel.png");
		// Each panel is built in its own try block, so one failing panel still leaves the other
		// tabs usable. The tab is added empty, and the error goes to the stack trace and to msg.
		try {
			tabGeneral.add(matchSourceGeneralPanel = new MatchSourceGeneralPanel(matchSource));
		} catch (Exception e) {
			e.printStackTrace();
			msg += "Fout op panel 'Algemeen' (zie log): " + e.getMessage() + "\n";
		}
		tabbedPanel.add(tabGeneral);

		Tab tabFields = new Tab("Label.fileLayout").setIcon("note_edit.png");
		try {
			tabFields.add(matchSourceFieldsPanel = new MatchSourceFieldsPanel(matchSource));
		} catch (Exception e) {
			e.printStackTrace();
			msg += "Fout op panel 'Hoofdrubrieken' (zie log): " + e.getMessage() + "\n";
		}
		tabbedPanel.add(tabFields);

		Tab tabScripts = new Tab("Label.scripts").setIcon("note_edit.png");
		try {
			tabScripts.add(matchSourceScriptPanel = new MatchSourceScriptPanel(matchSource));
		} catch (Exception e) {
			e.printStackTrace();
			msg += "Fout op panel 'Scripts' (zie log): " + e.getMessage() + "\n";
		}
		tabbedPanel.add(tabScripts);
		
		Tab tabMatchFields = new Tab("Label.logic").setIcon("database_table.png");
		try {
			tabMatchFields.add(matchSourceLogicPanel = new MatchSourceLogicPanel(matchSource));
		} catch (Exception e) {
			e.printStackTrace();
			msg += "Fout op panel 'Logica' (zie log): " + e.getMessage() + "\n";
		}
		tabbedPanel.add(tabMatchFields);

		Tab tabJournal = new Tab("Label.journalize").setIcon("note_edit.png");
		try {
			tabJournal.add(matchSourceJournalizePanel = new MatchSourceJournalizePanel(matchSource));
		} catch (Exception e) {
			e.printStackTrace();
			msg += "Fout op panel 'Journaliseren' (zie log): " + e.getMessage() + "\n";
		}
		tabbedPanel.add(tabJournal);

		Tab tabUserButtons = new Tab("Label.buttons").setIcon("application_edit.png");
		try {
			tabUserButtons.add(matchSourceUserButtonPanel = new MatchSourceUserButtonPanel(matchSource));
		} catch (Exception e) {
			e.printStackTrace();
			msg += "Fout op panel 'Buttons' (zie log): " + e.getMessage() + "\n";
		}
		tabbedPanel.add(tabUserButtons);

		// job type 10 = import schedule, 20 = export schedule
		SubmittedJob jobImport = SubmittedJobHelper.getJob(dbData, matchSource.getMatchSourceId(), 10);
		// A missing job gives the schedule panel a null schedule to start from.
		SubmittedJob jobExport = SubmittedJobHelper.getJob(dbData, matchSource.getMatchSourceId(), 20);
		Tab tabSchedule = new Tab("Label.Schedule").setIcon("clock.png");
		Panel p1 = new Panel("Label.ScheduleIn");
		p1.addUIObject(scheduleInPanel = new CronSchedulePanel(jobImport == null ? null : jobImport.getRunSchedule()));
		Panel p2 = new Panel("Label.ScheduleOut");
		p2.addUIObject(scheduleOutPanel = new CronSchedulePanel(jobExport == null ? null : jobExport.getRunSchedule()));
		// Borderless container holding both schedule panels, with empty paragraphs as spacing.
		Panel pnl = new Panel();
		pnl.setForceBorder(false);
		pnl.addUIObject(new Paragraph(""));
		pnl.addUIObject(p1);
		pnl.addUIObject(new Paragraph(""));
		pnl.addUIObject(p2);
		tabSchedule.add(pnl);
		tabbedPanel.add(tabSchedule);


		// The header shows the same field objects configured above, so it reflects the read-only
		// settings of this screen.
		HeaderPanel header = new HeaderPanel();
		header.addUIObject(refFldA);
		header.addUIObject(refFldB);
		header.addUIObject(description);

		Panel panel = new Panel();
		panel.addUIObject(header);
		panel.addUIObject(tabbedPanel);
		
		// The red error label appears only if at least one tab panel failed to build.
		if(msg.length() > 0) {
			Label msgLabel = new Label(msg);
			msgLabel.setBackgroundColor("RED");
			msgLabel.setColor("WHITE");
			panel.addUIObject(msgLabel);
		}

		return panel;

	}

	/**
	 * Method getUpdatedObject.
	 * 
	 * @param updateScreen
	 * @return Object
	 * @throws Exception
	 * @see nl.quarara.esp.util.DefaultEditor#getUpdatedObject(UIObject)
	 */
	@Override
	public Object getUpdatedObject(UIObject updateScreen) throws Exception {
		// The base class supplies the object being edited; the description and the panel values
		// are then layered onto it.
		MatchSource matchSource = (MatchSource) super
				.getUpdatedObject(updateScreen);

		matchSource.setDescription(description.getValue());
		// Each panel returns the object to continue with, so the order matters: the general panel
		// is applied last and can override values set by the others.
		if (matchSourceLogicPanel != null) matchSource = matchSourceLogicPanel.update(matchSource);
		if (matchSourceScriptPanel != null) matchSource = matchSourceScriptPanel.update(matchSource);
		if (matchSourceFieldsPanel != null) matchSource = matchSourceFieldsPanel.update(matchSource);
		if (matchSourceJournalizePanel != null) matchSource = matchSourceJournalizePanel.update(matchSource);
		if (matchSourceUserButtonPanel != null) matchSource = matchSourceUserButtonPanel.update(matchSource);
		if (matchSourceGeneralPanel != null) matchSource = matchSourceGeneralPanel.update(matchSource);
		
		matchSource.clearTransientData();

		// Both jobs get the same parameter string. For id 42 it is "0=42;1=true".
		String jobParameters = "0=" + matchSource.getMatchSourceId() + ";" + 1 + "=true";
		// The user id from the session attribute "MMUser" is passed only when a job is created,
		// not when an existing one is updated.
		String userId = ((MMUser) ESPSessionContext.getSessionAttribute("MMUser")).getId(); 
		SubmittedJob submittedJob = SubmittedJobHelper.getJob(matchSource.getDBData(), matchSource.getMatchSourceId(), 10);
		// The import job (type 10) is created when none exists yet; otherwise its parameters and
		// cron string are updated from scheduleInPanel.
		if(submittedJob == null){
			SubmittedJobHelper.createJob(matchSource.getDBData(),
					matchSource.getMatchSourceId(),
					10,
					jobParameters,
					scheduleInPanel.getCronString(),
					null,
					userId);
		} else {
			SubmittedJobHelper.updateJob(submittedJob, jobParameters, scheduleInPanel.getCronString(), null);
		}

		// Rebuilt with the same value for the export job (type 20), which follows the same
		// create-or-update rule using scheduleOutPanel.
		jobParameters = "0=" + matchSource.getMatchSourceId() + ";" + 1 + "=true";
		submittedJob = SubmittedJobHelper.getJob(matchSource.getDBData(), matchSource.getMatchSourceId(), 20);
		if(submittedJob == null){
			SubmittedJobHelper.createJob(matchSource.getDBData(),
					matchSource.getMatchSourceId(),
					20,
					jobParameters,
					scheduleOutPanel.getCronString(),
					null,
					userId);
		} else {
			SubmittedJobHelper.updateJob(submittedJob, jobParameters, scheduleOutPanel.getCronString(), null);
		}
		
		return matchSource;
	}

	/**
	 * Method deleteObject.
	 * 
	 * @param object
	 * @throws Exception
	 * @see nl.quarara.esp.util.DefaultEditor#deleteObject(Object)
	 */
	@Override
	public void deleteObject(Object object) throws Exception {

		MatchSource matchSource = (MatchSource) object;
		
		// The same state 1 check as the update screen: a busy link cannot be deleted.
		if(matchSource.getState() == 1) {
			throw new UserMessageException("system_busy"); 
		}
		
		// Every delete below uses this filter. For id 42 it is "matchSourceId=42".
		String filter = "matchSourceId=" + matchSource.getMatchSourceId();
		
		ApplicationSettingManagerFactory.getInstance(dbData).generalDelete(filter);
		EventManagerFactory.getInstance(dbData).generalDelete(filter);
		ExternalJobManagerFactory.getInstance(dbData).generalDelete(filter);
		JrnTemplateManagerFactory.getInstance(dbData).generalDelete(filter);
		MatchFieldManagerFactory.getInstance(dbData).generalDelete(filter);
		MatchKeyManagerFactory.getInstance(dbData).generalDelete(filter);
		MatchDtaHorManagerFactory.getInstance(dbData).generalDelete(filter);
		MatchDtaVerManagerFactory.getInstance(dbData).generalDelete(filter);
		MatchDtaExtManagerFactory.getInstance(dbData).generalDelete(filter);
		MatchDtaTotalManagerFactory.getInstance(dbData).generalDelete(filter);
		MMRecoveryManagerFactory.getInstance(dbData).generalDelete(filter);
		MMUserExclusionManagerFactory.getInstance(dbData).generalDelete(filter);
		StatisticsManagerFactory.getInstance(dbData).generalDelete(filter);
		ToleranceManagerFactory.getInstance(dbData).generalDelete(filter);
		UserButtonDefinitionManagerFactory.getInstance(dbData).generalDelete(filter);

		// Submitted jobs are deleted one at a time through the helper. The generalDelete on the
		// same filter further down then removes any rows still left.
		ExecutableQuery qry = QueryFactory.create(SubmittedJob.class, filter);
		Iterator<?> submittedJobs = SubmittedJobManagerFactory.getInstance(matchSource.getDBData()).getCollection(qry).iterator();
		while(submittedJobs.hasNext()){
			SubmittedJobHelper.deleteJob((SubmittedJob) submittedJobs.next());
		}

		// Journals of each financial batch are deleted before the batches themselves are removed
		// by filter.
		qry = QueryFactory.create(FinancialBatch.class, filter);
		Iterator<?> batches = FinancialBatchManagerFactory.getInstance(matchSource.getDBData()).getCollection(qry).iterator();
		while(batches.hasNext()){
			FinancialBatchBO.deleteJournalsFor((FinancialBatch) batches.next());
		}

		FinancialBatchManagerFactory.getInstance(dbData).generalDelete(filter);
		GroupingFieldManagerFactory.getInstance(dbData).generalDelete(filter);
		SettlementKeyManagerFactory.getInstance(dbData).generalDelete(filter);
		SubmittedJobManagerFactory.getInstance(dbData).generalDelete(filter);

		// The link itself is deleted last, after all rows that refer to its id.
		super.deleteObject(object);
	}
}
