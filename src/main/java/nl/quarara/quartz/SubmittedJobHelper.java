package nl.quarara.quartz;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import nl.quarara.esp.uiobjects.CronSchedulePanel;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.jeelog.Log;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.matching.Constants;
import nl.quarara.matching.adapters.SubmitPanel;
import nl.quarara.matching.boadapters.BOAdapter;
import nl.quarara.matching.bp.MatchBP;
import nl.quarara.matching.bp.PeriodReportBP;
import nl.quarara.matching.bp.ProcessBP;
import nl.quarara.matching.bp.ReorganizeBP;
import nl.quarara.matching.bp.ToBeMatchedDailyReportBP;
import nl.quarara.matching.bp.ToBeMatchedReportBP;
import nl.quarara.matching.bp.ToBeReceivedDailyReportBP;
import nl.quarara.matching.bp.ToBeReceivedReportBP;
import nl.quarara.matching.db.Environment;
import nl.quarara.matching.db.EnvironmentManagerFactory;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.MatchSourceManagerFactory;
import nl.quarara.matching.db.SubmittedJob;
import nl.quarara.matching.db.SubmittedJobDataBean;
import nl.quarara.matching.db.SubmittedJobManagerFactory;
import nl.quarara.matching.db.impl.SubmittedJobManager_Impl;
import nl.quarara.matching.language.UserContext;
import nl.quarara.matching.selection.ExportDataSelection;
import nl.quarara.matching.selection.ImportDataSelection;
import nl.quarara.matching.selection.MarkDateReportSelection;
import nl.quarara.matching.selection.PeriodReportSelection;
import nl.quarara.matching.selection.ReorganizeSelection;
import nl.quarara.matching.selection.Selection;

import org.quartz.CronTrigger;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.impl.StdSchedulerFactory;

/**
 * Static helpers that keep SubmittedJob records and their quartz jobs in step. Each quartz job and
 * its cron trigger are named after the job number, both in group "DEFAULT".
 */
public abstract class SubmittedJobHelper {

	/**
	 * Methode voor het starten van de quartz scheduler. De parameters hoeven verder niet bewaard te worden omdat de
	 * quartz jobs mbv de database benaderd kunnen worden.
	 */
	public static void startScheduler() throws Exception {
		// Every method here gets the scheduler through a new StdSchedulerFactory. With the same
		// configuration this yields the same named scheduler instance, so none is kept in a field.
		Scheduler scheduler = new StdSchedulerFactory().getScheduler();
		scheduler.start();
		// On each start the quartz jobs are rebuilt from the SubmittedJob tables of all
		// environments.
		addAllQuartzJobs(scheduler);
		Log.info("Scheduler started");
	}

	/**
	 * Methode voor het stoppen van de quartz scheduler.
	 */
	public static void stopScheduler() throws Exception {
		new StdSchedulerFactory().getScheduler().shutdown();
		Log.info("Scheduler stopped");
	}

	/**
	 * Methode voor het aanmaken en inplannen van een geplande taak.
	 */
	public static SubmittedJob createJob(DBData dbData, int matchSourceId, int jobType, String jobParameters, String runSchedule, Timestamp runTime, String userId) throws Exception {
		// An explicit schedule takes precedence. Only when the schedule is empty is a one-off cron
		// string derived from the run time.
		if ((runTime != null) && ((runSchedule == null) || (runSchedule.trim().length() == 0)))
			runSchedule = retrieveCronString(runTime);
		// NULLDATE is stored in place of a missing run time.
		if (runTime == null)
			runTime = Constants.NULLDATE;
		//maak submittedJob aan
		SubmittedJobDataBean bean = new SubmittedJobDataBean();
		// This number also names the quartz job and trigger, and QuartzJob logs out under it.
		bean.setJobNumber(getNewJobNumber(dbData));
		bean.setMatchSourceId(matchSourceId);
		bean.setType(jobType);
		bean.setParameters(jobParameters);
		bean.setRunSchedule(runSchedule);
		bean.setRunTime(runTime);
		bean.setUserId(userId);
		// The creating user's locale is stored so that QuartzJob can restore it when the job runs.
		bean.setLocale(UserContext.getLocale().toString());
		bean.setBlocked(false);
		// The record exists before scheduling. If scheduling fails, addQuartzJob deletes it again
		// and throws.
		SubmittedJob submittedJob = SubmittedJobManagerFactory.getInstance(dbData).create(bean);
		//maak quartz job
		addQuartzJob(submittedJob);
		return submittedJob;
	}

	/**
	 * Methode voor het wijzigen van een geplande taak.
	 */
	public static void updateJob(SubmittedJob submittedJob, String newJobParameters, String newRunSchedule, Timestamp newRunTime) throws Exception {
		// The same schedule and run-time rules as in createJob apply here.
		if ((newRunTime != null) && ((newRunSchedule == null) || (newRunSchedule.trim().length() == 0)))
			newRunSchedule = retrieveCronString(newRunTime);
		if (newRunTime == null)
			newRunTime = Constants.NULLDATE;
		//wijzig submittedJob
		SubmittedJobDataBean bean = submittedJob.getSubmittedJobDataBean();
		bean.setParameters(newJobParameters);
		bean.setRunTime(newRunTime);
		bean.setRunSchedule(newRunSchedule);
		// The locale is replaced by that of the user making the change.
		bean.setLocale(UserContext.getLocale().toString());
		
		// The record is updated first so that addQuartzJob sees the new schedule. addQuartzJob
		// removes the old quartz job, so the job is replaced rather than duplicated.
		submittedJob.update(bean);
		//wijzig quartz job
		addQuartzJob(submittedJob);
	}

	/**
	 * Methode voor het verwijderen van een geplande taak.
	 */
	public static void deleteJob(SubmittedJob submittedJob) throws Exception {
		// The quartz job is removed before the record so no run can start for a deleted record.
		deleteQuartzJob(submittedJob.getJobNumber());
		submittedJob.delete();
	}
	
	/**
	 * Methode voor het blokkeren van een geplande taak.
	 */
	public static void blockJob(SubmittedJob submittedJob) throws Exception{
		submittedJob.setBlocked(true);
		deleteQuartzJob(submittedJob.getJobNumber());
	}

	/**
	 * Methode voor het deblokkeren van een geplande taak.
	 * @param submittedJob
	 */
	public static void unBlockJob(SubmittedJob submittedJob) throws Exception{
		// The flag must be cleared first, because addQuartzJob skips blocked jobs.
		submittedJob.setBlocked(false);
		addQuartzJob(submittedJob);
	}

	/**
	 * Methode om ingeplande opdracht op te halen van bijbehorende Matchsource en opdracht soort
	 * 
	 * @param dbData
	 *            dbData object voor specifieke importsrc
	 * @param matchSourceId
	 *            unieke identificatie nummer voor bestand
	 * @param jobType
	 *            soort opdracht identificeren (integer).
	 * @return de ingeplande opdracht, of null als die niet gevonden is
	 */
	public static SubmittedJob getJob(DBData dbData, int matchSourceId, int jobType) throws Exception {
		// Only the first matching row is returned. Null means not found; a failure is passed on to
		// the caller.
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * FROM SubmittedJob WHERE ");
		sb.append("matchSourceId=" + matchSourceId + " AND ");
		sb.append("type=" + jobType);
		FreeQuery qry = QueryFactory.createFreeQuery(((SubmittedJobManager_Impl) SubmittedJobManagerFactory.getInstance(dbData)), sb.toString());
		return (SubmittedJob) qry.getFirstObject();
	}

	/**
	 * Methode voor het ophalen van de dag en het tijdstip waarop de volgende Quartz run gepland staat (of null als dat
	 * niet het geval is).
	 */
	public static Date getNextRun(SubmittedJob submittedJob) throws Exception {
		// A blocked job reports no next run, whatever trigger may exist.
		if ((submittedJob == null) || submittedJob.getBlocked())
			return null;
		else
			return getNextRun(submittedJob.getJobNumber());
	}

	/**
	 * Methode voor het bepalen of er voor de geplande taak nog een volgende run gepland staat.
	 */
	public static boolean hasNextRun(SubmittedJob submittedJob) throws Exception {
		// False when no trigger exists or the trigger will not fire again. QuartzJob uses this to
		// remove one-off jobs after their single run.
		CronTrigger trigger = getTrigger(submittedJob.getJobNumber());
		if ((trigger == null) || (trigger.getNextFireTime() == null))
			return false;
		else
			return true;
	}

	/**
	 * Methode voor het inplannen van alle niet geblokkeerde jobs van alle omgevingen.
	 */
	private static void addAllQuartzJobs(Scheduler scheduler) throws Exception {
		// A null query fetches all environments. Blocked jobs are skipped.
		Iterator<?> iterator = EnvironmentManagerFactory.getInstance().getCollection(null).iterator();
		while (iterator.hasNext()) {
			Environment environment = (Environment) iterator.next();
			Query qry = QueryFactory.create(SubmittedJob.class);
			Iterator<?> records = SubmittedJobManagerFactory.getInstance(BOAdapter.getDBData(environment.getMMDtaLib())).getCollection(qry).iterator();
			while (records.hasNext()) {
				SubmittedJob submittedJob = (SubmittedJob) records.next();
				if(!submittedJob.getBlocked()) {
					try {
						addQuartzJob(submittedJob);
					} catch (SchedulerException e) {
						// The record has already been deleted; the remaining jobs are still scheduled.
						Log.info(e.getMessage());
					}
				}
			}
		}
	}

	/**
	 * Methode voor het toevoegen van een quartz job. Een bestaande quartz job met hetzelfde jobnummer wordt eerst
	 * verwijderd; geblokkeerde jobs en jobs zonder runSchedule worden niet ingepland.
	 */
	private static void addQuartzJob(SubmittedJob submittedJob) throws Exception {
		// The existing quartz job is removed first, because scheduling a job name that already
		// exists fails in Quartz. A blocked job or one without a schedule therefore ends up with
		// no quartz job at all.
		deleteQuartzJob(submittedJob.getJobNumber()); //delete d.m.v. bepalen of bestaat.
		if (submittedJob.getBlocked() || (submittedJob.getRunSchedule() == null) || (submittedJob.getRunSchedule().trim().length() == 0)) {
			return;
		}
		// Job number 12345 gives the key "12345", used for both the job and the trigger.
		String jobNumberKey = "" + submittedJob.getJobNumber();
		//create jobDetail
		JobDetail detail = new JobDetail(jobNumberKey, "DEFAULT", Class.forName(QuartzJob.CLASSNAME));
		//voeg benodigde jobParameters toe aan een jobDataMap die vervolgens verbonden wordt aan de jobDetail
		JobDataMap map = detail.getJobDataMap();
		Map<String, Object> jobParameters = new HashMap<String, Object>();
		// QuartzJob reads the record back under this key. updateJob and unBlockJob re-add the job,
		// so the map holds the object passed in at that point.
		jobParameters.put(QuartzJob.QUARTZ_SUBMITTEDJOB, submittedJob);
		map.putAll(jobParameters);
		//create cronTrigger
		CronTrigger trigger = new CronTrigger(jobNumberKey, "DEFAULT", jobNumberKey, "DEFAULT", submittedJob.getRunSchedule());
		//get scheduler
		Scheduler sched = new StdSchedulerFactory().getScheduler();
		//schedule job
		try {
			// Quartz refuses a trigger that will never fire. For example, a one-off run time
			// already in the past yields a cron string for a past year and lands in the catch. An
			// invalid cron string, by contrast, fails in the CronTrigger constructor and
			// propagates.
			sched.scheduleJob(detail, trigger);
			// The job and trigger are read back only to log them.
			detail = (sched.getJobDetail(jobNumberKey, "DEFAULT"));
			Log.info(detail.getJobClass().getName());
			trigger = (CronTrigger) sched.getTrigger(jobNumberKey, "DEFAULT");
			Log.info(trigger.getCronExpression());
		} catch (SchedulerException e) {
			submittedJob.delete(); //als bij het inplannen een fout optreedt wordt de submittedJob verwijderd
			throw e;
		}
	}

	/**
	 * Methode voor het verwijderen van een quartz job.
	 */
	private static void deleteQuartzJob(long jobNumber) throws Exception {
		Scheduler sched = new StdSchedulerFactory().getScheduler();
		// The job is deleted only when present, so callers may call this for unscheduled numbers.
		if (sched.getJobDetail(jobNumber + "", "DEFAULT") != null)
			sched.deleteJob(jobNumber + "", "DEFAULT");
	}

	/**
	 * Methode voor het ophalen van de dag en het tijdstip waarop de vorige Quartz run gepland was (of null als dat niet
	 * het geval is).
	 */
	public static Date getLastRun(long jobNumber) throws Exception {
		CronTrigger trigger = getTrigger(jobNumber);
		// Null when no trigger exists or it has not fired yet.
		return (trigger == null) ? null : trigger.getPreviousFireTime();
	}

	/**
	 * Methode voor het ophalen van de dag en het tijdstip waarop de volgende Quartz run gepland staat (of null als dat
	 * niet het geval is).
	 */
	private static Date getNextRun(long jobNumber) throws Exception {
		CronTrigger trigger = getTrigger(jobNumber);
		return (trigger == null) ? null : trigger.getNextFireTime();
	}

	/**
	 * Methode voor het ophalen van de huidige trigger van bijbehorende job, ingepland bij scheduler.
	 */
	private static CronTrigger getTrigger(long jobNumber) throws Exception {
		Scheduler sched = new StdSchedulerFactory().getScheduler();
		return (CronTrigger) sched.getTrigger(jobNumber + "", "DEFAULT");
	}

	/**
	 * Methode om een jobnummer te genereren voor persistente job.
	 */
	private static long getNewJobNumber(DBData dbData) throws Exception {
		// dbData is not used; the number comes only from Random.
		long jobNumber = Math.abs(new Random().nextInt()); //absolute random waarde
		return jobNumber;
	}

	/**
	 * Methode om selectie object te genereren passend bij gekozen opdracht. Selectie object nodig als meegegeven
	 * parameter.
	 */
	public static Selection getSelection(SubmittedJob submittedJob) throws Exception {
		//instantieer en laad standaard selectie
		Selection selection = null;
		int jobType = submittedJob.getType();
		DBData dbData = submittedJob.getDBData();
		// Type codes and selection flags must match those in executeJob, because the parameters
		// edited here are loaded there.
		switch (jobType) {
		case 10: {
			selection = new ImportDataSelection(submittedJob.getMatchSourceId(), dbData);
			break;
		}
		case 20: {
			selection = new ExportDataSelection(submittedJob.getMatchSourceId(), dbData);
			break;
		}
		case 100: {
			selection = new MarkDateReportSelection(submittedJob.getMatchSourceId(), false, true, dbData);
			break;
		}
		case 101: {
			selection = new MarkDateReportSelection(submittedJob.getMatchSourceId(), false, false, dbData);
			break;
		}
		case 102: {
			selection = new MarkDateReportSelection(submittedJob.getMatchSourceId(), true, false, dbData);
			break;
		}
		case 103: {
			selection = new MarkDateReportSelection(submittedJob.getMatchSourceId(), true, false, dbData);
			break;
		}
		case 104: {
			selection = new PeriodReportSelection(submittedJob.getMatchSourceId(), true, dbData);
			break;
		}
		case 105: {
			selection = new PeriodReportSelection(submittedJob.getMatchSourceId(), false, dbData);
			break;
		}
		case 900: {
			selection = new ReorganizeSelection(submittedJob.getMatchSourceId());
			break;
		}
			default:
		}
		selection.load(submittedJob.getParameters());
		return selection;
	}

	/**
	 * Methode om cron panel te genereren passend bij gekozen opdracht. Cron panel dient ter berekening van de
	 * Cron-String.
	 */
	public static Panel getCronPanel(SubmittedJob submittedJob) throws Exception {
		int jobType = submittedJob.getType();
		// Types 10 and 20 are edited as a recurring cron schedule, the other types as a single run
		// time. An unknown type gives null.
		switch (jobType) {
		case 10: {
			return new CronSchedulePanel(submittedJob.getRunSchedule());
		}
		case 20: {
			return new CronSchedulePanel(submittedJob.getRunSchedule());
		}
		case 100: {
			SubmitPanel submitPanel = new SubmitPanel("");
			submitPanel.setRunTime(submittedJob.getRunTime());
			return submitPanel;
		}
		case 101: {
			SubmitPanel submitPanel = new SubmitPanel("");
			submitPanel.setRunTime(submittedJob.getRunTime());
			return submitPanel;
		}
		case 102: {
			SubmitPanel submitPanel = new SubmitPanel("");
			submitPanel.setRunTime(submittedJob.getRunTime());
			return submitPanel;
		}
		case 103: {
			SubmitPanel submitPanel = new SubmitPanel("");
			submitPanel.setRunTime(submittedJob.getRunTime());
			return submitPanel;
		}
		case 104: {
			SubmitPanel submitPanel = new SubmitPanel("");
			submitPanel.setRunTime(submittedJob.getRunTime());
			return submitPanel;
		}
		case 105: {
			SubmitPanel submitPanel = new SubmitPanel("");
			submitPanel.setRunTime(submittedJob.getRunTime());
			return submitPanel;
		}
		case 900: {
			SubmitPanel submitPanel = new SubmitPanel("");
			submitPanel.setRunTime(submittedJob.getRunTime());
			return submitPanel;
		}
			default:
		}
		return null;
	}

	/**
	 * Methode voor het genereren van een Cron string voor een eenmalige run op het opgegeven tijdstip.
	 */
	private static String retrieveCronString(Timestamp runTime) throws Exception {
		// Uses the default time zone. For minute 30, hour 14, day 5 and month index 2 this gives
		// "0 30 14 5 3 ? " followed by the year. The month is raised by one because Calendar.MONTH
		// is zero-based. Day-of-week is "?" because Quartz does not allow both day fields to be
		// set. The year field makes the trigger fire only once.
		Calendar tmpCal = Calendar.getInstance();
		tmpCal.setTime(runTime);
		StringBuffer runSchedule = new StringBuffer("0 ");
		runSchedule.append(tmpCal.get(Calendar.MINUTE)).append(" ");
		runSchedule.append(tmpCal.get(Calendar.HOUR_OF_DAY)).append(" ");
		runSchedule.append(tmpCal.get(Calendar.DAY_OF_MONTH)).append(" ");
		runSchedule.append(tmpCal.get(Calendar.MONTH) + 1).append(" ");
		runSchedule.append("? ");
		runSchedule.append(tmpCal.get(Calendar.YEAR));
		return runSchedule.toString();
	}

	/**
	 * Methode voor het uitvoeren van opdracht. Op het moment dat een opdracht afgehandeld wordt, wordt deze daadwerkelijk
	 * uitgevoerd.
	 */
	public static void executeJob(int msId, int jobType, String parameters, DBData dbData) throws Exception {
		// Falls back to Dutch when no locale is set, for callers other than QuartzJob.
		if (UserContext.getLocale() == null) UserContext.setLocale(new Locale("nl"));
		// The match source is loaded for every type. An unknown type then does nothing further.
		MatchSource ms = MatchSourceManagerFactory.getInstance(dbData).findByPrimaryKey(msId);
		switch (jobType) {
		case 10: {
			MatchBP matchBP = new MatchBP(ms, true);
			matchBP.match();
			break;
		}
		case 20: {
			ProcessBP processBP = new ProcessBP(ms, true);
			processBP.process();
			break;
		}
		case 100: {
			MarkDateReportSelection selection = new MarkDateReportSelection(msId, false, true, dbData);
			selection.load(parameters);
			new ToBeMatchedReportBP().execute(selection, dbData);
			break;
		}
		case 101: {
			MarkDateReportSelection selection = new MarkDateReportSelection(msId, false, false, dbData);
			selection.load(parameters);
			new ToBeReceivedReportBP().execute(selection, dbData);
			break;
		}
		case 102: {
			MarkDateReportSelection selection = new MarkDateReportSelection(msId, true, false, dbData);
			selection.load(parameters);
			new ToBeMatchedDailyReportBP().execute(selection, dbData);
			break;
		}
		case 103: {
			MarkDateReportSelection selection = new MarkDateReportSelection(msId, true, false, dbData);
			selection.load(parameters);
			new ToBeReceivedDailyReportBP().execute(selection, dbData);
			break;
		}
		case 104: {
			PeriodReportSelection periodSelection = new PeriodReportSelection(msId, true, dbData);
			periodSelection.load(parameters);
			new PeriodReportBP().execute(periodSelection, dbData);
			break;
		}
		case 105: {
			PeriodReportSelection periodSelection = new PeriodReportSelection(msId, false, dbData);
			periodSelection.load(parameters);
			new PeriodReportBP().execute(periodSelection, dbData);
			break;
		}
		case 900: {
			ReorganizeSelection selection = new ReorganizeSelection(msId);
			selection.load(parameters);
			new ReorganizeBP().execute(selection, dbData);
			break;
		}
		default:
		}
	}
}
