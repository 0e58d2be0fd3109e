/*
 * Lists the submitted jobs in an ODBTable whose SubmittedJobDataReader adds a computed next-run
 * column, shows the type as its name and blanks the run time that equals the null date. The table
 * and MaintenancePanel are built once, on the first show; create and details are switched off, so
 * jobs are only changed or deleted here. A change goes through SubmittedJobEditor: it builds the
 * selection panel and an optional schedule panel from the job, and on save validates the selection
 * and hands the selection string with either a cron string or a run time to SubmittedJobHelper.
 * Block and unblock act on each selected job and reload the shown page.
 */
package nl.quarara.matching.adapters;

import java.sql.Timestamp;
import java.util.Date;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CronSchedulePanel;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.MaintenancePanel;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.esp.util.CommonObjectDataReader;
import nl.quarara.esp.util.DefaultEditor;
import nl.quarara.esp.util.Transformer;
import nl.quarara.matching.Constants;
import nl.quarara.matching.db.MMUser;
import nl.quarara.matching.db.SubmittedJob;
import nl.quarara.matching.db.SubmittedJobManager;
import nl.quarara.matching.db.SubmittedJobManagerFactory;
import nl.quarara.matching.enums.SubmittedJobTypeEnum;
import nl.quarara.matching.selection.Selection;
import nl.quarara.matching.ui.GeneralHelper;
import nl.quarara.matching.ui.transformer.DateTimeTransformer;
import nl.quarara.quartz.SubmittedJobHelper;

/**
 * The submitted jobs of the active environment (menu Admin, Submitted jobs): imports and exports
 * on a schedule, reports and reorganizations at a time. A job's selection and schedule can be
 * changed, a job can be deleted, blocked (it does not run until unblocked) and unblocked; all
 * through SubmittedJobHelper, which also keeps the scheduler up to date.
 */
public class SubmittedJobAdapter extends ProjectProcessAwareAdapter
{
	private static final long serialVersionUID = 1L;

	public static final String PAGE = SubmittedJobAdapter.class.getName();

	private MaintenancePanel maintenancePanel;
	private ODBTable table;

	private Action refresh = new Action("Button.Refresh").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("reset").setIcon("arrow_refresh.png");
	private Action block = new Action("Button.Block").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("block").setIcon("lock.png");
	private Action unblock = new Action("Button.Unblock").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("unblock").setIcon("lock_open.png");

	public SubmittedJobAdapter(ESPProcess process, DataObject dataObject) throws Exception
	{
		super(process, dataObject);
	}

	@Override
	public DataObject show(DataObject dataObject) throws Exception
	{
		if (!initialized)
			initialize();
		clearScreen(true, false);
		dataObject.addUIObject(new Header("MenuItem.SubmittedJobs", "screen_name"));
		dataObject.addUIObject(maintenancePanel);
		return dataObject;
	}

	private void initialize() throws Exception
	{
		SubmittedJobManager manager = SubmittedJobManagerFactory.getInstance(dbData);
		table = new ODBTable(manager, new SubmittedJobDataReader(), 12);
		table.setName("SubmittedJobAdapter");
		// The eight column names, labels, types, sizes and transformers are matched by position.
		// nextRun is no property of SubmittedJob; the data reader answers it.
		table.setColumnNames(new String[] { "jobNumber", "matchSourceId", "type", "runSchedule", "runTime", SubmittedJobDataReader.NEXT_RUN, "userId", "blocked" });
		table.setColumnLabels(new String[] { "Label.jobNumber", "Label.matchSourceId", "Label.type", "Label.runSchedule", "Label.runTime", "Label.NextRun",
				"Label.userId", "Label.blocked" });
		table.setColumnTypes(new String[] { "number", "number", "text", "text", "text", "text", "text", "boolean" });
		table.setColumnSizes(new short[] { 60, 60, 200, 150, 150, 150, 80, 60 });
		// Date and time formatting applies to the run time and the next run, positions five and
		// six.
		table.setDisplayTransformers(new Transformer[] { null, null, null, null, new DateTimeTransformer(), new DateTimeTransformer(), null, null });
		table.setColumnLabelsEditable(((MMUser) ESPSessionContext.getSessionAttribute("MMUser")).isAdmin());
		table.setMultipleSelectable();
		table.orderByColumn("jobNumber");
		TableHelper.createMenu(table, new Action[] { refresh }, new Action[] { block, unblock });

		maintenancePanel = new MaintenancePanel(SubmittedJob.class, "Label.SubmittedJob", "MenuItem.SubmittedJobs", table, new SubmittedJobEditor(manager), finish);
		maintenancePanel.setUseWindows(true);
		maintenancePanel.setShowHeaders(false);
		// Jobs cannot be created on this screen, and the details view is off.
		maintenancePanel.setCreateEnabled(false);
		maintenancePanel.setDetailsEnabled(false);
		maintenancePanel.addActionForMainButtonBar(block);
		maintenancePanel.addActionForMainButtonBar(unblock);
		maintenancePanel.addActionForMainButtonBar(refresh);
		initialized = true;
	}

	/**
	 * Blocks the chosen jobs: they keep their schedule but do not run.
	 */
	public DataObject block(DataObject dataObject) throws Exception
	{
		// Jobs are handled one at a time; if a helper call throws, the jobs before it stay
		// blocked, and the selection is not cleared.
		for (Object job : GeneralHelper.getAtLeastOneSelectedItem(table, dataObject))
			SubmittedJobHelper.blockJob((SubmittedJob) job);
		table.unSelect();
		// The page is read again so the blocked column shows the new state.
		table.reloadPage();
		return dataObject;
	}

	/**
	 * Unblocks the chosen jobs: they run on their schedule again.
	 */
	public DataObject unblock(DataObject dataObject) throws Exception
	{
		for (Object job : GeneralHelper.getAtLeastOneSelectedItem(table, dataObject))
			SubmittedJobHelper.unBlockJob((SubmittedJob) job);
		table.unSelect();
		table.reloadPage();
		return dataObject;
	}

	/**
	 * Adds the name of the job type and the next run of the scheduler.
	 */
	private static class SubmittedJobDataReader extends CommonObjectDataReader
	{
		private static final long serialVersionUID = 1L;

		static final String NEXT_RUN = "nextRun";

		SubmittedJobDataReader()
		{
			super(SubmittedJob.class);
		}

		@Override
		public Object getValue(Object object, String key) throws Exception
		{
			SubmittedJob job = (SubmittedJob) object;
			// The computed keys are checked before the superclass, so they win over any property
			// of the same name; every other key goes to CommonObjectDataReader.
			if (NEXT_RUN.equals(key))
				return SubmittedJobHelper.getNextRun(job);
			if ("type".equals(key))
				return SubmittedJobTypeEnum.getValue(job.getType());
			// A run time equal to Constants.NULLDATE means no run time and shows as an empty cell.
			if ("runTime".equals(key))
				return Constants.NULLDATE.equals(job.getRunTime()) ? null : job.getRunTime();
			return super.getValue(object, key);
		}

		@Override
		public Class<?> getType(String key) throws Exception
		{
			// getType must agree with getValue: nextRun is a Date, and type is a String because
			// the name replaces the stored code; runTime keeps the superclass's type.
			if (NEXT_RUN.equals(key))
				return Date.class;
			if ("type".equals(key))
				return String.class;
			return super.getType(key);
		}
	}

	/**
	 * Editor of a submitted job: the selection of its job type and its schedule (a cron schedule
	 * for imports and exports, a run time for the others). Deleting a job also removes it from the
	 * scheduler.
	 */
	private static class SubmittedJobEditor extends DefaultEditor
	{
		private static final long serialVersionUID = 1L;

		/**
		 * Both fields are set by getScreenForUpdate and read by getUpdatedObject, so a save only
		 * works after the update screen of the same job was built.
		 */
		private Selection selection;
		private Panel schedulePanel;

		SubmittedJobEditor(SubmittedJobManager manager)
		{
			super(manager);
		}

		@Override
		protected UIObject getScreenForUpdate(Object object) throws Exception
		{
			SubmittedJob job = (SubmittedJob) object;
			selection = SubmittedJobHelper.getSelection(job);
			schedulePanel = SubmittedJobHelper.getCronPanel(job);
			Panel panel = new Panel();
			panel.addUIObject(selection.getPanel());
			// The helper may return no schedule panel; then only the selection is shown and
			// neither a schedule nor a run time is passed on save.
			if (schedulePanel != null)
				panel.addUIObject(schedulePanel);
			return panel;
		}

		@Override
		public Object getUpdatedObject(UIObject updateScreen) throws Exception
		{
			SubmittedJob job = (SubmittedJob) getObject();
			// The selection is validated first, so an invalid selection stops before anything is
			// written.
			selection.validatePanel();
			String schedule = null;
			Timestamp runTime = null;
			// A cron panel yields the cron string and leaves runTime null; a SubmitPanel yields
			// the run time and leaves schedule null; with no panel, instanceof is false for both
			// and both stay null.
			if (schedulePanel instanceof CronSchedulePanel)
				schedule = ((CronSchedulePanel) schedulePanel).getCronString();
			else if (schedulePanel instanceof SubmitPanel)
			{
				runTime = ((SubmitPanel) schedulePanel).getRunTime();
				// SubmitPanel returns null when "at once" is chosen; a stored job needs a time, so
				// that choice is refused.
				if (runTime == null)
					throw new UserMessageException("runtime_required");
			}
			SubmittedJobHelper.updateJob(job, selection.getSelectionAsString(), schedule, runTime);
			return job;
		}

		@Override
		public void deleteObject(Object object) throws Exception
		{
			// Deletion goes through the helper, which also removes the job from the scheduler,
			// instead of the editor's default delete.
			SubmittedJobHelper.deleteJob((SubmittedJob) object);
		}
	}
}
