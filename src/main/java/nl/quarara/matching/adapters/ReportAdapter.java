package nl.quarara.matching.adapters;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.ComboBox;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.matching.db.MMUser;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.enums.EnumHelper;
import nl.quarara.matching.enums.ReportTypeEnum;
import nl.quarara.matching.enums.SubmittedJobTypeEnum;
import nl.quarara.matching.selection.MarkDateReportSelection;
import nl.quarara.matching.selection.PeriodReportSelection;
import nl.quarara.matching.selection.Selection;
import nl.quarara.quartz.SubmittedJobHelper;

/**
 * The reports of the match source of the session: the user picks a report (ReportTypeEnum), fills
 * in its selection and runs it at once or submits it as a job at a later time (SubmitPanel). The
 * report types 10 to 60 are the jobs 100 to 105 (to be matched, to be received, their daily
 * forms, the period reports of side A and B); a report run at once goes through the same
 * dispatch as the job (SubmittedJobHelper.executeJob). The reports are written to the report
 * folder of the match source.
 */
public class ReportAdapter extends ProjectProcessAwareAdapter
{
	private static final long serialVersionUID = 1L;

	public static final String PAGE = ReportAdapter.class.getName();

	private MatchSource matchSource;
	private ComboBox reportType;
	private Selection selection;
	private SubmitPanel submitPanel;

	private Action changeType = new Action("Button.Select").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("changeType").setIcon("arrow_refresh.png");
	private Action run = new Action("Button.OK").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("run").setValidationEnabled(true).setIcon("tick.png");
	private Action toMatchSources = new Action("Button.Back").setAdapter(getProcessAdapterPageName(MatchAdapter.PAGE)).setMethod("show").setIcon("arrow_left.png");

	public ReportAdapter(ESPProcess process, DataObject dataObject) throws Exception
	{
		super(process, dataObject);
	}

	@Override
	public DataObject show(DataObject dataObject) throws Exception
	{
		matchSource = (MatchSource) dataObject.getSessionAttribute("SessionAttr_MatchSource");
		reportType = EnumHelper.createComboBox("Label.report", ReportTypeEnum.getCollection(matchSource), false);
		reportType.add(changeType);
		selection = createSelection(getJobType());
		submitPanel = new SubmitPanel("");
		return showForm(dataObject);
	}

	private DataObject showForm(DataObject dataObject) throws Exception
	{
		clearScreen(true, false);
		Panel form = new Panel();
		form.addUIObject(new Header("Title.Reports", "screen_name"));
		HeaderPanel headerPanel = new HeaderPanel();
		headerPanel.addUIObject(reportType);
		form.addUIObject(headerPanel);
		form.addUIObject(selection.getPanel());
		form.addUIObject(submitPanel);
		FloatBar fb = new FloatBar();
		fb.addAction(run);
		fb.addAction(toMatchSources);
		form.addUIObject(fb);
		dataObject.addUIObject(form);
		return dataObject;
	}

	/** Another report was chosen: its selection replaces the one shown. */
	public DataObject changeType(DataObject dataObject) throws Exception
	{
		selection = createSelection(getJobType());
		return showForm(dataObject);
	}

	/** The job of the report chosen: report type 10 is job 100, 20 is 101, ... 60 is 105. */
	private int getJobType() throws Exception
	{
		int type = Integer.parseInt(reportType.getValue().trim());
		return SubmittedJobTypeEnum.TOBEMATCHEDREPORT + type / 10 - 1;
	}

	/** The selection of a report job, as the job itself reads it (SubmittedJobHelper). */
	private Selection createSelection(int jobType) throws Exception
	{
		int msId = matchSource.getMatchSourceId();
		switch (jobType)
		{
			case SubmittedJobTypeEnum.TOBEMATCHEDREPORT:
				return new MarkDateReportSelection(msId, false, true, matchSource.getDBData());
			case SubmittedJobTypeEnum.TOBERECEIVEDREPORT:
				return new MarkDateReportSelection(msId, false, false, matchSource.getDBData());
			case SubmittedJobTypeEnum.TOBEMATCHEDDAILYREPORT:
			case SubmittedJobTypeEnum.TOBERECEIVEDDAILYREPORT:
				return new MarkDateReportSelection(msId, true, false, matchSource.getDBData());
			case SubmittedJobTypeEnum.PERIODREPORT_SOURCEA:
				return new PeriodReportSelection(msId, true, matchSource.getDBData());
			default:
				return new PeriodReportSelection(msId, false, matchSource.getDBData());
		}
	}

	/** Runs the report at once or submits it; then back to the match sources. */
	public DataObject run(DataObject dataObject) throws Exception
	{
		int jobType = getJobType();
		selection.validatePanel();
		String msg;
		if (submitPanel.getExecutiontime().equals(SubmitPanel.INTERACTIVE))
		{
			SubmittedJobHelper.executeJob(matchSource.getMatchSourceId(), jobType, selection.getSelectionAsString(), matchSource.getDBData());
			msg = LanguageHelper.getString("KLAAR");
		}
		else
		{
			String userId = ((MMUser) dataObject.getSessionAttribute("MMUser")).getId();
			SubmittedJobHelper.createJob(matchSource.getDBData(), matchSource.getMatchSourceId(), jobType, selection.getSelectionAsString(), null,
					submitPanel.getRunTime(), userId);
			msg = LanguageHelper.getString("SUBMITTED");
		}
		dataObject.addUIObject(new Message(msg, "confirm"));
		dataObject.addUIObject(new RedirectAction(getProcessAdapterPageName(MatchAdapter.PAGE), "show"));
		return dataObject;
	}
}
